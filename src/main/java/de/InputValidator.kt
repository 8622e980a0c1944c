package de

/**
 * Checks on what the user types into the sign-in forms before anything is sent: the national ID
 * (or residence ID) and the password.
 */
object InputValidator {

    /**
     * A national ID is ten digits, the first 1 for a citizen or 2 for a resident (the screens tell
     * the two apart by that digit). Callers trim the text first; spaces or other characters fail.
     */
    @JvmStatic
    fun isValidNationalId(nationalId: String?): Boolean =
        nationalId != null && Regex("[12][0-9]{9}").matches(nationalId)

    /**
     * A password has at least 8 characters and no spaces, and mixes an upper-case letter, a
     * lower-case letter, a digit and a character that is neither a letter nor a digit.
     */
    @JvmStatic
    fun isValidPassword(password: String?): Boolean {
        if (password == null || password.length < 8 || password.any { it.isWhitespace() }) return false
        return password.any { it.isUpperCase() } &&
            password.any { it.isLowerCase() } &&
            password.any { it.isDigit() } &&
            password.any { !it.isLetterOrDigit() }
    }

    // profile
    /** Nothing typed: null or "". */
    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()

    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

    // print: nothing but blanks
    fun isBlank(value: String?): Boolean = value.isNullOrBlank()

    /** A new password follows the same rules as any password. */
    @JvmStatic
    fun isValidNewPassword(password: String?): Boolean = isValidPassword(password)

    // remote survey
    /** Nothing typed but blanks, or no value at all: the survey screens pass optional values as text, a missing one as "null". */
    @JvmStatic
    fun isEmptyInput(value: String?): Boolean = value.isNullOrBlank() || value == "null"

    /** An ID number by the national-ID rule. */
    @JvmStatic
    fun isValidIdNumber(value: String?): Boolean = isValidNationalId(value)

    // complaints
    /** A stored email address that can be used as it is. */
    fun isValid(email: String?): Boolean = utils.AppUtils.isValidEmail(email)

    // anti-fraud
    /** No value at all, or an empty one. */
    fun isEmptyValue(value: String?): Boolean = value.isNullOrEmpty()
}
