package common

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.model.ObjectionEntity

/** Arguments of UploadAttachmentFragment: the objection waiting for documents (ObjUploadDocumentNavigation's "entity"). */
data class PendingObjectionArgs(val entity: ObjectionEntity) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PendingObjectionArgs(@Suppress("DEPRECATION") bundle.getParcelable<ObjectionEntity>("entity")!!)
    }
}
