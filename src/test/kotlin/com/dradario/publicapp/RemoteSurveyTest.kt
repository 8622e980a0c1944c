package com.dradario.publicapp

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys
import java.io.File
import java.time.LocalDate
import storage.RemoteSurveyingHolder
import com.dradario.publicapp.service.UploadImageService

/**
 * From the start, signed in: the remote survey's accident registration, its vehicle step (one of the user's two cars,
 * then one of its policies), the driving licence with its photo from the camera, and the survey's submit, which the
 * stand-in keeps with the photo the upload service sends for its case. Nothing in the app opens the registration's
 * destination yet, and the location and accident photos have no screens in the build, so the run opens the destination
 * by id and sets those steps' flags as their screens would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class RemoteSurveyTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private val today = LocalDate.now()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
        // The photo categories the accident report keeps for the survey's screens.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.IMAGE_TYPE_MASTERS,
            JSONArray(backend.remoteSurvey.imageTypes.map { (id, name) -> JSONObject().put("Id", id).put("Name", name) }).toString()).commit()
        AccidentRegistrationFragment.setDeclarationDone(false)
        RemoteSurveyingHolder.getInstance().records.clear()
        store.DraftStore.instance?.clearDraft()
        forgetFileProviderRoots()
        // The phone's camera app, which answers the licence and registration screens' picture requests.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The phone's picture folder, where the upload service puts the pictures it sends.
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun policy(number: String, chassis: String, plate: String, coverage: Int = 2) {
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(
            account.nationalId, number, "Gulf Insurance", "Camry", plate, chassis, today.plusDays(100),
            manufacturer = "Toyota", year = "2021", sequenceNumber = "12345678$chassis".filter(Char::isDigit), coverageTypeId = coverage
        )
    }

    private fun MainActivity.list(id: Int): RecyclerView = findViewById<RecyclerView>(id).apply {
        measure(0, 0)
        layout(0, 0, 1000, 4000)
    }

    private fun MainActivity.policiesShown() =
        destination == R.id.nav_select_car_detail && (findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0

    private fun openSelectCar(): MainActivity {
        val main = openMainWithMpin()
        main.navHost.navController.navigate(R.id.nav_accident_registration)
        settle { backend.received.any { it.first == "GetRemoteSurveyingMasterData" } }
        settle()
        main.findViewById<View>(R.id.btn_master_data).performClick()
        settle { (main.findViewById<RecyclerView>(R.id.cars_list)?.adapter?.itemCount ?: 0) > 0 }
        return main
    }

    /** The camera app takes a picture: it writes the file the screen asked for, and the screen gets its result. */
    private fun MainActivity.takePicture() {
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        val file = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.filter { it.length() == 0L }.maxBy { it.lastModified() }
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, null)
        settle()
    }

    private fun MainActivity.pickDate(field: Int, year: Int, month: Int, day: Int) {
        findViewById<View>(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** The driving licence's step, filled in as the user does, with its photo from the camera. */
    private fun MainActivity.fillLicence(photo: Boolean = true) {
        findViewById<EditText>(R.id.edt_driver_name).setText("Ahmed Ali")
        findViewById<EditText>(R.id.edt_driver_id).setText("1012345678")
        pickDate(R.id.txt_date_of_birth, 1990, 0, 15)
        pickDate(R.id.txt_date_of_expiry, today.year + 2, 5, 1)
        val types = findViewById<Spinner>(R.id.spinner_license_type)
        types.onItemSelectedListener!!.onItemSelected(types, null, 0, 0L)
        findViewById<EditText>(R.id.edt_mobile_number).setText("0512345678")
        if (photo) {
            findViewById<View>(R.id.label_photo).performClick()
            takePicture()
        }
    }

    /** One run of the upload service, as JobIntentService hands it its work. */
    private fun runUpload() {
        val service = Robolectric.buildService(UploadImageService::class.java).create().get()
        UploadImageService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(app, UploadImageService::class.java))
    }

    @Test
    fun theUserSurveysOneOfTwoCarsAndTheStandInKeepsTheSurvey() {
        policy("POL-1", "CH-1", "ABC 123")
        policy("POL-2", "CH-2", "XYZ 987")

        val main = openSelectCar()
        val cars = main.list(R.id.cars_list)
        assertEquals(listOf("ABC 123", "XYZ 987"), (0 until cars.childCount).map { visibleTexts(cars.getChildAt(it)).first() })

        cars.getChildAt(1).performClick()
        settle { main.policiesShown() }
        assertEquals(R.id.nav_select_car_detail, main.destination)
        main.list(R.id.recyclerView).getChildAt(0).performClick()
        settle()
        assertEquals(R.id.nav_select_car, main.destination)

        // The location step has no screen in the build: its flag is set as that screen would.
        AccidentRegistrationFragment.setRegistrationCardDone(true)
        AccidentRegistrationFragment.setDeclarationDone(true)
        main.findViewById<View>(R.id.next_button).performClick()
        settle()
        assertEquals(R.id.nav_accident_registration, main.destination)
        assertTrue(main.findViewById<Button>(R.id.btn_location).isEnabled)

        main.findViewById<View>(R.id.btn_driving_license).performClick()
        settle()
        assertEquals(R.id.nav_driving_license, main.destination)
        main.fillLicence()
        // Next goes on to the vehicle registration (VehicleRegistrationTest); back from there to the licence and on back.
        main.findViewById<View>(R.id.btn_next).performClick()
        settle()
        assertEquals(R.id.nav_vehicle_registration_from_driving_license, main.destination)
        main.findViewById<View>(R.id.btn_back).performClick()
        settle()
        main.findViewById<View>(R.id.btn_back).performClick()
        settle()
        assertEquals(R.id.nav_accident_registration, main.destination)

        main.findViewById<CheckBox>(R.id.cb_declaration).isChecked = true
        main.findViewById<View>(R.id.btn_submit).performClick()
        settle { backend.remoteSurvey.surveys.isNotEmpty() }
        settle()
        val survey = backend.remoteSurvey.surveys.single()
        assertEquals(account.nationalId, survey.nationalId)
        assertEquals(listOf("CH-2", "POL-2", "Gulf Insurance"), listOf("ChassisNumber", "PolicyNumber", "ICName").map { survey.body.getString(it) })

        runUpload()
        settle { survey.photos.isNotEmpty() }
        assertEquals(listOf(2), survey.photos.map { it.first })
        assertTrue(survey.photos.single().second.startsWith("${survey.caseNumber}_1_2_"))

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_success_ok).performClick()
        settle()
        assertEquals(R.id.nav_eservicedetailsfragment, main.destination)
    }

    @Test
    fun theLicenceStepAsksForTheLicencePhotoAndForAResidentsPermitPhoto() {
        policy("POL-1", "CH-1", "ABC 123")
        val main = openSelectCar()
        main.list(R.id.cars_list).getChildAt(0).performClick()
        settle { main.policiesShown() }
        main.list(R.id.recyclerView).getChildAt(0).performClick()
        settle()
        AccidentRegistrationFragment.setRegistrationCardDone(true)
        main.findViewById<View>(R.id.next_button).performClick()
        settle()
        main.findViewById<View>(R.id.btn_driving_license).performClick()
        settle()

        main.fillLicence(photo = false)
        main.findViewById<View>(R.id.btn_next).performClick()
        settle()
        val message = { org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).message.toString() }
        assertEquals("Please add a photo of the driving licence.", message())

        // A resident's ID (starting with 2) asks for the residence permit's photo too.
        main.findViewById<EditText>(R.id.edt_driver_id).setText("2012345678")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.label_iqama_photo).visibility)
        main.findViewById<View>(R.id.label_photo).performClick()
        main.takePicture()
        main.findViewById<View>(R.id.btn_next).performClick()
        settle()
        assertEquals("Please take a photo of the residence permit", message())
        assertEquals(R.id.nav_driving_license, main.destination)
    }

    @Test
    fun goingOnWithoutAPickedCarOrWithAThirdPartyPolicyGetsTheCodesMessages() {
        policy("TPL-1", "CH-1", "ABC 123", coverage = 1)

        val main = openSelectCar()
        main.findViewById<View>(R.id.next_button).performClick()
        settle()
        assertEquals("Please select a car", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.nav_select_car, main.destination)

        main.list(R.id.cars_list).getChildAt(0).performClick()
        settle { main.policiesShown() }
        main.list(R.id.recyclerView).getChildAt(0).performClick()
        settle()
        assertEquals(R.id.nav_select_car_detail, main.destination)
        val alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("A third-party policy cannot be used for a remote survey", org.robolectric.Shadows.shadowOf(alert).message.toString())
    }
}
