package models

import com.google.gson.annotations.SerializedName

/** A submitted complaint or suggestion: one of the user's tickets (GetAllTickets). */
class Complaint(
    @SerializedName("TicketId") val ticketId: Int,
    @SerializedName("TicketNumber") val ticketNumber: String?,
    @SerializedName("TicketCategory") val category: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("Statusname") val status: String?,
    @SerializedName("CreatedDate") val createdDate: String?
)

/** A page of the user's tickets as GetAllTickets answers it. */
class ComplaintPage(@SerializedName("GetAllTicketsResult") val result: Result?) {
    class Result(
        @SerializedName("IsError") val isError: Int,
        @SerializedName("ErrorDescription") val errorDescription: String?,
        @SerializedName("Entity") val entity: List<Complaint>?,
        @SerializedName("TotalRecords") val totalRecords: Int
    )
}
