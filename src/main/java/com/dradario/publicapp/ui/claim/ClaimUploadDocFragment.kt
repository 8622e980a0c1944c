/*
 * Shows a paged list of claims, fetching one page at a time through the view model with a JSON
 * request and caching each page's entries by page number. Picking a page in the horizontal page
 * strip, or tapping the first/last buttons, sets currentPage; a cached page is shown at once,
 * otherwise it is fetched. Upload, more and edit taps on a row all open a notes dialog while the
 * row's RMI details load in the background. When the dialog is dismissed, the row action decides
 * the next step: nothing, the upload screen, or a claim-details fetch followed by navigation.
 */
package com.dradario.publicapp.ui.claim

import adapter.PageCountAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.model.ClaimsRMIDetailsResult
import com.dradario.publicapp.model.EditUploadClaimEntity
import base.BaseFragment
import common.ClaimHistoryAdapter
import common.ClaimHistoryListener
import network.Resource
import databinding.ClaimUploadDocFragmentBinding as ClaimUploadDocBinding
import decoration.SpaceItemDecoration
import dialogs.LogoutDialog
import kotlin.math.ceil
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

class ClaimUploadDocFragment : BaseFragment() {

    private lateinit var binding: ClaimUploadDocBinding
    private lateinit var viewModel: ClaimUploadDocViewModel
    private lateinit var claimHistoryAdapter: ClaimHistoryAdapter
    private lateinit var pageCountAdapter: PageCountAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * One-based page number, so the fetch made from onViewCreated asks for page 1; the page strip
     * reports zero-based positions that are converted by adding 1.
     */
    private var currentPage: Int = 1
    /**
     * Cache of fetched entries keyed by one-based page number; nothing in this class clears it, so
     * revisiting a page shows the entries from its first fetch.
     */
    private val pageEntries = HashMap<Int, List<EditUploadClaimEntity>>()

    /**
     * The status bar colour is set once per fragment creation, before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).setStatusBarColor(R.color.color_sub_screen_title, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ClaimUploadDocBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreenView("UploadExtraDocumentScreen")

        // Scoped to this fragment, so the view model lives as long as the fragment, not just its
        // view.
        viewModel = ViewModelProvider(this).get(ClaimUploadDocViewModel::class.java)

        // This runs before the adapters exist. That is workable only because LiveData delivers
        // nothing to a view-lifecycle observer until that lifecycle is at least started, after
        // initAdapters has finished.
        loadClaimPage()
        initAdapters()
        setupRecyclerViews()
    }

    fun initAdapters() {
        // The three callbacks differ only in the event they log and the tag passed to
        // showNoteDialog, which later picks the action taken on dismissal; each one casts the row
        // item to EditUploadClaimEntity.
        claimHistoryAdapter = ClaimHistoryAdapter(baseFragmentContext, object : ClaimHistoryListener {
            override fun <T> onUploadClick(claimHistoryEntity: T) {
                logEvent("UploadExtraDocumentUploadTapped", "UploadExtraDocumentScreen")
                Log.d("ClaimUploadDocFragment", "Upload button click")
                val claimHistory = claimHistoryEntity as EditUploadClaimEntity
                showNoteDialog(claimHistory, "fromUpload")
            }

            override fun <T> onMoreClick(claimHistoryEntity: T) {
                logEvent("UploadExtraDocumentMoreTapped", "UploadExtraDocumentScreen")
                val claimHistory = claimHistoryEntity as EditUploadClaimEntity
                showNoteDialog(claimHistory, "fromNotes")
            }

            override fun <T> onEditClick(claimHistoryEntity: T) {
                logEvent("UploadExtraDocumentEditTapped", "UploadExtraDocumentScreen")
                val claimHistory = claimHistoryEntity as EditUploadClaimEntity
                showNoteDialog(claimHistory, "fromEdit")
            }
        })

        pageCountAdapter = PageCountAdapter(baseFragmentContext, object : PageCountAdapter.OnPageSelectedListener {
            override fun onPageSelected(pos: Int) {
                // Example: tapping the third chip gives pos 2, so page 3 is shown from pageEntries
                // if present, otherwise loadClaimPage fetches it.
                currentPage = pos + 1
                if (pageEntries.keys.contains(currentPage)) {
                    pageEntries[currentPage]?.let { claimHistoryAdapter.setItems(it) }
                } else {
                    loadClaimPage()
                }
            }
        })

        setupClickListeners()
    }

    fun setupRecyclerViews() {
        with(binding) {
            claimsRecyclerView.apply {
                // Inside apply, layoutManager is the RecyclerView's property, not the fragment
                // field.
                layoutManager = LinearLayoutManager(baseFragmentContext)
                addItemDecoration(SpaceItemDecoration(baseFragmentContext.resources.getDimension(R.dimen.margin_5dp).toInt()))
                adapter = claimHistoryAdapter
            }

            pageCountRecyclerView.apply {
                layoutManager = LinearLayoutManager(baseFragmentContext, LinearLayoutManager.HORIZONTAL, false)
                // The qualified name is needed to reach the fragment field, because the bare name
                // here means the RecyclerView's own layoutManager.
                this@ClaimUploadDocFragment.layoutManager = layoutManager as LinearLayoutManager
                setHasFixedSize(true)
                adapter = pageCountAdapter
            }
        }
    }

    /**
     * Inside with, this is the binding, which is why it is passed as the binding argument.
     */
    fun setupClickListeners() = with(binding) {
        lastPageButton.setOnClickListener { scrollToLastPage(this, this@ClaimUploadDocFragment, it) }
        firstPageButton.setOnClickListener { scrollToFirstPage(this, this@ClaimUploadDocFragment, it) }
    }

