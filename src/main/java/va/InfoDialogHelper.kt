package va

import android.app.AlertDialog
import android.content.Context
import com.dradario.publicapp.R

/** The ECR claim's help on the IBAN it asks for. */
object InfoDialogHelper {
    fun show(context: Context, cancelable: Boolean) {
        AlertDialog.Builder(context).setMessage(R.string.ecr_claim_iban_help).setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
