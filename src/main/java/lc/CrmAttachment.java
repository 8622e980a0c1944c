package lc;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A file attached to a CRM ticket (a complaint, inquiry, objection or request), kept in the Room
 * table crmattachment until it has been uploaded. The fields are the table's columns; ticketId is
 * empty until the ticket exists.
 */
@Entity(tableName = "crmattachment")
public class CrmAttachment {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String ticketId;
    private String mobileUserId;
    @NonNull
    private String attachmentPath;
    private String attachmentName;
    /** With its dot, e.g. ".jpg". */
    private String attachmentExtension;
    private boolean isUpload;
    private boolean isObjection;
    private String appLanguage;

    public CrmAttachment(String ticketId, String mobileUserId, @NonNull String attachmentPath,
            String attachmentName, String attachmentExtension, boolean isUpload, boolean isObjection) {
        this.ticketId = ticketId;
        this.mobileUserId = mobileUserId;
        this.attachmentPath = attachmentPath;
        this.attachmentName = attachmentName;
        this.attachmentExtension = attachmentExtension;
        this.isUpload = isUpload;
        this.isObjection = isObjection;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getMobileUserId() {
        return mobileUserId;
    }

    public void setMobileUserId(String mobileUserId) {
        this.mobileUserId = mobileUserId;
    }

    @NonNull
    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(@NonNull String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentExtension() {
        return attachmentExtension;
    }

    public void setAttachmentExtension(String attachmentExtension) {
        this.attachmentExtension = attachmentExtension;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public boolean isObjection() {
        return isObjection;
    }

    public void setObjection(boolean objection) {
        isObjection = objection;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    /** The ticket the file is uploaded under (UploadImageService sends it as TicketNumber). */
    public String getCaseNumber() {
        return ticketId;
    }

    /** Same as getAttachmentExtension(). */
    public String getFileExtension() {
        return attachmentExtension;
    }

    /** The row id, which names the document in the uploaded part ("name_DocumentId_<id>.jpg"). */
    public long getDocumentId() {
        return id;
    }

    /** Ticket attachments are never RMI (claim) uploads. */
    public boolean getRmiUpload() {
        return false;
    }

    // inquire: the upload of an inquiry's documents (SubmittedObjectionViewModel) reads these.
    @Ignore
    private String customerId;
    @Ignore
    private boolean updateStatus;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /** Whether the ticket the file goes to is an update of it (the ticket's IsUpdateStatus). */
    public boolean getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(boolean updateStatus) {
        this.updateStatus = updateStatus;
    }

    /** Same as getAttachmentPath(). */
    public String getFilePath() {
        return attachmentPath;
    }

    public String filePath() {
        return attachmentPath;
    }

    /** The file's kind as its extension, with its dot (".jpg"). */
    public String fileName() {
        return attachmentExtension;
    }

    public long documentId() {
        return id;
    }

    // objections: the upload of a pending objection's files (UploadAttachmentFragment) sets these.
    @Ignore
    private boolean attached;

    /** Same as getMobileUserId(). */
    public String getUserId() {
        return mobileUserId;
    }

    public void setUserId(String userId) {
        this.mobileUserId = userId;
    }

    /** Whether the file was sent with its objection's submit. */
    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    // add/update and anti-fraud: the forms' names for the language and the path
    public void setLanguage(String language) {
        this.appLanguage = language;
    }

    public String getPath() {
        return attachmentPath;
    }
    // discounts: the NCD complaint's names for the user's id and the app's language
    public String getClientId() {
        return mobileUserId;
    }

    public void setClientId(String clientId) {
        this.mobileUserId = clientId;
    }

    public String getCulture() {
        return appLanguage;
    }

    public void setCulture(String culture) {
        this.appLanguage = culture;
    }

}
