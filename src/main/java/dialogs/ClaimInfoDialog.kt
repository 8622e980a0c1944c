package dialogs

import android.content.Context
import com.dradario.publicapp.R
import utils.AppUtils

/** What vehicle leasing means for a claim, in an alert ([cancelable]: closed by a tap outside too). */
object ClaimInfoDialog {
    fun show(context: Context, cancelable: Boolean) =
        AppUtils.showAlert(context, context.getString(R.string.claim_followup_leasing_info), null, cancelable, null)
}
