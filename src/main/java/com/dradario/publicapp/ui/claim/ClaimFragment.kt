/*
 * Shows the claims dashboard, a list of tiles that lead to starting a new claim, the
 * submitted-claims record or uploading extra documents, and on first display asks the server how
 * many unfinished claims the user has. onViewCreated first acts on redirect flags in the
 * arguments, forwarding to claim parties, submitted claims or the claim-submitted screen. It
 * builds the dashboard through fetchUnfinishedClaims only when the navigation-args timeline flag
 * is off. apiFetched and redirectHandled are fields of the fragment instance, so they outlive view
 * re-creation and keep the unfinished-claims request and the timeline redirect from repeating.
 * Each server call sends a JSON body with the stored national id and culture, and the status of
 * the returned Resource LiveData drives the progress bar, toasts or the logout dialog.
 */
package com.dradario.publicapp.ui.claim

import adapter.DashboardTilesAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import base.ClaimFragmentArgs
import com.dradario.publicapp.R
import com.dradario.publicapp.model.DashboardItem
import com.dradario.publicapp.ui.claim.claimparties.ClaimPartiesViewModel
import databinding.ClaimFragmentBinding as ClaimBinding
import dialog.UnfinishedClaimsDialog
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

class ClaimFragment : BaseFragment() {

    // === View Binding & ViewModel ===
    private lateinit var binding: ClaimBinding
    /**
     * Fetched with ViewModelProvider(this) on every onCreateView, and the provider returns the
     * same instance for as long as this fragment lives.
     */
    private lateinit var viewModel: ClaimViewModel

    // === Dashboard/RecyclerView ===
    private var dashboardItems = ArrayList<DashboardItem>()
    /**
     * Rebuilt on each emission of dashboardLiveData, so the RecyclerView holds only the latest
     * instance.
     */
    private lateinit var dashboardTilesAdapter: DashboardTilesAdapter

    // === Arguments ===
    private val navArgs: ClaimFragmentArgs by navArgs()

    // === Flags for One-Time API/Redirect Logic ===
    private var apiFetched = false
    /**
     * Starts true and becomes false after the timeline branch in onViewCreated runs. When the view
     * is later recreated, the false value makes onViewCreated pop this screen.
     */
    private var redirectHandled = true

    // === Lifecycle Methods ===
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logScreen("ClaimDashboardScreen")
        // Runs while the fragment is attached, so the context and resources it reads are
        // available, and the items are built once per instance.
        buildDashboardItems()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ClaimBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[ClaimViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Leave this screen when coming back after the timeline redirect
        if(!redirectHandled){
            // Execution continues after popBackStack, so the checks below still run. With
            // redirectHandled false, the timeline branch does not navigate again.
            findNavController().popBackStack()
        }

        // Redirects requested through the arguments bundle
        if (arguments?.getBoolean("redirectToClaimParties") == true) {
            // Missing keys become empty strings through orEmpty, so the claim parties screen
            // always gets non-null ids.
            val accidentNumber = requireArguments().getString("accidentNumber").orEmpty()
            val nationalId = requireArguments().getString("nationalId").orEmpty()
            // Here the national id goes first and the accident number second.
            val action = ClaimFragmentDirections.actionClaimFragmentToClaimPartiesFragment(
                nationalId,
                accidentNumber,
                "",
                isEdit = false,
                claimData = null
            )
            findNavController().navigate(action)
        } else if(arguments?.getBoolean("redirectToSubmittedClaim") == true ){
            val action = ClaimFragmentDirections.actionClaimFragmentToSubmittedClaimsFragment()
            findNavController().navigate(action)
         }else if(arguments?.getBoolean("redirectToClaimTimeline") == true ) {
            // Only the LIST string is forwarded, and if it is absent the bundle carries null under
            // that key.
            val bundle = bundleOf(
                "LIST" to arguments?.getString("LIST")
            )
            if(redirectHandled) {
                val action = ClaimFragmentDirections.actionClaimFragmentToClaimSubmitted()
                // Navigates by destination id and hands over the LIST bundle.
                findNavController().navigate(R.id.nav_claim_submitted, bundle)
            }
            // Set after the first pass through this branch whether or not it navigated. The next
            // onViewCreated on this instance then pops back.
            redirectHandled = false
        }

        // Redirect to claim parties requested through the nav args
        if ((navArgs.redirectToClaimTimeline)) {
            val accidentNumber = navArgs.redirectAccidentNumber
            val nationalId = navArgs.redirectNationalId
            if (accidentNumber != null && nationalId != null) {
                // This call passes the accident number first and the national id second, then an
                // empty string, true, false and null.
                val action = ClaimFragmentDirections.actionClaimFragmentToClaimPartiesFragment(
                    accidentNumber,
                    nationalId,
                    "",
                    true,
                    false,
                    null
                )
                findNavController().navigate(action)
            }
        } else {
            fetchUnfinishedClaims()
        }
    }

    // === UI Setup & Data Fetch ===

