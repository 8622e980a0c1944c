package listeners;

/**
 * What screens ask of the activity that hosts them (MainActivity). A Java interface so the host
 * may take the language as String while ChangeLanguageFragment passes a nullable one.
 */
public interface FragmentInteractionListener {

    /** The user picked languageCode ("en", "ar", "ur", "hi"); the host applies it and restarts. */
    void onLanguageChanged(String languageCode);

    /** The named screen ("AgreementFragment", "CaseDetailsFragment", ...) was closed with back. */
    void onFragmentBackPressed(String fragment);

    /** The signed-in user changed; the drawer header shows the stored name again. */
    void refreshUserHeader();

    /** Closes every screen shown over the main content. */
    void clearFragmentBackStack();

    /** Drops the signed-in session and the current case from the device. */
    void clearSessionData();
}
