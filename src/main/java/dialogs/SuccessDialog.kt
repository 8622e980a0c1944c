package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.R

/** A success message with an OK button that closes it (the caller's dismiss listener then goes on). */
class SuccessDialog(context: Context, private val message: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(TextView(context).apply { text = message })
        content.addView(Button(context).apply {
            id = R.id.btn_success_ok
            text = context.getString(R.string.dialog_ok)
            setOnClickListener { dismiss() }
        })
        setContentView(content)
    }
}
