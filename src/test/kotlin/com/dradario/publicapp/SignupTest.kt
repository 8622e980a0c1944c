/*
 * Checks sign-up against the in-process backend, mostly through the UI on Robolectric: the request
 * fields, the mandatory terms, the code delivered by SMS, a wrong code, disability card uploads,
 * terms accepted from the sign-in page, and an already registered national ID. Each test starts
 * the backend fresh and inspects what it received, the codes it sent and the accounts it holds.
 * fillSignup and acceptMandatoryTerms take a test from the first start to the code entry screen,
 * and settle waits for replies that arrive on another thread. An account exists on the backend
 * only after the code is validated.
 */
package com.dradario.publicapp

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.provider.Telephony
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import api.ECRApiStage
import backend.BackendStandIn
import com.android.internal.telephony.GsmAlphabet
import com.dradario.publicapp.receiver.SMSReceiver
import com.dradario.publicapp.ui.ecr.login.EcrsignupViewModel
import com.dradario.publicapp.ui.ecr.model.DisabilityCard
import com.dradario.publicapp.ui.login.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import java.io.File

/** A new user registers, accepts the mandatory terms, gets the code by SMS (which fills it in) and confirms it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class SignupTest {
    private val backend = BackendStandIn()

    @Before
    fun startBackend() {
        backend.start()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun MainActivity.nav(): NavController =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /**
     * The JSON body of the latest request with that method name; last throws if no such request
     * was received.
     */
    private fun body(method: String) = backend.received.last { it.first == method }.second

    /**
     * Leaves the app on the sign-up page with every field filled and the terms and privacy boxes
     * checked, then submits it.
     */
    private fun MainActivity.fillSignup(nationalId: String, mobile: String) {
        // The sign-in's switch turns its pager to the sign-up page.
        openSignIn().requireView().findViewById<View>(R.id.tab_switch).tap()
        // The disability types are requested when the sign-up page opens; the extra settle lets
        // their reply reach the form before it is filled.
        settle { backend.received.any { it.first == "DisabilityTypes" } }
        settle()
        findViewById<EditText>(R.id.et_national_id).setText(nationalId)
        findViewById<EditText>(R.id.et_mobile_number).setText(mobile)
        findViewById<EditText>(R.id.et_password).setText("Secret#12")
        findViewById<EditText>(R.id.et_confirm_password).setText("Secret#12")
        findViewById<EditText>(R.id.et_email).setText("new.user@example.com")
        findViewById<CheckBox>(R.id.cb_terms_conditions).isChecked = true
        findViewById<CheckBox>(R.id.cb_privacy_notice).isChecked = true
        findViewById<View>(R.id.btn_signup).tap()
    }

    private fun MainActivity.typeCode(code: String) = findViewById<View>(R.id.otp_view).typeDigits(code)

    /** The broadcast Android sends for an incoming SMS: one GSM deliver PDU from an alphanumeric sender. */
    private fun sms(sender: String, text: String): Intent {
        val address = GsmAlphabet.stringToGsm7BitPacked(sender)
        val body = GsmAlphabet.stringToGsm7BitPacked(text)
        // The address length field is computed as (address.size - 1) * 2 and the first packed byte
        // is left out of the copy; for example, 8 packed bytes give a field of 14 and seven copied
        // bytes.
        val pdu = byteArrayOf(0, 4, ((address.size - 1) * 2).toByte(), 0xD0.toByte()) + address.copyOfRange(1, address.size) +
            byteArrayOf(0, 0, 0x62, 0x21, 0x51, 0x11, 0, 0, 0) + body
        // The intent carries one PDU in its "pdus" array, with the format given as "3gpp".
        return Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", arrayOf<Any>(pdu)).putExtra("format", "3gpp")
    }

    private fun MainActivity.acceptMandatoryTerms() {
        val list = findViewById<RecyclerView>(R.id.terms_recycler_view)
        settle { list.childCount > 0 }
        for (i in 0 until list.childCount) {
            val box = list.getChildAt(i).findViewById<CheckBox>(R.id.cb_term)
            // The box is matched by its visible text; every other box is checked, so only the
            // mandatory terms are accepted.
            if (box.text.toString() != "News and offers by SMS") box.isChecked = true
        }
        settle()
        // The accept button must be shown once the boxes are checked, before it is tapped.
        assertTrue(findViewById<View>(R.id.accept_terms_button).isShown)
        findViewById<View>(R.id.accept_terms_button).tap()
        settle { findViewById<View>(R.id.otp_layout).isShown }
    }

    @Test
    fun aNewUserRegistersAndConfirmsTheCodeSentToTheMobile() {
        val main = startApp() as MainActivity
        main.fillSignup("1000000002", "0551112222")
        settle { main.nav().currentDestination?.id == R.id.nav_signup_confirm }
        assertEquals(R.id.nav_signup_confirm, main.nav().currentDestination?.id)
        val sent = body("ECRRegistration")
        assertEquals("1000000002", sent.getString("NationalID"))
        assertEquals("0551112222", sent.getString("MobileNumber"))
        assertEquals("new.user@example.com", sent.getString("Email"))
        assertEquals("Secret#12", sent.getString("Password"))
        assertEquals(false, sent.getBoolean("IsSpecialNeeds"))
        // Submitting the form alone creates no account on the backend.
        assertTrue(backend.accounts.isEmpty())
        // The password kept for the sign-in after the code is not stored as typed.
        assertFalse(AppUtils.getPreferences(main).all.containsValue("Secret#12"))

        main.acceptMandatoryTerms()
        assertEquals("0551112222", body("SendVerificationCode").getString("MobileNumber"))
        // The SMS with the code fills in the boxes.
        SMSReceiver().onReceive(main, sms("ExampleSender", "Your code: ${backend.sentOtps.getValue("0551112222")}"))
        settle()
        // Nothing is typed before verifying, so the test passes only if the SMS filled in the
        // boxes.
        main.findViewById<View>(R.id.verify_button).tap()
        settle { backend.accounts.containsKey("1000000002") }
        settle()

        // Only the two terms checked by acceptMandatoryTerms are expected, joined by a comma, the
        // SMS offers term being left out.
        assertEquals("1,2", body("ValidateRegistrationOTP").getString("TermAndConditions"))
        assertEquals("Your registration is complete", ShadowToast.getTextOfLatestToast())
        assertEquals("Secret#12", backend.accounts.getValue("1000000002").password)
    }

    @Test
    fun aWrongCodeLeavesTheSignupUnconfirmed() {
        val main = startApp() as MainActivity
        main.fillSignup("1000000003", "0553334444")
        settle { main.nav().currentDestination?.id == R.id.nav_signup_confirm }
        main.acceptMandatoryTerms()
        val code = backend.sentOtps.getValue("0553334444")
        // The typed code always differs from the sent one: if the backend sent 1234, 4321 is
        // typed, otherwise 1234.
        main.typeCode(if (code == "1234") "4321" else "1234")
        main.findViewById<View>(R.id.verify_button).tap()
        settle { ShadowToast.getTextOfLatestToast() == "The verification code is wrong" }
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(backend.accounts.containsKey("1000000003"))
    }

    @Test
    fun disabilityCardsGoWithTheSignup() {
        val main = startApp() as MainActivity
        val dir = main.filesDir
        val pdf = File(dir, "DisabilityCard_1.pdf").apply { writeText("%PDF-1.4 card") }
        val jpg = File(dir, "DisabilityCard_2.jpg")
        jpg.outputStream().use {
            // A 40 by 30 bitmap is compressed to JPEG at quality 90, so the file is a readable
            // picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val cards = arrayListOf(
            DisabilityCard(pdf.path, pdf.name, ".pdf"),
            DisabilityCard(jpg.path, jpg.name, ".jpg")
        )
        // Pictures are re-encoded into the shared DCIM folder, which a device has and Robolectric does not.
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
        // The ViewModel is called directly with the cards and a prepared JSON body, without going
        // through the sign-up screen.
        val vm = ViewModelProvider(main)[EcrsignupViewModel::class.java]
        val data = JSONObject().put("NationalID", "1000000005").put("MobileNumber", "0557778888")
            .put("Password", "Secret#12").put("IsSpecialNeeds", true).put("DisabilityTypeIds", "1,2")
        val result = vm.submitSignup(main, cards, data.toString())
        // The result is observed until it becomes a Success; the cast below fails if settle times
        // out first.
        settle { result.value is ECRApiStage.Success }
        val reply = (result.value as ECRApiStage.Success).data
        assertEquals(0, reply.eCRRegistrationResult.isError)
        // The backend records document names by registration id, and both files are expected in
        // the order they were given.
        assertEquals(listOf(pdf.name, jpg.name), backend.signupDocuments.getValue(reply.eCRRegistrationResult.eCRRegistrationId))
        assertEquals("1,2", body("ECRRegistration").getString("DisabilityTypeIds"))
    }

    @Test
    fun fromLoginTheAcceptedTermsLeadToTheEServices() {
        val main = startApp() as MainActivity
        main.fillSignup("1000000006", "0559990000")
        settle { main.nav().currentDestination?.id == R.id.nav_signup_confirm }
        // Back on the sign-in page, the new account signs in before its terms are accepted: the app asks for them (step 2).
        main.onBackPressedDispatcher.onBackPressed()
        settle()
        val login = main.navHost.childFragmentManager.primaryNavigationFragment as LoginFragment
        // A tap toggles the switch; the test relies on it showing the sign-in page before
        // submitSignIn fills its fields.
        login.requireView().findViewById<View>(R.id.tab_switch).tap()
        settle()
        main.submitSignIn("1000000006", "Secret#12")
        // The app's question about the missing terms is answered with its OK button, which leads
        // to the terms step.
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_logout_ok)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_logout_ok).tap()
        settle { main.nav().currentDestination?.id == R.id.nav_signup_confirm }
        main.acceptMandatoryTerms()
        main.typeCode(backend.sentOtps.getValue("0559990000"))
        main.findViewById<View>(R.id.verify_button).tap()
        // A code accepted after signing in leads to the e-service details screen rather than back
        // to the sign-in page.
        settle { main.nav().currentDestination?.id == R.id.nav_eservicedetailsfragment }
        assertEquals(R.id.nav_eservicedetailsfragment, main.nav().currentDestination?.id)
    }

    @Test
    fun aRegisteredNationalIdIsRefused() {
        // The national ID is registered before the app starts, so the sign-up below reuses an
        // existing one.
        backend.register("1000000004", "Secret#1", "0555556666")
        val main = startApp() as MainActivity
        main.fillSignup("1000000004", "0555556666")
        // The predicate waits only for the request; the extra settle lets the refusal reach the
        // screen.
        settle { backend.received.any { it.first == "ECRRegistration" } }
        settle()
        // A refused sign-up leaves the app on the sign-in destination with the sign-up button
        // still shown.
        assertEquals(R.id.navigation_eservice_login, main.nav().currentDestination?.id)
        assertTrue(main.findViewById<View>(R.id.btn_signup).isShown)
        val shown = ShadowDialog.getLatestDialog()
        assertTrue(shown.isShowing)
        // The refusal's message is looked for among the visible texts of the latest dialog's
        // window.
        assertTrue(visibleTexts(shown.window!!.decorView).contains("This national ID is already registered"))
    }
}
