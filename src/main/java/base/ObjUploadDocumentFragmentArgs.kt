package base

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of ObjUploadDocumentFragment: whether it lists the submitted objections or those waiting for documents. */
data class ObjUploadDocumentFragmentArgs(val isSubmittedObjection: Boolean) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ObjUploadDocumentFragmentArgs(bundle.getBoolean("isSubmittedObjection"))
    }
}
