/*
 * Builds its view in code, with no layout file: a vertical column of text rows for the claim's
 * fields, then a download button when the claim allows one. The claim and callback are set only by
 * create and kept in plain fields. A bare OtpDialog() therefore shows an empty sheet and reports
 * nothing.
 */
package dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimEntity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * One stage of a claim's status: its name, status, date and the reason it was rejected; when the stage has a
 * rejection document, a button hands the claim to [Callback.onClaimSelected] to download it. Closing tells
 * [Callback.onDismiss].
 */
class OtpDialog : BottomSheetDialogFragment() {

    interface Callback {
        fun onClaimSelected(claimEntity: ClaimEntity)
        fun onDismiss()
    }

    private var claimEntity: ClaimEntity? = null
    private var callback: Callback? = null

    companion object {
        fun create(claimEntity: ClaimEntity, callback: Callback) =
            OtpDialog().also { it.claimEntity = claimEntity; it.callback = callback }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val claim = claimEntity
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            // Null or empty fields are skipped, so a claim with only a stage name shows one row;
            // the order is always stage, status, date, reject reason.
            listOf(claim?.StageName, claim?.StatusName, claim?.CRStageDate, claim?.RejectReason)
                .filter { !it.isNullOrEmpty() }.forEach { addView(TextView(context).apply { text = it }) }
            // The flag is a nullable Boolean, and null counts as no button.
            if (claim != null && claim.isRejectDownloadButton == true) {
                addView(Button(context).apply {
                    id = R.id.btn_download_document
                    text = context.getString(R.string.claim_followup_download)
                    // Tapping does not close the sheet, and the callback gets the same claim
                    // instance this dialog holds.
                    setOnClickListener { callback?.onClaimSelected(claim) }
                })
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every close, whether by the code, back or swiping the sheet away, after the
        // fragment's own handling.
        callback?.onDismiss()
    }
}
