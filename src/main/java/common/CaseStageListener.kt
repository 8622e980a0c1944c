package common

import com.dradario.publicapp.model.ClaimEntity

/** A claim's status screen: a stage tapped, and the claim's edit or its documents asked for by an RMI. */
interface CaseStageListener {
    fun onStageSelected(claimEntity: ClaimEntity)
    fun onEditClaim(claimEntity: ClaimEntity)
    fun onUploadDocuments(claimEntity: ClaimEntity)
}
