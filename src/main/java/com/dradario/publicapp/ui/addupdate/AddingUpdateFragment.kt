/*
 * Shows a two-tile menu for adding or updating, and sends a tap on either tile to the same
 * corporate destination with a flag for which tile was chosen. The tiles are built once in
 * onCreate into a list the fragment keeps. onCreateView only inflates the binding. onViewCreated
 * then sets the description, configures the list and attaches an adapter whose click listener logs
 * an event and navigates.
 */
package com.dradario.publicapp.ui.addupdate

import adapter.DashboardTilesAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.model.DashboardItem
import utils.PrefKeys
import databinding.FragmentAddingUpdateBinding as AddingUpdateBinding

class AddingUpdateFragment : BaseFragment2() {

    private lateinit var dashboardTilesAdapter: DashboardTilesAdapter
    private lateinit var binding: AddingUpdateBinding
    /**
     * Filled in onCreate, before any view exists. Its order fixes the tile positions: the add tile
     * is position 0 and the update tile is 1, which the when branches in the click handler rely
     * on.
     */
    private val dashboardItems: ArrayList<DashboardItem> = ArrayList()
    private fun buildDashboardItems() {
        val addDashboardItem = DashboardItem(
            1, R.drawable.ic_au_add,
            getString(R.string.str_title_menu_adding),
            getString(R.string.str_desc_menu_adding),
            ContextCompat.getColor(requireContext(), R.color.new_claim_color)
        )

        val updateDashboardItem = DashboardItem(
            2, R.drawable.ic_au_update,
            getString(R.string.str_title_menu_update),
            getString(R.string.str_desc_menu_update),
            ContextCompat.getColor(requireContext(), R.color.submitted_claim_color)
        )

        dashboardItems.add(addDashboardItem)
        dashboardItems.add(updateDashboardItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, so when only the view is recreated and onViewCreated
        // runs again, the same two items are reused rather than appended a second time.
        buildDashboardItems()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AddingUpdateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A description passed in arguments under PrefKeys.DESCRIPTION_KEY takes priority; with no
        // arguments or no such key, the default string resource is shown instead.
        val description =
            arguments?.getString(PrefKeys.DESCRIPTION_KEY) ?: getString(R.string.add_udpate_description)
        binding.tvDescription.text = description
        binding.rvDashboard.layoutManager = LinearLayoutManager(baseFragmentContext)
        binding.rvDashboard.setHasFixedSize(true)

        dashboardTilesAdapter =
            DashboardTilesAdapter(dashboardItems, object : DashboardTilesAdapter.OnItemClickListener{
                override fun onItemClick(pos: Int, itemIcon: AppCompatImageView, name: String) {
                    // Branches on adapter position, not on the item's id field (1 or 2); any other
                    // position does nothing.
                    when(pos){
                        0->{
                            logEvent("AddingOptionTapped", "AddingUpdateDashboardScreen")
                            // Passes false for the adding tile, while the update branch passes
                            // true to the same action.
                            AddingUpdateDirections.actionToCorporate(false).also { directions ->
                                findNavController().navigate(directions)
                            }
                        }
                        1->{
                            logEvent("UpdateOptionTapped", "AddingUpdateDashboardScreen")
                            AddingUpdateDirections.actionToCorporate(true).also { directions ->
                                findNavController().navigate(directions)
                            }
                        }
                    }
                }
            })
        binding.rvDashboard.adapter = dashboardTilesAdapter
    }

    companion object
}
