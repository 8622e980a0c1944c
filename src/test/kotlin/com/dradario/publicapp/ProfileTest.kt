/*
 * Robolectric tests that drive the profile screens against a BackendStandIn, checking both what
 * the screens show and what the backend ends up holding. Before each test, a fresh backend gets
 * one registered account and a filled-in profile. Each test then opens the app through
 * openProfile, which signs in from the profile tab, before it types into and taps the forms.
 * current, screen and dialog find the nav host's shown fragment, its view, or one of its tagged
 * dialogs. Every step that waits on network or navigation is followed by a settle on the condition
 * the next step relies on.
 */
package com.dradario.publicapp

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStandIn
import com.dradario.publicapp.ui.login.LoginFragment
import com.dradario.publicapp.ui.profile.ProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The profile from the bottom bar: what the backend holds of the user, and the changes the user makes to it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ProfileTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own backend and
     * nothing carries over between tests.
     */
    private val backend = BackendStandIn()
    /**
     * Set in startBackend; the password and MPIN held here are what the password and MPIN tests
     * compare against.
     */
    private lateinit var account: BackendStandIn.Account
    /**
     * Assigned only by openProfile (and again after the language restart), so current and screen
     * fail if called before openProfile.
     */
    private lateinit var main: MainActivity

    @Before
    fun startBackend() {
        // The backend has to be started before register or profileApi are used.
        backend.start()
        // "Secret#1" is the password typed later in the email, mobile and password forms, and
        // "1357" is the MPIN the MPIN forms treat as current.
        account = backend.register("1000000003", "Secret#1", "0501234567").apply {
            privacyAccepted = true
            mpin = "1357"
        }
        // Seeds the profile the screen first shows: the email checked in the first assertion, and
        // city 1, which the address test changes to 2.
        backend.profileApi.profile(account).apply {
            email = "old@example.com"
            emailVerified = true
            buildingNo = "1234"
            district = "Olaya"
            postalCode = "12345"
            secondaryNo = "5678"
            cityId = 1
        }
    }

    @After
    fun stopBackend() {
        // Runs after every test, even a failed one, so the next test starts with a new backend.
        backend.shutdown()
    }

    /**
     * Returns null until navigation has placed a primary fragment, which is why the settle
     * conditions use current()? rather than current()!!.
     */
    private fun current(): Fragment? =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /**
     * Throws if there is no current fragment or its view is not yet created, so call it only after
     * a settle has seen the target screen.
     */
    private fun screen() = current()!!.requireView()

    /**
     * Sets the text straight on the field with no key events, so any text watchers see a single
     * change.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.tap(id: Int) = findViewById<View>(id).tap()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The dialog tagged [tag] that the profile shows. */
    private fun dialog(tag: String): View {
        // Dialog fragments are committed asynchronously, so this waits until the tagged dialog
        // exists and has a view before reading it.
        settle { (current()?.childFragmentManager?.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return (current()!!.childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** From the start: the profile item asks to sign in, and the sign-in leads to the profile. */
    private fun openProfile() {
        // This starts the app in a signed-out state, so choosing the profile tab opens
        // LoginFragment instead of the profile.
        main = startApp() as MainActivity
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.nav_myprofile
        settle { current() is LoginFragment }
        // A second settle, after LoginFragment is current, lets its view finish building before
        // fields are typed into it.
        settle()
        main.window.decorView.type(R.id.tv_user_name, "1000000003")
        main.window.decorView.type(R.id.tv_password, account.password)
        main.window.decorView.tap(R.id.tv_submit)
        // Sign-in shows a dialog, and it is dismissed here before the profile shows.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        // An empty email means the profile details have not arrived yet, so this waits for the
        // filled-in profile.
        settle { current() is ProfileFragment && screen().text(R.id.tv_email).isNotEmpty() }
        settle()
    }

    @Test
    fun aSignedInUserSeesAndChangesTheirProfile() {
        openProfile()
        assertEquals("old@example.com", screen().text(R.id.tv_email))
        // A number starting with 05 is shown without its 0.
        assertEquals("501234567", screen().text(R.id.tv_mobile_number))
        assertEquals("1234", screen().text(R.id.edt_building))

        // The email: a code goes to the new address; a wrong code is refused, the right one stores it.
        screen().tap(R.id.btn_submit)
        // The submit button opens an options dialog, and the email option opens the "updateEmail"
        // dialog used below.
        dialog("options").tap(R.id.btn_option_email)
        dialog("updateEmail").type(R.id.et_new_email, "new@example.com")
        dialog("updateEmail").type(R.id.et_email_password, "Secret#1")
        dialog("updateEmail").tap(R.id.btn_send_email_code)
        settle { dialog("updateEmail").findViewById<View>(R.id.btn_verify_email).isShown }
        // getValue throws if the backend recorded no code for the new address, so this also checks
        // that the send went out.
        val emailCode = backend.sentOtps.getValue("new@example.com")
        // Picks a code that cannot match: if the sent code is "4821" the test types "0000", and
        // only if it is "0000" does it type "1111".
        dialog("updateEmail").type(R.id.et_email_code, if (emailCode == "0000") "1111" else "0000")
        dialog("updateEmail").tap(R.id.btn_verify_email)
        settle { ShadowToast.getTextOfLatestToast() == "The verification code is wrong" }
        // The wrong code must leave the stored email unchanged.
        assertEquals("old@example.com", backend.profileApi.profile(account).email)
        dialog("updateEmail").type(R.id.et_email_code, emailCode)
        dialog("updateEmail").tap(R.id.btn_verify_email)
        settle { screen().text(R.id.tv_email) == "new@example.com" }
        assertTrue(backend.profileApi.profile(account).emailVerified)

        // The mobile number, the same way.
        screen().tap(R.id.btn_verify)
        // The number and password are entered in "mobileVerification", while the code is entered
        // in a separate "changeMobile" dialog.
        dialog("mobileVerification").type(R.id.et_new_mobile, "0559998888")
        dialog("mobileVerification").type(R.id.et_mobile_password, "Secret#1")
        dialog("mobileVerification").tap(R.id.btn_send_mobile_code)
        // Waits on the backend's record of the sent code, not on the screen, before reading the
        // code.
        settle { backend.sentOtps.containsKey("0559998888") }
        val mobileCode = backend.sentOtps.getValue("0559998888")
        dialog("changeMobile").type(R.id.et_mobile_code, if (mobileCode == "0000") "1111" else "0000")
        dialog("changeMobile").tap(R.id.btn_verify_mobile)
        settle { ShadowToast.getTextOfLatestToast() == "The verification code is wrong" }
        assertEquals("0501234567", account.mobileNumber)
        dialog("changeMobile").type(R.id.et_mobile_code, mobileCode)
        dialog("changeMobile").tap(R.id.btn_verify_mobile)
        // "0559998888" is shown as "559998888", with the leading 0 dropped as in the first
        // assertions.
        settle { screen().text(R.id.tv_mobile_number) == "559998888" }
        assertEquals("0559998888", account.mobileNumber)

        // The national address, with another city.
        val citiesAsked = backend.received.count { it.first == "GetCities" }
        screen().tap(R.id.btn_profile_first)
        // The city picker exists once the city list has come.
        settle { current()?.javaClass?.simpleName == "NationalAddressFragment" && backend.received.count { it.first == "GetCities" } > citiesAsked }
        settle()
        screen().type(R.id.et_building_no, "4321")
        screen().type(R.id.et_street, "King Fahd Road")
        screen().tap(R.id.city_text)
        // Selects by index in a list sorted by Arabic name, because the picker is assumed to list
        // cities in that order; indexOfFirst finds where CityID 2 lands.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(
            backend.profileApi.cities.sortedBy { it.getString("CityArabicName") }.indexOfFirst { it.getInt("CityID") == 2 })
        screen().tap(R.id.submit_button)
        // The city shows once both the profile and the city list have come back.
        settle { current() is ProfileFragment && screen().text(R.id.edt_building) == "4321" && screen().text(R.id.edt_city) == "جدة" }
        assertEquals(2, backend.profileApi.profile(account).cityId)
        assertEquals("King Fahd Road", backend.profileApi.profile(account).street)
        assertEquals("جدة", screen().text(R.id.edt_city))

        // The MPIN, after the user confirms.
        screen().tap(R.id.btn_reset_pin)
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The MPIN reset asks for confirmation first, and only "yes" leads on to
        // ChangeMPINFragment.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirmation_yes).tap()
        settle { current()?.javaClass?.simpleName == "ChangeMPINFragment" }
        screen().type(R.id.et_current_mpin, "1357")
        screen().type(R.id.et_new_mpin, "2468")
        screen().type(R.id.et_confirm_mpin, "2468")
        screen().tap(R.id.btn_submit)
        // Waits for both the backend's change and the return to the profile, so the next tap lands
        // on ProfileFragment.
        settle { account.mpin == "2468" && current() is ProfileFragment }

        // The password: the current one is checked.
        screen().tap(R.id.btn_profile_first_back)
        settle { current()?.javaClass?.simpleName == "ChangePasswordFragment" }
        screen().type(R.id.et_old_password, "Secret#1")
        screen().type(R.id.et_new_password, "Better#22")
        screen().type(R.id.et_confirm_password, "Better#22")
        screen().tap(R.id.btn_submit)
        settle { account.password == "Better#22" }
        // A further settle after the backend change lets the toast and sign-out run before they
        // are checked.
        settle()
        assertEquals("Your password is changed", ShadowToast.getTextOfLatestToast())
        // The app signs the user out after a password change.
        assertTrue(!utils.AppUtils.getPreferences(main).getBoolean(utils.PrefKeys.IS_USER_LOGIN, false))
    }

    /** Taps [button] and waits for the toast [text]. */
    private fun tapFor(button: Int, text: String) {
        // tapFor uses screen(), so it only works for buttons on the current fragment.
        screen().tap(button)
        settle { ShadowToast.getTextOfLatestToast() == text }
        // If the wait ends without the expected toast, this assertion fails the test and shows the
        // toast that was shown.
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theNationalAddressFormAsksForEachFieldInTurnBeforeAnythingIsSent() {
        openProfile()
        val citiesAsked = backend.received.count { it.first == "GetCities" }
        screen().tap(R.id.btn_profile_first)
        // The city picker exists once the city list has come.
        settle { current()?.javaClass?.simpleName == "NationalAddressFragment" && backend.received.count { it.first == "GetCities" } > citiesAsked }
        settle()
        // Each step breaks one field and fixes the previous one, so the toast order shows the
        // order of the checks: district, building number present, building number at least 4
        // digits ("123"), postal code at least 5 ("1234"), secondary number present, then at least
        // 4 ("567").
        screen().type(R.id.et_district, "")
        tapFor(R.id.submit_button, "Please enter the district")
        screen().type(R.id.et_district, "Olaya")
        screen().type(R.id.et_building_no, "")
        tapFor(R.id.submit_button, "Please enter the building number")
        screen().type(R.id.et_building_no, "123")
        tapFor(R.id.submit_button, "The building number has at least 4 digits")
        screen().type(R.id.et_building_no, "1234")
        screen().type(R.id.et_postal_code, "1234")
        tapFor(R.id.submit_button, "The postal code has at least 5 digits")
        screen().type(R.id.et_postal_code, "12345")
        screen().type(R.id.et_secondary_no, "")
        tapFor(R.id.submit_button, "Please enter the secondary number")
        screen().type(R.id.et_secondary_no, "567")
        tapFor(R.id.submit_button, "The secondary number has at least 4 digits")
        // No address request may reach the backend while any field fails its check.
        assertTrue(backend.received.none { it.first == "ChangeNationalAddress" })
    }

    @Test
    fun turningSpecialNeedsOffDeletesTheCardsAndTurningThemOnAsksForAType() {
        // The seeded card has blobAttachmentId 7, which the delete request below must carry.
        backend.profileApi.profile(account).apply {
            specialNeeds = true
            disabilityIds += 1
            attachments += org.json.JSONObject().put("FileName", "card.pdf").put("Extension", ".pdf").put("blobAttachmentId", 7)
        }
        openProfile()
        assertEquals("card.pdf", screen().text(R.id.tv_card_name))

        screen().tap(R.id.layout_special_need)
        // Item 1 is the choice that turns special needs off, which the backend checks below
        // confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        screen().tap(R.id.btn_update)
        settle { backend.received.any { it.first == "ECRChangeDisabilityType" } && !backend.profileApi.profile(account).specialNeeds }
        // The removed card's id is sent as the string "7" in the request's
        // DeleteSpacialNeedAttachmentIds field.
        assertEquals("7", backend.received.last { it.first == "ECRChangeDisabilityType" }.second.getString("DeleteSpacialNeedAttachmentIds"))
        assertTrue(backend.profileApi.profile(account).attachments.isEmpty())
        settle { ShadowToast.getTextOfLatestToast() == "Your special needs are saved" }

        // Waits for the previous picker to close, so that getLatestAlertDialog below returns the
        // newly opened one.
        settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing != true }
        screen().tap(R.id.layout_special_need)
        // Item 0 turns special needs back on; with no disability type chosen, the form must refuse
        // to send.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        tapFor(R.id.btn_update, "Please select a disability type.")
        // Still one request: the refused update sent nothing.
        assertEquals(1, backend.received.count { it.first == "ECRChangeDisabilityType" })
    }

    @Test
    fun theMpinFormChecksItsFieldsAndTheBackendRefusesAWrongCurrentMpin() {
        openProfile()
        screen().tap(R.id.btn_reset_pin)
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirmation_yes).tap()
        settle { current()?.javaClass?.simpleName == "ChangeMPINFragment" }
        // Order of checks: current MPIN empty, current MPIN shorter than 4 digits ("135"), new
        // equal to current, confirmation differing.
        tapFor(R.id.btn_submit, "Please enter the current MPIN")
        screen().type(R.id.et_current_mpin, "135")
        screen().type(R.id.et_new_mpin, "2468")
        screen().type(R.id.et_confirm_mpin, "2468")
        tapFor(R.id.btn_submit, "Please enter your 4-digit MPIN.")
        screen().type(R.id.et_current_mpin, "2468")
        tapFor(R.id.btn_submit, "The new MPIN must differ from the current one")
        screen().type(R.id.et_current_mpin, "1357")
        screen().type(R.id.et_confirm_mpin, "2469")
        tapFor(R.id.btn_submit, "The two MPINs do not match.")
        assertTrue(backend.received.none { it.first == "UpdateMpin" })

        // Passes every form check, so only the backend can refuse "9999".
        screen().type(R.id.et_current_mpin, "9999")
        screen().type(R.id.et_confirm_mpin, "2468")
        tapFor(R.id.btn_submit, "The current MPIN is wrong")
        assertEquals("1357", account.mpin)
        // After a refusal, the screen clears the current MPIN field.
        assertEquals("", screen().text(R.id.et_current_mpin))
    }

    @Test
    fun aPasswordChangeNeedsTheRightCurrentPasswordAndAConfirmedNewOne() {
        openProfile()
        screen().tap(R.id.btn_profile_first_back)
        settle { current()?.javaClass?.simpleName == "ChangePasswordFragment" }
        screen().type(R.id.et_old_password, "Secret#1")
        screen().type(R.id.et_new_password, "Better#22")
        screen().type(R.id.et_confirm_password, "Better#23")
        // The mismatch is caught on the screen, so no request is sent.
        tapFor(R.id.btn_submit, "The new password and its confirmation differ")
        assertTrue(backend.received.none { it.first == "ChangePassword" })

        // A wrong current password is caught only by the backend, which leaves the password
        // unchanged and has the field cleared.
        screen().type(R.id.et_old_password, "Wrong#123")
        screen().type(R.id.et_confirm_password, "Better#22")
        tapFor(R.id.btn_submit, "The current password is wrong")
        assertEquals("Secret#1", account.password)
        assertEquals("", screen().text(R.id.et_old_password))
    }

    @Test
    fun theLanguageChangeStoresTheLanguageSendsItAsCultureAndTurnsTheLayout() {
        openProfile()
        val app = main.application
        // The app starts with a right-to-left layout, so the switch to left-to-right below shows
        // the language change.
        assertEquals(View.LAYOUT_DIRECTION_RTL, app.resources.configuration.layoutDirection)
        screen().tap(R.id.btn_profile_second_back)
        settle { current()?.javaClass?.simpleName == "ChangeLanguageFragment" }
        // Checking the radio button is enough to start the change, because no submit follows it.
        screen().findViewById<android.widget.RadioButton>(R.id.chbxEnglish).isChecked = true
        settle()

        assertEquals("en", utils.AppUtils.getLanguage(app))
        assertEquals("en", java.util.Locale.getDefault().language)
        assertEquals(View.LAYOUT_DIRECTION_LTR, app.resources.configuration.layoutDirection)
        // The screen starts again, in English; the profile asks in English from now on.
        val restarted = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restarted.component!!.className)
        // Reassigning main points current and screen at the restarted activity, and no sign-in is
        // repeated here.
        main = org.robolectric.Robolectric.buildActivity(MainActivity::class.java, restarted).setup().get()
        settle()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.nav_myprofile
        // Two profile requests in all, one from openProfile and one after the restart; the last
        // one must carry Culture "en".
        settle { backend.received.count { it.first == "MyProfileDetails" } == 2 }
        assertEquals("en", backend.received.last { it.first == "MyProfileDetails" }.second.getString("Culture"))
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.window.decorView.layoutDirection)
    }
}
