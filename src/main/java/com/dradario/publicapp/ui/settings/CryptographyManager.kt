/*
 * Hands out an AES/CBC cipher initialised for encryption with a named key from the Android
 * Keystore. The key is generated on the first request for that name and reused afterwards. Because
 * the key requires user authentication, the cipher must be authenticated, for example through a
 * BiometricPrompt CryptoObject, before it can encrypt.
 */
package com.dradario.publicapp.ui.settings

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * The cipher that a fingerprint unlocks: an AES key kept in the Android key store, usable only
 * after the user has authenticated with biometrics.
 */
interface CryptographyManager {
    fun getCipher(keyName: String): Cipher
}

object CryptographyManagerFactory {
    fun get(): CryptographyManager = KeyStoreCryptographyManager()
}

private class KeyStoreCryptographyManager : CryptographyManager {
    override fun getCipher(keyName: String): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        // No IV is passed, so the keystore generates a random one; it must be read from cipher.iv
        // after encrypting, because decryption needs it.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(keyName))
        return cipher
    }

    private fun secretKey(keyName: String): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        (keyStore.getKey(keyName, null) as SecretKey?)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        generator.init(
            KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build()
        )
        return generator.generateKey()
    }
}
