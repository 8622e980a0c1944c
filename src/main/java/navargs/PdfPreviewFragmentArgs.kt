package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the Makshuf PDF preview: the PDF (base64; empty to fetch the search's PDF), the title,
 * the request (or package detail) it belongs to, and which of the two PDFs it shows.
 */
data class PdfPreviewFragmentArgs(
    val pdfUrl: String?, val title: String?, val packageDetailId: String?,
    val vehicleSearchEnabled: Boolean, val invoiceEnabled: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PdfPreviewFragmentArgs(
            bundle.getString("pdfUrl"), bundle.getString("title"), bundle.getString("packageDetailId"),
            bundle.getBoolean("vehicleSearchEnabled"), bundle.getBoolean("invoiceEnabled")
        )
    }
}
