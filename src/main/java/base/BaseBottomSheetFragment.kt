package base

import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the screens shown as a bottom sheet (they build their own BottomSheetDialog in
 * onCreateDialog): view models come from the activity's factory, as in BaseFragment, so view models
 * with constructor arguments get the app's objects.
 */
open class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory
}
