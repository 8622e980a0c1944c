/*
 * Shows a surplus amount and its detail rows, fetched through the activity-scoped
 * InsuranceSurplusViewModel and narrowed by a search text and a filter selection. onViewCreated
 * wires the listeners, starts an unfiltered load and a fetch of filter options, then attaches the
 * RecyclerView. loadDetails observes each fetch, rebuilds the rows with expansion and selection
 * cleared, hands them to a new SurplusAmountAdapter, and has renderDetail choose which header
 * layouts show. The search text and confirmed filter ids live in fields, so every trigger (IME
 * done, a tap on the search icon, dialog confirmation, emptying the field) sends both together.
 * Scrolling to the bottom asks the adapter for its next page.
 */
package com.dradario.publicapp.ui.ecr.surplus.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.ui.ecr.surplus.InsuranceSurplusViewModel
import com.dradario.publicapp.ui.ecr.surplus.dialog.FilterSurplusStatusDialog
import com.dradario.publicapp.ui.ecr.surplus.model.FilterEntity
import data.SurplusDetailData
import data.SurplusDetailRow
import databinding.InsuranceSurplusAmountDetailBinding
import network.Resource
import utils.AppUtils
import java.util.Locale
import unnamed.SurplusAmountAdapter

class InsuranceSurplusAmountDetailFragment : BaseFragment(), FilterSurplusStatusDialog.SelectionListener {

    private lateinit var binding: InsuranceSurplusAmountDetailBinding

    private val viewModel: InsuranceSurplusViewModel by activityViewModels()
    private lateinit var adapter: SurplusAmountAdapter


    /**
     * Result of the last load made with both an empty search and an empty filter; shown again
     * without a network call when the search box is emptied while no filter is set.
     */
    private var allDetails: List<SurplusDetailRow> = emptyList()


