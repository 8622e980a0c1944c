package steps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CRDocumentEntity
import com.dradario.publicapp.model.EstimateEntity
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import com.dradario.publicapp.ui.claim.ClaimAttachmentListAdapter
import databinding.FragmentClaimStep5Binding
import utils.AppUtils
import utils.FileUtils
import utils.PrefKeys

/**
 * Step 5 of AddClaimFragment's claim form, the documents: those the backend asks for this claim
 * (getClaimDocumentsJson, from the claim and its estimate), each taking the files picked for it, and
 * any other document added beside them. Both are the claim's documents (documentsLiveData), which
 * validatePage(4) checks, the submission lists and the code check (OTPDialogForClaims) uploads.
 * Its state lives in the activity's AddClaimViewModel.
 */
class ClaimStep5Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep5Binding
    private val viewModel: AddClaimViewModel by activityViewModels()
    private lateinit var adapter: ClaimAttachmentListAdapter
    private val documents = ArrayList<CRDocumentEntity>()
    private val additionalDocuments = ArrayList<CRDocumentEntity>()
    /** The asked document the file being picked is for; null for another document. */
    private var pickingFor: CRDocumentEntity? = null
    private var loadOnView = false
    private val pickFileRequestCode = 101
    private val supportedExtensions = setOf(".jpeg", ".jpg", ".png", ".bmp", ".pdf", ".doc", ".docx", ".xls", ".xlsx")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep5Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ClaimAttachmentListAdapter(requireContext(), object : ClaimAttachmentListAdapter.Listener {
            override fun onInfoClick(selectedPos: Int) {
                AppUtils.showInfoDialog(requireContext(), getString(R.string.str_iban_info), getString(R.string.hint))
            }

            override fun onDocumentClick(cRDocumentEntity: CRDocumentEntity, selectedPos: Int) {
                pickingFor = cRDocumentEntity.takeIf { it in documents }
                pickFile()
            }
        })
        binding.rvDocuments.layoutManager = LinearLayoutManager(requireContext())
        binding.rvDocuments.adapter = adapter
        binding.btnAddOther.setOnClickListener {
            pickingFor = null
            pickFile()
        }
        if (loadOnView) loadDocuments()
    }

    /** Loads the documents the claim asks for. */
    fun loadDocuments() {
        if (view == null) {
            loadOnView = true
            return
        }
        loadOnView = false
        // The documents asked depend on the claim's estimate (from the claim's party or the estimate screen), if any.
        val estimate = viewModel.estimate.value ?: EstimateEntity()
        observeCall(viewModel.getClaimDocumentsJson(estimate), binding.pbLoading) { data ->
            val result = data?.getCRDocumentsResult
            if (result?.isError == 0) {
                // A document asked again keeps the files already picked for it.
                val picked = documents.associateBy { it.cRDocumentID }
                documents.clear()
                // Gson leaves the file list, which the reply doesn't hold, null.
                documents.addAll(result.entity.map { picked[it.cRDocumentID] ?: it.copy(fileNameLists = ArrayList()) })
                showDocuments()
            } else {
                result?.errorDescription?.let { showErrorMessage(it) }
            }
        }
    }

    private fun showDocuments() {
        adapter.setData(documents + additionalDocuments)
        viewModel.documentsLiveData.value = documents + additionalDocuments
    }

    private fun pickFile() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "image/*", "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), pickFileRequestCode)
    }

    /** The file picked joins the document it was picked for, or becomes another document. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || requestCode != pickFileRequestCode) return
        val path = FileUtils.getPath(context, data?.data)
        val extension = FileUtils.getExtension(path)
        if (path == null || extension == null || extension.lowercase() !in supportedExtensions) {
            AppUtils.showAlert(requireContext(), getString(R.string.fragment_ticket_add_file_not_suported))
            return
        }
        val name = AppUtils.getFileFromURL(path)
        val document = pickingFor ?: CRDocumentEntity(0, 0, name, name, name, name, name, path, true, false,
            getPreferences().getString(PrefKeys.PREF_ECR_NationId, "").orEmpty(), extension, false, 0, 0, ArrayList())
                .also { additionalDocuments.add(it) }
        document.documentPath = path
        document.documentName = name
        document.fileExtension = extension
        document.isSelected = true
        document.fileNameLists.add(path)
        showDocuments()
    }

    /** The claim's documents: the asked ones with the files picked for them, and those added beside them. */
    fun collectClaimDocuments(): List<CRDocumentEntity> = documents + additionalDocuments

    /** The documents added beside the asked ones. */
    fun collectAdditionalDocuments(): List<CRDocumentEntity> = additionalDocuments.toList()

    /** Called as the pager reaches the payment step, and again as it moves on from it to this one. */
    fun onNextStep() = loadDocuments()
}
