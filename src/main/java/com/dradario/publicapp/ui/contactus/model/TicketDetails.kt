/*
 * Holds a support ticket as returned by the API. Every field is nullable and mutable, so Gson can
 * fill whichever keys are present. The class is Parcelable: strings travel through writeString and
 * readString, while the Int and Boolean fields use writeValue and readValue, which tag each
 * value's type so that null survives the round trip.
 */
package com.dradario.publicapp.ui.contactus.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TicketDetails : Parcelable {
    @SerializedName("TicketId")
    @Expose
    var ticketId: Int? = null

    @SerializedName("TicketNumber")
    @Expose
    var ticketNumber: String? = null

    @SerializedName("CreatedDate")
    @Expose
    var createdDate: String? = null


    @SerializedName("CreatedOn")
    @Expose
    var createdOn: String? = null

    @SerializedName("TicketStatus")
    @Expose
    var ticketStatus: String? = null

    @SerializedName("Statusname")
    @Expose
    var statusName: String? = null

    @SerializedName("Assignee")
    @Expose
    var assignee: String? = null

    @SerializedName("TicketCategory")
    @Expose
    var ticketCategory: String? = null

    @SerializedName("RequestSource")
    @Expose
    var requestSource: String? = null

    @SerializedName("Description")
    @Expose
    var description: String? = null

    @SerializedName("TicketNajmService")
    @Expose
    var ticketNajmService: String? = null

    @SerializedName("TicketSubCategory")
    @Expose
    var ticketSubCategory: String? = null

    @SerializedName("TicketSummary")
    @Expose
    var ticketSummary: String? = null

    @SerializedName("ActionTaken")
    @Expose
    var actionTaken: String? = null

    @SerializedName("TotalRecords")
    @Expose
    var totalRecords: Int? = null

    @SerializedName("Title")
    @Expose
    var title: String? = null

    @SerializedName("TotalCommentCounts")
    @Expose
    var totalCommentCounts: Int? = null

    @SerializedName("UnreadCommentCounts")
    @Expose
    var unreadCommentCounts: Int? = null

    @SerializedName("createdby")
    @Expose
    var createdBy: String? = null

    @SerializedName("IsTicketUpload")
    @Expose
    var isTicketUpload: Boolean? = null

    @SerializedName("IsUpdateStatus")
    @Expose
    var isUpdateStatus: Boolean? = null

    /**
     * The parcel constructor starts from this all-null state and then fills the fields in.
     */
    constructor()

    /**
     * Reads fields in the same order writeToParcel writes them; if the two lists fall out of step,
     * every later field shifts. For example, a ticketId of 42 is written as a tagged Integer and
     * read back as 42, while null is written as a null tag and stays null through as? Int.
     */
    constructor(parcel: Parcel) : this() {
        // Int::class.java is the primitive int class, whose classLoader is null, so readValue uses
        // its default loader; that is enough for a boxed Integer or Boolean.
        ticketId = parcel.readValue(Int::class.java.classLoader) as? Int
        ticketNumber = parcel.readString()
        createdDate = parcel.readString()
        ticketStatus = parcel.readString()
        statusName = parcel.readString()
        assignee = parcel.readString()
        ticketCategory = parcel.readString()
        description = parcel.readString()
        ticketNajmService = parcel.readString()
        ticketSubCategory = parcel.readString()
        ticketSummary = parcel.readString()
        actionTaken = parcel.readString()
        totalRecords = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        totalCommentCounts = parcel.readValue(Int::class.java.classLoader) as? Int
        unreadCommentCounts = parcel.readValue(Int::class.java.classLoader) as? Int
        createdBy = parcel.readString()
        isUpdateStatus = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Only the fields listed here are carried. createdOn, requestSource and isTicketUpload are
     * skipped, so a copy rebuilt from the parcel has them null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(ticketId)
        parcel.writeString(ticketNumber)
        parcel.writeString(createdDate)
        parcel.writeString(ticketStatus)
        parcel.writeString(statusName)
        parcel.writeString(assignee)
        parcel.writeString(ticketCategory)
        parcel.writeString(description)
        parcel.writeString(ticketNajmService)
        parcel.writeString(ticketSubCategory)
        parcel.writeString(ticketSummary)
        parcel.writeString(actionTaken)
        parcel.writeValue(totalRecords)
        parcel.writeString(title)
        parcel.writeValue(totalCommentCounts)
        parcel.writeValue(unreadCommentCounts)
        parcel.writeString(createdBy)
        parcel.writeValue(isUpdateStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, it becomes the static field Android uses to rebuild
     * TicketDetails objects and arrays.
     */
    companion object CREATOR : Parcelable.Creator<TicketDetails> {
        override fun createFromParcel(parcel: Parcel): TicketDetails {
            return TicketDetails(parcel)
        }

        override fun newArray(size: Int): Array<TicketDetails?> {
            return arrayOfNulls(size)
        }
    }
}
