/*
 * Collects the details of a vehicle registration card and hands them on to the
 * accident-registration step. The form has a plate-type spinner, a registration-type spinner,
 * make, model, colour and year spinners, text fields and one camera photo of the card. Each input
 * is written straight into an activity-scoped DriverLicenseViewModel. When the fragment is shown
 * again, a RegisterCardRequest already held in ClaimSession is restored into the form, and fields
 * that match it are locked. On Next the view model is validated and copied into the
 * RegisterCardRequest singleton. The photo is queued in RemoteSurveyingImages, and navigation
 * moves to the accident detail screen.
 */
package com.dradario.publicapp.ui.remoteserverying

import adapters.ColorSpinnerAdapter
import adapters.MakeSpinnerAdapter
import adapters.ModelTypeSpinnerAdapter
import adapters.YearSpinnerAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.bumptech.glide.Glide
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ColorMaster
import com.dradario.publicapp.model.DialogModel
import com.dradario.publicapp.model.MakeMaster
import com.dradario.publicapp.model.ManufactureYearMaster
import com.dradario.publicapp.model.RegistrationTypeModel
import com.dradario.publicapp.model.RemoteModelTypeMaster
import com.dradario.publicapp.model.RemoteSurveyingDB
import com.dradario.publicapp.model.VehicleRegistrationTypeMaster
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import sa.CacheCleaner as DatabaseHelper
import databinding.FragmentVehicleRegistrationBinding
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import store.ClaimSession
import store.MasterDataHolder
import store.RegisterCardRequest
import storage.RemoteSurveyingHolder as RemoteSurveyingImages
import adapter.PlateTypeAdapter as PlateTypeSpinnerAdapter
import adapter.RegistrationTypeAdapter as RegTypeSpinnerAdapter
import network.ApiClient
import utils.PrefKeys as Constants
import utils.AppUtils as Utils

class VehicleRegistrationFragment : BaseFragment() {

    private var cameraPermissionRequestCode = 500
    /**
     * Request code for the camera permission request; onRequestPermissionsResult matches on this
     * value, not on cameraPermissionRequestCode.
     */
    private val postNotificationPermissionRequestCode = 501
    /**
     * Request code for the camera capture; onActivityResult shows the photo only when this code
     * comes back with RESULT_OK.
     */
    private val totalOcrImageResultCode = 502
    /**
     * Absolute path of the temp file handed to the camera as EXTRA_OUTPUT. It is saved in the
     * instance state so the result can still be found if the fragment is recreated while the
     * camera app is in front.
     */
    private var mCurrentPhotoPath: String? = null
    private lateinit var binding: FragmentVehicleRegistrationBinding

    /**
     * Assigned in retrieveTypesOffline before it is read, so reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var currentLocale: String
    /**
     * licensePlate, licensePlateA, licensePlateN and licensePlateLetterCodes are scratch buffers
     * that updatePlateNumber overwrites on every Next tap.
     */
    private var licensePlate: String = ""
    private var licensePlateA: String = ""
    private var licensePlateN: String = ""
    private var licensePlateLetterCodes: String = ""
    private var licensePlateLetter: Int = -1

    /**
     * Scoped to the activity, so it outlives this fragment and keeps its values across navigation;
     * onDestroy clears the owner image for that reason.
     */
    private val viewModel by activityViewModels<DriverLicenseViewModel>()

    // Set when the confirmation dialog should delete the current photo
    private var isModelReset: Boolean = true

    // Set when the confirmation dialog should take a new photo
    private var isBodyReset: Boolean = true

    /*Present Claim Stored Info*/
    val session = ClaimSession.getInstance()

    /**
     * Model types of the currently selected make, rebuilt on each make selection; restoreModel
     * searches this list, so it finds nothing until a make has been selected.
     */
    private var bodySpinnerMasters: ArrayList<RemoteModelTypeMaster> = ArrayList()

    /**
     * Registration types read from the local database; restoreTypes maps the saved type id to a
     * spinner position through this list.
     */
    private var vehicleTypeLabels: ArrayList<RegistrationTypeModel> = ArrayList()

    /**
     * The coroutine below runs in a CoroutineScope that is not tied to the view lifecycle, so
     * onDestroyView cancels it to stop the network callback from touching a destroyed binding.
     */
    private var registrationJob: Job? = null

