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
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
import storage.RemoteSurveyingHolder
import store.ClaimSession
import utils.AppUtils
import utils.PrefKeys
import java.io.File
import java.time.LocalDate

/**
 * From the start, signed in: the remote survey's vehicle registration (registration card), reached from the
 * driving licence's step; what it keeps goes to the stand-in with the survey, its photo with the survey's photos.
 * The location and accident-photo steps have no screens in the build, so the run sets their flags as they would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class VehicleRegistrationTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
        AppUtils.getPreferences(app).edit().putString(PrefKeys.IMAGE_TYPE_MASTERS,
            JSONArray(backend.remoteSurvey.imageTypes.map { (id, name) -> JSONObject().put("Id", id).put("Name", name) }).toString()).commit()
        AccidentRegistrationFragment.setDeclarationDone(false)
        RemoteSurveyingHolder.getInstance().records.clear()
        store.DraftStore.instance?.clearDraft()
        forgetFileProviderRoots()
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(account.nationalId, "POL-1", "Gulf Insurance", "Camry", "ABC 123", "CH-1",
            LocalDate.now().plusDays(100), manufacturer = "Toyota", year = "2021", sequenceNumber = "123456781", coverageTypeId = 2)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun MainActivity.list(id: Int): RecyclerView = findViewById<RecyclerView>(id).apply {
        measure(0, 0)
        layout(0, 0, 1000, 4000)
    }

    /** The accident registration with its master data, the user's car and policy picked. */
    private fun openSurvey(): MainActivity {
        val main = openMainWithMpin()
        main.navHost.navController.navigate(R.id.nav_accident_registration)
        settle { backend.received.any { it.first == "GetRemoteSurveyingMasterData" } }
        settle()
        main.findViewById<View>(R.id.btn_master_data).performClick()
        settle { (main.findViewById<RecyclerView>(R.id.cars_list)?.adapter?.itemCount ?: 0) > 0 }
        main.list(R.id.cars_list).getChildAt(0).performClick()
        settle { main.destination == R.id.nav_select_car_detail && (main.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        main.list(R.id.recyclerView).getChildAt(0).performClick()
        settle()
        AccidentRegistrationFragment.setRegistrationCardDone(true)
        main.findViewById<View>(R.id.next_button).performClick()
        settle()
        return main
    }

    /** The camera app takes a picture: it writes the file the screen asked for, and the screen gets its result. */
    private fun MainActivity.takePicture() {
        val request = shadowOf(this).nextStartedActivityForResult
        val file = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.filter { it.length() == 0L }.maxBy { it.lastModified() }
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, null)
        settle()
    }

    private fun MainActivity.pickDate(field: Int, year: Int) {
        findViewById<View>(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** From the accident registration through the driving licence's step to the vehicle registration. */
    private fun MainActivity.passLicenceStep() {
        findViewById<View>(R.id.btn_driving_license).performClick()
        settle()
        findViewById<EditText>(R.id.edt_driver_name).setText("Ahmed Ali")
        findViewById<EditText>(R.id.edt_driver_id).setText("1012345678")
        pickDate(R.id.txt_date_of_birth, 1990)
        pickDate(R.id.txt_date_of_expiry, LocalDate.now().year + 2)
        choose(R.id.spinner_license_type, 0)
        findViewById<EditText>(R.id.edt_mobile_number).setText("0512345678")
        findViewById<View>(R.id.label_photo).performClick()
        takePicture()
        findViewById<View>(R.id.btn_next).performClick()
        settle()
        assertEquals(R.id.nav_vehicle_registration_from_driving_license, destination)
    }

    private fun MainActivity.choose(spinner: Int, position: Int) {
        val view = findViewById<Spinner>(spinner)
        view.onItemSelectedListener!!.onItemSelected(view, view, position, 0L)
    }

    private fun MainActivity.type(field: Int, text: String) = findViewById<EditText>(field).setText(text)

    /**
     * The registration card's fields, one after another in the order the step checks them (a Saudi plate, with its
     * registration type unless [registrationType] is false); each runs [then] after it.
     */
    private fun MainActivity.fillCard(registrationType: Boolean = true, then: () -> Unit = {}) = listOf(
        { type(R.id.edt_owner_name, "Saad Owner") },
        { type(R.id.edt_owner_id, "1098765432") },
        { type(R.id.edt_chassis_number, "JTDBR32E720012345") },
        { choose(R.id.spin_vehicle_type, 0) },
        {
            if (registrationType) choose(R.id.spi_reg_types, 0)
            type(R.id.edtSaudiPlateSuffix1, "A"); type(R.id.edtSaudiPlateSuffix2, "B")
            type(R.id.edtSaudiPlateSuffix3, "J"); type(R.id.edtSaudiNumberPrefix, "1234")
        },
        { choose(R.id.sp_make_spinner, 0) },
        { choose(R.id.spi_body_type, 1) },
        { choose(R.id.sp_color_spinner, 1) },
        { choose(R.id.sp_year_spinner, 2) },
        { type(R.id.edt_engine_number, "123456789"); type(R.id.edt_VIN, "55501"); type(R.id.edt_card_number, "C-77") },
        { findViewById<View>(R.id.take_picture).performClick(); takePicture() },
    ).forEach { it(); then() }

    private fun runUpload() {
        val service = Robolectric.buildService(UploadImageService::class.java).create().get()
        UploadImageService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(app, UploadImageService::class.java))
    }

    @Test
    fun theRegistrationCardGoesWithTheSurveyAndItsPhotoWithItsPhotos() {
        val main = openSurvey()
        main.passLicenceStep()
        main.fillCard()
        AccidentRegistrationFragment.setDeclarationDone(true)
        main.findViewById<View>(R.id.btn_next).performClick()
        settle()

        // On to the accident registration, which opens the camera of the accident photos.
        assertEquals(R.id.nav_accident_registration, main.destination)
        val camera = shadowOf(main).nextStartedActivity
        assertEquals(TakePhotoActivity::class.java.name, camera.component!!.className)
        assertEquals(1, camera.getIntExtra("accidentTypeID", 0))

        main.findViewById<CheckBox>(R.id.cb_declaration).isChecked = true
        main.findViewById<View>(R.id.btn_submit).performClick()
        settle { backend.remoteSurvey.surveys.isNotEmpty() }
        settle()
        val card = backend.remoteSurvey.surveys.single().body.getJSONObject("RegisterCard")
        assertEquals(listOf("JTDBR32E720012345", "55501", "C-77", "123456789", "1234-1-2-3"),
            listOf("vin", "vehicleSequenceNumber", "cardNumber", "sequenceNumber", "plateNumber").map { card.getString(it) })
        assertEquals(listOf(1, 1, 1, 12, 2, 3), listOf(card.getInt("regType"),
            card.getJSONObject("vehicleRegistrationType").getInt("VehicleRegistrationTypeId"), card.getJSONObject("make").getInt("MakeId"),
            card.getJSONObject("modelType").getInt("ModelTypeId"), card.getJSONObject("color").getInt("ColorId"),
            card.getJSONObject("manufactureYear").getInt("ManufactureYearId")))

        runUpload()
        val survey = backend.remoteSurvey.surveys.single()
        settle { survey.photos.size == 2 }
        // The licence's photo (2) and the registration card's (3).
        assertEquals(listOf(2, 3), survey.photos.map { it.first }.sorted())
    }

    @Test
    fun theVehicleStepChecksItsFieldsInOrder() {
        val main = openSurvey()
        main.passLicenceStep()
        val messages = mutableListOf<String>()
        main.findViewById<View>(R.id.btn_next).performClick()
        messages += ShadowToast.getTextOfLatestToast()
        main.fillCard {
            main.findViewById<View>(R.id.btn_next).performClick()
            settle()
            if (main.destination == R.id.nav_vehicle_registration_from_driving_license) messages += ShadowToast.getTextOfLatestToast()
        }
        assertEquals(listOf("Please enter the name", "Please enter the ID number", "Please enter the chassis number.",
            "Please select the plate type", "Please select the registration type", "Please select the make",
            "Please select the model", "Please select the colour", "Please select the manufacture year",
            "Please enter the sequence number.", "Please take a photo of the registration card"), messages)
        assertEquals(R.id.nav_accident_registration, main.destination)
    }

    @Test
    fun aForeignPlateIsTakenAsTypedAndNeedsNoRegistrationType() {
        val main = openSurvey()
        main.passLicenceStep()
        main.fillCard(registrationType = false)
        main.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("Please select the registration type", ShadowToast.getTextOfLatestToast())

        // A foreign plate (the second type) is typed in one field, and that field must be filled.
        main.choose(R.id.spin_vehicle_type, 1)
        assertEquals(listOf(View.GONE, View.VISIBLE),
            listOf(R.id.plate_number_view, R.id.container_number_plate2).map { main.findViewById<View>(it).visibility })
        main.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("Please enter the plate number", ShadowToast.getTextOfLatestToast())
        main.type(R.id.edt_plate_number, " KW 4521 ")
        main.findViewById<View>(R.id.btn_next).performClick()
        settle()
        assertEquals(R.id.nav_accident_registration, main.destination)
        val card = ClaimSession.getInstance().registerCardRequest
        assertEquals(listOf(2, "KW 4521"), listOf(card.regType, card.plateNumber))
    }
}
