/*
 * Shows a vehicle found by a sequence-number search, with its year, make, model, seats and owners,
 * plus its accident history, all read from navigation arguments. The binding is inflated in
 * onCreateView and filled in onViewCreated, which prepares the list before passing the history to
 * the adapter. Tapping a history row opens case details with that row's case, case-party and party
 * numbers as text.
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
import com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.AccidentHistory
import com.dradario.publicapp.makshuf.viewModel.MakshufDashBoardViewModel
import adapter.NewInquiryAdapter
import adapter.NewInquiryAdapter.NewInquiryAdapterListener
import screens.BaseHistoryFragment
import screens.SequenceHistoryNavArgs
import databinding.FragmentVehicleSequenceSearchHistoryBinding

class GetAllVehicleSequenceSearchHistoryFragment : BaseHistoryFragment() {

    private lateinit var newInquiryAdapter: NewInquiryAdapter
    private lateinit var binding: FragmentVehicleSequenceSearchHistoryBinding
    private lateinit var viewModel: MakshufDashBoardViewModel
    private val navArgs: SequenceHistoryNavArgs by navArgs()
    private var sequenceNumber: String = ""


    /**
     * Creates the adapter over the history list and attaches it to the list view. It is called
     * from onViewCreated, once binding has been inflated.
     */
    private fun setUpAdapter(listVehiclesHistory: List<AccidentHistory>) {

        newInquiryAdapter = NewInquiryAdapter(
            listVehiclesHistory,
            object : NewInquiryAdapterListener {
                override fun onItemClick(
                    pos: Int,
                    caseId: Int,
                    casePartyId: Int,
                    partyNumber: Int
                ) {
                    // Each id is converted to decimal text, so caseId 105 becomes "105".
                    val direction = GetAllVehicleSequenceSearchHistoryDirections.toCaseDetails(
                        caseId.toString(),
                        casePartyId.toString(),
                        partyNumber.toString()
                    )
                    findNavController().navigate(direction)
                }
            }
        )

        binding.rvAccidentHistory.adapter = newInquiryAdapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentVehicleSequenceSearchHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvAccidentHistory.layoutManager = LinearLayoutManager(baseFragmentContext)
        // Fixed size lets the list skip re-measuring itself when the adapter's contents change.
        binding.rvAccidentHistory.setHasFixedSize(true)
        // Activity-scoped, so this instance is shared with other fragments hosted by the same
        // activity.
        viewModel = ViewModelProvider(requireActivity())[MakshufDashBoardViewModel::class.java]

        val vehicleInfoData = navArgs.vehicleInfo
        sequenceNumber = navArgs.sequenceNumber
        // The searched number is shown after one leading space, so an empty value shows as a
        // single space.
        binding.tvSearchedSequenceNumber.text = " " + sequenceNumber


        // The history rows and the detail fields below all come from the same vehicleInfo
        // argument.
        setUpAdapter(vehicleInfoData.accidentHistory)
        binding.tvYear.text = vehicleInfoData.year
        binding.tvMake.text = vehicleInfoData.make
        binding.tvModel.text = vehicleInfoData.model
        // The sequence and seat numbers are not text, so they are converted with toString; a seat
        // count of 5 shows as "5".
        binding.tvSequenceNumber.text = vehicleInfoData.sequenceNumber.toString()
        binding.tvSeatNumber.text = vehicleInfoData.seatNumber.toString()
        binding.tvNumberOfAccidents.text = vehicleInfoData.numberOfAccident
        binding.tvPreviousOwners.text = vehicleInfoData.previousOwners

    }
}