    /** Fetches unfinished claims and sets up dashboard */
    private fun fetchUnfinishedClaims() {
        // Falls back to the default claim description when the arguments carry no DESCRIPTION
        // text.
        val subtitle = arguments?.getString(PrefKeys.DESCRIPTION)
            ?: getString(R.string.claim_description)
        binding.descriptionText.text = subtitle

        binding.recyclerView.layoutManager = LinearLayoutManager(baseFragmentContext)
        binding.recyclerView.setHasFixedSize(true)

        // dashboardLiveData is nullable. When it is null, no observer is added and
        // setupDashboardTiles never runs, so the list gets no adapter.
        viewModel.dashboardLiveData?.observe(viewLifecycleOwner) { items ->
            setupDashboardTiles(items)
        }

        if (!apiFetched) {
            Log.d("ClaimFragment", "Calling Fetch API")
            apiFetched = true
            // A JSONException is only printed, and the body is still sent with whatever fields
            // were put before the failure.
            val jsonRequest = JSONObject()
            try {
                val nationalId = AppUtils.normalize(
                    AppUtils.prefs(requireFragmentContext()).getString(PrefKeys.NATIONAL_ID, ""),

                )
                jsonRequest.put("NationalId", nationalId)
                jsonRequest.put("Culture", AppUtils.getCulture(requireFragmentContext()))
            } catch (e: JSONException) { e.printStackTrace() }
            // LOADING shows the progress bar, and every other status hides it before acting.
            viewModel.fetchClaimResult(jsonRequest.toString())
                .observe(viewLifecycleOwner) { resource ->

                when (resource.status) {
                    Resource.Status.LOADING -> binding.progressBar.visibility = View.VISIBLE
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        Log.d("ClaimFragment", "Unfinished API call success")
                        try {
                            // The count is the size of the returned unfinished-claims list. A null
                            // anywhere in the chain, or an empty list, shows no dialog, while
                            // three unfinished claims give count 3 and the dialog is shown with 3.
                            val count = resource.data?.claimModuleUnFinishedClaimsResult?.entity?.size
                            if (count != null && count != 0) {
                                UnfinishedClaimsDialog.show(parentFragmentManager, this, count)
                            }
                        } catch (e: Exception) { e.printStackTrace() }
                    }
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            }
        }

        // Runs on every call, outside the apiFetched guard, so the cities observer is attached
        // again each time the view is rebuilt.
        observeClaimParties()
    }

