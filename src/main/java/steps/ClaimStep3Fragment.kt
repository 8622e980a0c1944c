package steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dradario.publicapp.model.CRDamageTypeMasters
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import databinding.FragmentClaimStep3Binding

/** Step 3 of AddClaimFragment's claim form; its state lives in the activity's AddClaimViewModel. */
class ClaimStep3Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep3Binding
    private val viewModel: AddClaimViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep3Binding.inflate(inflater, container, false)
        return binding.root
    }

    /** The damage types this step has ticked. */
    fun collectDamageTypes(): List<CRDamageTypeMasters> = emptyList()
}
