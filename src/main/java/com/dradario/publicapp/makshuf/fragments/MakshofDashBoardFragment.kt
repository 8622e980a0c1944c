/*
 * Runs a dashboard screen where the user types a vehicle sequence number, and offers three menu
 * entries that each open another screen. A search first checks the cached remaining request count
 * and goes to a packages screen when it is 0. Otherwise it asks the view model for the number's
 * history, and only when no stored history applies does it fetch vehicle info; either result ends
 * in a navigation or an error message. The culture and sourceId fields go into every request body,
 * and remainingCount is refreshed on each resume and after failed lookups. Server configuration
 * values are copied into shared preferences when the view is created, and each request blocks
 * touches on the window while it loads.
 */
package com.dradario.publicapp.makshuf.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.dradario.publicapp.R
import com.dradario.publicapp.database.AppDatabase
import com.dradario.publicapp.makshuf.viewModel.MakshufDashBoardViewModel
import adapter.MakshofDashBoardAdapter
import model.DashboardItem2
import base.BaseFragment
import network.Resource
import utils.AppUtils
import utils.PrefKeys
import datasource.LocalDataSource
import databinding.FragmentMakshofDashBoardBinding

import org.json.JSONObject

class MakshofDashBoardFragment : BaseFragment() {

    /**
     * Filled once in onCreate rather than in onCreateView, so recreating the view while the
     * fragment lives does not add the three entries again; the adapter is given this same list.
     */
    private var dashboardItems = arrayListOf<DashboardItem2>()
    private lateinit var makshofDashBoardAdapter: MakshofDashBoardAdapter
    private lateinit var binding: FragmentMakshofDashBoardBinding
    private var culture = ""
    private var fallbackCulture = ""
    /**
     * Fixed at 1 and sent as sourceId in each of the four request bodies.
     */
    private val sourceId: Int? = 1
    /**
     * Starts at 0, so a search made before the first count response arrives goes to the packages
     * screen. Each successful count response sets it, and it can become null if the response
     * carries no count, in which case searches go ahead.
     */
    private var remainingCount: Int? = 0
    private lateinit var dashboardDao: LocalDataSource
    /**
     * Holds the last non-empty text of the search field. The text watcher skips empty text, so
     * clearing the field after a lookup leaves this value in place for the navigation that
     * follows.
     */
    private var sequenceNumber: String? = ""

    /**
     * Obtained from the activity in onViewCreated, so it is shared with other fragments of the
     * same activity; nothing may use it before that point.
     */
    private lateinit var viewModel: MakshufDashBoardViewModel


    /**
     * Functions section
     */

    /**
     * vehicle info by sequence number api**/
    private fun getVehicleInfo() {
        // Builds the body from sequenceNumber as it is at call time, the stored registration id (0
        // when none is saved), culture, sourceId and the app version code as a string.
        val inputJson = JSONObject()
        inputJson.put("SequenceNumber", sequenceNumber)
        inputJson.put("RegistrationID", AppUtils.getPreferences(context).getInt(PrefKeys.REGISTRATION_ID, 0))
        inputJson.put("culture", culture)
        inputJson.put("sourceId", sourceId)
        inputJson.put("versionCode", AppUtils.getVersionCode(getSafeContext()).toString())

        viewModel.getVehicleInfoBySeqNumber(
            requireContext(),
            inputJson.toString()
        ).observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    showProgress()
                    binding.progressBar.visibility = View.VISIBLE
                }

                is Resource.VehicleInfoSuccess -> {
                    val seqNumber = sequenceNumber
                    hideProgress()
                    binding.progressBar.visibility = View.GONE

                    // An isError of 0 with an entity opens the vehicle info screen. An isError of
                    // 0 without an entity, or any other isError, re-reads the remaining count from
                    // the server, clears the box and shows ErrorDescription.
                    when (it.value.makshufGetVehicleInfoBySeqNumberResult.isError) {
                        0 -> {
                             if (it.value.makshufGetVehicleInfoBySeqNumberResult.Entity != null) {
                                 binding.sequenceNumberEditText.text.clear()
                                 val action3 = ApplicationHolder.actionToVehicleInfo(seqNumber!!,it.value.makshufGetVehicleInfoBySeqNumberResult.Entity)
                                 findNavController().navigate(action3)
                             } else {
                                 refreshRemainingCount()
                                 binding.sequenceNumberEditText.text.clear()
                                 AppUtils.showMessage(requireContext(), it.value.makshufGetVehicleInfoBySeqNumberResult.ErrorDescription)

                             }

                        }

                        else -> {
                            refreshRemainingCount()
                            binding.sequenceNumberEditText.text.clear()
                            AppUtils.showMessage(requireContext(), it.value.makshufGetVehicleInfoBySeqNumberResult.ErrorDescription)
                        }
                    }

                }