    /** Observes cities list (if network is available) */
    private fun observeClaimParties() {
        val partiesViewModel = ViewModelProvider(this)[ClaimPartiesViewModel::class.java]
        // With no network, only a toast is shown and getCities is never called.
        val isNetworkAvailable = AppUtils.isNetworkAvailable(baseFragmentContext)
        if (isNetworkAvailable) {
            // The cities list is only observed here; no state is handled
            partiesViewModel.getCities().observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                    }
                    Resource.Status.SUCCESS -> {
                    }
                    Resource.Status.ERROR -> {
                    }
                    Resource.Status.UNAUTHORIZED -> {
                    }
                }
            }
        } else {
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    // === Dashboard Setup ===

    /** Creates the tiles adapter and attaches it to the list */
    private fun setupDashboardTiles(items: ArrayList<DashboardItem>?) {
        // The adapter reads the dashboardItems built in onCreate, and tile clicks go to a listener
        // that holds a reference to this fragment.
        dashboardTilesAdapter = DashboardTilesAdapter(
            dashboardItems,
            DashboardTileClickListener(this)
        )
        binding.recyclerView.adapter = dashboardTilesAdapter
    }

    /** Builds static dashboard item list */
    private fun buildDashboardItems() {
        // Each item pairs a number, a drawable, a title string, a description string and a colour.
        // The numbers 1 to 3 are separate from the click positions 0 to 2 used by
        // DashboardTileClickListener.
        val item1 = DashboardItem(
            1,
            R.drawable.ic_newclaimicon,
            requireFragmentContext().getString(R.string.rc_new_claim),
            requireFragmentContext().getString(R.string.rc_new_claim_desc),
            ContextCompat.getColor(requireContext(), R.color.new_claim_color)
        )
        val item2 = DashboardItem(
            2,
            R.drawable.ic_clipboard,
            requireFragmentContext().getString(R.string.rc_claim_record),
            requireFragmentContext().getString(R.string.claim_upload_documents_editinfo_desc),
            ContextCompat.getColor(requireContext(), R.color.submitted_claim_color)
        )
        val item3 = DashboardItem(
            3,
            R.drawable.ic_uploadextra,
            requireFragmentContext().getString(R.string.rc_upload_extra_doc),
            requireFragmentContext().getString(R.string.rc_submitted_claim_desc),
            ContextCompat.getColor(requireContext(), R.color.upload_extra_doc)
        )
        // A new list replaces the field's initial list and receives item1.
        dashboardItems = ArrayList()
        dashboardItems.add(item1)
    }

    // === API Call Functions ===

    /** Clears all unfinished claims and updates UI */
    fun clearUnfinishedClaims() {
        Log.d("ClaimFragment", "Clear API calling")
        // The body matches the unfinished-claims request, with the same national id normalization,
        // plus an empty CaseNumber.
        val jsonRequest = JSONObject()
        try {
            val nationalId = AppUtils.normalize(
                AppUtils.prefs(requireFragmentContext()).getString(PrefKeys.NATIONAL_ID, ""),
            )
            jsonRequest.put("NationalId", nationalId)
            jsonRequest.put("Culture", AppUtils.getCulture(requireFragmentContext()))
            jsonRequest.put("CaseNumber", "")
        } catch (e: JSONException) { e.printStackTrace() }
        // Observed with viewLifecycleOwner, so this method must be called while the fragment's
        // view exists, because reading viewLifecycleOwner without a view throws.
        viewModel.fetchClearResult(jsonRequest.toString())
            .observe(viewLifecycleOwner) { resource ->

            when (resource.status) {
                Resource.Status.LOADING -> binding.progressBar.visibility = View.VISIBLE
                Resource.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE
                    Log.d("ClaimFragment", "ClearAPI Call")
                    try {
                        // entity.entity is read as a boolean. True shows the success toast, while
                        // false or a missing result shows the error toast.
                        val entity = resource.data?.claimModuleDeleteUnfinishedClaimResult
                        if (entity != null && entity.entity) {
                            Toast.makeText(requireContext(), R.string.claim_fragment_claims_successfully, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(requireContext(), R.string.claim_fragment_claims_error, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) { e.printStackTrace() }
                }
                Resource.Status.ERROR -> {
                    binding.progressBar.visibility = View.GONE
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
                Resource.Status.UNAUTHORIZED -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
            }
        }
    }

    // === Click Handlers ===

    /** Opens a new claim, or shows the stored message when new claims are blocked */
    fun onNewClaimClicked() {
        // The blocked flag defaults to false, so a missing preference lets the user go on to the
        // new claim screen.
        if (AppUtils.prefs(requireContext())?.getBoolean(PrefKeys.NEW_CLAIM_BLOCKED, false) == true) {
            val preferences = AppUtils.prefs(requireContext())
            // Culture "ar" selects the Arabic message key and any other culture selects the
            // English one. A null result shows no alert.
            val errorMsg = if (AppUtils.getCulture(requireContext()) == "ar")
                preferences.getString(PrefKeys.NEW_CLAIM_BLOCKED_MESSAGE_AR, "")
            else
                preferences.getString(PrefKeys.NEW_CLAIM_BLOCKED_MESSAGE_EN, "")
            errorMsg?.let { showAlertMessage(it) }
        } else {
             val action = ClaimFragmentDirections.actionClaimFragmentToNewClaimMainFragment()
             findNavController().navigate(action)
        }
    }

    // === Click Listener Class ===

    /** Handles dashboard tile clicks (new claim, record, docs) */
    class DashboardTileClickListener(private val fragment: ClaimFragment): DashboardTilesAdapter.OnItemClickListener {
        /**
         * pos is the tapped tile's adapter position. 0 opens a new claim after the same blocked
         * check as onNewClaimClicked, 1 opens submitted claims, 2 opens upload more documents, and
         * any other position is ignored. Each handled tap first logs an event under
         * ClaimDashboardScreen.
         */
        override fun onItemClick(pos: Int, itemIcon: AppCompatImageView, name: String) {
            when (pos) {
                0 -> {
                    fragment.trackEvent("NewClaimTapped", "ClaimDashboardScreen")
                    val preferences = AppUtils.prefs(fragment.requireContext())
                    if (preferences.getBoolean(PrefKeys.NEW_CLAIM_BLOCKED, false)) {
                        val errorMsg = if (AppUtils.getCulture(fragment.requireContext()) == "ar")
                            preferences.getString(PrefKeys.NEW_CLAIM_BLOCKED_MESSAGE_AR, "")
                        else
                            preferences.getString(PrefKeys.NEW_CLAIM_BLOCKED_MESSAGE_EN, "")
                        errorMsg?.let { fragment.showAlertMessage(it) }
                    } else {
                        val action = ClaimFragmentDirections.actionClaimFragmentToNewClaimMainFragment()
                        fragment.findNavController().navigate(action)
                    }
                }
                1 -> {
                    fragment.trackEvent("ClaimRecordTapped", "ClaimDashboardScreen")
                    val action = ClaimFragmentDirections.actionClaimFragmentToSubmittedClaimsFragment()
                    fragment.findNavController().navigate(action)
                }
                2 -> {
                    fragment.trackEvent("ClaimUploadDocumentTapped", "ClaimDashboardScreen")
                    val action = ClaimFragmentDirections.actionClaimFragmentToUploadMoreDocuments()
                    fragment.findNavController().navigate(action)
                }
            }
        }
    }
}
