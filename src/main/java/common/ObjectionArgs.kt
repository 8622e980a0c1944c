/*
 * Navigation arguments for the objection screen, written to a Bundle and read back under keys that
 * match the property names.
 */
package common

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.ui.ecr.model.ObjectionUnderProcessEntity

/**
 * Arguments of AddObjectionFragment: a new objection on [caseNumber], or one under process
 * ([objection], with its [ticketNumber]) to change.
 */
data class ObjectionArgs(
    val isNewObjection: Boolean,
    val isInDateRange: Boolean,
    val caseNumber: String,
    val isNajmCase: Boolean,
    val ticketNumber: String,
    val description: String,
    val objection: ObjectionUnderProcessEntity?
) : NavArgs {

    /**
     * Writes all seven values; a null objection is stored as a null Parcelable under its key.
     */
    fun toBundle() = Bundle().apply {
        putBoolean("isNewObjection", isNewObjection)
        putBoolean("isInDateRange", isInDateRange)
        putString("caseNumber", caseNumber)
        putBoolean("isNajmCase", isNajmCase)
        putString("ticketNumber", ticketNumber)
        putString("description", description)
        putParcelable("objection", objection)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ObjectionArgs {
            // Set before reading, so the Parcelable objection is unmarshalled with this app's
            // classes.
            bundle.classLoader = ObjectionArgs::class.java.classLoader
            // Absent keys read as false or, through orEmpty, as empty strings, and objection stays
            // null when absent.
            @Suppress("DEPRECATION")
            return ObjectionArgs(
                bundle.getBoolean("isNewObjection"), bundle.getBoolean("isInDateRange"),
                bundle.getString("caseNumber").orEmpty(), bundle.getBoolean("isNajmCase"),
                bundle.getString("ticketNumber").orEmpty(), bundle.getString("description").orEmpty(),
                bundle.getParcelable("objection")
            )
        }
    }
}
