/*
 * Collects a driver's licence details for a remote surveying flow: name, ID, birth and expiry
 * dates, mobile number, a yes/no licence choice, a licence type, and up to two camera photos.
 * Input flows from the views into the activity-scoped DriverLicenseViewModel through text
 * watchers, date pickers and listeners. A draft held in DraftStore, when present, is loaded back
 * into that view model as the view is created. Photos are taken by the camera app into files this
 * fragment creates, then scaled and recompressed in place before being shown. On Next the view
 * model is validated and copied into DriverLicenseData, photo records are appended to
 * RemoteSurveyingHolder, both are stored in DraftStore, and navigation moves on to vehicle
 * registration.
 */
package com.dradario.publicapp.ui.remoteserverying

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.model.LicenseTypeMaster
import com.dradario.publicapp.model.RemoteSurveyingDB
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import logging.AppLogger
import adapters.LicenseTypeSpinnerAdapter
import store.DraftStore
import store.DriverLicenseData
import store.MasterDataHolder
import storage.RemoteSurveyingHolder
import utils.AppUtils
import utils.PrefKeys
import base.BaseFragment
import databinding.FragmentDrivingLicenceDetailsBinding as DrivingLicenseBinding

/**
 * Screen for the driver licence step; it holds no data of its own beyond the photo paths and the
 * flags that decide what the shared confirmation dialog does.
 */
class DrivingLicenseFragment : BaseFragment() {
    private lateinit var binding: DrivingLicenseBinding
    private var defaultMaxSize = 500
    /**
     * The two request codes let onRequestPermissionsResult and onActivityResult tell this
     * fragment's camera permission and capture results apart from others.
     */
    private val permissionRequestCode = 601
    private val cameraRequestCode = 602
    /**
     * Chooses which photo slot, licence or Iqama, the next created file and camera result belong
     * to; it is set before the permission check, so it still holds after a permission round trip.
     */
    private var isIqamaCapture = false
    /**
     * Scoped to the activity, so the entered values outlive this fragment's view and are shared
     * with any other fragment that asks for the same view model.
     */
    private val viewModel: DriverLicenseViewModel by activityViewModels()

    /**
     * These four flags are read in order by onConfirmDelete; each delete or camera handler sets
     * them just before showing the dialog, so the initial true values are never acted on directly.
     */
    private var isDrivingPhotoDelete = true
    private var isIqamaPhotoDelete = true
    private var isDrivingOverride = true
    private var isIqamaOverride = true
    /**
     * Path of the last file created for each slot; it is written as soon as the file is made,
     * before the camera app returns.
     */
    private var drivingPhotoPath: String? = ""
    private var iqamaPhotoPath: String? = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DrivingLicenseBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The form is cleared only when no draft exists; the text watchers are attached later, in
     * initViews, so these empty values are not pushed back into the view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (DraftStore.instance?.driverLicenseData == null) {
            viewModel.reset()
            binding.edtDriverName.setText("")
            binding.edtDriverId.setText("")
            binding.txtDateOfBirth.text = ""
            binding.edtMobileNumber.setText("")
        }