    /**
     * List given to the current adapter; each load replaces it with a new list rather than
     * changing it in place.
     */
    private var visibleDetails: ArrayList<SurplusDetailRow> = ArrayList()
    /**
     * Options for the filter dialog, filled only when loadFilters succeeds; while empty, the
     * filter button shows a toast instead.
     */
    private var filterEntities: ArrayList<FilterEntity> = ArrayList()
    private var searchQuery: String = ""
    /**
     * Id string returned by the filter dialog and passed unchanged as the option argument of
     * loadDetails; empty means no filter.
     */
    private var selectedIds: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = InsuranceSurplusAmountDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).showScreenTitle(
            getString(R.string.surplus_detail_top_label)
        )
        setupListeners()

        // search + top-level data
        val hasNet = AppUtils.isNetworkConnected(getFragmentContext())
        // Without a network nothing is fetched, but the adapter below is still attached over the
        // empty list.
        if (hasNet) {
            binding.searchPolicyNumbermEd.apply {
                // The field is emptied now and again when the posted clear runs, and both search
                // fields are reset so the first load is unfiltered and fills allDetails.
                post { clearSearch() }
                text!!.clear()
            }
            searchQuery = ""
            selectedIds = ""
            // initial load
            loadDetails("", "")
            // filter options
            loadFilters()

        } else {
            AppUtils.showToastMessage(getFragmentContext(), getString(R.string.internet_not_connected))
        }
        // RecyclerView
        adapter = SurplusAmountAdapter(visibleDetails, requireContext())
        // The layout manager is set before the adapter so the list can lay out as soon as rows
        // arrive.
        binding.surplusRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@InsuranceSurplusAmountDetailFragment.adapter
        }
        // Pagination when scrolled to the bottom of the NestedScrollView
        binding.nestedScrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->

                onScrollBottom()

            }
        )
    }

    /**
     * Typing only updates searchQuery; a search request goes out on IME done or a tap on the
     * search icon, and the watcher acts only when the text becomes empty.
     */
    private fun setupListeners() {
        // Filter button
        binding.filterBtn.setOnClickListener { showFilterDialog() }

        // Search input
        binding.searchPolicyNumbermEd.setOnTouchListener { _, event -> onSearchTouch(event) }
        setupSearchFilter(binding.searchPolicyNumbermEd)
        // Makes the keyboard show a done action, which onSearchEditorAction treats as submitting
        // the search.
        binding.searchPolicyNumbermEd.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.searchPolicyNumbermEd.setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(v, actionId, event)
        }
        binding.searchPolicyNumbermEd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchQuery = s.toString()
                // if search cleared, reset to current filters/full list
                if (s.isNullOrEmpty()) {
                    // With a filter active, clearing the search refetches with the filter alone;
                    // otherwise the cached unfiltered list is shown.
                    if (selectedIds.isNotEmpty()) {
                        loadDetails(searchQuery, selectedIds)
                    } else {
                        // A copy, so the new adapter's list is a different object from allDetails.
                        visibleDetails = ArrayList(allDetails)
                        adapter = SurplusAmountAdapter(visibleDetails, requireContext())
                        binding.surplusRecyclerView.layoutManager = LinearLayoutManager(context)
                        binding.surplusRecyclerView.adapter = adapter
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Show the filter dialog
     */
    private fun showFilterDialog() {
        if (filterEntities.isNotEmpty()) {
            val fm = requireActivity().supportFragmentManager
            // Removes any fragment already tagged "dialog" so repeated taps do not stack two
            // filter dialogs.
            fm.findFragmentByTag("dialog")?.let {
                fm.beginTransaction().remove(it).commit()
            }
            val dialog = FilterSurplusStatusDialog
                .newInstance(filterEntities)
                .apply { setSelectionListener(this@InsuranceSurplusAmountDetailFragment) }
            dialog.show(fm, "dialog")
        } else {
            Toast.makeText(
                requireContext(),
                getString(R.string.E103),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Called by the dialog; the ids are kept so later searches and clears reuse them, and the list
     * is refetched with the current search text.
     */
    override fun onSelectionConfirmed(selectedIds: String) {
        this.selectedIds = selectedIds
        loadDetails(searchQuery, selectedIds)
    }

    private fun loadFilters() {
        // Nothing is fetched when getUserId returns null.
        AppUtils.getUserId(requireContext())?.let { userId ->
            if (AppUtils.isNetworkConnected(requireContext())) {
                viewModel
                    .fetchSurplusTypes(userId)
                    .observe(viewLifecycleOwner) { resource ->
                        when (resource.status) {
                            Resource.Status.SUCCESS -> {
                                val resp = resource.data?.data
                                // A response code of 0 counts as success; any other code shows the
                                // resource message or a generic fallback.
                                if (resp?.code == 0) {
                                    val items = resp.items.orEmpty()
                                    filterEntities.clear()
                                    // Entries whose id is 4 are left out of the dialog options.
                                    filterEntities.addAll(items.filter { it.id != 4 })
                                } else Toast.makeText(
                                    requireContext(),
                                    resource.message ?: getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            Resource.Status.ERROR -> {
                                Toast.makeText(
                                    requireContext(),
                                    resource.message ?: getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            Resource.Status.UNAUTHORIZED -> Toast.makeText(
                                requireContext(),
                                resource.message ?: getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT
                            ).show()


                            else -> {
                            }
                        }
                    }
            } else {
                AppUtils.showToastMessage(
                    requireContext(),
                    getString(R.string.internet_not_connected)
                )

            }
        }
    }

    /**
     * Fetch surplus details with current filters/search
     */
    private fun loadDetails(search: String, option: String) {
        // Each call starts a new observation tied to viewLifecycleOwner; LOADING shows a wait
        // dialog that the SUCCESS, ERROR and UNAUTHORIZED branches dismiss.
        Log.d("UnderSurplusBreakdown", " selectedfileroption : $option")
        viewModel.fetchSurplusDetails(search, option)
            .observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> showCommonUploadingDialog(getString(R.string.please_wait))
                    Resource.Status.SUCCESS -> {
                        dismissCommonUploadingDialog()
                        val resp = resource.data?.data
                        if (resp?.code == 0) {
                            val detail = resp.data!!
                            renderDetail(detail, search)
                            // An empty row list is still rendered, so the header updates, and a
                            // toast tells the user nothing matched.
                            if (detail.rows!!.isEmpty()) {
                                Toast.makeText(
                                    requireContext(),
                                    getString(R.string.E103),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            val detailsRows = detail.rows!!
                            // Rows are copied with a new sub-item list and expansion and selection
                            // set to false, so each new adapter starts with every row collapsed
                            // and unselected.
                            val resetted = detailsRows.map { row ->
                                row.copy(
                                    subItems = ArrayList(row.subItems ?: emptyList()), // clone
                                    isExpanded = false,
                                    isSelected = false
                                )
                            }
                            visibleDetails = ArrayList(resetted)
                            // Only a load with no search and no filter becomes the cache; for
                            // example, searching "A1" with no filter leaves allDetails as the
                            // earlier full list.
                            if (search.isEmpty() && option.isEmpty()) {
                                allDetails = visibleDetails
                            }
                            adapter = SurplusAmountAdapter(visibleDetails, requireContext())
                            binding.surplusRecyclerView.adapter = adapter
                        } else {
                            dismissCommonUploadingDialog()
                            Toast.makeText(
                                requireContext(), resp!!.message.toString(), Toast.LENGTH_SHORT
                            ).show()
                        }

                    }

                    Resource.Status.ERROR -> {
                        dismissCommonUploadingDialog()
                        Toast.makeText(
                            requireContext(),
                            resource.message ?: getString(R.string.something_went_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        dismissCommonUploadingDialog()
                    }


                    else -> {
                    }
                }
            }
    }

    private fun renderDetail(
        detail: SurplusDetailData,
        search: String?
    ) {
        // Picks one of three states: found shows the found layout; not found but with search text,
        // a positive amount, a filter or rows (or a null row list) shows content plus message;
        // otherwise only the message shows. Example: not found, empty search, amount 0.0, no
        // filter, empty rows gives the message only, while amount 12.5 gives content plus message.
        if (detail.isFound!!) {
            binding.surplusContentLayout.visibility = View.VISIBLE
            binding.messageLayout.visibility = View.GONE
            binding.foundLayout.visibility = View.VISIBLE
            binding.surplusAmountTv.text = formatAmount(detail)
            binding.messageTv.text = ""
            binding.foundMessageTv.text = detail.description
        } else if (
            !search.isNullOrEmpty()
            || !(detail.amount!! <= 0.0)
            || selectedIds.isNotEmpty()
            || detail.rows?.isEmpty() != true
        ) {
            binding.surplusContentLayout.visibility = View.VISIBLE
            binding.messageLayout.visibility = View.VISIBLE
            binding.foundLayout.visibility = View.GONE
            binding.surplusAmountTv.text = formatAmount(detail)
            binding.messageTv.text = detail.description
        } else {
            binding.surplusContentLayout.visibility = View.GONE
            binding.messageLayout.visibility = View.VISIBLE
            binding.foundLayout.visibility = View.GONE
            binding.surplusAmountTv.text = formatAmount(detail)
            binding.messageTv.text = detail.description
        }
    }

    /**
     * Formats the amount with two decimals under Locale.ENGLISH so the separator is a dot on any
     * device locale, e.g. 1234.5 becomes "1234.50", then sizes the whole text at 14dp because the
     * span's dip flag is true.
     */
    private fun formatAmount(d: SurplusDetailData): SpannableString {
        val ss = SpannableStringBuilder().apply {
            val start = length
            append(String.format(Locale.ENGLISH, "%.2f", d.amount))
            setSpan(
                AbsoluteSizeSpan(14, true),
                start,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return SpannableString(ss)
    }


    private fun onSearchEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the done action; any other action is left to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard()
            searchQuery = binding.searchPolicyNumbermEd.text.toString()
            searchWith(searchQuery)
            return true
        }
        return false
    }

    private fun hideKeyboard() {
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.searchPolicyNumbermEd.windowToken, 0)
    }

    // A tap on the search icon (start drawable in RTL, end drawable in LTR) runs the search
    private fun onSearchTouch(event: MotionEvent): Boolean {
        // Only the finger lift is checked. In LTR the right drawable (index 2) is used, in RTL the
        // left one (index 0). Example in LTR: field width 300, drawable width 24, paddingEnd 16,
        // so a lift at x 260 or more searches. Other touches return false so the field still
        // places the cursor and opens the keyboard.
        if (event.action == MotionEvent.ACTION_UP) {
            val isRTL = ViewCompat.getLayoutDirection(binding.searchPolicyNumbermEd) == View.LAYOUT_DIRECTION_RTL
            val drawable =
                if (isRTL) binding.searchPolicyNumbermEd.compoundDrawables[0] else binding.searchPolicyNumbermEd.compoundDrawables[2]
            drawable?.let {
                val w = it.bounds.width()
                if ((isRTL && event.x <= w + binding.searchPolicyNumbermEd.paddingStart)
                    || (!isRTL && event.x >= binding.searchPolicyNumbermEd.width - w - binding.searchPolicyNumbermEd.paddingEnd)
                ) {
                    searchWith(binding.searchPolicyNumbermEd.text.toString())
                    return true
                }
            }
        }
        return false
    }

    private fun clearSearch() {
        binding.searchPolicyNumbermEd.text?.clear()
    }


    // Pagination
    private fun onScrollBottom() {
        // The bottom of the last child minus (viewport height plus scrollY) reaches 0 or less once
        // the end is visible; e.g. bottom 2000, height 800, scrollY 1200 gives 0 and loads the
        // next page. This runs on every scroll change, so it can fire repeatedly while at the
        // bottom.
        when {
            binding.nestedScrollView.getChildAt(binding.nestedScrollView.childCount - 1) != null -> {
                if (binding.nestedScrollView.getChildAt(binding.nestedScrollView.childCount - 1)
                        .bottom - (binding.nestedScrollView.height + binding.nestedScrollView.scrollY) <= 0
                ) {
                    adapter.loadNextPage()
                }
            }
        }
    }

    private fun searchWith(text: String) {
        // Empty text sends no request; the text watcher handles the cleared case.
        if (text.isNotEmpty()) {
            loadDetails(text, selectedIds)
        }
    }


    /**
     * Assigning the array replaces any filters already on the field, so only the character block
     * below applies.
     */
    fun setupSearchFilter(editText: EditText) {
        editText.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                filterBlockedChars("@#$%^&*", source, start, end, dest, dstart, dend)
            }
        )
    }

    /**
     * Returning "" drops the whole inserted chunk if any of its characters is in the block set,
     * and null keeps the input as typed; e.g. pasting "ab#c" inserts nothing, while "abc" goes in
     * unchanged.
     */
    private fun filterBlockedChars(
        blockCharacterSet: String,
        sequence: CharSequence,
        start: Int,
        end: Int,
        spanned: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? =
        if ((start until end).any { blockCharacterSet.contains(sequence[it]) }) "" else null
}
