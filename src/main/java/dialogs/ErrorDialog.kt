package dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.R
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.BottomSheetImageSourceBinding

/**
 * Bottom sheet that asks where a photo comes from: the camera or the device's files. The choice
 * closes the sheet and goes to the listener; when the sheet was recreated without one, the parent
 * fragment gets it if it implements [ObjectionClaimListAdapter]. One made by [ErrorDialogFactory] (or for the payment
 * screens, with a title) shows an error instead.
 */
class ErrorDialog(private val listener: ObjectionClaimListAdapter? = null) : BottomSheetDialogFragment() {

    /** Told when an error made by [ErrorDialogFactory] is closed. */
    interface OnDismissListener {
        fun onDismiss()
    }

    /** An error sheet instead: [message] with an OK button that closes it and tells [dismissListener]. */
    object ErrorDialogFactory {
        fun create(message: String?, dismissListener: OnDismissListener) =
            ErrorDialog().also { it.message = message; it.dismissListener = dismissListener }

        fun newInstance(message: String?, dismissListener: OnDismissListener) = create(message, dismissListener)
    }

    /** The claim screens' names for [ErrorDialogFactory]'s. */
    companion object {
        fun create(message: String?, dismissListener: OnDismissListener) = ErrorDialogFactory.create(message, dismissListener)

        fun newInstance(message: String?, dismissListener: OnDismissListener) = ErrorDialogFactory.create(message, dismissListener)
    }

    private var message: String? = null
    private var dismissListener: OnDismissListener? = null
    private var isError = false

    // makshuf: the payment screens' error, made as a dialog is: a title and a text on [host]'s screen
    /** Told when the error's OK closes it, or when it is dismissed. */
    interface ErrorDialogListener {
        fun onErrorDialogClosed() {}
        fun onDialogDismissed() {}
    }

    constructor(host: Context, title: String?, text: String?, errorListener: ErrorDialogListener) : this() {
        this.host = host
        this.title = title
        message = text
        this.errorListener = errorListener
    }

    private var host: Context? = null
    private var title: String? = null
    private var errorListener: ErrorDialogListener? = null
    private var canceledOnTouchOutside = true

    /** A sheet has no title bar to leave out. */
    fun requestWindowFeature(featureId: Int) = Unit

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
    }

    /** Shows the error on the screen it was made for. */
    fun show() {
        (host as? FragmentActivity)?.let { show(it.supportFragmentManager, "ErrorDialog") }
    }

    /** As a dialog's: closing one not shown does nothing. */
    override fun dismiss() {
        if (isAdded) super.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isError", isError || dismissListener != null || errorListener != null)
        outState.putString("message", message)
        outState.putString("title", title)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        errorListener?.onDialogDismissed()
    }

    private fun errorView() = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(32, 32, 32, 32)
        title?.let { addView(TextView(context).apply { text = it }) }
        addView(TextView(context).apply { text = message })
        addView(Button(context).apply {
            text = context.getString(R.string.dialog_ok)
            setOnClickListener { dismiss(); dismissListener?.onDismiss(); errorListener?.onErrorDialogClosed() }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (savedInstanceState?.getBoolean("isError") == true) {
            isError = true
            message = savedInstanceState.getString("message")
            title = savedInstanceState.getString("title")
        }
        if (isError || dismissListener != null || errorListener != null) return errorView()
        val binding = BottomSheetImageSourceBinding.inflate(inflater, container, false)
        binding.btnImageSourceCamera.setOnClickListener {
            val target = target()
            dismiss()
            target?.onCamera()
        }
        binding.btnImageSourceGallery.setOnClickListener {
            val target = target()
            dismiss()
            target?.onGallery()
        }
        binding.btnImageSourceCancel.setOnClickListener { dismiss() }
        return binding.root
    }

    private fun target(): ObjectionClaimListAdapter? =
        listener ?: parentFragment as? ObjectionClaimListAdapter
}
