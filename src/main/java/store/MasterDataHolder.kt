package store

import com.dradario.publicapp.model.GetRemoteSurveyingMasterDataResult

/** The remote survey's master data (years, makes, models, colours, photo categories...) as last loaded, for the app's lifetime. */
class MasterDataHolder private constructor() {
    private var result: GetRemoteSurveyingMasterDataResult? = null

    fun setMasterData(result: GetRemoteSurveyingMasterDataResult?) {
        this.result = result
    }

    fun getResult(): GetRemoteSurveyingMasterDataResult? = result

    /** The accident statement screens' name for [getResult]. */
    val masterData: GetRemoteSurveyingMasterDataResult?
        @JvmName("masterDataValue") get() = result

    /** The vehicle registration screen's name for [getResult]. */
    fun getMasterData(): GetRemoteSurveyingMasterDataResult? = result

    /** The survey screens' name for [getResult]. */
    val masterDataResult: GetRemoteSurveyingMasterDataResult?
        get() = result

    companion object {
        private val holder = MasterDataHolder()

        @get:JvmName("instanceValue")
        val instance: MasterDataHolder?
            get() = holder

        fun instance(): MasterDataHolder? = holder

        fun getInstance(): MasterDataHolder? = holder
    }
}
