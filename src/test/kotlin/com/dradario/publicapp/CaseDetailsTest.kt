package com.dradario.publicapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import backend.ReportAccidentApi
import com.dradario.publicapp.model.SubmittedRequestModel
import com.dradario.publicapp.ui.fragment.CaseDetailsFragment
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import com.google.android.gms.maps.model.LatLng
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import qa.PubnubClientFactory
import sa.CacheCleaner
import utils.AppUtils
import utils.PrefKeys
import java.time.LocalDate

/**
 * A filed case's details (the screen the report's map opens over itself from the case's pin) and its cancel,
 * and the remote survey's accident statement with its damage parts and violations, which the survey's submit sends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class CaseDetailsTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()
    private val testMap = TestMap()

    @Before
    fun start() {
        backend.start()
        AppUtils.getPreferences(app).edit().putString(PrefKeys.LANGUAGE, "en").commit()
        store.DraftStore.instance?.clearDraft()
    }

    @After
    fun stop() {
        PubnubClientFactory.getInstance(null, app).shutdown()
        backend.shutdown()
    }

    /** A report the backend filed, at [stage], as the app stored it when the user reported it. */
    private fun filedCase(stage: Int): SubmittedRequestModel {
        val report = backend.reportAccident.fileReport(listOf(ReportAccidentApi.Party("1234ABC", 1)), 24.7, 46.6)
        return SubmittedRequestModel().apply {
            requestId = report.requestId
            caseNumber = report.caseNumber
            caseStageId = stage
            mobileUserId = 77
            userId = "0"
            isReject = "false"
            partyCount = 1
            plateNumber = "1234ABC"
            latitude = "24.7"
            longitude = "46.6"
        }.also { CacheCleaner(app).insertRequest(it) }
    }

    /** The user's case, pinned on the report's map, opened by a tap on its pin: its details over the map. */
    private fun openCase(case: SubmittedRequestModel): View {
        AppUtils.getPreferences(app).edit().putString(PrefKeys.MOBILE_USER_ID, "77").putString(PrefKeys.KEY_MOBILE_USER_ID, "77").commit()
        val main = startApp() as MainActivity
        AppUtils.getPreferences(app).edit().putBoolean(PrefKeys.IS_LOGGED_IN, true).commit()
        val report = main.openReportMap(testMap.map)
        testMap.tap(LatLng(24.7, 46.6))
        settle()
        val sheet = report.childFragmentManager.findFragmentById(R.id.info_bottom_sheet_fragment) as NavHostFragment
        val details = sheet.childFragmentManager.primaryNavigationFragment as CaseDetailsFragment
        settle { details.requireView().isShown } // the sheet over the map shows a second after the tap
        return details.requireView()
    }

    @Test
    fun aCaseShowsItsDetailsAndIsCancelledOnTheStandInForTheReasonPicked() {
        val case = filedCase(3)
        val screen = openCase(case)
        assertTrue(visibleTexts(screen).containsAll(listOf("Case ${case.caseNumber}", "1234ABC", "Cancel request")))

        // The reasons come from the stand-in on the first tap; the next tap offers them.
        screen.findViewById<View>(R.id.btn_cancel_case).performClick()
        settle { AppUtils.getPreferences(app).getString("CancelReasonList", "").orEmpty().isNotEmpty() }
        screen.findViewById<View>(R.id.btn_cancel_case).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val reasons = visibleTexts(dialog.window!!.decorView)
        assertEquals(listOf("The parties settled the accident", "The case was reported by mistake", "Cancel"), reasons)
        dialog.window!!.decorView.findButton("The case was reported by mistake").performClick()
        settle { backend.myAccidents.cancelled.isNotEmpty() }
        settle { screen.findViewById<View>(R.id.btn_cancel_case).visibility == View.GONE }

        assertEquals(mapOf(case.caseNumber to 2), backend.myAccidents.cancelled.toMap())
        assertEquals("The case was reported by mistake", ShadowToast.getTextOfLatestToast())
        assertEquals("true", CacheCleaner(app).getRequest(case.requestId).isReject)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_cancel_case).visibility)
    }

    @Test
    fun onlyAnOpenCaseOffersItsCancel() {
        val screen = openCase(filedCase(5))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_cancel_case).visibility)
    }

    private fun View.findButton(text: String): Button =
        if (this is Button && this.text == text) this
        else (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { runCatching { group.getChildAt(it).findButton(text) }.getOrNull() } }
            ?: error("no button $text")

    /**
     * The picker the screen started, where the user confirms with nothing picked (the picker stays, with its message),
     * then picks the chips named [names] and confirms; the screen gets the result.
     */
    private fun MainActivity.pick(names: List<String>, nothingPicked: String) {
        val request = shadowOf(this).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(Class.forName(request.intent.component!!.className) as Class<Activity>, request.intent).setup().get()
        picker.findViewById<View>(R.id.confirm_button).performClick()
        assertEquals(nothingPicked, ShadowToast.getTextOfLatestToast())
        assertTrue(!picker.isFinishing)
        val chips = picker.findViewById<ChipGroup>(R.id.chip_container)
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.filter { it.text in names }.forEach { it.isChecked = true }
        picker.findViewById<View>(R.id.confirm_button).performClick()
        shadowOf(this).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()
    }

    /** Signed in, the accident registration with the user's car and policy picked, then the statement's destination (nothing opens it yet). */
    private fun openStatement(): MainActivity {
        val account = backend.signedInEcrUser()
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(account.nationalId, "POL-1", "Gulf Insurance", "Camry", "ABC 123", "CH-1",
            LocalDate.now().plusDays(100), manufacturer = "Toyota", year = "2021", sequenceNumber = "123456781", coverageTypeId = 2)
        AppUtils.getPreferences(app).edit().putString(PrefKeys.IMAGE_TYPE_MASTERS, "[]").commit()
        val main = openMainWithMpin()
        main.navHost.navController.navigate(R.id.nav_accident_registration)
        settle { backend.received.any { it.first == "GetRemoteSurveyingMasterData" } }
        settle()
        main.findViewById<View>(R.id.btn_master_data).performClick()
        settle { (main.findViewById<RecyclerView>(R.id.cars_list)?.adapter?.itemCount ?: 0) > 0 }
        main.findViewById<RecyclerView>(R.id.cars_list).apply { measure(0, 0); layout(0, 0, 1000, 4000) }.getChildAt(0).performClick()
        settle { (main.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        main.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1000, 4000) }.getChildAt(0).performClick()
        settle()
        main.findViewById<View>(R.id.next_button).performClick()
        settle()
        main.navHost.navController.navigate(R.id.nav_accident_registration_to_accident_statement)
        settle()
        return main
    }

    @Test
    fun theStatementWithItsPickedPartsAndViolationsIsSubmittedWithTheSurvey() {
        val main = openStatement()
        main.findViewById<View>(R.id.next_button).performClick()
        assertEquals("Please select the direction of the street", ShadowToast.getTextOfLatestToast())

        main.findViewById<View>(R.id.direction_of_street_view).performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.findButton("East").performClick()
        main.findViewById<View>(R.id.next_button).performClick()
        assertEquals("Please select the damaged parts", ShadowToast.getTextOfLatestToast())
        main.findViewById<View>(R.id.damage_parts_view).performClick()
        main.pick(listOf("Front bumper", "Left door"), "Please select at least one damaged part")
        main.findViewById<View>(R.id.violation_view).performClick()
        main.pick(listOf("Running a red light"), "Please select the violations")
        main.findViewById<RadioButton>(R.id.rdYesReportedAccident).isChecked = true
        main.findViewById<RadioButton>(R.id.rdNoOtherDamage).isChecked = true
        main.findViewById<EditText>(R.id.statement_description_input).setText("The other car ran the light")
        main.findViewById<View>(R.id.next_button).performClick()
        settle()
        assertEquals(R.id.nav_driving_license, main.destination)

        // Back to the registration: the statement's step is checked; the photo steps have no screens, so their flag is set.
        AccidentRegistrationFragment.setDeclarationDone(true)
        main.navHost.navController.popBackStack(R.id.nav_accident_registration, false)
        settle()
        assertTrue(main.findViewById<Button>(R.id.btn_driving_license).isEnabled)
        main.findViewById<CheckBox>(R.id.cb_declaration).isChecked = true
        main.findViewById<View>(R.id.btn_submit).performClick()
        settle { backend.remoteSurvey.surveys.isNotEmpty() }

        val statement = backend.remoteSurvey.surveys.single().body.getJSONObject("AccidentStatement")
        assertEquals(listOf("2", "3", "1,3", "true", "false", "The other car ran the light"),
            listOf("ReasonOfAccidentId", "DirectionOfStreetId", "DamagePartIds", "IsReportAccidentRealTime", "IsThereAnyOldDamage",
                "StatementDescription").map { statement.getString(it) })
    }
}
