/*
 * Shows the details of one earlier vehicle inquiry: the header text and request number come from
 * the navigation arguments, are sent with the language and app version as a JSON request, and the
 * result is observed through the activity-scoped dashboard view model. While loading, the progress
 * bar is visible. A successful result does one of three things: it shows a message when the error
 * flag is set, fills the vehicle fields and accident list when an entity is present, or shows the
 * error layout. Tapping an accident row navigates onward with that case's identifiers. The binding
 * is inflated in onCreateView before onViewCreated touches any view.
 */
package com.dradario.publicapp.makshuf.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.makshuf.model.previousInqVehicleInfo.AccidentHistory
import com.dradario.publicapp.makshuf.viewModel.MakshufDashBoardViewModel
import kb.AccidentHistoryAdapter
import kb.AccidentHistoryCallbacks.AccidentHistoryAdapterListener
import l8.AppStartup
import base.BaseFragment
import nb.PreviousInqdeailedArgs
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentPreviousInqdeailedBinding

class PreviousInqdeailedFragment : BaseFragment() {

    private lateinit var binding: FragmentPreviousInqdeailedBinding
    /**
     * Resolved lazily, so the arguments are first read in onViewCreated.
     */
    private val navArgsLazy by navArgs<PreviousInqdeailedArgs>()
    /**
     * Taken from the activity's ViewModelProvider, so every fragment that asks the same activity
     * for this class gets the same instance.
     */
    private lateinit var viewModel: MakshufDashBoardViewModel
    /**
     * Replaced with a new adapter each time setAccidentAdapter runs.
     */
    private lateinit var adapter: AccidentHistoryAdapter

    private var headerText: String = ""
    private var requestNumber: String = ""
    private var culture: String = ""
    /**
     * Sent as a JSON number, while versionCode is sent as a string.
     */
    private val sourceId = 1

    // ----------------------------- Start Override functions -------------------------------- //
    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPreviousInqdeailedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.accidentsRecyclerView.layoutManager = LinearLayoutManager(getBaseFragmentContext())
        binding.accidentsRecyclerView.setHasFixedSize(true)
        viewModel = ViewModelProvider(requireActivity()).get(MakshufDashBoardViewModel::class.java)

        // Falls back to "ar" both when the key is absent and when the stored value is null.
        culture = AppUtils.getPreferences(requireFragmentContext()).getString(PrefKeys.LANGUAGE, "ar") ?: "ar"
        headerText = navArgsLazy.headerText
        requestNumber = navArgsLazy.requestNumber
        AppStartup.initialize()
        binding.titleText.text = " $headerText"
        // Runs last, so requestNumber and culture are already set when the request JSON is built.
        fetchVehicleInfo()
    }
    // ----------------------------- End Override functions -------------------------------- //


    private fun fetchVehicleInfo() {
        val jsonParameters = JSONObject()
        jsonParameters.put("RequestNumber", requestNumber)
        jsonParameters.put("culture", culture)
        jsonParameters.put("sourceId", sourceId)
        jsonParameters.put("versionCode", AppUtils.getVersionCode(requireFragmentContext()).toString())

        // Without a network connection, no request is made and only the no-internet message is
        // shown.
        if (AppUtils.isNetworkAvailable(requireFragmentContext())) {
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
            // Each emission (Loading, Success, Failure) updates the same views again.
            viewModel.getVehicleInfoByReqNumber(requireContext(), jsonParameters.toString())
                .observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is Resource.Loading -> binding.progressBar.visibility = View.VISIBLE

                        is Resource.Success -> {
                            binding.progressBar.visibility = View.GONE
                            // The payload is unwrapped with !!, so a Success carrying null data
                            // throws here.
                            val response = result.data!!.makshufGetVehicleInfoByReqNumberResult

                            when {
                                // The error flag is checked first, so an entity sent along with
                                // isError == 1 is not shown. The text is errorDescription unless
                                // it equals "", otherwise message, and orEmpty turns null into "".
                                response.isError == 1 -> AppUtils.showMessage(
                                    requireContext(),
                                    (if (!response.errorDescription.equals("")) {
                                        response.errorDescription
                                    } else {
                                        response.message
                                    }).orEmpty()
                                )

                                // Reached only when isError is not 1. This hides the error layout
                                // and shows the vehicle section and the accident list.
                                response.entity != null -> {
                                    binding.errorLayout.visibility = View.GONE
                                    binding.vehicleInfoLayout.visibility = View.VISIBLE
                                    binding.accidentsRecyclerView.visibility = View.VISIBLE
                                    binding.vehicleInfoLayout.visibility = View.VISIBLE
                                    binding.progressBar.visibility = View.GONE
                                    setAccidentAdapter(response.entity.accidentHistory)

                                    binding.yearText.text = response.entity.year
                                    binding.makeText.text = response.entity.make
                                    binding.modelText.text = response.entity.model
                                    // This is the only field converted with toString(). The other
                                    // fields are assigned as they arrive.
                                    binding.sequenceNumberText.text = response.entity.sequenceNumber.toString()
                                    binding.seatNumberText.text = response.entity.strSeatNum
                                    binding.accidentCountText.text = response.entity.numberOfAccident
                                    binding.previousOwnersText.text = response.entity.previousOwners

                                }

                                else -> {
                                    // Reached when the error flag is not 1 and there is no entity.
                                    // The reason is shown inline in the error layout instead of as
                                    // a message.
                                    binding.errorLayout.visibility = View.VISIBLE
                                    val errorMessage =
                                        if (!response.errorDescription.equals("")) {
                                            response.errorDescription
                                        } else {
                                            response.message
                                        }
                                    binding.vehicleInfoLayout.visibility = View.GONE
                                    binding.accidentsRecyclerView.visibility = View.GONE
                                    binding.errorText.text = errorMessage
                                    binding.vehicleInfoLayout.visibility = View.GONE
                                    binding.progressBar.visibility = View.GONE
                                }
                            }
                        }

                        is Resource.Failure -> {
                            binding.progressBar.visibility = View.GONE
                            // The text is "Failed" followed by the Failure object's string form.
                            AppUtils.showMessage(requireContext(), "Failed$result")
                        }

                    }
                }
        } else {
            activity?.runOnUiThread { showNoInternetMessage() }
        }
    }


    /**
     * Builds a new adapter over the given list and attaches it. The click listener turns a row's
     * case ids into a navigation action.
     */
    private fun setAccidentAdapter(packageDetail: List<AccidentHistory>) {
        adapter = AccidentHistoryAdapter(
            packageDetail,
            object : AccidentHistoryAdapterListener {
                override fun onItemClick(pos: Int, caseId: Int, casePartyId: Int, partyNo: Int) {
                    // The three ids are converted to strings for the action. For example, caseId
                    // 42 is passed as "42".
                    findNavController().navigate(
                        PreviousInqdeailedFragmentDirections.actionDetails(
                            caseId.toString(),
                            casePartyId.toString(),
                            partyNo.toString()
                        )
                    )
                }


            },
        )
        binding.accidentsRecyclerView.adapter = adapter
    }


    /**
     * Uses the base fragment context. This is called from the runOnUiThread block in
     * fetchVehicleInfo.
     */
    private fun showNoInternetMessage() {
        AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.internet_not_connected))
    }

}
