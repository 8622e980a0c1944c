package steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import databinding.FragmentClaimStep6Binding

/** Step 6 of AddClaimFragment's claim form; its state lives in the activity's AddClaimViewModel. */
class ClaimStep6Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep6Binding
    private val viewModel: AddClaimViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep6Binding.inflate(inflater, container, false)
        return binding.root
    }

    /** Shows the review of claim crId. */
    fun loadClaimReview(crId: Int, culture: String) {}

    /** Submits the claim. */
    fun onSubmitClaim() {}
}
