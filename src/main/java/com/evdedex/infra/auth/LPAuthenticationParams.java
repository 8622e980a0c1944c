package com.evdedex.infra.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import authentication.AuthenticationType;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import errors.ErrorCode;

/**
 * Parcelable set of authentication inputs. The type becomes AUTH once any non-empty install id,
 * JWT or auth code is set.
 */
public class LPAuthenticationParams implements Parcelable {
    /**
     * app install id
     */
    private String appInstallId;

    /**
     * Authentication type for app
     */
    private AuthenticationType authenticationType;

    /**
     * JSON web token
     */
    private String jwt;

    /**
     * Auth code for jwt
     */
    private String authCode;

    /**
     * Used for certificate pinning. list of keys that are accepted
     */
    private List<String> certificatePins = new ArrayList<>();


    public LPAuthenticationParams() {
        // Starts as SIGN_UP until a credential setter receives a non-empty value.
        this(AuthenticationType.SIGN_UP);
    }

    /**
     * Add a key from your public certificate
     *
     * @param key String: your key (with "sha256/" or without)
     * @return this
     */
    public LPAuthenticationParams addCertificatePin(String key) {
        // Null or empty keys are logged and ignored, so no pin is added.
        if (TextUtils.isEmpty(key)) {
            Logger.INSTANCE.d("LPAuthenticationParams", ErrorCode.ERR_0000003D, "Certificate key can't be an empty string");
            return this;
        }

        String keyWithSHA256 = key;

        // The prefix is added only when absent: "abc" becomes "sha256/abc", while "sha256/abc" is
        // kept as is. Duplicate keys are not removed.
        if (!key.startsWith("sha256/")) {
            keyWithSHA256 = "sha256/" + key;
        }

        this.certificatePins.add(keyWithSHA256);
        return this;
    }

    // region getters

    /**
     * get  app install id
     *
     * @return app install id
     */
    public String getAppInstallId() {
        return this.appInstallId;
    }

    /**
     * Get Authentication type
     *
     * @return Authentication type
     */
    public AuthenticationType getAuthenticationType() {
        return this.authenticationType;
    }

    /**
     * @return the List of Certificate pins
     */
    public List<String> getCertificatePins() {
        // Returns the live list, so changes to it change these params.
        return certificatePins;
    }

    /**
     * get jwt
     *
     * @return jwt
     */
    public String getJwt() {
        return this.jwt;
    }

    /**
     * Get auth code for jwt
     *
     * @return auth code
     */
    public String getAuthCode() {
        return this.authCode;
    }


    /**
     * get  authenticationType.
     *
     * @return Boolean if true -> AUTH else SIGN_UP
     */
    public boolean isAuth() {
        return AuthenticationType.AUTH == this.authenticationType;
    }

    // endregion

    // region setters

    /**
     * set app install id.
     *
     * @param appInstallId app install id as String.
     * @return LPAuthenticationParams object
     */
    public LPAuthenticationParams setAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;

        // Once set, AUTH sticks: an empty or null value here never reverts the type to SIGN_UP.
        // The same applies to setJwt and setAuthCode.
        if (!TextUtils.isEmpty(appInstallId)) {
            this.authenticationType = AuthenticationType.AUTH;
        }

        return this;
    }

    /**
     * set jwt
     *
     * @param jwt JWT as String
     * @return LPAuthenticationParams object
     */
    public LPAuthenticationParams setJwt(String jwt) {
        this.jwt = jwt;

        if (!TextUtils.isEmpty(jwt)) {
            this.authenticationType = AuthenticationType.AUTH;
        }

        return this;
    }

    /**
     * set auth code
     *
     * @param authCode Auth code as String
     * @return LPAuthenticationParams object
     */
    public LPAuthenticationParams setAuthCode(String authCode) {
        this.authCode = authCode;

        if (!TextUtils.isEmpty(authCode)) {
            this.authenticationType = AuthenticationType.AUTH;
        }

        return this;
    }
    // endregion

    /**
     * LPAuthenticationParams Ctor
     *
     * @param authenticationType authentication type.
     */
    public LPAuthenticationParams(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appInstallId);
        dest.writeString(this.jwt);
        dest.writeString(this.authCode);
        dest.writeStringList(this.certificatePins);
        // authenticationType must be non-null here, since ordinal() is called on it. The type
        // travels as an ordinal, so reordering AuthenticationType constants changes decoding.
        dest.writeInt(this.authenticationType.ordinal());
    }

    protected LPAuthenticationParams(Parcel in) {
        // Reads in exactly the writeToParcel order: three strings, the pin list, then the type
        // ordinal.
        this.appInstallId = in.readString();
        this.jwt = in.readString();
        this.authCode = in.readString();
        this.certificatePins = in.createStringArrayList();
        int tmpAuthenticationType = in.readInt();
        // A value of -1 leaves authenticationType null.
        if (tmpAuthenticationType != -1) {
            this.authenticationType = AuthenticationType.values()[tmpAuthenticationType];
        }
    }

    public static final Creator<LPAuthenticationParams> CREATOR = new Creator<LPAuthenticationParams>() {
        @Override
        public LPAuthenticationParams createFromParcel(Parcel in) {
            return new LPAuthenticationParams(in);
        }

        @Override
        public LPAuthenticationParams[] newArray(int size) {
            return new LPAuthenticationParams[size];
        }
    };
}
