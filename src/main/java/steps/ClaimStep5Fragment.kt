package steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dradario.publicapp.model.CRDocumentEntity
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import databinding.FragmentClaimStep5Binding

/** Step 5 of AddClaimFragment's claim form; its state lives in the activity's AddClaimViewModel. */
class ClaimStep5Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep5Binding
    private val viewModel: AddClaimViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep5Binding.inflate(inflater, container, false)
        return binding.root
    }

    /** Loads the documents the claim asks for. */
    fun loadDocuments() {}

    /** The asked documents with the files picked for them. */
    fun collectClaimDocuments(): List<CRDocumentEntity> = emptyList()

    /** The documents added beside the asked ones. */
    fun collectAdditionalDocuments(): List<CRDocumentEntity> = emptyList()

    /** Called as the pager moves on from the payment step to this one. */
    fun onNextStep() {}
}