                is Resource.Failure -> {
                    // A failed request also clears the box, so the number must be typed again.
                    binding.sequenceNumberEditText.text.clear()
                    hideProgress()
                    binding.progressBar.visibility = View.GONE
                    AppUtils.showMessage(requireContext(), "Failed" + it)
                }

                else -> Unit

            }
        }
    }

    /**
     * Populates the [dashboardItems] list with the dashboard menu entries.
     */
    fun addDashboardItems() {
        // Adds three entries in this order; their labels match the branches 0, 1 and 2 in the
        // click listener set up in setupRecyclerView.
        dashboardItems.apply {
            add(DashboardItem2(1, R.drawable.ic_new_package, getString(R.string.new_package)))
            add(DashboardItem2(1, R.drawable.ic_previous_inquiries, getString(R.string.previous_inquiries)))
            add(DashboardItem2(1, R.drawable.ic_purchasing_history, getString(R.string.purchase_history)))
        }
    }

    /**
     * It sets up the [makshofDashBoardAdapter].
     */
    private fun setupRecyclerView() {
        // Needs binding from onCreateView and the entries added in onCreate, so it runs from
        // onViewCreated.
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(getBaseFragmentContext())
            setHasFixedSize(true)
            makshofDashBoardAdapter = MakshofDashBoardAdapter(dashboardItems,object : MakshofDashBoardAdapter.ItemClickListener{
                override fun onItemClick(item: Int, name: String) {
                    // Values 0, 1 and 2 open the new package, previous inquiries and purchase
                    // history screens; any other value does nothing.
                    when (item) {
                        0 -> {
                            val action2 = ApplicationHolder.actionToNewPackage()
                            findNavController().navigate(action2)
                        }
                        1 -> {
                            val action3 = ApplicationHolder.actionToPreviousInquiries()
                            findNavController().navigate(action3)
                        }
                        2 -> {
                            val action4 = ApplicationHolder.actionToPurchaseHistory()
                            findNavController().navigate(action4)
                        }
                    }
                }
            })
            adapter = makshofDashBoardAdapter
        }
    }

    /*
* Api calls start here
* */
    private fun fetchConfigurations() {
        // Sends the request only when the network is available; otherwise it only shows the
        // no-internet message and stores nothing.
        val inputJson = JSONObject()
        inputJson.put("culture", culture)
        inputJson.put("sourceId", sourceId)
        inputJson.put("versionCode", AppUtils.getVersionCode(getSafeContext()).toString())
        if (AppUtils.isNetworkAvailable(getSafeContext())) {
            viewModel.getConfigurations(
                inputJson.toString()
            ).observe(viewLifecycleOwner) {
                when (it) {
                    is Resource.Loading -> {
                        showProgress()
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    is Resource.ConfigurationsSuccess -> {
                        hideProgress()
                        binding.progressBar.visibility = View.GONE
                        /**
                         * Save the configuration
                         */
                        for(i in 0..it.value.makshufConfigurationsResult.Entity.Configurations.size-1){
                            when(it.value.makshufConfigurationsResult.Entity.Configurations[i].Name) {

                                "ApplicationID" -> getBaseSharedPref()?.edit()?.putString(
                                    PrefKeys.APPLICATION_ID,
                                    it.value.makshufConfigurationsResult.Entity.Configurations[i].ConfigValue
                                )?.apply()
                                "PaymentSecretKey" -> getBaseSharedPref()?.edit()?.putString(
                                    PrefKeys.PAYMENT_SECRET_KEY,
                                    it.value.makshufConfigurationsResult.Entity.Configurations[i].ConfigValue
                                )?.apply()
                                "ApplicationType" -> getBaseSharedPref()?.edit()?.putString(
                                    PrefKeys.APPLICATION_TYPE,
                                    it.value.makshufConfigurationsResult.Entity.Configurations[i].ConfigValue
                                )?.apply()
                                "Vat Percentage" -> getBaseSharedPref()?.edit()?.putString(
                                    PrefKeys.VAT_PERCENTAGE,
                                    it.value.makshufConfigurationsResult.Entity.Configurations[i].ConfigValue
                                )?.apply()
                                "PaymentURL" -> getBaseSharedPref()?.edit()?.putString(
                                    PrefKeys.PAYMENT_URL,
                                    it.value.makshufConfigurationsResult.Entity.Configurations[i].ConfigValue
                                )?.apply()
                                "PackageMsg" -> getBaseSharedPref()?.edit()?.putString(
                                    PrefKeys.PACKAGE_MSG,
                                    it.value.makshufConfigurationsResult.Entity.Configurations[i].ConfigValue
                                )?.apply()
                                "PaymentUserName" -> getBaseSharedPref()?.edit()?.putString(
                                    PrefKeys.PAYMENT_USER_NAME,
                                    it.value.makshufConfigurationsResult.Entity.Configurations[i].ConfigValue.toString()
                                )?.apply()
                            }
                        }

                    }

                    is Resource.Failure -> {
                        hideProgress()
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showMessage(requireContext(), "Failed" + it)
                    }

                    else -> Unit

                }

            }
        } else {
            activity?.runOnUiThread {
                AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.internet_not_connected))
            }
        }
    }

    /*
    * remaining count
    * */
    private fun refreshRemainingCount() {
        // Sends the stored registration id (0 if none) with culture, sourceId and version code.
        // Like fetchConfigurations, it sends nothing when offline.
        val inputJson = JSONObject()
        inputJson.put("RegistrationId", AppUtils.getPreferences(context).getInt(PrefKeys.REGISTRATION_ID, 0))
        inputJson.put("culture", culture)
        inputJson.put("sourceId", sourceId)
        inputJson.put("versionCode", AppUtils.getVersionCode(getSafeContext()).toString())
        if (AppUtils.isNetworkAvailable(getSafeContext())) {
            viewModel.getUserRemainingRequestCount(
                inputJson.toString()
            ).observe(viewLifecycleOwner) {

                when (it) {
                    is Resource.Loading -> {
                        requireActivity().runOnUiThread {
                            showProgress()
                            binding.progressBar.visibility = View.VISIBLE
                        }

                    }
                    is Resource.RemainingCountSuccess -> {

                        requireActivity().runOnUiThread {
                            hideProgress()
                            binding.progressBar.visibility = View.GONE
                        }
                        // On isError 0 the count is stored and shown. For example, an entity of 3
                        // shows "3" and lets later searches proceed, while 0 sends the next search
                        // to packages, and a null entity shows the text "null". Any other isError
                        // only shows errorDescription and keeps the previous count.
                        when (it.value.makShufGetUserRemainingreqCountResponse.isError) {
                            0 -> {
                                setRemainingCount(it.value.makShufGetUserRemainingreqCountResponse.entity)
                                if (getRemainingCount() == 0) {
                                    setRemainingCount(it.value.makShufGetUserRemainingreqCountResponse.entity)
                                    binding.remainingCountText.text =
                                        getRemainingCount().toString()
                                } else {
                                    setRemainingCount(it.value.makShufGetUserRemainingreqCountResponse.entity)
                                    binding.remainingCountText.text =
                                        getRemainingCount().toString()
                                }
                            }
                            else -> {
                                AppUtils.showMessage(
                                    requireContext(),
                                    it.value.makShufGetUserRemainingreqCountResponse.errorDescription
                                )
                            }
                        }
                        return@observe
                    }
                    is Resource.Failure -> {

                        requireActivity().runOnUiThread {
                            hideProgress()
                            binding.progressBar.visibility = View.GONE
                        }
                        AppUtils.showMessage(requireContext(), "Failed" + it)
                    }

                    else -> Unit

                }

            }
        } else {
            activity?.runOnUiThread {
                AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.internet_not_connected))
            }
        }
    }

    /*
    * vehicle history
    * */
    fun getVehicleSequenceNumberHistory(seqNum: String) {
        // Called from the search button with validated text. The body carries the sequence number,
        // culture, sourceId and version code, but no registration id.
        val inputJson = JSONObject()
        inputJson.put("SequenceNumber", seqNum)
        inputJson.put("culture", culture)
        inputJson.put("sourceId", sourceId)
        inputJson.put("versionCode", AppUtils.getVersionCode(getSafeContext()).toString())

        viewModel.getVehicleSeqHistoryBySeqNum(
            requireContext(),
            inputJson.toString()
        ).observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    AppUtils.hideKeyboard(activity)
                    showProgress()
                    binding.progressBar.visibility = View.VISIBLE
                }
                is Resource.SeqHistorySuccess -> {
                    // Decides where the search ends. An entity marked isFromHistory opens the
                    // vehicle history screen when it has VehicleInfo, and otherwise the sequence
                    // history screen with an empty second argument. A null entity, or one not from
                    // history, falls through to getVehicleInfo, a second request that uses the
                    // saved sequenceNumber.
                    when (it.value.makshufGetVehicleSeqHistoryBySeqNumResponse.isError) {
                        0 -> {
                            if (it.value.makshufGetVehicleSeqHistoryBySeqNumResponse.Entity != null) {
                                if (it.value.makshufGetVehicleSeqHistoryBySeqNumResponse.Entity.isFromHistory) {
                                    val seqNumber = sequenceNumber
                                    if (it.value.makshufGetVehicleSeqHistoryBySeqNumResponse.Entity.VehicleInfo != null){
                                        val action2 = ApplicationHolder.actionToVehicleHistory(
                                            seqNumber!!,
                                            it.value.makshufGetVehicleSeqHistoryBySeqNumResponse.Entity.VehicleInfo!!
                                        )
                                        findNavController().navigate(action2)
                                    }else{
                                        val action = ApplicationHolder.actionToSeqHistory(seqNum, "")
                                        findNavController().navigate(action)
                                    }
                                } else {
                                    getVehicleInfo()
                                }
                            } else{
                                getVehicleInfo()
                            }
                        }
                        else -> {
                            binding.sequenceNumberEditText.text.clear()
                            AppUtils.showMessage(
                                requireContext(),
                                it.value.makshufGetVehicleSeqHistoryBySeqNumResponse.Message
                            )
                        }
                    }
                    // Runs for every success result, after any navigation or getVehicleInfo call
                    // has started. Clearing the box here leaves sequenceNumber unchanged for that
                    // pending request.
                    hideProgress()
                    binding.progressBar.visibility = View.GONE
                    binding.sequenceNumberEditText.text.clear()
                }
                is Resource.Failure -> {
                    hideProgress()
                    binding.progressBar.visibility = View.GONE
                    AppUtils.showMessage(requireContext(), "Failed" + it)
                }
                else -> Unit
            }
        }
    }



    /**
     * lifecycle function's section
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the language preference and falls back to "ar" both when the key is missing and
        // when null comes back. It also raises the global loading flag before any request starts.
        super.onCreate(savedInstanceState)
        culture =AppUtils.getPreferences(getSafeContext()).getString(PrefKeys.LANGUAGE,"ar")?:"ar"
        PrefKeys.isLoading = true
        Log.e("CYAGHSBJNMAIS","$culture")

        addDashboardItems()
        dashboardDao = AppDatabase.getDatabase(requireActivity()).getDao()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in a field because every request callback and listener reaches the views through
        // binding.
        binding= FragmentMakshofDashBoardBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order here matters: the view model must exist before fetchConfigurations and the
        // search listener use it, and the list is attached before any data arrives.
        viewModel = ViewModelProvider(requireActivity()).get(MakshufDashBoardViewModel::class.java)

        setupRecyclerView()

        binding.searchButton.setOnClickListener {

            // Empty text sets one error and text under 9 characters sets another; for example, 8
            // characters fail and 9 pass. Only valid input reaches the count check.
            if (binding.sequenceNumberEditText.text.isNullOrEmpty()) {
                binding.sequenceNumberEditText.error = requireActivity().getString(R.string.insert_sequence_number)
            } else if (binding.sequenceNumberEditText.text.length < 9) {
                binding.sequenceNumberEditText.error = requireActivity().getString(R.string.sequence_num_lenght)
            } else {
                // A count of exactly 0 opens the packages screen instead of searching; null or any
                // other value runs the history lookup.
                if (getRemainingCount() == 0) {

                    val action5 = ApplicationHolder.actionToPackages()
                    findNavController().navigate(action5)

                } else {
                    setSequenceNumber(binding.sequenceNumberEditText.text.toString())
                    getVehicleSequenceNumberHistory(sequenceNumber!!)
                }
            }
        }

        fetchConfigurations()
        binding.sequenceNumberEditText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the button background follows emptiness. The button stays clickable, and
                // its click handler reports empty text.
                if (s.toString().isEmpty()) {
                    binding.searchButton.setBackgroundResource(R.drawable.disabled_button_bg)
                }else{
                    setSequenceNumber(binding.sequenceNumberEditText.text.toString())
                    binding.searchButton.setBackgroundResource(R.drawable.rounded_green_bg)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }
    /**
     * Re-reads the remaining count each time the fragment returns to the foreground, including its
     * first display and coming back from screens it navigated to.
     */
    override fun onResume() {
        super.onResume()
        refreshRemainingCount()
    }

    fun getRemainingCount(): Int? {
        return remainingCount
    }

    fun setRemainingCount(remainingCount: Int?) {
        this.remainingCount = remainingCount

    }

    fun getSequenceNumber(): String? {
        return sequenceNumber
    }

    fun setSequenceNumber(sequenceNumber: String?) {
        this.sequenceNumber = sequenceNumber
    }

    /**
     * Sets FLAG_NOT_TOUCHABLE on the activity window, so the whole screen ignores touches until
     * hideProgress clears it. Each request callback calls this on Loading and hideProgress on
     * success or failure.
     */
    fun showProgress() {
        PrefKeys.isLoading = true
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Clears the touch block and the global loading flag. When the fragment has no activity, only
     * the flag changes.
     */
    fun hideProgress() {
        PrefKeys.isLoading = false
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

}
