package com.dradario.publicapp.ui.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from a claim's code check (OTPDialogForClaims) to the submitted claim's status, read under "LIST". */
object OTPDialogDirections {
    fun toSubmittedClaimStatusAdaptor(pdfUrl: String, crId: Int, crNumber: String): NavDirections = object : NavDirections {
        override val actionId = R.id.navigation_submittedclaimdetailfragment
        override val arguments = Bundle().apply {
            putString("pdf_url", pdfUrl)
            putInt("cridNUm", crId)
            putString("LIST", crNumber)
        }
    }
}
