package steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import databinding.FragmentClaimStep4Binding

/** Step 4 of AddClaimFragment's claim form; its state lives in the activity's AddClaimViewModel. */
class ClaimStep4Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep4Binding
    private val viewModel: AddClaimViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep4Binding.inflate(inflater, container, false)
        return binding.root
    }
}