    /**
     * Restores the pending photo path, keeping the current value when there is no saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCurrentPhotoPath = savedInstanceState?.getString("currentPhotoPath") ?: mCurrentPhotoPath
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentPhotoPath", mCurrentPhotoPath)
    }

    /**
     * Cancel before super so that no pending registration-type callback can run adaptVehicleType
     * against a view being torn down.
     */
    override fun onDestroyView() {
        registrationJob?.cancel()
        super.onDestroyView()
    }

    /**
     * The binding is created in onCreateView, which runs first; lifecycleOwner lets LiveData in
     * the layout follow the view lifecycle, and populateMasterData needs the bound view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.registration = viewModel
        populateMasterData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentVehicleRegistrationBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * With EXTRA_OUTPUT the camera writes to the file at mCurrentPhotoPath and returns no data, so
     * only the result code is checked before the file is read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == totalOcrImageResultCode && resultCode == Activity.RESULT_OK) {
            displayPictureOwner()
        }
    }

    /**
     * Wires every button and loads both type spinners; populateMasterData calls it before the
     * other spinners and before the session is restored.
     */
    fun initListeners() {
        InstrumentationCallbacks.setOnClickListenerCalled(binding.takePicture) {
            // Without camera permission a request is made and onRequestPermissionsResult starts
            // the camera if access is granted. With a photo already taken, the flags are set so
            // that a "yes" in the dialog takes a new photo. Otherwise the camera opens straight
            // away.
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Do not have permissions, request them now
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    postNotificationPermissionRequestCode
                )
            } else if (viewModel.getOwnerImage().length > 0) {
                isBodyReset = true
                isModelReset = false
                // The overwrite dialog only appears while the photo is shown; if an owner image is
                // set but the view is hidden, the tap does nothing.
                if (binding.imgVehiclePhoto.visibility == View.VISIBLE) {
                    showConfirmationDialog(getString(R.string.override_dialog_confirmation_message))
                }
            } else {
                dispatchTakePictureIntent()
            }
        }

        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnNext) {
            // When the composite plate view is visible, the plate string is built from its prefix
            // and letters; with plate type id 2 that view is gone and the plain text field is used
            // instead.
            if (binding.plateNumberView.visibility == View.VISIBLE) {
                updatePlateNumber()
            } else {
                viewModel.setPlateNumber(binding.edtPlateNumber.text.toString().trim())
            }
            // validate returns a pair of flag and message; on failure the message is shown and
            // nothing is written to the session.
            val (isValid, message) = viewModel.validate()
            if (isValid) {
                val entity = RegisterCardRequest.getInstance()
                entity?.setVin(viewModel.getVIN())
                entity?.setVehicleSequenceNumber(viewModel.getVehicleSequenceNumber())
                entity?.setCardNumber(viewModel.getCardNumber())
                // The master objects are built with empty names and only carry ids; restoreTypes,
                // restoreMake, restoreModel, restoreColor and restoreYear look the ids up again in
                // the master lists when the form is refilled.
                val registrationType = VehicleRegistrationTypeMaster(viewModel.getRegTypeId(), "")
                val modelType = RemoteModelTypeMaster(viewModel.getModelTypeId(), 0, "")
                val make = MakeMaster(viewModel.getMakeId(), "")
                val color = ColorMaster(viewModel.getColorId(), "")
                val manufactureYear = ManufactureYearMaster("", viewModel.getManufactureYearId())
                val regType = viewModel.getRegType()
                val plateNumber = viewModel.getPlateNumber()
                // The non-null assertions rely on validate having already rejected a missing plate
                // type or plate number.
                entity?.setRegType(regType!!)
                entity?.setPlateNumber(plateNumber!!)
                entity?.setVehicleRegistrationType(registrationType)
                entity?.setModelType(modelType)
                entity?.setMake(make)
                entity?.setColor(color)
                entity?.setManufactureYear(manufactureYear)
                entity?.setSequenceNumber(viewModel.getSequenceNumber())
                entity?.setImagePath(viewModel.getOwnerImage())

                // Looks up the id of the image type named exactly "VehicleRegistration"; if the
                // session has no such type, 0 is used.
                val imageTypes = ClaimSession.getInstance()?.getImageTypes()?.getImageTypeMasters()
                    ?.filter { it.getImageTypeName().equals("VehicleRegistration") }
                val imageTypeId = if (imageTypes != null && imageTypes.isNotEmpty()) {
                    imageTypes[0].getImageTypeID()!!
                } else {
                    0
                }
                Log.d("VehicleTypeID", imageTypeId.toString())
                val images = RemoteSurveyingImages.getInstance()
                // A new image record is appended on every Next tap while a photo path is set,
                // using the date stamp, the current time in milliseconds and the file path.
                if (mCurrentPhotoPath != null) {
                    val dateStamp = Utils.getCurrentDatestampinDevformat(requireContext())
                    val timeStamp = System.currentTimeMillis().toString()
                    val path = File(mCurrentPhotoPath).absolutePath.toString()
                    val image = RemoteSurveyingDB(
                        0L, 0, ".jpg", "", "", "", imageTypeId, "", "", "",
                        false, dateStamp, timeStamp, false, path
                    )
                    images?.getImages()?.add(image)
                }
                // Storing the request in the session lets refillSessionInfo restore this form when
                // the user comes back.
                session?.setRegisterCardRequest(entity)
                AccidentRegistrationFragment.isFromRegistrationCard = true
                // The registration card done: the flag that checks its button and opens the accident photos'.
                AccidentRegistrationFragment.setDamagePhotosDone(true)
                moveToNext()
            } else {
                Utils.showMessage(getBaseFragmentContext(), message)
            }
        }

        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnBack) {
            findNavController().navigateUp()
        }

        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnDelete) {
            deleteImage()
        }
        getPlateTypes()
        initRegistrationType()
    }

    /**
     * Starts the camera only if an app can handle ACTION_IMAGE_CAPTURE and a temp file was
     * created. If either fails, the method returns without any message.
     */
    private fun dispatchTakePictureIntent() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent.resolveActivity(activity?.packageManager!!) != null) {
            val photoFile: File? = try {
                createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }
            photoFile?.also {
                // The FileProvider content URI gives the camera app write access to a file in
                // app-specific storage, which a plain file URI could not do across apps.
                val photoURI: Uri = FileProvider.getUriForFile(
                    requireActivity(),
                    "com.dradario.najm.provider",
                    it
                )

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(cameraIntent, totalOcrImageResultCode)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String? = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val imageFileName = "ZOFTINO_$timeStamp"
        // App-specific external pictures directory; getExternalFilesDir returns null when that
        // storage is unavailable, and the assertion then throws outside the IOException catch in
        // the caller.
        val storageDir: File = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        ).apply {
            // Recording the path here, before the camera runs, is what lets onActivityResult and
            // Next find the photo.
            mCurrentPhotoPath = absolutePath
        }
    }


    /**
     * Shows the photo only if the camera really wrote the file; a cancelled capture leaves no
     * file, so the previous image stays in place.
     */
    fun displayPictureOwner() {
        val file = File(mCurrentPhotoPath)
        if (file.exists()) {
            viewModel.setOwnerImage(file.absolutePath)
            loadImage(file, binding.imgVehiclePhoto, binding.btnDelete)
        }
    }

    /**
     * An empty path hides both the preview and the delete button. Otherwise both are shown, and
     * Glide loads the file after the view has been laid out.
     */
    private fun loadImage(imgFile: File, imgPhoto: ImageView, btnDelete: Button) {
        if (imgFile.absolutePath.isNotEmpty()) {
            imgPhoto.visibility = View.VISIBLE
            btnDelete.visibility = View.VISIBLE
            imgPhoto.post {
                Glide.with(imgPhoto).load(Uri.fromFile(imgFile)).into(imgPhoto)
            }
        } else {
            imgPhoto.visibility = View.GONE
            btnDelete.visibility = View.GONE
        }
    }

    /**
     * Only the camera request code is handled; on a grant the capture starts at once, so the user
     * does not have to tap again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == postNotificationPermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "camera permission granted", Toast.LENGTH_LONG).show()
                dispatchTakePictureIntent()
            } else {
                Toast.makeText(context, "camera permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Plate types come from a string array resource, and each id is its index plus one. For an
     * array of three names the ids are 1, 2 and 3, which matches the position mapping in
     * adaptPlateType.
     */
    private fun getPlateTypes() {
        try {
            val staticTypeMasters = resources.getStringArray(R.array.plate_type)
            val plateTypes: ArrayList<DialogModel> = ArrayList()
            for (i in staticTypeMasters.indices) {
                val masters = DialogModel()
                masters.name = staticTypeMasters[i].toString()
                masters.id = i + 1
                plateTypes.add(masters)
            }
            adaptPlateType(plateTypes)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Launched on the main dispatcher; registrationTypeFromAPI moves the request to IO itself.
     */
    private fun getRegistrationFromAPI() {
        registrationJob = CoroutineScope(Dispatchers.Main).launch {
            registrationTypeFromAPI()
        }
    }

    /**
     * Runs the request on IO and then parses on Main. The response must be a JSON object whose
     * GetVehicleRegistrationTypesResult field is itself a JSON string. Only when that inner object
     * has IsError 0 is its Data saved under the "registrationType" preference.
     */
    suspend fun registrationTypeFromAPI() {
        withContext(Dispatchers.IO) {
            val asyncResponse = ApiClient.getRequest(
                getActiveActivityContext(),
                "https://api.example/api/v2/auth/GetVehicleRegistrationTypes",
                null
            )
            Log.e("asyncResponse", "getRegisrationType:$asyncResponse")
            withContext(Dispatchers.Main) {
                try {
                    // A null response makes the assertion throw; the catch below handles that like
                    // any parse failure.
                    if (asyncResponse!!.startsWith("{")) {
                        val jsonObj = JSONObject(asyncResponse)

                        val str: String = jsonObj.getString("GetVehicleRegistrationTypesResult")
                        if (str.startsWith("{")) {
                            val json = JSONObject(str)
                            if (json.has("IsError") && json.optInt("IsError") == 0) {
                                val allTypes = json.getString("Data")
                                val editor: SharedPreferences.Editor =
                                    Utils.getPreferences(getActiveActivityContext()).edit()
                                editor.putString("registrationType", allTypes)
                                editor.apply()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Runs after the try block, so the spinner is reloaded from the local database
                // whether the fetch succeeded, failed or threw.
                retrieveTypesOffline()
            }
        }
    }

    /**
     * Maps the app locale to a number passed to getRegistrationTypes: "ar" 2, "hi" 3, "ur" 4, and
     * any other locale 1. For example " ur " is trimmed and gives 4.
     */
    private fun retrieveTypesOffline() {
        val db = DatabaseHelper(requireActivity())
        currentLocale = Utils.getAppLocale(getActiveActivityContext())
        val pos = when (currentLocale.trim()) {
            "ar" -> {
                2
            }
            "hi" -> {
                3
            }
            "ur" -> {
                4
            }
            else -> {
                1
            }
        }

        val dbLabels = db.getRegistrationTypes(activity, pos)
        vehicleTypeLabels = dbLabels

        adaptVehicleType(vehicleTypeLabels)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun adaptVehicleType(plateTypes: ArrayList<RegistrationTypeModel>) {
        val vehicleTypeAdapter =
            RegTypeSpinnerAdapter(plateTypes, getActiveActivityContext())
        // initListeners calls getPlateTypes before initRegistrationType, and the network path
        // calls this method later still, after its response.
        binding.spiRegTypes!!.adapter = vehicleTypeAdapter
        // Returning false lets the spinner handle touches as usual; the listener consumes nothing.
        binding.spiRegTypes!!.setOnTouchListener { _, _ -> false }

        binding.spiRegTypes!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    p3: Long
                ) {
                    binding.spiRegTypes!!.setError(false)
                    if (position >= 0) {
                        plateTypes[position].najmNetPlateTypeId
                        plateTypes[position].najmNetPlateTypeId
                        viewModel.setRegTypeId(plateTypes[position].regTypeId)
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }
    }

    /**
     * Plate type id 2 hides the composite plate view and shows the second plate container; every
     * other id shows the composite view. The chosen id is stored as the view model's plate type.
     */
    private fun adaptPlateType(plateTypes: ArrayList<DialogModel>) {
        val plateTypeAdapter =
            PlateTypeSpinnerAdapter(
                context!!,
                plateTypes
            )
        // The plate type's own spinner, which the restored-type check below selects and locks.
        binding.spinVehicleType!!.adapter = plateTypeAdapter
        binding.spinVehicleType!!.setOnTouchListener { _, _ -> false }
        binding.spinVehicleType!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>?,
                view: View?,
                position: Int,
                p3: Long
            ) {
                when (plateTypes[position].id) {
                    2 -> {
                        binding.containerNumberPlate?.visibility = View.GONE
                        binding.containerNumberPlateCustom.visibility = View.GONE
                        binding.plateNumberView.visibility = View.GONE

                        binding.containerNumberPlate2.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.containerNumberPlate?.visibility = View.VISIBLE
                        binding.containerNumberPlateCustom.visibility = View.VISIBLE
                        binding.plateNumberView.visibility = View.VISIBLE

                        binding.containerNumberPlate2.visibility = View.GONE
                    }
                }

                viewModel.setRegType(plateTypes[position].id)
                binding.spinVehicleType!!.setError(false)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
        // A plate type saved in the session locks the spinner on that type: 1 selects position 0
        // and 2 selects position 1, which is id minus one as built in getPlateTypes.
        if (ClaimSession.getInstance()?.getRegisterCardRequest()?.getRegType() == 1) {
            binding.spinVehicleType.setSelection(0)
            binding.spinVehicleType.isEnabled = false
            return
        }
        if (ClaimSession.getInstance()?.getRegisterCardRequest()?.getRegType() == 2) {
            binding.spinVehicleType.setSelection(1)
            binding.spinVehicleType.isEnabled = false
        }
    }

    /**
     * Both branches do the same thing. The local database is read first, and the network is used
     * only when it returns no registration types.
     */
    private fun initRegistrationType() {
        if (!Utils.isEmpty(
                Utils.getPreferences(requireContext())?.getString("registrationType", "")
            )
        ) {
            retrieveTypesOffline()
            // retrieveTypesOffline has already bound the adapter, so this binds a second adapter
            // over the same list.
            if (vehicleTypeLabels.isNotEmpty())
                adaptVehicleType(vehicleTypeLabels)
            else
                getRegistrationFromAPI()
        } else {
            retrieveTypesOffline()
            if (vehicleTypeLabels.isNotEmpty())
                adaptVehicleType(vehicleTypeLabels)
            else
                getRegistrationFromAPI()
        }
    }

    /**
     * For plate types 1 and 3 each suffix letter is replaced by its one-based position in
     * PLATE_LETTERS or PLATE_LETTERS_ALTERNATE. The codes are joined with "-" and the prefix is
     * put in front. Other types use the view's plain plate string.
     */
    private fun updatePlateNumber() {
        if (viewModel.getRegType() == 1 || viewModel.getRegType() == 3) {
            licensePlateN = ""
            licensePlate = binding.plateNumberView!!.plateNoSufix
            licensePlateA = binding.plateNumberView!!.plateNoPrefix
            // Convert every plate letter to its position in the letter tables
            for (i in 0 until licensePlate.length) {
                val charAt = licensePlate[i]
                for (j in 0 until Constants.PLATE_LETTERS.size) {
                    // Letters are matched without regard to case, and spaces are skipped. If a
                    // letter matches more than one table index, each match adds a code.
                    if (charAt != ' ' && (charAt.toString().equals(Constants.PLATE_LETTERS[j], true)
                                || charAt.toString().equals(Constants.PLATE_LETTERS_ALTERNATE[j], true))
                    ) {
                        // Suppose the suffix "AB" matches positions 0 and 1. Then i=0 adds "1-"
                        // and i=1, the last character, adds "2", giving "1-2". With prefix "1234"
                        // the plate becomes "1234-1-2".
                        if (i + 1 == licensePlate.length) {
                            licensePlateN = licensePlateN + (j + 1)
                        } else {
                            licensePlateN = licensePlateN + (j + 1) + "-"
                        }
                    }
                }
            }
            // The last character may be a space or unmatched, which leaves a trailing "-", for
            // example "1-" from "A ". It is removed here.
            if (licensePlateN.endsWith("-")) {
                licensePlateN = licensePlateN.substring(0, licensePlateN.length - 1)
            }
            licensePlateLetterCodes = licensePlateN
            licensePlateN = licensePlateA + "-" + licensePlateLetterCodes
        } else {
            licensePlateN = binding.plateNumberView!!.plateNoWithoutPrefixSuffix
        }
        viewModel.setPlateNumber(licensePlateN)
        Log.d("TAG", "Plate Number : " + binding.plateNumberView!!.plateNoPrefix)
    }


    /**
     * Passing navigateToTakePhoto tells the accident detail screen to open on the photo step.
     */
    private fun moveToNext() {
        RemoteSurveyingFlow.getInstance()
        findNavController().navigate(
            R.id.registration_card_to_accident_detail,
            bundleOf("navigateToTakePhoto" to true)
        )
    }

    /**
     * Order matters. Listeners and type spinners come first, then text watchers, then the make,
     * colour and year adapters. refillSessionInfo runs after them so its setSelection calls have
     * adapters to select in.
     */
    fun populateMasterData() {
        initListeners()
        startTextChangedListeners()

        populateMake(MasterDataHolder.getInstance()?.getMasterData()?.getEntity()?.getMakeMaster())
        populateColor(MasterDataHolder.getInstance()?.getMasterData()?.getEntity()?.getColorMaster())
        populateYear(
            MasterDataHolder.getInstance()?.getMasterData()?.getEntity()?.getManufactureYearMaster()
        )

        refillSessionInfo()

        val claim = ClaimSession.getInstance()?.getRegisterCardRequest()
        // A saved plate is only redrawn when it has both a non-empty number and a plate type above
        // 0; clearPlate runs first so that the old plate is not kept alongside the redrawn one.
        if (claim != null && claim.getPlateNumber().length > 0 && claim.getRegType() > 0) {
            binding.plateNumberView.clearPlate()
            binding.plateNumberView.careateNumberPlate(
                claim.getPlateNumber(), claim.getRegType(), getBaseAppLocale().toString()
            )
        }
    }

    /**
     * Binds the saved entity to the layout, reloads its photo if the file still exists, and then
     * restores each spinner. Any exception thrown inside this try, including one from a restore
     * step, skips all later restore steps.
     */
    fun refillSessionInfo() {
        try {
            val entity = session?.getRegisterCardRequest()
            if (entity != null) {
                binding.setEntity(entity)
                val path = entity.getImagePath()
                val file = File(path)
                if (file.exists()) {
                    viewModel.setOwnerImage(file.absolutePath)
                    loadImage(file, binding.imgVehiclePhoto, binding.btnDelete)
                }

                restoreTypes(entity)
                restoreMake(entity)
                restoreModel(entity)
                restoreColor(entity)
                restoreYear(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Selects the saved colour and locks the spinner; if the id is not in the master list, the
     * spinner stays editable. The saved id is pushed to the view model in both cases.
     */
    private fun restoreColor(registerCardRequest: RegisterCardRequest) {
        if (registerCardRequest.getColor() != null) {
            val colorId = registerCardRequest.getColor()?.getColorId()
            if (colorId != null) {
                val colorTypeMasters =
                    MasterDataHolder.getInstance()?.getMasterData()?.getEntity()?.getColorMaster()
                var position = -1
                // When more than one entry has the same id, the last matching index wins; a null
                // master list or a null master id makes the assertions throw.
                for (i in 0 until colorTypeMasters?.size!!) {
                    val equal = colorTypeMasters[i].getColorId()
                        ?.equals(registerCardRequest.getColor()?.getColorId())!!
                    if (equal) position = i
                }
                if (position > -1) {
                    binding.spColorSpinner.setSelection(position)
                    binding.spColorSpinner.isEnabled = false
                } else
                    binding.spColorSpinner.isEnabled = true

                viewModel.setColorId(registerCardRequest.getColor()?.getColorId())
            }
        }
    }

    /**
     * Works like restoreColor but matches on manufacture year id. When it finds a match, it copies
     * that master entry's id back into the saved entity.
     */
    private fun restoreYear(registerCardRequest: RegisterCardRequest) {
        if (registerCardRequest.getManufactureYear() != null) {
            val yearId = registerCardRequest.getManufactureYear()?.getManufactureYear()
            if (yearId != null) {
                val yearTypeMaster =
                    MasterDataHolder.getInstance()?.getMasterData()?.getEntity()
                        ?.getManufactureYearMaster()
                var position = -1
                for (i in 0 until yearTypeMaster?.size!!) {
                    val equal = yearTypeMaster[i].getManufactureYearId()
                        ?.equals(registerCardRequest.getManufactureYear()?.getManufactureYearId())!!
                    if (equal) {
                        registerCardRequest.getManufactureYear()
                            ?.setManufactureYearId(
                                yearTypeMaster[i].getManufactureYearId()
                            )
                        position = i
                    }
                }
                if (position > -1) {
                    binding.spYearSpinner.setSelection(position)
                    binding.spYearSpinner.isEnabled = false
                } else
                    binding.spYearSpinner.isEnabled = true

                viewModel.setManufactureYearId(
                    registerCardRequest.getManufactureYear()?.getManufactureYearId()
                )
            }
        }
    }

    /**
     * Searches only bodySpinnerMasters, which is empty until the make listener fills it. The make
     * listener therefore calls this method again after every make selection, and only that second
     * call can select anything.
     */
    private fun restoreModel(registerCardRequest: RegisterCardRequest?) {
        if (registerCardRequest?.getModelType() != null) {
            val modelId = registerCardRequest.getModelType()?.getModelTypeId()
            if (modelId != null) {
                var position = -1
                for (i in 0 until bodySpinnerMasters.size) {
                    val equal = bodySpinnerMasters[i].getModelTypeId()
                        ?.equals(registerCardRequest.getModelType()?.getModelTypeId())!!
                    if (equal) position = i
                }
                if (position > -1) {
                    // The model spinner stays enabled, because changing the make rebuilds its
                    // list.
                    binding.spiBodyType.setSelection(position)
                    viewModel.setModelTypeId(bodySpinnerMasters[position].getModelTypeId())
                }
            }
        }
    }

    /**
     * Selects the saved make without locking the spinner. The selection fires the make listener,
     * which rebuilds the model list and restores the model.
     */
    private fun restoreMake(registerCardRequest: RegisterCardRequest) {
        if (registerCardRequest.getMake() != null) {
            val make = registerCardRequest.getMake()?.getMakeId()
            if (make != null) {
                val makeMasters =
                    MasterDataHolder.getInstance()?.getMasterData()?.getEntity()?.getMakeMaster()
                var position = -1
                for (i in 0 until makeMasters?.size!!) {
                    val equal = makeMasters[i].getMakeId()
                        ?.equals(registerCardRequest.getMake()?.getMakeId())!!
                    if (equal) position = i
                }

                if (position > -1) {
                    binding.spMakeSpinner.setSelection(position)

                    viewModel.setMakeId(registerCardRequest.getMake()?.getMakeId())
                }
            }
        }
    }

    /**
     * Matches against vehicleTypeLabels, which initListeners filled before this runs. If the
     * labels only arrive later from the network, no position is found and the spinner stays
     * editable.
     */
    private fun restoreTypes(registerCardRequest: RegisterCardRequest) {
        if (registerCardRequest.getVehicleRegistrationType() != null) {
            val registrationType =
                registerCardRequest.getVehicleRegistrationType()?.getVehicleRegistrationTypeId()
            if (registrationType != null) {
                MasterDataHolder.getInstance()?.getMasterData()?.getEntity()
                    ?.getVehicleRegistrationTypeMaster()
                var position = -1
                // Equality uses equals on regTypeId, so a null or missing saved id never matches.
                for (i in 0 until vehicleTypeLabels.size) {
                    val equal = vehicleTypeLabels[i].regTypeId.equals(
                        registerCardRequest.getVehicleRegistrationType()?.getVehicleRegistrationTypeId()
                    )
                    if (equal) position = i
                }
                if (position > -1) {
                    binding.spiRegTypes.setSelection(position)
                    binding.spiRegTypes.isEnabled = false
                } else
                    binding.spiRegTypes.isEnabled = true
                viewModel.setRegTypeId(
                    registerCardRequest.getVehicleRegistrationType()?.getVehicleRegistrationTypeId()
                )
            }
        }
    }

    /**
     * Copies each text field into the view model as it is typed or bound from the entity;
     * edtChassisNumber feeds setVIN and edtVIN feeds setVehicleSequenceNumber.
     */
    fun startTextChangedListeners() {
        binding.edtChassisNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setVIN(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        binding.edtVIN.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // This field is written in afterTextChanged, while the others write in
                // onTextChanged; the text passed in is the same in both.
                viewModel.setVehicleSequenceNumber(s.toString())
            }

        })

        binding.edtCardNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setCardNumber(s.toString())
                // The field stays editable while empty or while it has focus. Text bound from the
                // entity, while not focused, disables it.
                binding.edtCardNumber.isEnabled =
                    s.toString().isEmpty() || binding.edtCardNumber.hasFocus()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        binding.edtEngineNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The engine number field feeds setSequenceNumber, which Next copies into the
                // request's sequence number.
                viewModel.setSequenceNumber(s.toString())
                // This follows the same rule as the card number: text set while not focused
                // disables the field.
                binding.edtEngineNumber.isEnabled =
                    s.toString().isEmpty() || binding.edtEngineNumber.hasFocus()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * Binds the year list and copies each selected entry's id into the view model; a null list or
     * null id throws on selection.
     */
    private fun populateYear(vehicleManufactureYearDataSource: List<ManufactureYearMaster>?) {
        val yearSpinnerAdapter = YearSpinnerAdapter(vehicleManufactureYearDataSource, context)
        binding.spYearSpinner?.adapter = yearSpinnerAdapter

        binding.spYearSpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    p3: Long
                ) {
                    binding.spYearSpinner?.setError(false)
                    if (position >= 0) {
                        val model = vehicleManufactureYearDataSource?.get(position)
                        viewModel.setManufactureYearId(model?.getManufactureYearId()!!)
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }
    }

    /**
     * Same pattern as populateYear, for colours.
     */
    private fun populateColor(vehicleColorDataSource: List<ColorMaster>?) {
        val colorSpinnerAdapter = ColorSpinnerAdapter(vehicleColorDataSource, context)
        binding.spColorSpinner?.adapter = colorSpinnerAdapter

        binding.spColorSpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    p3: Long
                ) {
                    binding.spColorSpinner?.setError(false)

                    if (position >= 0) {
                        val model = vehicleColorDataSource?.get(position)
                        viewModel.setColorId(model?.getColorId()!!)
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }
    }

    /**
     * Picking a make clears the chosen model and rebuilds the model spinner from the model types
     * whose makeId matches. For make id 7, only model types with makeId 7 are kept, and the saved
     * model is then selected again if it is among them.
     */
    private fun populateMake(vehicleMakeDataSource: List<MakeMaster>?) {
        val makeSpinnerAdapter = MakeSpinnerAdapter(vehicleMakeDataSource, context)
        binding.spMakeSpinner?.adapter = makeSpinnerAdapter

        binding.spMakeSpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    p3: Long
                ) {
                    binding.spMakeSpinner?.setError(false)
                    if (position >= 0) {
                        val makeId = vehicleMakeDataSource?.get(position)?.getMakeId()!!
                        viewModel.setMakeId(makeId)
                        viewModel.setModelTypeId(null)
                        bodySpinnerMasters.clear()
                        // Only the model types that belong to the selected make
                        bodySpinnerMasters.addAll(
                            MasterDataHolder.getInstance()?.getMasterData()?.getEntity()
                                ?.getModelTypeMaster()
                                ?.filter { it.getMakeId() == makeId }!!
                        )
                        populateBody(bodySpinnerMasters)
                        session?.getRegisterCardRequest()?.let { restoreModel(it) }
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }

            }
    }

    /**
     * Replaces the model spinner adapter every time the make changes; the listener reads from the
     * list passed in, which is bodySpinnerMasters.
     */
    private fun populateBody(vehiclesBodyDataSource: List<RemoteModelTypeMaster>?) {
        val bodySpinnerAdapter = ModelTypeSpinnerAdapter(vehiclesBodyDataSource, context)

        binding.spiBodyType?.adapter = bodySpinnerAdapter

        binding.spiBodyType?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                p0: AdapterView<*>?, view: View?, position: Int, p3: Long
            ) {
                binding.spiBodyType?.setError(false)
                if (position >= 0) {

                    val model = vehiclesBodyDataSource?.get(position)
                    viewModel.setModelTypeId(model?.getModelTypeId()!!)
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    /**
     * Sets the flags so that a "yes" in the dialog clears the photo instead of taking a new one.
     */
    private fun deleteImage() {
        isBodyReset = false
        isModelReset = true
        showConfirmationDialog(getString(R.string.delete_dialog_confirmation_message))
    }

    /**
     * isModelReset is checked before isBodyReset, so the flags set by the caller choose between
     * clearing the image and opening the camera; "no" only closes the dialog.
     */
    private fun showConfirmationDialog(message: String) {
        val confirmationAlert = AlertDialog.Builder(activity)
        confirmationAlert.setTitle(R.string.social_najm_text)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_yes) { _, _ ->
                if (isModelReset) {
                    viewModel.setOwnerImage("")
                    viewModel.clearImage(binding.imgVehiclePhoto)
                } else if (isBodyReset) {
                    dispatchTakePictureIntent()
                }
            }.setNegativeButton(R.string.dialog_no) { dialog, _ -> dialog.dismiss() }

        confirmationAlert.create().show()
    }


    /**
     * The view model is activity-scoped and would otherwise keep this photo for the next time the
     * fragment is created.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.setOwnerImage("")
    }

}