        // The data-bound layout gets its view model and lifecycle owner before initViews loads any
        // saved values into that view model.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        initViews()

    }

    /**
     * The year, month and day are read once here, so both dialogs always open on the date when the
     * view was set up, even after a date has been picked; the single Calendar instance is shared
     * and mutated by both callbacks.
     */
    fun setupDatePickers() {
        val currentCal = Calendar.getInstance()
        val year = currentCal.get(Calendar.YEAR)
        val month = currentCal.get(Calendar.MONTH)
        val day = currentCal.get(Calendar.DAY_OF_MONTH)

        InstrumentationCallbacks.setOnClickListenerCalled(binding.txtDateOfBirth) {
            showBirthDatePicker(year, month, day, currentCal)
        }

        InstrumentationCallbacks.setOnClickListenerCalled(binding.txtDateOfExpiry) {
            showExpiryDatePicker(year, month, day, currentCal)
        }
    }

    /**
     * The birth date dialog caps selection at the current moment, so future days cannot be chosen
     * in the picker.
     */
    private fun showBirthDatePicker(year: Int, month: Int, day: Int, currentCal: Calendar) {
        val datePickerDialog = DatePickerDialog(
            requireBaseContext(),
            { datePicker, y, m, d ->
                onBirthDateSet(
                    currentCal,
                    datePicker,
                    y,
                    m,
                    d
                )
            },
            year, month, day
        )
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    /**
     * The selected date is written into the shared Calendar and also rebuilt in a fresh Calendar
     * for the past-or-now check.
     */
    private fun onBirthDateSet(currentCal: Calendar, picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        currentCal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        currentCal.set(Calendar.YEAR, year)
        currentCal.set(Calendar.MONTH, month)

        // set(year, month, day) keeps the current time of day from getInstance, so picking today
        // gives a moment a few milliseconds before the Date created next and still passes the
        // check.
        val time = Calendar.getInstance()
        time.set(year, month, dayOfMonth)


        val dt = Date(time.timeInMillis)
        val vDate = Date()
        var isBefore = false
        if (dt.before(vDate) || dt.compareTo(vDate) == 0) isBefore = true
        if (isBefore) {
            // The month from the picker is zero-based and no padding is added; picking day 5 of
            // the third month of 1990 gives month 2 and the text "5/3/1990".
            val date = "$dayOfMonth/${(month + 1)}/$year"
            binding.txtDateOfBirth.text = date
            viewModel.dateOfBirth = binding.txtDateOfBirth.text.toString()
            AppUtils.hideKeyboard(activity)
        }
    }

    /**
     * No minimum or maximum date is set here, so any expiry date, past or future, is accepted.
     */
    private fun showExpiryDatePicker(year: Int, month: Int, day: Int, currentCal: Calendar) {
        val datePickerDialog = DatePickerDialog(
            requireBaseContext(),
            { datePicker, y, m, d ->
                onExpiryDateSet(
                    currentCal,
                    datePicker,
                    y,
                    m,
                    d
                )
            },
            year, month, day
        )
        datePickerDialog.show()
    }

    private fun onExpiryDateSet(currentCal: Calendar,picker: DatePicker,year: Int,month: Int,dayOfMonth: Int) {
        currentCal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        currentCal.set(Calendar.YEAR, year)
        currentCal.set(Calendar.MONTH, month)

        val time = Calendar.getInstance()
        time.set(year, month, dayOfMonth)

        val dt = Date(time.timeInMillis)

        // Same unpadded day/month/year format as the birth date, stored in the view model exactly
        // as shown in the view.
        val date = "$dayOfMonth/${(month + 1)}/$year"
        binding.txtDateOfExpiry.text = date
        viewModel.dateOfExpiry = binding.txtDateOfExpiry.text.toString()
        AppUtils.hideKeyboard(activity)
    }

    /**
     * Copies a saved draft into the view model and redisplays any stored photos; without a draft
     * it only defaults the licence choice to yes.
     */
    private fun loadSavedLicenseData() {
        val driverData = DraftStore.instance?.driverLicenseData
        if (driverData != null) {
            viewModel.apply {
                driverName = "${driverData.driverName}"
                dateOfBirth = "${driverData.dateOfBirth}"
                dateOfExpiry = "${driverData.dateOfExpiry}"
                mobileNumber = "${driverData.mobileNumber}"
                // licenseChecked and both photo paths are asserted non-null, so a draft saved
                // without them throws here.
                licenseChecked = driverData.licenseChecked!!
                drivingLicenseType = driverData.licenseType?.licenseTypeId
            }

            // The Iqama photo is restored only when its image view is already visible at this
            // point; the licence photo below is restored whenever its file still exists.
            if (binding.imgIqamaPhoto.visibility == View.VISIBLE) {

                val iqamaFile = File(driverData.iqamaPhoto!!)
                if (iqamaFile.exists()) {
                    viewModel.iqamaPhoto = iqamaFile.absolutePath
                    showPhoto(iqamaFile, binding.imgIqamaPhoto, binding.btnIqamaDelete)
                }
            }

            val licenseFile = File(driverData.licensePhoto!!)
            if (licenseFile.exists()) {
                viewModel.licensePhoto = licenseFile.absolutePath
                // showPhoto recompresses the stored file again, so reloading a draft rescales the
                // saved image once more.
                showPhoto(licenseFile, binding.imgPhoto, binding.btnDelete)
            }

        } else {
            viewModel.licenseChecked = true
        }
    }

    /**
     * Binds the licence types to the spinner and, for a draft, preselects the entry whose
     * licenseTypeId matches the draft's type; any exception, including from the asserted master
     * data, is caught and printed.
     */
    private fun setupLicenseTypeSpinner(list: List<LicenseTypeMaster>) {
        try {
            val licenseTypeSpinnerAdapter = LicenseTypeSpinnerAdapter(list, context)
            binding.spinnerLicenseType?.adapter = licenseTypeSpinnerAdapter
            // Each selection clears the spinner's error state and stores the chosen type's id; the
            // id is asserted non-null.
            binding.spinnerLicenseType?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    binding.spinnerLicenseType?.setError(false)
                    if (position >= 0) {
                        viewModel.drivingLicenseType = list[position].licenseTypeId!!
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            if (DraftStore.instance?.driverLicenseData != null) {
                val positionLicence = MasterDataHolder.instance!!.masterDataResult!!.entity!!.licenseTypeMaster!!
                var requiredSelectedPosition = -1
                // The whole list is scanned without stopping, so if several entries share the id
                // the last match is selected; with no match the spinner keeps its default
                // position.
                for (i in 0 until positionLicence.size) {
                    if (positionLicence[i].licenseTypeId?.equals(DraftStore.instance?.driverLicenseData?.licenseType?.licenseTypeId)!!) {
                        requiredSelectedPosition = i
                    }
                }
                if (requiredSelectedPosition > -1) {
                    binding.spinnerLicenseType.setSelection(requiredSelectedPosition)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Wires the radio group, both camera labels, navigation buttons, delete buttons and date
     * pickers, then fills the spinner from master data.
     */
    private fun setupListeners() {
        binding.radioGroupLicense.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                onResidencyChecked(group!!, checkedId)
            }
        })
        InstrumentationCallbacks.setOnClickListenerCalled(binding.labelPhoto, object : View.OnClickListener {
            override fun onClick(v: View) {
                onDrivingCameraClicked()
            }
        })
        InstrumentationCallbacks.setOnClickListenerCalled(binding.labelIqamaPhoto, object : View.OnClickListener {
            override fun onClick(v: View) {
                onIqamaCameraClicked()
            }
        })
        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnNext) { onNextClicked() }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnBack) {
            findNavController().navigateUp()
        }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnDelete) { onDeleteDrivingClicked() }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnIqamaDelete) { onDeleteIqamaClicked() }

        setupDatePickers()

        // The master list is copied into a new list, so an absent holder, result or entity simply
        // gives an empty spinner instead of an exception.
        val licenseTypeMaster = ArrayList<LicenseTypeMaster>()

    MasterDataHolder.instance?.masterDataResult?.entity?.licenseTypeMaster?.let {
        licenseTypeMaster.addAll(
            it
        )
    }

    setupLicenseTypeSpinner(licenseTypeMaster)
}

    /**
     * Any other checked id, such as the value reported when the group is cleared, leaves
     * licenseChecked as it was.
     */
    private fun onResidencyChecked(group: RadioGroup, checkedId: Int) {
        if (checkedId == binding.radioLicenseYes.id) {
            viewModel.licenseChecked = true
        } else if (checkedId == binding.radioLicenseNo.id) {
            viewModel.licenseChecked = false
        }
    }
    /**
     * Listeners and watchers are attached before saved data is loaded, so the spinner preselection
     * and the watchers are already in place when the draft values arrive.
     */
    fun initViews() {
        setupListeners()
        setupTextWatchers()
        loadSavedLicenseData()
    }

    /**
     * The name and mobile number reach the view model on every change, the driver ID after each
     * edit completes.
     */
    fun setupTextWatchers() {
        binding.edtDriverName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.driverName = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        // The first character of the driver ID decides whether the Iqama photo label shows: "2123"
        // shows it, "1123" hides it, and an empty field hides it; onNextClicked later passes that
        // visibility to validation.
        binding.edtDriverId.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val size = s.toString().length
                if (size > 0) {
                    val number = s.toString().substring(0, 1)
                    if (number == "2") {
                        binding.labelIqamaPhoto.visibility = View.VISIBLE
                    } else {
                        binding.labelIqamaPhoto.visibility = View.GONE
                    }
                } else {
                    binding.labelIqamaPhoto.visibility = View.GONE
                }
            }

            // The ID is stored in afterTextChanged, so the view model sees the final text after
            // each edit.
            override fun afterTextChanged(s: Editable?) {
                viewModel.driverId = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        binding.edtMobileNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.mobileNumber = s.toString()
            }

            // The filter array is replaced after every change: a number starting with "0" may have
            // 10 characters, otherwise 9, so "0501234567" fits while without the leading zero the
            // limit is nine digits.
            override fun afterTextChanged(s: Editable?) {
                val FilterArray = arrayOf<InputFilter>(
                    if (binding.edtMobileNumber.text.toString().startsWith("0"))
                        InputFilter.LengthFilter(10)
                    else
                        InputFilter.LengthFilter(9)
                )
                binding.edtMobileNumber.setFilters(FilterArray)
            }
        })
    }

    /**
     * One dialog serves both delete and overwrite prompts; only the message differs, and the flags
     * set by the caller decide what Yes does.
     */
    private fun showConfirmDialog(message: String) {
        val builder = AlertDialog.Builder(activity)
        builder
            .setTitle(R.string.social_najm_text)
            .setMessage(message)
    .setPositiveButton(R.string.dialog_yes) { dialog: DialogInterface?, which: Int -> onConfirmDelete() }
            .setNegativeButton(R.string.dialog_no) { dialog, which -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * Handles the positive answer of the confirmation dialog:
     * deletes the selected photo or reopens the camera to replace it.
     */
    private fun onConfirmDelete() {
        // Branches are checked in this order and the first flag that is true wins; both overwrite
        // branches call the same launchCamera, which relies on isIqamaCapture to pick the slot.
        if (isDrivingPhotoDelete) {
            viewModel.licensePhoto = null
            viewModel.clearImage(binding.imgPhoto)
            binding.btnDelete.visibility = View.GONE
            binding.imgPhoto.visibility = View.GONE

        } else if (isIqamaPhotoDelete) {
            viewModel.iqamaPhoto = null
            viewModel.clearImage(binding.imgIqamaPhoto)
            binding.btnIqamaDelete.visibility = View.GONE
            binding.imgIqamaPhoto.visibility = View.GONE

        } else if (isDrivingOverride) {
            launchCamera()
        } else if (isIqamaOverride) {
            launchCamera()
        }
    }
    /**
     * Sets only the licence delete flag, so Yes in the dialog clears the licence photo.
     */
    private fun onDeleteDrivingClicked() {
        isDrivingOverride = false
        isDrivingPhotoDelete = true
        isIqamaOverride = false
        isIqamaPhotoDelete = false
        showConfirmDialog(getString(R.string.delete_dialog_confirmation_message))
    }
    /**
     * Sets only the Iqama delete flag, so Yes in the dialog clears the Iqama photo.
     */
    private fun onDeleteIqamaClicked() {
        isDrivingOverride = false
        isDrivingPhotoDelete = false
        isIqamaOverride = false
        isIqamaPhotoDelete = true
        showConfirmDialog(getString(R.string.delete_dialog_confirmation_message))
    }
    /**
     * Without camera permission the request is made and the result handler opens the camera; with
     * permission, an existing licence photo triggers an overwrite prompt first.
     */
    private fun onDrivingCameraClicked() {
        isIqamaCapture = false
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // After a permission grant, onRequestPermissionsResult opens the camera directly,
            // without the overwrite prompt shown on the granted path.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), permissionRequestCode)
        } else {
            if (viewModel.licensePhoto != null) {
                // if photo exists, request override
                isDrivingOverride = true
                isDrivingPhotoDelete = false
                isIqamaPhotoDelete = false
                showConfirmDialog(getString(R.string.override_dialog_confirmation_message))
            } else {
                // if photo not exists, open camera directly
                launchCamera()
            }
        }
    }
    /**
     * Same flow as the licence camera, but with isIqamaCapture set so the created file and result
     * go to the Iqama slot.
     */
    private fun onIqamaCameraClicked() {
        isIqamaCapture = true
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), permissionRequestCode)
        } else {
            if (viewModel.iqamaPhoto != null) {
                // if photo exists, request override
                isIqamaOverride = true
                isIqamaPhotoDelete = false
                isDrivingPhotoDelete = false
                showConfirmDialog(getString(R.string.override_dialog_confirmation_message))
            } else {
                // if photo not exists, open camera directly
                launchCamera()
            }
        }
    }
    /**
     * Creates an empty JPEG file in the app-specific external Pictures directory; createTempFile
     * adds its own unique part between the timestamp prefix and the ".jpg" suffix.
     */
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val imageFileName = "NAJM_$timeStamp"
        // getExternalFilesDir can return null when external storage is unavailable, and the
        // assertion then throws instead of returning a file.
        val storageDir: File = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        ).apply {
            // The path is recorded here, before capture, so a later successful result can find the
            // file; a cancelled capture still leaves this path recorded.
            if (isIqamaCapture) {
                iqamaPhotoPath = absolutePath
            } else {
                drivingPhotoPath = absolutePath
            }
        }
    }
    /**
     * Runs after a successful capture; it shows the photo for whichever slot isIqamaCapture names,
     * and only if the file exists.
     */
    fun restorePhotos() {
        if (isIqamaCapture) {
            val iqamaFile = File(iqamaPhotoPath!!)
            if (iqamaFile.exists()) {
                viewModel.iqamaPhoto = iqamaFile.absolutePath
                showPhoto(iqamaFile, binding.imgIqamaPhoto, binding.btnIqamaDelete)
            }
        }else{
            val licenseFile = File(drivingPhotoPath!!)
            if (licenseFile.exists()) {
                viewModel.licensePhoto = licenseFile.absolutePath
                showPhoto(licenseFile, binding.imgPhoto, binding.btnDelete)
            }
        }
    }

    /**
     * If no activity can handle the capture intent, or the file cannot be created, nothing is
     * launched and no error is shown.
     */
    private fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
            // Create the File where the photo should go
            val photoFile: File? = try {
                createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                ex.printStackTrace()
                null
            }
            // Continue only if the File was successfully created
            photoFile?.also {
                // The file is shared through a FileProvider content URI given as EXTRA_OUTPUT, so
                // the camera app writes the full image straight into the created file.
                val photoURI: Uri = FileProvider.getUriForFile(
                    requireActivity(),
                    "com.dradario.najm.provider",
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, cameraRequestCode)
            }
        }
    }

    /**
     * Only this fragment's permission request code is handled; the camera opens when the first
     * result is a grant.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            }
        }
    }

    /**
     * The captured image is read from the file made in createImageFile, so the returned intent
     * data is not needed; cancelled captures change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == cameraRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // File is already created. So no need to use data from result.
                // Just take the bitmap from the file and display it back.
                restorePhotos()
            }
        }
    }

    /**
     * Shows the image and its delete button, after writing the scaled version back over the
     * captured file.
     */
    private fun showPhoto(imgFile: File, imgPhoto: ImageView, btnDelete: Button) {
        val fileName = imgFile.absolutePath
        if (fileName.isNotEmpty()) {
            imgPhoto.visibility = View.VISIBLE
            btnDelete.visibility = View.VISIBLE
          // The stored preference is parsed with toInt outside any try, so a non-numeric value
          // throws here.
          var  uploadImgCompression = AppUtils.getPreferences(requireContext()).getString(PrefKeys.UPLOAD_IMAGE_COMPRESSION, "90")!!.toInt()
            var bitmap = decodeScaledBitmap(imgFile.absolutePath)
            // The captured file is overwritten in place with the scaled JPEG, at the quality from
            // UPLOAD_IMAGE_COMPRESSION (default 90). Each call rescales and recompresses it again,
            // including when a draft is reloaded.
            // When decoding fails or runs out of memory the bitmap is null, so the file is left as
            // it is and the view stays empty while the delete button is still shown.
            if (bitmap != null) FileOutputStream(imgFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, uploadImgCompression, it) }

            imgPhoto.setImageBitmap(bitmap)

        } else {
            imgPhoto.visibility = View.GONE
            btnDelete.visibility = View.GONE
        }
    }

    /**
     * Scaling limits come from preferences: width defaults to 800 and a blank width also gives
     * 800, and the result is null on any exception or out-of-memory error.
     */
    private fun decodeScaledBitmap(imagePath: String): Bitmap? {
        return try {
            val widthStr =
                AppUtils.getPreferences(requireContext()).getString(PrefKeys.UPLOAD_IMAGE_WIDTH, "800")!!
            val maxWidth = if (widthStr!!.trim { it <= ' ' }
                    .isEmpty()) 800 else widthStr.toInt()
            val heightStr = AppUtils.getPreferences(requireContext())
                .getString(PrefKeys.UPLOAD_IMAGE_COMPRESSION, "90")!!
            val maxHeight =
                if (heightStr!!.trim { it <= ' ' }.isEmpty()) 90 else heightStr.trim { it <= ' ' }
                    .toInt()
            // Aspect ratio is kept unless the stored value is something other than "true",
            // compared without regard to case.
            val keepRatio: Boolean = AppUtils.getPreferences(requireContext())
                .getString(PrefKeys.UPLOAD_IMAGE_KEEP_RATIO, "true").equals("true", ignoreCase = true)
            AppUtils.decodeScaled(
                requireContext(),
                imagePath,
                maxWidth,
                maxHeight,
                keepRatio
            )
        } catch (eomem: OutOfMemoryError) {
            eomem.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    /**
     * validateDriverStep returns a pair of success and error message; the Iqama photo requirement
     * depends on whether its label is currently visible.
     */
    private fun onNextClicked() {
        val pair = viewModel.validateDriverStep(binding.labelIqamaPhoto.visibility == View.VISIBLE)
        if (pair.first) {
            val driverData = DriverLicenseData.instance
            driverData?.apply {
                this.driverName = viewModel.driverName
                this.driverId = viewModel.driverId
                this.dateOfBirth = viewModel.dateOfBirth
                this.dateOfExpiry = viewModel.dateOfExpiry
                // One leading "0" is removed, so "0501234567" is stored as "501234567", matching
                // the nine-digit form the input filter allows without the zero.
                this.mobileNumber = viewModel.mobileNumber.removePrefix("0")
                AppLogger.log("driver_number"+DriverLicenseData.instance?.mobileNumber)
                this.licenseChecked = viewModel.licenseChecked
                // Only the selected id is kept; the license type is rebuilt with an empty name.
                this.licenseType = LicenseTypeMaster(viewModel.drivingLicenseType, "")
                this.licensePhoto = viewModel.licensePhoto
                this.iqamaPhoto = viewModel.iqamaPhoto
            }
            val imageTypeMasters = DraftStore.instance?.imageTypeMasterHolder?.imageTypeMasters
            var DriverTypeID = 0

            // The image type id is the first master entry whose name contains "DrivingLicense", or
            // 0 when there is none or the master list is absent.
            val drivingTypes = imageTypeMasters?.filter { it.imageTypeName.contains("DrivingLicense") }
            if (drivingTypes != null && drivingTypes.isNotEmpty()) {
                DriverTypeID = drivingTypes[0].imageTypeID!!
            }
            Log.d("DriverTypeID", DriverTypeID.toString())
            // Records are appended to the shared holder list on every successful Next, so
            // returning to this screen and pressing Next again adds further entries.
            var remoteSurveyingHolder = RemoteSurveyingHolder.instance

            if (drivingPhotoPath != null ) {

                var remoteSurveyingDB = RemoteSurveyingDB(
                    0,
                    0,
                    ".jpg",
                    "",
                    "",
                    "",
                    DriverTypeID,
                    "",
                    "",
                    "",
                    false,
                    AppUtils.getCurrentDatestampinDevformat(requireContext()),
                    System.currentTimeMillis().toString(),
                    false,
                    drivingPhotoPath.toString()!!
                )
                remoteSurveyingHolder?.surveyingDbList?.add(remoteSurveyingDB)
            }

            var IqamaTypeID = 0
            // The Iqama type is found the same way, by the first name containing "Iqama",
            // defaulting to 0.
            val iqamaTypes = imageTypeMasters?.filter { it.imageTypeName.contains("Iqama") }
            if (iqamaTypes != null && iqamaTypes.isNotEmpty()) {
                IqamaTypeID = iqamaTypes[0].imageTypeID!!
            }
            Log.d("IqamaTypeID", IqamaTypeID.toString())
            // An Iqama record is added only when a file path was recorded for that slot.
            if (!iqamaPhotoPath.isNullOrEmpty()) {
                var remoteSurveyingIqamaDB = RemoteSurveyingDB(
                    0,
                    0,
                    ".jpg",
                    "",
                    "",
                    "",
                    IqamaTypeID,
                    "",
                    "",
                    "",
                    false,
                    AppUtils.getCurrentDatestampinDevformat(requireContext()),
                    System.currentTimeMillis().toString(),
                    false,
                    iqamaPhotoPath.toString()!!
                )
                remoteSurveyingHolder?.surveyingDbList?.add(remoteSurveyingIqamaDB)
            }
            // The filled singleton and the holder are stored in the draft, which is what
            // onViewCreated and loadSavedLicenseData read when this screen is shown again.
            DraftStore.instance?.driverLicenseData=driverData
            DraftStore.instance?.remoteSurveyingHolder = remoteSurveyingHolder
            navigateToVehicleRegistration()
        } else {
            AppUtils.showError(baseFragmentContext, pair.second)
        }
    }
    /**
     * Marks the licence step as done on AccidentRegistrationFragment's static state before
     * navigating on.
     */
    private fun navigateToVehicleRegistration() {
        val bundle = bundleOf(
            "Id" to 0
        )
        AccidentRegistrationFragment.isFromDrivingLicense = true
        // The licence done: the flag that checks the licence's button and opens the registration card's.
        AccidentRegistrationFragment.setAccidentSceneDone(true)

        findNavController().navigate(
            R.id.nav_vehicle_registration_from_driving_license
        )
    }
    /**
     * The view model is scoped to the activity, so the photo paths are cleared here; otherwise
     * they would survive this fragment and reappear the next time it is created.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.iqamaPhoto = null
        viewModel.licensePhoto = null
    }
}
