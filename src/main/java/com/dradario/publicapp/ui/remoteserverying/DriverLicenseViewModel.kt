/*
 * Holds the typed values of a two-step claim form, one step for the driver and one for the
 * vehicle, and checks each step before it is accepted. Screens write the public fields directly or
 * through the getter and setter pairs at the end, which map other field names onto the same
 * fields. validateDriverStep and validateVehicleStep then read those fields in a fixed order and
 * stop at the first failure, returning false with a localized message from mContext. reset clears
 * the driver fields and blanks whichever driver and vehicle views are attached, so one instance
 * can serve the form again.
 */
package com.dradario.publicapp.ui.remoteserverying

import android.content.Context
import android.widget.ImageView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimDropDownEntity

import validation.CardValidator
import de.InputValidator

import oa.ProjectRepository

import store.ClaimSession
import store.DriverLicenseData

import datasource.LocalDataSource

import preferences.PreferenceHelper

/**
 * A single instance backs both steps, so values typed on the driver step are still held when the
 * vehicle step is validated, and the reverse.
 */
class DriverLicenseViewModel(private val projectRepository: ProjectRepository, private val mContext: Context,
                             private val localDataSource: LocalDataSource,
                             private val  pref: PreferenceHelper) : ViewModel() {
    /**
     * Both are nullable, and reset reaches them only through safe calls, so while either is null
     * its view clearing is skipped and only the fields are reset.
     */
    private var view: DriverLicenseData? = null
    private var vehicleView: ClaimSession? = null
    /**
     * Neither validator reads this flag; only reset writes it back to false.
     */
    var licenseChecked=false
    /**
     * Stays null until a type is picked, and validateDriverStep also treats 0 as no choice.
     */
    var drivingLicenseType:Int?=null
    /**
     * Runs the checks in this order: name, ID, date of birth, expiry date, license type, mobile,
     * license photo, then Iqama photo. The first failure returns false with that field's message,
     * so the message always names the earliest bad field, and later fields are not looked at.
     */
    fun validateDriverStep(isIqamaShown:Boolean):Pair<Boolean,String>{
        var isValid=false
        var errorMessage=""
        if (InputValidator.isEmptyInput(driverName)){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_name)
            return Pair(isValid,errorMessage)
        }else if (!CardValidator.isValidName(driverName)){
            isValid=false
            errorMessage=mContext.getString(R.string.valid_name)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(driverId)){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_ID)
            return Pair(isValid,errorMessage)
        }else if (!CardValidator.isValidId(driverId)){
            isValid=false
            errorMessage=mContext.getString(R.string.valid_ID)
            return Pair(isValid,errorMessage)
        }else if (driverId.length<10){
            isValid=false
            errorMessage= mContext.getString(R.string.claim_valid_DriverIDNumber)
            return Pair(isValid,errorMessage)
        }else if (!InputValidator.isValidIdNumber(driverId)){
            isValid=false
            errorMessage= mContext.getString(R.string.validation_valid_id_number)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(dateOfBirth)){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_dob)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(dateOfExpiry)){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_doe)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(drivingLicenseType.toString()) || drivingLicenseType==0){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_driving_license_type)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(mobileNumber)){
            isValid = false
            errorMessage = mContext.getString(R.string.empty_mobile)
            return Pair(isValid,errorMessage)
        }else {
            // The trimmed copy is what gets checked, so " 0551234567 " passes (ten characters
            // starting with "05"). "551234567" fails on length, and "0651234567" fails on its
            // prefix.
            val mobileNo = mobileNumber.trim().toString()
            if (mobileNo.length == 10 && ((mobileNo.substring(0, 2) == "05"))) {
            } else {
                isValid = false
                errorMessage = mContext.getString(R.string.mobile_number_validation)
                return Pair(isValid, errorMessage)
            }
        }
        if(InputValidator.isEmptyInput(licensePhoto.toString())){
            isValid = false
            errorMessage = mContext.getString(R.string.empty_license_photo)
            return Pair(isValid, errorMessage)
        }
        // The Iqama photo is required only when the caller says that field is on screen. With
        // isIqamaShown false, a missing photo is accepted.
        if(InputValidator.isEmptyInput(iqamaPhoto.toString()) && isIqamaShown){
            isValid = false
            errorMessage = mContext.getString(R.string.empty_vehicle_iqama_photo)
            return Pair(isValid, errorMessage)
        }
        // Reached only when every check above has passed, so a valid result always comes with an
        // empty message.
        isValid=true
        return Pair(isValid,errorMessage)
    }
    /**
     * These vehicle selections stay null until the vehicle step sets them, mostly through the Reg,
     * Make, Model, Color and ManufactureYear setters further down.
     */
    var registrationType:Int?=null
    var modelType:Int?=null
    var makeType:Int?=null
    var colorType:Int?=null
    var manufactureDate:Int?=null
    var plateType:Int?=null
    var plateNumber:String?=null
    /**
     * Works like validateDriverStep, first failure wins. The order is owner name, owner ID,
     * chassis number, plate type, registration type, plate number, make, model, color, manufacture
     * date, sequence number, then vehicle photo.
     */
    fun validateVehicleStep():Pair<Boolean,String>{
        var isValid=false
        var errorMessage=""

        if (InputValidator.isEmptyInput(ownerName)){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_name)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(ownerId)){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_ID)
            return Pair(isValid,errorMessage)
        }else if (!CardValidator.isValidId(ownerId)){
            isValid=false
            errorMessage=mContext.getString(R.string.valid_ID)
            return Pair(isValid,errorMessage)
        }else if (ownerId.length<10){
            isValid=false
            errorMessage= mContext.getString(R.string.valid_ID)
            return Pair(isValid,errorMessage)
        }else if (!InputValidator.isValidIdNumber(ownerId)){
            isValid=false
            errorMessage=mContext.getString(R.string.validation_valid_id_number)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(chassisNumber)){
            isValid=false
            errorMessage=mContext.getString(R.string.activity_add_vehicle_enter_chassis_number)
            return Pair(isValid,errorMessage)
        }
        else if (!CardValidator.isValidId(chassisNumber)){
            isValid=false
            errorMessage=mContext.getString(R.string.fragment_information_enter_valid_chassis_number)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(plateType.toString())){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_plateType)
            return Pair(isValid,errorMessage)
        }
        // Registration type is needed only for plate types other than 2. With plateType 2, a null
        // registrationType does not stop validation, and the next check is the plate number.
        if (plateType != 2){
            if (InputValidator.isEmptyInput(registrationType.toString())){
                isValid=false
                errorMessage=mContext.getString(R.string.empty_registration_type)
                return Pair(isValid,errorMessage)
            }
        }
        if (InputValidator.isEmptyInput(plateNumber)){
            isValid=false
            errorMessage=mContext.getString(R.string.enter_plate_number)
            return Pair(isValid,errorMessage)
        }
        // As with the license type, a make id of 0 counts as no make chosen.
        if (InputValidator.isEmptyInput(makeType.toString()) || makeType==0){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_make_type)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(modelType.toString())){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_model_type)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(colorType.toString())){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_color_type)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(manufactureDate.toString())){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_manufacture_date)
            return Pair(isValid,errorMessage)
        }
        // The sequence number must be non-empty and also pass CardValidator.isValidSequence, and
        // each case has its own message.
        if (InputValidator.isEmptyInput(sequenceNumber)){
            isValid=false
            errorMessage=mContext.getString(R.string.activity_policy_inquiry_sequence_no_black_validation)
            return Pair(isValid,errorMessage)
        }else if (!CardValidator.isValidSequence(sequenceNumber)){
            isValid=false
            errorMessage=mContext.getString(R.string.activity_policy_inquiry_sequence_no_validation)
            return Pair(isValid,errorMessage)
        }
        if (InputValidator.isEmptyInput(vehiclePhoto.toString())){
            isValid=false
            errorMessage=mContext.getString(R.string.empty_vehicle_photo)
            return Pair(isValid,errorMessage)
        }
        isValid=true
        return Pair(isValid,errorMessage)
    }
    /**
     * The photos are kept as strings, and the validators pass them to isEmptyInput after toString.
     */
    var licensePhoto:String?=null
    var iqamaPhoto:String?=null

    /**
     * These text fields start as "", so each one fails its empty-input check until a screen writes
     * a value.
     */
    var driverName:String=""
    var driverId:String=""
    var dateOfBirth:String=""
    var dateOfExpiry:String=""
    var mobileNumber:String=""
    var ownerName:String=""
    var ownerId:String=""
    var chassisNumber:String=""
    private var pendingText:String=""
    var  sequenceNumber:String=""
    var vehiclePhoto:String=""
    /**
     * Only removes the shown drawable; the stored photo strings keep their values.
     */
    fun clearImage(imageView: ImageView) {
        imageView.setImageDrawable(null)
    }
    /**
     * First blanks the attached driver view, then resets the driver fields, then blanks the
     * attached vehicle view. The vehicle fields of this class, such as ownerName, chassisNumber,
     * plateType and vehiclePhoto, are not changed here, so validateVehicleStep still sees their
     * earlier values.
     */
    fun reset(){
        /* clear driver views*/
        view?.setDriverName("")
        view?.setDriverId("")
        view?.setDateOfBirth("")
        view?.setDateOfExpiry("")
        view?.setMobileNumber("")
        view?.setLicenseChecked(false)
        view?.setLicensePhoto(null)
        view?.setIqamaPhoto(null)

        /* reset driver fields*/
        this.driverName=""
        this.driverId=""
        this.dateOfBirth=""
        this.dateOfExpiry=""
        this.mobileNumber=""
        this.licenseChecked=false
        this.drivingLicenseType =null
        this.licensePhoto=null
        this.iqamaPhoto=null


        /*reset vehicle views*/
        vehicleView?.setChassisNumber("")
        vehicleView?.setPlateNumber("")
        vehicleView?.setOwnerName("")
        vehicleView?.setOwnerId("")
        vehicleView?.setManufactureDate(null)
        vehicleView?.setPlateType(null)
        vehicleView?.setColorType(null)
        vehicleView?.setModelType(null)
        vehicleView?.setMakeType(null)
        vehicleView?.setSequenceNumber("")
        vehicleView?.setVehiclePhoto("")

    }
    private val claimDropDowns = MutableLiveData<ClaimDropDownEntity>()

    // The vehicle registration step (VehicleRegistrationFragment) reads and sets the vehicle fields above under these
    // names: the VIN is the chassis number, the registration type (regType) the plate type, the registration type's
    // id the registration type, and the owner image the vehicle photo; the card numbers are kept as they are typed.
    private var vehicleSequenceNumber: String = ""
    private var cardNumber: String = ""
    /**
     * Same checks as validateVehicleStep under the name the vehicle registration step calls.
     */
    fun validate(): Pair<Boolean, String> = validateVehicleStep()
    fun getVIN(): String = chassisNumber
    fun setVIN(value: String) { chassisNumber = value }
    fun getVehicleSequenceNumber(): String = vehicleSequenceNumber
    /**
     * Unlike sequenceNumber, this value and cardNumber are only stored and returned; neither
     * validator reads them.
     */
    fun setVehicleSequenceNumber(value: String) { vehicleSequenceNumber = value }
    fun getCardNumber(): String = cardNumber
    fun setCardNumber(value: String) { cardNumber = value }
    fun getRegType(): Int? = plateType
    /**
     * Takes a non-null Int, so once the step sets a plate type here it cannot be cleared through
     * this setter.
     */
    fun setRegType(value: Int) { plateType = value }
    fun getRegTypeId(): Int? = registrationType
    fun setRegTypeId(value: Int?) { registrationType = value }
    fun getMakeId(): Int? = makeType
    fun setMakeId(value: Int?) { makeType = value }
    fun getModelTypeId(): Int? = modelType
    fun setModelTypeId(value: Int?) { modelType = value }
    fun getColorId(): Int? = colorType
    fun setColorId(value: Int?) { colorType = value }
    fun getManufactureYearId(): Int? = manufactureDate
    fun setManufactureYearId(value: Int?) { manufactureDate = value }
    fun getOwnerImage(): String = vehiclePhoto
    fun setOwnerImage(value: String) { vehiclePhoto = value }
    /**
     * The sequenceNumber and plateNumber properties already produce JVM accessors named
     * getSequenceNumber, getPlateNumber and setPlateNumber. Without these JvmName renames, the
     * explicit functions would clash with those accessors on the JVM.
     */
    @JvmName("plateNumberOfStep") fun getPlateNumber(): String? = plateNumber
    @JvmName("setPlateNumberOfStep") fun setPlateNumber(value: String) { plateNumber = value }
    @JvmName("sequenceNumberOfStep") fun getSequenceNumber(): String = sequenceNumber
    @JvmName("setSequenceNumberOfStep") fun setSequenceNumber(value: String) { sequenceNumber = value }


}
