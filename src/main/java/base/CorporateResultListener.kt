package base

/**
 * A screen told the case number and the owner's national ID that the corporate screen validated
 * (the claims' listener, under the name the print screen implements).
 */
interface CorporateResultListener : com.dradario.publicapp.ui.claim.corporate.CorporateResultListener {
    fun onCorporateResult(caseNumber: String, nationalID: String)

    override fun onValidated(caseNumber: String, ownerId: String) = onCorporateResult(caseNumber, ownerId)
}