    private fun scrollToLastPage(binding: ClaimUploadDocBinding, fragment: ClaimUploadDocFragment, view: View) {
        // After scrolling, updatePage reads whatever position the adapter reports as selected, so
        // the page loaded follows the adapter's selection, not the scroll target itself.
        binding.pageCountRecyclerView.scrollToPosition(fragment.pageCountAdapter.lastPagePosition())
        fragment.updatePage()
    }

    private fun scrollToFirstPage(binding: ClaimUploadDocBinding, fragment: ClaimUploadDocFragment, view: View) {
        binding.pageCountRecyclerView.scrollToPosition(fragment.pageCountAdapter.firstPagePosition())
        fragment.updatePage()
    }

    private fun updatePage() {
        // Same zero-based to one-based conversion and cache-or-fetch choice as onPageSelected.
        currentPage = pageCountAdapter.selectedPosition() + 1

        if (pageEntries.keys.contains(currentPage)) {
            pageEntries[currentPage]?.let { claimHistoryAdapter.setItems(it) }
        } else {
            loadClaimPage()
        }
    }

    private fun loadClaimPage() {
        // When offline, only a message is shown and the current list stays as it is.
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            // Create JSONObject with parameters
            val jsonObject = JSONObject().apply {
                try {
                    // The national id comes from preferences, defaulting to an empty string, and
                    // is encoded before sending; if any put throws, the remaining keys are skipped
                    // and the request goes out with the keys already added.
                    put("NationalId", AppUtils.encodeParam(AppUtils.getPreferences(requireContext()).getString(PrefKeys.nationalId, "")))
                    put("Culture", AppUtils.getCulture(requireContext()))
                    put("pageNumber", currentPage)
                    put("SourceId", 1)
                    // Each request asks the server for three records per page.
                    put("pageSize", 3)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            val jsonObjectString = jsonObject.toString()
            // Snapshot of the page being requested, because currentPage can change through the
            // page strip before this response arrives.
            val requestedPage = currentPage

            // Bound to the view lifecycle, so callbacks stop once the view is destroyed.
            viewModel.fetchEditUploadClaim(jsonObjectString).observe(viewLifecycleOwner, LiveDataObserver { response ->
                when(response.status) {
                    // Success hides both the progress bar and the uploading dialog shown in the
                    // LOADING branch.
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        // If data or the result is null, this check and the IsError check both
                        // fail, so the else branch runs.
                        if (response.data?.editUploadClaimResult?.totalRecords == 0) {
                            binding.noDataView.visibility = View.VISIBLE
                            binding.claimsRecyclerView.visibility = View.INVISIBLE
                            binding.lastPageButton.visibility = View.GONE
                            binding.firstPageButton.visibility = View.GONE
                        } else if (response.data?.editUploadClaimResult?.IsError == 0) {
                            try {
                                response.data?.editUploadClaimResult?.let {
                                    // Stored under the page that was requested, and shown only if
                                    // that page is still the selected one.
                                    pageEntries[requestedPage] = it.entity
                                    if (requestedPage == currentPage) claimHistoryAdapter.setItems(it.entity)
                                    pageCountAdapter.setPageCount(
                                        ceil(it.totalRecords.toDouble() / PrefKeys.pageSize).toInt(),
                                        currentPage
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // A server-reported error restores the list and paging buttons,
                            // undoing any earlier empty state, then shows the server's
                            // description.
                            binding.noDataView.visibility = View.GONE
                            binding.claimsRecyclerView.visibility = View.VISIBLE
                            binding.lastPageButton.visibility = View.VISIBLE
                            binding.firstPageButton.visibility = View.VISIBLE
                            Toast.makeText(
                                requireContext(),
                                response.data?.editUploadClaimResult?.errorDescription,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        Log.d("ClaimUploadDocFragment", "Uploading Claim Fragment")
                    }
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                    }
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                        showCommonUploadingDialog(getString(R.string.please_wait))
                    }
                    // An unauthorized response ends in the logout dialog rather than a toast.
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        showAppLogoutDialog()
                    }
                }
            })

        } else {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    private fun showNoteDialog(claimHistory: EditUploadClaimEntity, isFrom: String) {
        // The dismiss lambda captures this var itself, not a copy, so it reads the value at
        // dismissal time: the RMI details if that request has already succeeded with IsError 0,
        // otherwise null.
        var enableFieldList: ClaimsRMIDetailsResult? = null
        val jsonObject = JSONObject()
        jsonObject.put("SourceID", "1")
        jsonObject.put("VersionCode", AppUtils.getVersionCode(requireContext()))
        jsonObject.put("CRNumber", claimHistory.CRNumber)
        jsonObject.put("RMIType", claimHistory.RMIType)
        jsonObject.put("Culture", AppUtils.getCulture(requireContext()))
        val jsonObjectString = jsonObject.toString()
        // This request runs while the notes dialog is open; only the progress bar is shown, with
        // no uploading dialog.
        viewModel.fetchClaimRmiDetails(jsonObjectString)
            .observe(viewLifecycleOwner, LiveDataObserver { response ->
                when(response.status) {
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        response.data?.claimsRMIDetailsResult?.let { it2 ->
                            if (it2.IsError == 0) {
                                enableFieldList = it2
                            }
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                    }
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            })

        val title = getString(R.string.notes)
        // An empty comment is replaced by fixed fallback text.
        val notes = if (claimHistory.RMIComment.isEmpty()) "No Note/Comments" else claimHistory.RMIComment
        val logoutDialog = LogoutDialog(getDialogContext(), title, notes)
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancelling turned off, back presses and outside taps do nothing, so the dismiss
        // listener fires only when LogoutDialog's own code dismisses it.
        logoutDialog.setCanceledOnTouchOutside(false)
        logoutDialog.setCancelable(false)
        logoutDialog.show()

        logoutDialog.setOnDismissListener { onNoteDialogDismissed(isFrom, logoutDialog, claimHistory, this, enableFieldList, it) }
    }

    /**
     * The tag set by the row action picks the follow-up; any other tag does nothing.
     */
    private fun onNoteDialogDismissed(isFrom: String, messageDialog: LogoutDialog, claimHistory: EditUploadClaimEntity, fragment: ClaimUploadDocFragment, enableFieldList: ClaimsRMIDetailsResult?, d: DialogInterface?) {
        when (isFrom) {
            "fromNotes" -> {
                messageDialog.dismiss()
            }
            "fromUpload" -> {
                // The upload destination receives the claim's id and number under the keys cr_id
                // and claim_number.
                val bundle = bundleOf(
                    Pair("cr_id", claimHistory.CRId),
                    Pair("claim_number", claimHistory.CRNumber)
                )
                ClaimNavDirections.toClaimUpload()
                fragment.findNavController().navigate(R.id.navigation_claim_upload_fragment, bundle)
            }
            "fromEdit" -> {
                // Editing first fetches the non-ECR claim details; navigation happens only when
                // that fetch succeeds.
                loadNonEcrClaimDetails(claimHistory, enableFieldList)
            }
        }
    }

    private fun loadNonEcrClaimDetails(claimHistoryEntity: EditUploadClaimEntity, enableFieldList: ClaimsRMIDetailsResult?) {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            // Create JSONObject with parameters
            val jsonObject = JSONObject().apply {
                try {
                    // The national id and claim number are encoded the same way as in the list
                    // request, and isNewTPLClaim is always sent as true.
                    put("NationalId", AppUtils.encodeParam(AppUtils.getPreferences(requireContext()).getString(PrefKeys.nationalId, "")))
                    put("Culture", AppUtils.getCulture(requireContext()))
                    put("CRNumber", AppUtils.encodeParam(claimHistoryEntity.CRNumber))
                    put("isCompliedWithNewTPLChanges", claimHistoryEntity.isCompliedWithNewTPLChanges)
                    put("isNewTPLClaim", true)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            val jsonObjectString = jsonObject.toString()

            viewModel.fetchNonEcrClaimDetails(jsonObjectString).observe(viewLifecycleOwner, LiveDataObserver { response ->
                when(response.status) {
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            // On success, navigation to claim details carries two false flags, the
                            // RMI details (possibly null) and the fetched entity.
                            if (response.data?.NonECRClaimDetailsResulta?.isError == 0) {
                                val claimHistory = response.data?.NonECRClaimDetailsResulta?.entity
                                val action = ClaimNavDirections.toClaimDetails(false, false, enableFieldList, claimHistory)
                                findNavController().navigate(action)
                            } else {
                                // An error with a null description shows nothing.
                                response.data?.NonECRClaimDetailsResulta?.errorDescription?.let {
                                    showErrorMessage(
                                        it
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                    }
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            })

        } else {
            // When offline, the edit flow stops here with only this message.
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }
}
