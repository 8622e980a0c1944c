package com.dradario.publicapp.ui.objection

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ObjectionEntity
import com.dradario.publicapp.ui.ecr.model.ObjectionUnderProcessEntity
import common.ObjectionArgs

private fun directions(id: Int, args: Bundle = Bundle()): NavDirections = object : NavDirections {
    override val actionId: Int = id
    override val arguments: Bundle = args
}

/** From the objections' dashboard (ObjectionFragment) to its four screens. */
object ObjectionNavigation {
    fun actionToNewObjection() = directions(R.id.nav_new_objection)
    fun actionToObjectionUnderProcess() = directions(R.id.nav_objection_under_process)
    fun actionToSubmittedObjection(isSubmittedObjection: Boolean) =
        directions(R.id.nav_submitted_objection, bundleOf("isSubmittedObjection" to isSubmittedObjection))
    fun actionToUploadDocuments(isSubmittedObjection: Boolean) =
        directions(R.id.nav_obj_upload_document, bundleOf("isSubmittedObjection" to isSubmittedObjection))

    /** From a stage of an objection's timeline back to the objections' dashboard, with the objection. */
    fun toDirection(objection: ObjectionEntity) = directions(R.id.navigation_objectionfragment, bundleOf("objection" to objection))
}

/** From the case list to the objection form (AddObjectionFragment). */
object NewObjectionFragmentDirections {
    fun showObjectionFormFragment(
        isObjection: Boolean, isinDateRange: Boolean, refno: String, isKsaCase: Boolean, cityID: String,
        policyType: String, objection: ObjectionUnderProcessEntity?
    ) = directions(R.id.nav_add_objection, ObjectionArgs(isObjection, isinDateRange, refno, isKsaCase, cityID, policyType, objection).toBundle())
}

/** From an objection under process to its form, to change it (AddObjectionFragment). */
object ObjectionUnderProcessNavigation {
    fun toCaseDetails(
        isNewObjection: Boolean, isInDateRange: Boolean, caseNumber: String, isNajmCase: Boolean, ticketNumber: String,
        description: String, objection: ObjectionUnderProcessEntity?
    ) = directions(R.id.nav_add_objection,
        ObjectionArgs(isNewObjection, isInDateRange, caseNumber, isNajmCase, ticketNumber, description, objection).toBundle())
}

/** From the submitted objections to an objection's timeline. */
object SubmittedObjectionFragmentDirections {
    fun actionDirections() = directions(R.id.nav_objection_timeline)
}

/** From an objection waiting for documents to the upload screen. */
object ObjUploadDocumentNavigation {
    fun actionToUploadDocument(objection: ObjectionEntity) =
        directions(R.id.nav_upload_objection_attachment, bundleOf("entity" to objection))
}
