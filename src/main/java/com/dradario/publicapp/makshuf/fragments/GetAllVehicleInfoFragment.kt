/*
 * Shows one vehicle's details and accident history, both taken from navigation arguments, and lets
 * the user open a case from that history. onCreateView inflates the binding. onViewCreated runs
 * after it: it prepares the list, reads the arguments, and then either fills the vehicle fields
 * and history or switches to the no-data layout. Tapping a history row sends that row's case,
 * case-party and party numbers to the case-details destination.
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
import com.dradario.publicapp.database.AppDatabase
import com.dradario.publicapp.makshuf.model.info.AccidentHistory
import com.dradario.publicapp.makshuf.viewModel.MakshufDashBoardViewModel
import adapter.AccidentHistoryAdapter
import adapter.AccidentHistoryAdapter.AccidentHistoryAdapterListener
import base.BaseFragment
import screens.VehicleInfoNavArgs
import datasource.LocalDataSource
import databinding.FragmentPreviousInqdeailedBinding

class GetAllVehicleInfoFragment : BaseFragment() {

    private lateinit var binding: FragmentPreviousInqdeailedBinding
    private lateinit var viewModel: MakshufDashBoardViewModel
    private lateinit var vehicleAllInformationAdapter: AccidentHistoryAdapter
    private val navArgs: VehicleInfoNavArgs by navArgs()
    private lateinit var dao: LocalDataSource
    private var sequenceNumber: String = ""

    /**
     * Builds the history adapter over the given list and attaches it to the list view. It reads
     * binding, so it is only called from onViewCreated, after onCreateView has inflated it.
     */
    private fun setUpAdapter(packageDetail: List<AccidentHistory>) {

        vehicleAllInformationAdapter = AccidentHistoryAdapter(
            packageDetail,
            object : AccidentHistoryAdapterListener {
                override fun onItemClick(
                    pos: Int,
                    caseID: Int,
                    casePartyID: Int,
                    partyNumber: Int
                ) {

                    // Each id is turned into decimal text for the direction. For example, caseID
                    // 42, casePartyID 7 and partyNumber 2 become "42", "7" and "2".
                    val direction = GetAllVehicleInfoDirections.toCaseDetails(
                        caseID.toString(),
                        casePartyID.toString(),
                        partyNumber.toString()
                    )
                    findNavController().navigate(direction)
                }
            }
        )
        binding.rvAccidentHistory.adapter = vehicleAllInformationAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The local data source is taken from the app database during creation, before any view
        // exists.
        dao = AppDatabase.getDatabase(requireActivity()).getDao()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentPreviousInqdeailedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The list gets its layout manager here, before setUpAdapter attaches the adapter.
        binding.rvAccidentHistory.layoutManager = LinearLayoutManager(baseFragmentContext)
        binding.rvAccidentHistory.setHasFixedSize(true)
        // Scoped to the activity, so every fragment of that activity gets the same view model
        // instance.
        viewModel = ViewModelProvider(requireActivity())[MakshufDashBoardViewModel::class.java]

        val vehicleInfo = navArgs.entity
        sequenceNumber = navArgs.sequenceNumber
        // The searched number is shown after one leading space, so an empty sequence number shows
        // as a single space.
        binding.tvSearchedSequenceNumber.text = " " + sequenceNumber


        // A null entity means no vehicle was passed. In that case the details and list are hidden
        // and only the no-data message is shown.
        if (vehicleInfo != null) {
            binding.layoutNoData.visibility = View.GONE
            binding.layoutVehicleDetails.visibility = View.VISIBLE
            binding.rvAccidentHistory.visibility = View.VISIBLE
            setUpAdapter(vehicleInfo.accidentHistory)
            binding.tvYear.text = vehicleInfo.year
            binding.tvModel.text = vehicleInfo.model
            // This is the vehicle's own sequence number turned into text, separate from the
            // searched number set above.
            binding.tvSequenceNumber.text = vehicleInfo.sequenceNumber.toString()
            binding.tvSeatNumber.text = vehicleInfo.strSeatNum
            binding.tvNumberOfAccidents.text = vehicleInfo.numberOfAccident
            binding.tvPreviousOwners.text = vehicleInfo.previousOwners
        } else {
            binding.layoutNoData.visibility = View.VISIBLE
            binding.layoutVehicleDetails.visibility = View.GONE
            binding.rvAccidentHistory.visibility = View.GONE
            binding.tvNoData.text = "No data found"
        }
    }

}
