/*
 * Takes a signed-in user's claim through the add-claim view model directly, without its screens.
 * It covers payment and document validation, the IBAN holder check, submission and confirmation by
 * the sent code. The view model comes from the activity's ViewModelProvider and is initialized
 * with it. Each LiveData call goes through result, which observes it and settles until it
 * succeeds.
 */
package com.dradario.publicapp.claims

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import backend.BackendStandIn
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.model.CRDocumentEntity
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import network.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A signed-in user's claim in the add-claim view model the claim steps share: what the payment and
 * documents steps require, the IBAN checked against the vehicle's owner, the submission that gets
 * the claim its number, and the code that files it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class AddClaimFilingTest {
    private val backend = BackendStandIn()

    @After
    fun stop() = backend.shutdown()

    @Test
    fun aClaimWithAnOwnersIbanAndItsDocumentsIsNumberedAndFiledByTheCodeSent() {
        backend.start()
        val account = backend.signedInEcrUser()
        val main = openMainWithMpin()
        val claim = ViewModelProvider(main)[AddClaimViewModel::class.java]
        claim.initialize(main)

        // validatePage returns whether the page passes and the first failing message. Page 3
        // checks bank, then receiving city, then IBAN, and each is filled in turn to reach the
        // next message.
        assertEquals(main.getString(R.string.label_bank_name), claim.validatePage(3).second)
        claim.bankLiveData.value = result(claim.getBanks()).first()
        assertEquals(main.getString(R.string.nonnajm_dialog_receivingcity), claim.validatePage(3).second)
        claim.receivingCityLiveData.value = result(claim.getCities("en")).first()
        val invalidIban = main.getString(R.string.new_claim_payment_valid_iban_number_validation)
        // Twenty digits fail, an SA-prefixed IBAN fails, and 22 digits without the prefix pass.
        // The submitted request below carries it as SA plus those 22 digits.
        claim.ibanLiveData.value = "03800000006080101675"
        assertEquals(invalidIban, claim.validatePage(3).second)
        claim.ibanLiveData.value = "SA0380000000608010167519"
        assertEquals(invalidIban, claim.validatePage(3).second)
        claim.ibanLiveData.value = "0380000000608010167519"
        assertTrue(claim.validatePage(3).first)

        claim.ownerIdLiveData.value = account.nationalId
        // ibanHolders maps an IBAN to its holder's ID. A holder other than the owner gives isError
        // 1, and the owner's own ID gives 0.
        backend.addClaim.ibanHolders["SA0380000000608010167519"] = "1000000099"
        assertEquals(1, result(claim.verifyIban(false)).verifyAccountInformationResult?.isError)
        backend.addClaim.ibanHolders["SA0380000000608010167519"] = account.nationalId
        assertEquals(0, result(claim.verifyIban(false)).verifyAccountInformationResult?.isError)

        assertEquals(main.getString(R.string.add_attachment), claim.validatePage(4).second)
        val report = CRDocumentEntity(id = 1, cRID = 0, cRDocumentID = 7, documentEnglishName = "Accident report", documentArabicName = "",
            documentHindiName = null, documentUrduName = null, documentName = "Accident report", documentPath = "", isSelected = true,
            isExistsInSystem = false, nationalId = account.nationalId, fileExtension = ".pdf", isUploaded = false, minFiles = 1)
        claim.documentsLiveData.value = listOf(report)
        // A selected document with minFiles 1 and no file names fails with that count and its
        // name; adding one file name is enough to pass.
        assertEquals(main.getString(R.string.claim_validation, 1, "Accident report"), claim.validatePage(4).second)
        report.fileNameLists.add("report.pdf")
        assertTrue(claim.validatePage(4).first)

        val submitted = result(claim.submitClaim()).claimSubmitResult.entity
        val held = backend.addClaim.claims.single()
        assertEquals(held.number, submitted.cRNumber)
        assertEquals("SA0380000000608010167519", held.request.getString("IBANNo"))
        // Submission numbers the claim and keeps the request, but it stays unconfirmed until a
        // code is verified.
        assertFalse(held.confirmed)

        result(claim.sendClaimOtp())
        val code = backend.addClaim.sentOtps.getValue(account.nationalId)
        // The wrong code is one above the sent code, wrapped to four digits: 9999 becomes 0000, so
        // it always differs from the sent code.
        val wrong = String.format("%04d", (code.toInt() + 1) % 10000)
        assertEquals(1, result(claim.verifyClaimOtp(wrong, submitted.cRId)).claimOTPVerification.isError)
        assertFalse(held.confirmed)
        assertEquals(0, result(claim.verifyClaimOtp(code, submitted.cRId)).claimOTPVerification.isError)
        assertTrue(held.confirmed)
    }

    private fun <T> result(live: LiveData<Resource<T>>): T {
        // An empty observer makes the LiveData active so its work runs. The !! on the next lines
        // fails the test if the success carries no data.
        live.observeForever {}
        settle { live.value?.status == Resource.Status.SUCCESS }
        return live.value!!.data!!
    }
}
