/*
 * Shows the signed-in user's vehicles as a paged list and lets them add, edit, delete or switch on
 * policy notifications for a vehicle. onViewCreated builds the vehicle list and the horizontal
 * page strip, and onResume calls loadVehicles for the current pageNumber. Every server call
 * follows the same pattern: build a JSON body from preferences and the vehicle, pass it to a view
 * model method, and observe the returned LiveData to drive the spinner, list, empty state and
 * error layout. Page picks from the strip or the Next/Previous buttons update pageNumber, then
 * either reuse a list held in vehiclesByPage or fetch again.
 */
package com.dradario.publicapp.ui.myvehicles

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.model.GetVehicleEntity
import com.dradario.publicapp.model.GetVehicleListResult
import base.BaseFragment
import network.Resource
import adapter.PageCountAdapter
import org.json.JSONArray
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentMyVehiclesBinding
import dialog.ConfirmDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class MyVehiclesFragment : BaseFragment(), VehiclesAdapter.VehicleActionListener {
    /**
     * These empty overrides satisfy the interface the fragment implements; the adapter is given
     * its own anonymous listener in onViewCreated, and that listener handles the taps.
     */
    override fun onEditClick(accident: GetVehicleEntity) {
    }

    override fun onDeleteClick(accident: GetVehicleEntity) {
    }

    override fun onPolicyNotificationClick(accident: GetVehicleEntity) {
    }

    companion object

    private lateinit var viewModel: MyVehicleViewModel
    private lateinit var binding: FragmentMyVehiclesBinding
    private lateinit var vehiclesAdapter: VehiclesAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * One-based page number sent as PageNumber; page-strip positions are zero-based, so position 0
     * maps to page 1.
     */
    private var pageNumber = 1
    private var culture: String? = null
    private var userId = -1
    private var savedIndex = 0
    private lateinit var pageCountAdapter: PageCountAdapter
    /**
     * Lists of vehicles keyed by page number; a page found here is shown directly instead of being
     * fetched again.
     */
    private var vehiclesByPage = hashMapOf<Int, List<GetVehicleEntity>>()
    /**
     * Coroutine scope on the main thread, cancelled in onDestroyView together with the view.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the context so the getFragmentContext calls below can reach preferences,
        // drawables and dialogs.
        setFragmentContext(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMyVehiclesBinding.inflate(inflater, container, false)
        Log.e("TESTTSTSTSTS", "")
        // The view model is scoped to this fragment, so it lives as long as the fragment does, not
        // just its view.
        viewModel = ViewModelProvider(this).get(MyVehicleViewModel::class.java)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scope.cancel()
    }

    override fun onResume() {
        super.onResume()
        loadVehicles()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenName("LeftMenuMyVehicleScreen")
        triggerEvent("MyVehicleClick", "AppMenu")
        // Sets a vertical manager and a divider drawn with item_divider. The divider takes its
        // orientation from that manager, so the two must agree.
        binding.recyclerAgentAccidents.apply {
            layoutManager = LinearLayoutManager(getFragmentContext())
            addItemDecoration(
                DividerItemDecoration(
                    getFragmentContext(),
                    (layoutManager as LinearLayoutManager).orientation
                ).apply {
                    setDrawable(ContextCompat.getDrawable(getFragmentContext(), R.drawable.item_divider)!!)
                }
            )
        }
        culture = AppUtils.getCulture(getFragmentContext())
        try {
            // A missing value parses as 0. A non-numeric value throws, which leaves userId at -1
            // and skips reading savedIndex.
            userId = (AppUtils.getPreferences(getFragmentContext()).getString(PrefKeys.MOBILE_USER_ID, "0")?.toInt() ?: 0)
            savedIndex = (AppUtils.getPreferences(getFragmentContext()).getString(PrefKeys.SAVED_INDEX, "0")?.toInt() ?: 0)
        } catch (e: Exception) {
            savedIndex = 0
        }

        vehiclesAdapter = VehiclesAdapter(requireContext(), object : VehiclesAdapter.VehicleActionListener {
            override fun onDeleteClick(getVehicleEntity: GetVehicleEntity) {
                triggerEvent("MyVehicleDeleteTapped", "LeftMenuMyVehicleScreen")
                // The delete dialog opens only when AllowEdit is true. A null AllowEdit throws at
                // the !! here.
                if (getVehicleEntity.AllowEdit!!)
                    showDeleteDialog(getVehicleEntity)
            }

            override fun onEditClick(getVehicleEntity: GetVehicleEntity) {
                triggerEvent("EditVehicleTapped", "LeftMenuMyVehicleScreen")

                val bundle = Bundle()
                bundle.putBoolean("isEdit", true)
                bundle.putParcelable("vehicleEntity", getVehicleEntity)
                // The same prepare call runs before every navigation to the add-vehicle screen, in
                // both the edit and the add paths.
                AddVehicleNavigation.prepare()
                this@MyVehiclesFragment.findNavController()
                    .navigate(R.id.nav_add_new_vehicle, bundle)
            }

            override fun onPolicyNotificationClick(getVehicleEntity: GetVehicleEntity) {
                triggerEvent("MyVehiclePolicyNotificationTapped", "LeftMenuMyVehicleScreen")
                updatePolicyNotification(getVehicleEntity)
            }

        })
        binding.recyclerAgentAccidents.visibility = View.VISIBLE
        // Replaces the manager set in the apply block above; the divider keeps the orientation it
        // read from the earlier manager.
        binding.recyclerAgentAccidents.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerAgentAccidents.adapter = vehiclesAdapter

        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnAddNewVehicle) {
            onAddVehicleClick(it)
        }
        val pageSelectectedListener = object : PageCountAdapter.OnPageSelectedListener {
            override fun onPageSelected(pos: Int) {
                // Converts the zero-based strip position to a page number, so position 2 selects
                // page 3. A cached page fills the adapter immediately, and any other page goes to
                // loadVehicles, which reads pageNumber.
                pageNumber = pos + 1
                if (vehiclesByPage?.keys?.contains(pageNumber) == true) {
                    vehiclesByPage[pageNumber]?.let { vehiclesAdapter?.setVehicles(it) }
                } else {
                    loadVehicles()
                }
            }
        }
        pageCountAdapter = PageCountAdapter(getBaseFragmentContext(), pageSelectectedListener)

        binding.recyclerPageCount.apply {
            layoutManager = LinearLayoutManager(getBaseFragmentContext(), LinearLayoutManager.HORIZONTAL, false)
            // Inside apply, the bare layoutManager is the page strip's property, so this line
            // copies the horizontal manager into the fragment's field.
            this@MyVehiclesFragment.layoutManager = layoutManager as LinearLayoutManager
            setHasFixedSize(true)
            adapter = pageCountAdapter
        }
        setupClickListeners()
    }

    /**
     * Requests one page of vehicles for the stored national ID and the current pageNumber and page
     * size. Each call adds a new observer on viewLifecycleOwner, so results stop arriving once the
     * view is destroyed. With no network, only a message is shown and the screen is left
     * unchanged.
     */
    fun loadVehicles() {
        if (AppUtils.isNetworkAvailable(activity)) {
            val postParams = JSONObject()
            postParams.put("NationalId", AppUtils.formatNationalId(AppUtils.getPreferences(getFragmentContext()).getString(PrefKeys.NATIONAL_ID, "")))
            postParams.put("Culture", AppUtils.getCulture(requireContext()))
            postParams.put("PageSize", PrefKeys.PAGE_SIZE)
            postParams.put("PageNumber", pageNumber)
            val postData = JSONArray()
            postData.put(postParams)
            val paramsData = ArrayList<Pair<String?, String?>?>()
            paramsData.add(Pair("data", postData.toString()))
            binding.pbcMain.setVisibility(View.VISIBLE)
            // The spinner is shown before observing, so it is visible even if the first emitted
            // status is not LOADING.
            viewModel.getVehicle(postParams.toString()).observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        binding.pbcMain.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        binding.pbcMain.visibility = View.GONE
                        binding.layError.visibility = View.GONE
                        val getVehicleListResult: GetVehicleListResult? = resource.data?.getVehicleListResult
                        // Zero total records switches to the empty state. If the result is null,
                        // or the entity list is null, the screen is left as it was apart from the
                        // spinner and error layout being hidden.
                        if (getVehicleListResult != null && getVehicleListResult.TotalRecords == 0) {
                            showNoRecordState(true)
                        } else if (getVehicleListResult != null) {
                            val entity = getVehicleListResult.entity
                            if (entity != null) {
                                // This call makes the list and paging buttons visible again, which
                                // also undoes an earlier ERROR state that hid the list.
                                showNoRecordState(false)
                                vehiclesAdapter.setVehicles(entity)
                                // The page count is total records divided by page size, rounded
                                // up. For example, with a page size of 10, 23 records give
                                // ceil(2.3) = 3 pages, and the strip is told which page is
                                // current.
                                pageCountAdapter.updateData(
                                    Math.ceil(getVehicleListResult.TotalRecords!!.toDouble() / PrefKeys.PAGE_SIZE).toInt(),
                                    pageNumber
                                )
                            }
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.pbcMain.visibility = View.GONE
                        // Errors hide the list and show the error layout. The layout stays until a
                        // later successful load hides it.
                        binding.recyclerAgentAccidents.visibility = View.GONE
                        binding.layError!!.visibility = View.VISIBLE
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.pbcMain.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            }
        } else {
            AppUtils.showMessage(activity, getString(R.string.internet_not_connected))
        }
    }

    /**
     * Next scrolls the strip to its last page and Previous to its first page. Both then load
     * whichever page the strip reports as selected.
     */
    fun setupClickListeners() {
        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnNext) {
            scrollToLastPage(it)
        }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnPrevious) {
            scrollToFirstPage(it)
        }
    }

    private fun scrollToLastPage(view: View) {
        binding.recyclerPageCount.scrollToPosition(pageCountAdapter.lastPagePosition())
        // showPage reads the adapter's selected position, not the position scrolled to, so the
        // page shown depends on how PageCountAdapter tracks its selection.
        showPage()
    }

    private fun scrollToFirstPage(view: View) {
        binding.recyclerPageCount.scrollToPosition(pageCountAdapter.firstPagePosition())
        showPage()
    }

    private fun onAddVehicleClick(view: View) {
        triggerEvent("AddVehicleTapped", "LeftMenuMyVehicleScreen")
        val bundle = Bundle()
        bundle.putBoolean("isEdit", false)
        AddVehicleNavigation.prepare()
        this@MyVehiclesFragment.findNavController()
            .navigate(R.id.nav_add_new_vehicle, bundle)
    }

    /**
     * Sends the vehicle's plate, type and mapping details to register it for policy-expiry
     * notifications. IsNotificationOn is always true and the vehicle's expireDate is sent as the
     * next notification date. A null vehicle returns before any network or UI work.
     */
    private fun updatePolicyNotification(infoModel: GetVehicleEntity?) {
        if (infoModel == null) {
            return
        }
        if (AppUtils.isNetworkAvailable(activity)) {
            val postParams = JSONObject()
            postParams.put("MobileUserId", AppUtils.getPreferences(getFragmentContext()).getString(PrefKeys.MOBILE_USER_ID, ""))
            postParams.put("PlateNo", infoModel.PlateNo)
            postParams.put("PlateTypeId", infoModel.PlateTypeId)
            postParams.put("SaudiPlateTypeId", infoModel.SaudiPlateTypeId)
            postParams.put("IsNotificationOn", true)
            postParams.put("NextNotificationDate", infoModel.expireDate)
            postParams.put("NotificationOnVehiclesMappingId", infoModel.NotificationOnVehiclesMappingId)
            postParams.put("VehicleId", AppUtils.formatVehicleId(infoModel.Vehicleid))
            postParams.put("AllowEdit", infoModel.AllowEdit)
            postParams.put("Culture", AppUtils.getCulture(requireContext()))
            postParams.put("SourceId", 1)
            postParams.put("VersionCode", AppUtils.getVersionCode(requireContext()))
            val postData = JSONArray()
            postData.put(postParams)
            val paramsData = ArrayList<Pair<String?, String?>?>()
            paramsData.add(Pair("data", postData.toString()))
            binding.pbcMain.setVisibility(View.VISIBLE)
            viewModel.addPlateNumberToPolicyExpiration(postParams.toString()).observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        binding.pbcMain.visibility = View.VISIBLE
                    }
                    // On success the spinner is hidden and a log line is written. The list is not
                    // reloaded and the vehicle in the adapter is not changed.
                    Resource.Status.SUCCESS -> {
                        binding.pbcMain.visibility = View.GONE
                        resource.data?.addPlateNumberToPolicyExpirationResult
                        Log.d("setMyVehicleNotificaton", "setMyVehicleNotification_Done")
                    }
                    // Unlike the load and delete paths, this error state also hides the Next and
                    // Previous buttons.
                    Resource.Status.ERROR -> {
                        binding.pbcMain.visibility = View.GONE
                        binding.recyclerAgentAccidents.visibility = View.GONE
                        binding.btnNext.visibility = View.GONE
                        binding.btnPrevious.visibility = View.GONE
                        binding.layError.visibility = View.VISIBLE
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.pbcMain.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            }
        } else {
            AppUtils.showMessage(activity, getString(R.string.internet_not_connected))
        }
    }

    /**
     * Deletes one vehicle for the stored mobile user ID. It is reached only through the confirm
     * dialog, so the user has already accepted the deletion.
     */
    private fun deleteVehicle(infoModel: GetVehicleEntity?) {
        if (infoModel == null) {
            return
        }
        if (AppUtils.isNetworkAvailable(activity)) {
            val postParams = JSONObject()
            postParams.put("MobileUserId", AppUtils.getPreferences(getFragmentContext()).getString(PrefKeys.MOBILE_USER_ID, ""))
            postParams.put("VehicleId", AppUtils.formatVehicleId(infoModel.Vehicleid))
            postParams.put("Culture", AppUtils.getCulture(requireContext()))
            val postData = JSONArray()
            postData.put(postParams)
            val paramsData = ArrayList<Pair<String?, String?>?>()
            paramsData.add(Pair("data", postData.toString()))
            binding.pbcMain.setVisibility(View.VISIBLE)
            viewModel.deleteVehicle(postParams.toString()).observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        binding.pbcMain.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        binding.pbcMain.visibility = View.GONE
                        val deleteVehicleModel = resource.data
                        // The vehicle is removed from the adapter only when the response carries a
                        // deleteVehicleResult. The page count and any cached page list are left as
                        // they were until the next load.
                        if (deleteVehicleModel != null && deleteVehicleModel.deleteVehicleResult != null) {
                            vehiclesAdapter.removeVehicle(infoModel)
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.pbcMain.visibility = View.GONE
                        binding.recyclerAgentAccidents.visibility = View.GONE
                        binding.layError!!.visibility = View.VISIBLE
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.pbcMain.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            }
        } else {
            AppUtils.showMessage(activity, getString(R.string.internet_not_connected))
        }
    }

    /**
     * true shows the no-record layout and hides the paging buttons. The list is set to INVISIBLE
     * rather than GONE, so it still takes up its space in the layout. false restores the list and
     * both buttons.
     */
    private fun showNoRecordState(showNoRecord:Boolean)
    {
        when(showNoRecord)
        {
            false->{
                binding.layNoRecord.visibility = View.GONE
                binding.recyclerAgentAccidents.visibility = View.VISIBLE
                binding.btnNext.visibility = View.VISIBLE
                binding.btnPrevious.visibility = View.VISIBLE
            }
            else->{
                binding.layNoRecord.visibility = View.VISIBLE
                binding.recyclerAgentAccidents.visibility = View.INVISIBLE
                binding.btnNext.visibility = View.GONE
                binding.btnPrevious.visibility = View.GONE
            }
        }
    }
    private fun onDialogDismissed(di: DialogInterface?) {

    }

    private fun showPage() {
        // Converts the strip's zero-based selection to pageNumber before choosing between a cached
        // page and a fetch, in the same way as onPageSelected.
        pageNumber = pageCountAdapter.selectedPosition() + 1
        if (vehiclesByPage?.keys?.contains(pageNumber) == true) {
            vehiclesByPage[pageNumber]?.let { vehiclesAdapter?.setVehicles(it) }
        } else {
            loadVehicles()
        }
    }

    /**
     * Builds a confirmation dialog whose confirm action deletes the given vehicle. Cancel does
     * nothing.
     */
    private fun showDeleteDialog(accident: GetVehicleEntity) {
        val confirmDlg: Dialog = ConfirmDialog(
            getFragmentContext(),
            getFragmentContext().resources.getString(R.string.settings_edit_delete_vehicle),
            getFragmentContext()!!.resources.getString(R.string.delete_vehicle_message_),
            object : ConfirmDialog.ConfirmListener {
                override fun onConfirm() {
                    deleteVehicle(accident)
                }

                override fun onCancel() {

                }

            }
        )
        confirmDlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDlg.setCanceledOnTouchOutside(false)
        // With cancel-on-outside-touch and back-press cancel both off, only the dialog's own
        // buttons can close it.
        confirmDlg.setCancelable(false)
        confirmDlg.show()
        // The dismiss listener is attached after show(). It still runs when the dialog later
        // closes, and onDialogDismissed takes no action.
        confirmDlg.setOnDismissListener { dialog -> onDialogDismissed(dialog) }
    }
}
