package store

import com.dradario.publicapp.model.ImageTypeMaster

/** The photo categories (ImageTypeMaster) a remote survey's photos are filed under, as stored by the accident report. */
class ImageTypeMasterHolder private constructor() {
    val imageTypes = ArrayList<ImageTypeMaster>()

    /** The licence and registration screens' name for [imageTypes]. */
    val imageTypeMasters: ArrayList<ImageTypeMaster>
        get() = imageTypes

    fun setImageTypes(types: List<ImageTypeMaster>) {
        imageTypes.clear()
        imageTypes.addAll(types)
    }

    companion object {
        private val holder = ImageTypeMasterHolder()

        val instance: ImageTypeMasterHolder?
            get() = holder
    }
}
