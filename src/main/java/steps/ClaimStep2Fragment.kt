package steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import databinding.FragmentClaimStep2Binding

/** Step 2 of AddClaimFragment's claim form; its state lives in the activity's AddClaimViewModel. */
class ClaimStep2Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep2Binding
    private val viewModel: AddClaimViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep2Binding.inflate(inflater, container, false)
        return binding.root
    }
}
