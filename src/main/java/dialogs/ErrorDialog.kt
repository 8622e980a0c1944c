package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.BottomSheetImageSourceBinding

/**
 * Bottom sheet that asks where a photo comes from: the camera or the device's files. The choice
 * closes the sheet and goes to the listener; when the sheet was recreated without one, the parent
 * fragment gets it if it implements [ObjectionClaimListAdapter].
 */
class ErrorDialog(private val listener: ObjectionClaimListAdapter? = null) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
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
