package ticket

import com.dradario.publicapp.model.TicketInsertData
import com.google.gson.annotations.SerializedName

/** A ticket registered: a code (0 when it went through), the server's message, and the ticket's id and number. */
class TicketResult(
    @SerializedName("Code")
    val code: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Data")
    val data: TicketInsertData
)
