package listeners;

/**
 * What screens ask of the activity that hosts them: MainActivity, or the old DashboardActivity,
 * each acting on the calls it knows. A Java interface so the host may take the language as String
 * while ChangeLanguageFragment passes a nullable one.
 */
public interface FragmentInteractionListener {

    /** The user picked languageCode ("en", "ar", "ur", "hi"); the host applies it and restarts. */
    default void onLanguageChanged(String languageCode) {
    }

    /** The named screen ("AgreementFragment", "CaseDetailsFragment", ...) was closed with back. */
    default void onFragmentBackPressed(String fragment) {
    }

    /** The signed-in user changed; the drawer header shows the stored name again. */
    default void refreshUserHeader() {
    }

    /** Someone signed in: the same as refreshUserHeader. */
    default void onLoginCompleted() {
        refreshUserHeader();
    }

    /** Closes every screen shown over the main content. */
    default void clearFragmentBackStack() {
    }

    /** Drops the signed-in session and the current case from the device. */
    default void clearSessionData() {
    }

    /** The shown screen's title changed. */
    default void onTitleChanged(String title) {
    }

    /** The user went back to the home screen. */
    default void onHomeReset() {
    }

    /** Closes every screen shown over the home screen (the old dashboard's name for it). */
    default void clearFragments() {
    }

    /** A screen with the given title was opened. */
    default void onScreenOpened(String titleId) {
    }

    /** The named screen ("AgreementFragment") was left from a dialog: the same as back from it. */
    default void onFragmentInteraction(String fragment) {
        onFragmentBackPressed(fragment);
    }
}
