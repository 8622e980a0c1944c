/*
 * The page restores its IBAN, receiving city and bank from AddClaimViewModel when its view is
 * created and writes each change back, so the values outlive page changes. The IBAN control
 * reports every edit to the view model, cities come from the list the form already loaded, and the
 * banks are fetched again on each view creation.
 */
package steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dradario.publicapp.customviews.IBANNumberController
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import databinding.FragmentClaimStep4Binding
import helpers.CityAddressFormatter

/**
 * Step 4 of AddClaimFragment's claim form, the payment: the bank, the city the claim is received
 * in and the IBAN (without its "SA"); AddClaimFragment checks the IBAN (verifyIban) on Next. Its
 * state lives in the activity's AddClaimViewModel.
 */
class ClaimStep4Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep4Binding
    private val viewModel: AddClaimViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep4Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored IBAN lacks the country prefix, so it is added back before filling the
        // control; nothing is filled while no IBAN is stored.
        viewModel.ibanLiveData.value?.let { binding.ibanController.setIBANNumber("SA$it") }
        binding.ibanController.setOnIbanNumberChanged(object : IBANNumberController.OnIbanNumberChangedListener {
            override fun onIbanNumberChanged(ibanNumber: String) {
                viewModel.ibanLiveData.value = ibanNumber
            }
        })
        viewModel.cityListLiveData.observe(viewLifecycleOwner) { cities ->
            binding.spReceivingCity.bindTo(cities, { CityAddressFormatter().format(requireContext(), it) }, viewModel.receivingCityLiveData)
        }
        // A bank choice stores both the entity, used to preselect it next time, and its id.
        observeCall(viewModel.getBanks(), binding.pbLoading) { data ->
            binding.spBank.bindTo(data.orEmpty(), { CityAddressFormatter().formatBank(requireContext(), it) },
                viewModel.bankLiveData.value) {
                viewModel.bankLiveData.value = it
                viewModel.bankIdLiveData.value = it.cRBankID
            }
        }
    }
}
