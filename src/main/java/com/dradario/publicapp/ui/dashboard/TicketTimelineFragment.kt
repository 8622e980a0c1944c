/*
 * Shows the stage timeline of one ticket as a list and opens the objection screen for a tapped
 * stage. onViewCreated reads the ticket number and active id from the arguments, creates the view
 * model and the adapter, and attaches the adapter to the RecyclerView. onResume then calls
 * fetchTimeline, so the list is requested again each time the fragment comes back to the
 * foreground. fetchTimeline sends culture and the formatted ticket id, then maps each Resource
 * status to the progress bar, the adapter contents, a toast or the logout dialog. While the popup
 * preference is on, a tap shows a localized alert instead of navigating.
 */
package com.dradario.publicapp.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ObjectionEntity
import com.dradario.publicapp.model.ObjectionTimeLine
import com.dradario.publicapp.ui.dashboard.TicketStageAdapter as SubmittedClaimStatusAdapter
import base.BaseFragment
import databinding.FragmentTicketTimelineBinding
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

class TicketTimelineFragment: BaseFragment() {
    /**
     * Holds "0" until onViewCreated replaces it with the "active_id" argument, whose default is
     * also "0".
     */
    private var activeId: String="0"
    private lateinit var binding: FragmentTicketTimelineBinding
    lateinit var dashboardViewModel: DashboardViewModel
    lateinit var submittedClaimStatusAdapter: SubmittedClaimStatusAdapter
    /**
     * Set from the "TicketNumber" argument. It is only used to build the ObjectionEntity when a
     * stage is tapped.
     */
    lateinit var complaintNo : String

    /**
     * Builds a JSON body, for example {"culture": ..., "TicketId": ...}, and observes the result
     * with viewLifecycleOwner, so updates stop once the view is destroyed.
     */
    fun fetchTimeline(activeId: String) {
        dashboardViewModel.apply {
            val jsonRequest = JSONObject()
            jsonRequest.put("culture", AppUtils.getCulture(requireContext()))
            jsonRequest.put("TicketId", AppUtils.formatActiveId(activeId))
            loadTicketTimeline(jsonRequest.toString()).observe(viewLifecycleOwner) {
                when(it.status){
                    Resource.Status.LOADING ->binding.progressBar.visibility=View.VISIBLE

                    Resource.Status.SUCCESS ->{
                        binding.progressBar.visibility=View.GONE
                        if(it.data!=null){
                            val result =it.data.GetTicketDetailTimeLinesResult
                            // The list is only replaced when the result exists and isError is 0.
                            // Any other value leaves the current items in place and shows no
                            // message.
                            if(result!=null&& result.isError == 0){
                                val entity =result.entity
                                submittedClaimStatusAdapter.clear()
                                submittedClaimStatusAdapter.setItems(entity )

                            }
                        }
                    }
                    Resource.Status.ERROR ->{
                        binding.progressBar.visibility=View.GONE
                        Toast.makeText(requireContext(),it.message,Toast.LENGTH_SHORT).show()
                    }
                    // UNAUTHORIZED hides the progress bar and opens the logout dialog that
                    // BaseFragment provides.
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {
                    }
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTicketTimelineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {

        super.onResume()

        // onViewCreated runs before onResume, so the view model and adapter used by fetchTimeline
        // are already initialized here.
        fetchTimeline(activeId)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When arguments is null, the safe call gives null and toString turns it into the text
        // "null". A bundle that lacks the key gives the empty default.
        complaintNo= arguments?.getString("TicketNumber","").toString()
        // The !! throws a NullPointerException if the fragment has no arguments bundle.
        activeId =arguments?.getString("active_id","0")!!
        dashboardViewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)
        submittedClaimStatusAdapter = SubmittedClaimStatusAdapter(object :SubmittedClaimStatusAdapter.OnItemClickListener{
            override fun onItemClick(caseStageModel: ObjectionTimeLine) {

                // The !! throws if getPreferences returns null. A missing key reads as false,
                // which lets the tap navigate.
                val isAnyPopUpEnabled = AppUtils.getPreferences(requireContext())
                    ?.getBoolean(PrefKeys.IS_POPUP_ENABLED, false)!!

                if (isAnyPopUpEnabled) {
                    // A culture of "ar", after trimming, picks the Arabic message stored in
                    // preferences. Any other culture picks the English one, and both default to an
                    // empty string.
                    if (AppUtils.getCulture(requireContext()).toString().trim() == "ar") {
                        AppUtils.showAlert(
                            requireContext(),
                            AppUtils.getPreferences(requireContext())
                                ?.getString(PrefKeys.ARABIC_ALERT_MESSAGE, ""),
                            getString(R.string.title_app_name), false, null
                        )
                    } else {
                        AppUtils.showAlert(
                            requireContext(),
                            AppUtils.getPreferences(requireContext())
                                ?.getString(PrefKeys.ENGLISH_ALERT_MESSAGE, ""), getString(R.string.title_app_name), false, null
                        )
                    }

                } else {

                    // The tapped stage's TicketId and the fragment's complaint number are packed
                    // into the entity that the objection screen receives.
                    val entity = ObjectionEntity(caseStageModel.TicketId, complaintNo)
                    findNavController().navigate(ObjectionNavDirections.toObjection(entity))
                        }

                }

        } )
        binding.recyclerView.apply{
           layoutManager = LinearLayoutManager(requireContext())
            adapter = submittedClaimStatusAdapter
        }
    }

    companion object
}
