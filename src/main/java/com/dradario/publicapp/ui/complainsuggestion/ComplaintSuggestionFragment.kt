/*
 * Shows the complaint and suggestion dashboard: a description text and a list of three tiles, each
 * of which logs an analytics event and navigates to its screen. The tiles are built once in
 * onCreate into dashboardItems and handed to DashboardTilesAdapter in onViewCreated. Navigation is
 * chosen by the tapped position, not by the tile's numeric id.
 */
package com.dradario.publicapp.ui.complainsuggestion

import adapter.DashboardTilesAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.DashboardItem
import databinding.ComplaintsuggestionFragmentBinding
import utils.PrefKeys

class ComplaintSuggestionFragment : BaseFragment() {

    /**
     * Filled once per fragment instance in onCreate. A recreated view reuses the same list, so the
     * tiles are not added twice.
     */
    private lateinit var dashboardTilesAdapter: DashboardTilesAdapter
    private val dashboardItems = ArrayList<DashboardItem>()
    private lateinit var binding: ComplaintsuggestionFragmentBinding

    /**
     * Tile order sets the position that onItemClick handles: 0 for the new complaint, 1 for the
     * submitted list and 2 for the objection. Colours are resolved to colour ints with
     * ContextCompat here, which needs requireContext and so must run while the fragment is
     * attached, as it is during onCreate.
     */
    fun addDashboardItems() {
        dashboardItems.add(
            DashboardItem(
                1,
                R.drawable.ic_newclaimicon,
                getString(R.string.label_new_complaint_suggestion),
                getString(R.string.label_new_complaint_suggestion_details),
                ContextCompat.getColor(
                    requireContext(),
                    R.color.new_claim_color
                )
            )
        )

        dashboardItems.add(
            DashboardItem(
                2,
                R.drawable.ic_clipboard,
                getString(R.string.label_submitted_complaint_suggestion),
                getString(R.string.label_submitted_complaint_suggestion_detail),
                ContextCompat.getColor(
                    requireContext(),
                    R.color.submitted_claim_color
                )
            )
        )

        dashboardItems.add(
            DashboardItem(
                2,
                R.drawable.ic_objection,
                getString(R.string.title_objection),
                getString(R.string.new_objection_description),
                ContextCompat.getColor(
                    requireContext(),
                    R.color.cardview_header
                )
            )
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addDashboardItems()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The screen view is tracked every time the view is created, including when returning from
        // a tile's screen recreates it.
        trackScreen("ComplaintInquiryDashboardScreen")
        binding = ComplaintsuggestionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to the default description when no DESCRIPTION_KEY argument is supplied.
        val inquiryText = arguments?.getString(PrefKeys.DESCRIPTION_KEY)
            ?: getString(R.string.complain_suggestion_details)
        binding.tvDescription.setText(inquiryText)

        val dashboardRV = binding.rvDashboardTiles
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip a full layout pass on updates.
        dashboardRV.layoutManager = LinearLayoutManager(baseFragmentContext)
        dashboardRV.setHasFixedSize(true)

        dashboardTilesAdapter =
            DashboardTilesAdapter(dashboardItems,
                object : DashboardTilesAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int, itemIcon: AppCompatImageView, iteName: String) {
                        // Positions match the tile order in addDashboardItems. Any other index
                        // does nothing.
                        when (position) {
                            0 -> {
                                trackEvent(
                                    "NewComplaintInquiryTapped",
                                    "ComplaintInquiryDashboardScreen"
                                )
                                this@ComplaintSuggestionFragment.findNavController().navigate(

                                    ComplaintSuggestionFragmentDirections.actionToNewComplaintSuggestion(
                                        true
                                    )
                                )
                            }
                            1 -> {
                                trackEvent(
                                    "SubmittedComplaintInquiryTapped",
                                    "ComplaintInquiryDashboardScreen"
                                )

                                this@ComplaintSuggestionFragment.findNavController().navigate(

                                    ComplaintSuggestionFragmentDirections.actionToSubmittedComplaintSuggestions()
                                )
                            }
                            2 -> {
                                trackEvent(
                                    "ObjectionTapped",
                                    "ComplaintInquiryDashboardScreen"
                                )

                                this@ComplaintSuggestionFragment.findNavController().navigate(

                                        ComplaintSuggestionFragmentDirections.actionToObjection()


                                )
                            }
                        }
                    }
                })
        binding.rvDashboardTiles.adapter = dashboardTilesAdapter
    }
}
