/*
 * Shows the objection dashboard as four tiles and opens the screen that matches the tapped tile.
 * The tile list is built once in onCreate from localized strings. The list view gets its adapter
 * only when the view model's dashboardItemsData emits. The click handler goes by the tile's
 * position, so the order of the items in buildDashboardItems decides which screen each tile opens.
 */
package com.dradario.publicapp.ui.objection

import adapter.DashboardTilesAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment as BaseDashboardFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.DashboardItem
import databinding.ObjectionFragmentBinding as ObjectionBinding

/**
 * Entry screen for objections, whose tiles lead to the new, under-process, submitted and
 * upload-documents flows.
 */
class ObjectionFragment : BaseDashboardFragment() {

    private lateinit var dashboardTilesAdapter: DashboardTilesAdapter
    private lateinit var viewModel: ObjectionViewModel
    private lateinit var binding: ObjectionBinding
    /**
     * Null until onCreate fills it; the observer in onViewCreated relies on that with !!.
     */
    private var dashboardItems: ArrayList<DashboardItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate, which runs once for each fragment instance, so a view created again
        // reuses the same list.
        buildDashboardItems()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        logScreen("ObjectionDashboardScreen")
        binding = ObjectionBinding.inflate(inflater, container, false)
        // Scoped to this fragment; only its dashboardItemsData is used here.
        viewModel = ViewModelProvider(this)[ObjectionViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvDashboard.apply {
            // Tiles are stacked in a vertical list.
            layoutManager = LinearLayoutManager(baseFragmentContext)
            setHasFixedSize(true)
        }
        // The emitted listitems value is not used; each emission builds a new adapter over
        // dashboardItems and replaces the current one.
        viewModel.dashboardItemsData.observe(viewLifecycleOwner, { listitems ->
            dashboardTilesAdapter = DashboardTilesAdapter(dashboardItems!!,
                    object : DashboardTilesAdapter.OnItemClickListener {
                        override fun onItemClick(pos: Int, itemIcon: AppCompatImageView, name: String) {
                            // Goes by position, not by DashboardItem id: position 0 is the item
                            // with id 1, and so on up to position 3 for id 4.
                            when (pos) {
                                0 -> {
                                    logEvent("NewObjectionTapped", "ObjectionDashboardScreen")
                                    val action = ObjectionNavigation.actionToNewObjection()
                                    findNavController().navigate(action)
                                }
                                1 -> {
                                    logEvent("ObjectionUnderProcessTapped", "ObjectionDashboardScreen")
                                    val action = ObjectionNavigation.actionToObjectionUnderProcess()
                                    findNavController().navigate(action)
                                }
                                2 -> {
                                    logEvent("ObjectionSubmittedObjectionTapped", "ObjectionDashboardScreen")
                                    // This tile passes true with its action, while the
                                    // upload-documents tile below passes false.
                                    val action = ObjectionNavigation.actionToSubmittedObjection(true)
                                    findNavController().navigate(action)
                                }
                                3 -> {
                                    logEvent("ObjectionUploadDocumentTapped", "ObjectionDashboardScreen")
                                    val action = ObjectionNavigation.actionToUploadDocuments(false)
                                    findNavController().navigate(action)
                                }
                            }
                        }
                    })
            binding.rvDashboard.adapter = dashboardTilesAdapter
        })
    }

    /**
     * Builds the four tiles, each from an id, an icon, a localized title and detail text, and a
     * colour resolved through requireContext(), so it must run while the fragment is attached, as
     * it does in onCreate.
     */
    fun buildDashboardItems() {
        val dashboardItem1 = DashboardItem(1, R.drawable.ic_newclaimicon,
                localizedContext().getString(R.string.label_new_objection),
                localizedContext().getString(R.string.label_new_objection_details),
                ContextCompat.getColor(requireContext(), R.color.new_claim_color))
        val dashboardItem2 = DashboardItem(2, R.drawable.ic_engineering,
                localizedContext().getString(R.string.label_objection_under_process),
                localizedContext().getString(R.string.label_objection_under_process_details),
                ContextCompat.getColor(requireContext(), R.color.submitted_claim_color))

        val dashboardItem3 = DashboardItem(3, R.drawable.ic_obj_checked,
                localizedContext().getString(R.string.label_submitted_objection),
                localizedContext().getString(R.string.label_submitted_objection_details),
                ContextCompat.getColor(requireContext(), R.color.app_green))

        val dashboardItem4 = DashboardItem(4, R.drawable.ic_uploadextra_objection,
                localizedContext().getString(R.string.label_upload_documents),
                localizedContext().getString(R.string.label_upload_documents_details),
                ContextCompat.getColor(requireContext(), R.color.new_claim_color))

        // The order of these adds sets each tile's adapter position, which the click handler in
        // onViewCreated maps to a screen, so reordering them changes where the tiles lead.
        dashboardItems = ArrayList()
        (dashboardItems as ArrayList<DashboardItem>).add(dashboardItem1)
        (dashboardItems as ArrayList<DashboardItem>).add(dashboardItem2)
        (dashboardItems as ArrayList<DashboardItem>).add(dashboardItem3)
        (dashboardItems as ArrayList<DashboardItem>).add(dashboardItem4)
    }
}
