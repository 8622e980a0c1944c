package adapter

import com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.AccidentHistory

/** The accident history of a vehicle searched before (case number, city); a tap reports the accident's case, party and party number. */
class NewInquiryAdapter(
    items: List<AccidentHistory>,
    listener: NewInquiryAdapterListener
) : AccidentHistoryRows<AccidentHistory>(items, { item, row ->
    row.tvCaseNumber.text = item.CaseNumber
    row.tvCity.text = item.CityName
}, { pos, item -> listener.onItemClick(pos, item.CaseInfoID, item.CasepartyID, item.PartyNo) }) {

    interface NewInquiryAdapterListener {
        fun onItemClick(pos: Int, caseId: Int, casePartyId: Int, partyNumber: Int)
    }
}
