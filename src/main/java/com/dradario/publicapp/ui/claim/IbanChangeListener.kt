/*
 * Forwards each IBAN typed in the IBAN view into the edit-claim fragment's view model as LiveData.
 */
package com.dradario.publicapp.ui.claim

import com.dradario.publicapp.customviews.IBANNumberController

class IbanChangeListener(val fragment: RMIEditClaimFragment) : IBANNumberController.OnIbanNumberChangedListener {
    override fun onIbanNumberChanged(ibanNumber: String) {
        fragment.viewModel.ibanNumberData.setValue(ibanNumber)

    }
}
