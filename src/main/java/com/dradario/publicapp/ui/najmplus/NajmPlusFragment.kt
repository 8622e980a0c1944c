/*
 * Shows a searchable list of up to two dashboard entries, each added only when its boolean flag in
 * shared preferences is true. onViewCreated runs setupSearchView and then setupItemList.
 * setupItemList fills allItems and filteredItems and binds the adapter to filteredItems; after
 * that, each query change refills filteredItems in place from allItems and notifies the adapter.
 * Tapping an entry asks MainActivity to open one of two screens.
 */
package com.dradario.publicapp.ui.najmplus

import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.dradario.publicapp.R
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.MainActivity
import base.BaseFragment as BaseFragment2
import com.dradario.publicapp.model.DashboardItem
import decoration.SpaceItemDecoration
import adapters.DashboardAdapter
import adapter.SubmittedClaimStatusAdapter
import logging.AppLogger
import utils.PrefKeys
import databinding.FragmentPlusBinding as NajmPlusBinding

class NajmPlusFragment : BaseFragment2() {
    private var adapter: DashboardAdapter? = null
    /**
     * This is the same list object the adapter holds, so it is cleared and refilled rather than
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private val filteredItems = ArrayList<DashboardItem>()
    /**
     * Holds every enabled entry and is the source each filter pass copies from.
     */
    private val allItems = ArrayList<DashboardItem>()

    private lateinit var binding: NajmPlusBinding

    private fun setupSearchView() {
        binding.header.menuButton.visibility = View.VISIBLE
        binding.header.menuButton.setOnClickListener { (requireActivity() as MainActivity).toggleDrawer() }
        val searchIcon = binding.searchView.findViewById<View>(R.id.search_mag_icon) as ImageView
        // Move the search icon to the end of its container
        val parent = searchIcon.parent as ViewGroup
        parent.removeView(searchIcon)
        parent.addView(searchIcon)
        (binding.searchView.findViewById<View>(R.id.search_src_text) as EditText).setBackgroundColor(0)
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Every keystroke refilters; returning false leaves the SearchView's default handling
            // in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                filterItems(newText!!)
                return false
            }
        })
    }

    private fun filterItems(newText: String) {
        AppLogger.log("checkValueANdUpdate")
        filteredItems.clear()
        // An empty query restores all items; otherwise an item is kept when its name contains the
        // query ignoring case, so "AB" keeps a name "xaby".
        if (TextUtils.isEmpty(newText))
            filteredItems.addAll(allItems)
        else for (i in allItems.indices) {
            if (allItems[i].name.contains(newText, true))
                filteredItems.add(allItems[i])
        }
        // The adapter is null until setupItemList runs, and the safe call then skips the refresh.
        adapter?.notifyDataSetChanged()
    }

    private fun setupItemList() {
        AppLogger.log("setValues")
        // Clearing first keeps a repeated call from adding the entries twice.
        filteredItems.clear()
        allItems.clear()
        val serviceRecyclerView = binding.recyclerView
        serviceRecyclerView.layoutManager = LinearLayoutManager(baseFragmentContext)
        // The dimension comes back in pixels as a Float and is truncated to Int for the spacing.
        val left: Int = baseFragmentContext.resources.getDimension(R.dimen.margin_10dp).toInt()
        serviceRecyclerView.addItemDecoration(SpaceItemDecoration(left))
        serviceRecyclerView.setHasFixedSize(true)

        // Both flags default to false, so a missing key hides that entry.
        val isSaeedVisible = baseSharedPref?.getBoolean(PrefKeys.SAAED_VISIBLE, false)!!
        val isMakshoofVisible = baseSharedPref?.getBoolean(PrefKeys.MAKSHOF_VISIBLE, false)!!
        val itemSaaed = DashboardItem(
            10, R.drawable.ic_saaed, getString(R.string.saaed),
            getString(R.string.now_you_can_brows_all_our_services),  R.color.app_green
        )
        val itemMakshof = DashboardItem(
            10, R.drawable.ic_da, getString(R.string.makshof),
            getString(R.string.now_you_can_brows_all_our_services),  R.color.app_green
        )

        if (isSaeedVisible) {
            allItems.add(itemSaaed)
            filteredItems.add(itemSaaed)
        }
        if (isMakshoofVisible) {
            allItems.add(itemMakshof)
            filteredItems.add(itemMakshof)
        }
        val itemClickListener = object : SubmittedClaimStatusAdapter.OnItemClickListener {
            override fun onItemClick(dashboardItem: DashboardItem) {
                // Routing uses a substring of the saaed label: a matching name opens openNajmPlus,
                // and any other name opens openMakshof.
                if (dashboardItem.name.contains(getString(R.string.saaed))) {
                    (requireActivity() as MainActivity).openNajmPlus()
                } else {
                    (requireActivity() as MainActivity).openMakshof()
                }
            }
        }


        adapter = DashboardAdapter(filteredItems, requireContext(), itemClickListener)
        binding.recyclerView.adapter = adapter


        adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NajmPlusBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The query listener is registered before the list exists; filterItems copes because
        // allItems starts empty and the adapter is null-checked.
        setupSearchView()
        setupItemList()

    }





}
