/*
 * Shows a bottom sheet of Entity items with a search box and multi-select, and returns the chosen
 * ids and names to a SpecialNeedsDialogListener. The caller passes the current selection, a title
 * and the full entity list as fragment arguments. onViewCreated reads them before building the
 * RecyclerView, because the adapter is created from those lists. The adapter reports each change
 * through onSelectionChanged, and the Done button hands the latest lists to the listener and
 * dismisses.
 */
package com.dradario.publicapp.ui.profile.dialog

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.profile.ProfileViewModel
import com.dradario.publicapp.ui.profile.model.Entity
import listeners.SpecialNeedsDialogListener
import adapters.SpecialNeedsTypeAdapter
import utils.AppUtils
import utils.PrefKeys
import databinding.DialogSpecialNeedsBinding

class SpecialNeedsTypeBottomSheetDialog(
    private val listener: SpecialNeedsDialogListener? = null
) : BottomSheetDialogFragment(), SpecialNeedsTypeAdapter.SelectionListener {

    private lateinit var binding: DialogSpecialNeedsBinding
    private lateinit var adapter: SpecialNeedsTypeAdapter
    /**
     * Taken from the activity's ViewModelProvider, so it is the ProfileViewModel instance scoped
     * to the hosting activity.
     */
    private lateinit var viewModel: ProfileViewModel

    private var entities: ArrayList<Entity> = arrayListOf()
    private var filteredEntities: ArrayList<Entity> = arrayListOf()
    private var selectedIds: ArrayList<String> = arrayListOf()
    private var selectedNames: ArrayList<String> = arrayListOf()
    private var title = ""

    private var hasSelection = false
    private var sharedPreferences: SharedPreferences? = null

    // ----------------------------------------------------
    // INITIALIZATION
    // ----------------------------------------------------

    override fun getTheme() = R.style.NoBackgroundDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DialogSpecialNeedsBinding.inflate(inflater, container, false)
        // The rounded drawable on the root gives the sheet its shape on top of the no-background
        // theme from getTheme.
        binding.root.setBackgroundResource(R.drawable.rounded_corner_bottom_sheet)

        viewModel = ViewModelProvider(requireActivity()).get(ProfileViewModel::class.java)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        readArguments()
        setupRecycler()
        setupDoneButton()
    }

    // ----------------------------------------------------
    // ARGUMENTS & SETUP
    // ----------------------------------------------------

    @Suppress("UNCHECKED_CAST")
    private fun readArguments() {
        // Each !! and the cast need the caller to have supplied all four arguments; a missing one
        // throws here, before any view is set up.
        selectedNames = arguments?.getStringArrayList(PrefKeys.ARG_SELECTED_NAMES)!!
        selectedIds = arguments?.getStringArrayList(PrefKeys.ARG_SELECTED_IDS)!!
        title = arguments?.getString(PrefKeys.ARG_TITLE)!!
        entities = arguments?.getSerializable(PrefKeys.ARG_ENTITIES) as ArrayList<Entity>

        sharedPreferences = AppUtils.getSharedPreferences(context)
    }

    private fun setupRecycler() {
        binding.apply {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // The adapter gets the current selection lists along with the entities, plus this
            // fragment as the SelectionListener it calls on each change.
            adapter = SpecialNeedsTypeAdapter(entities, selectedIds, selectedNames, this@SpecialNeedsTypeBottomSheetDialog)
            recyclerView.adapter = adapter
            recyclerView.adapter!!.notifyDataSetChanged()

            searchView.isFocusable = false

            titleText.text = getString(R.string.choose_your_disablilities)
            searchView.queryHint = getString(R.string.choose_your_disablilities)

            setupSearchView()

            // An Arabic culture gets right-to-left text in the search box, and every other culture
            // gets left-to-right.
            if (AppUtils.getCulture(requireContext()).toString() == "ar") {
                searchView.textDirection = View.TEXT_DIRECTION_RTL
            } else {
                searchView.textDirection = View.TEXT_DIRECTION_LTR
            }
        }
    }

    private fun setupDoneButton() {
        binding.doneButton.setOnClickListener {
            // Sends the lists the adapter last reported, or the argument lists if nothing changed.
            // With a null listener the sheet just closes.
            listener?.onSpecialNeedsSelected(selectedIds, selectedNames)
            dismiss()
        }
    }

    // ----------------------------------------------------
    // SEARCH FUNCTIONALITY
    // ----------------------------------------------------

    private fun setupSearchView() {
        // The object implements both the framework and the AppCompat query listener, whose methods
        // share signatures, so one pair of overrides serves either SearchView class.
        binding.searchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener,
            androidx.appcompat.widget.SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                filterEntities(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                filterEntities(newText)
                return true
            }
        })
    }

    /**
     * Rebuilds filteredEntities from the full list on each call and matches without regard to
     * case. For example, the query "vis" keeps an entity whose disabilityName is "Visual". An
     * empty query matches every entity, since any string contains the empty string, so the full
     * list comes back. A null query clears filteredEntities and returns before the adapter is
     * refreshed.
     */
    private fun filterEntities(query: String?) {
        filteredEntities = arrayListOf()

        if (query == null) return

        for (entity in entities) {
            val matches = entity.disabilityName.contains(query, true) ||
                    entity.toString().contains(query, true)

            if (matches) filteredEntities.add(entity)
        }

        refreshAdapter()
    }

    private fun refreshAdapter() {
        adapter.updateList(filteredEntities)
        adapter.notifyDataSetChanged()
    }

    // ----------------------------------------------------
    // ADAPTER CALLBACK
    // ----------------------------------------------------

    override fun onSelectionChanged(ids: ArrayList<String>, name: ArrayList<String>) {
        // Stores the references the adapter passes, not copies; hasSelection becomes true once at
        // least one id is chosen.
        selectedIds = ids
        selectedNames = name
        hasSelection = ids.isNotEmpty()
    }
}
