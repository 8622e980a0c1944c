/*
 * Shows a national address form whose city is picked from a dialog and then submits the address
 * through NationalAddressViewModel. After the view is created, the city list is fetched as
 * LiveData, sorted by formatted name and loaded into a CityListDialog. Picking a city writes its
 * formatted label and id into the ViewModel. The submit button sets a flag and asks the ViewModel
 * to validate. The validation observer acts only while that flag is set, then checks connectivity
 * and observes the submit request, which pops the back stack when the response reports isError ==
 * 0.
 */
package com.dradario.publicapp.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dradario.publicapp.ui.profile.NationalAddressFragmentArgs as AccidentHistoryDirections
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.CityEntity
import databinding.FragmentNationalAddressBinding as NationalAddressBinding
import dialog.CityListDialog
import helpers.CityAddressFormatter
import network.Resource
import utils.AppUtils

/**
 * Screen for entering national address along with city selection.
 * Collects user input and passes it to ViewModel for validation and submission.
 */
class NationalAddressFragment : BaseFragment() {
    private val navArgs: AccidentHistoryDirections by navArgs()
    private lateinit var binding: NationalAddressBinding
    private lateinit var viewModel: NationalAddressViewModel
    private var cityTypeDialog: CityListDialog? = null
    /**
     * Gates the validationResult observer. LiveData re-delivers its latest value when observed, so
     * without this flag an earlier validation result would show a toast or start a submit before
     * the button was pressed.
     */
    private var submitRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NationalAddressBinding.inflate(inflater, container, false)

        // Scoped to this fragment, so the ViewModel and its selected city survive configuration
        // changes but not leaving the screen.
        viewModel = ViewModelProvider(this)[NationalAddressViewModel::class.java]
        binding.viewModel = viewModel

        // Required so the data-binding expressions that use viewModel observe its LiveData and
        // refresh.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }
    /**
     * Binds UI components, prefill values, validation handling, and click listeners.
     */
    fun bindViews() {
        binding.addressForm.cityLayout.visibility = View.VISIBLE
        // Prefills the city from the navigation argument, or blank when it is null; a successful
        // city fetch overwrites this text later.
        binding.addressForm.cityText.text =
            navArgs.cityName.orEmpty()
        binding.addressForm.cityText.isClickable = true
        observeCities(AppUtils.getAppLocale(requireContext()))
        binding.addressForm.cityText.setOnClickListener {
            // The dialog stays null until the city list has loaded successfully, so taps before
            // then do nothing.
            cityTypeDialog?.show()
        }

        binding.submitButton.setOnClickListener {
            submitRequested = true
            viewModel.validateAddress()
        }

        viewModel.validationResult.observe(viewLifecycleOwner) { (message, isError) ->
            if (!submitRequested) return@observe
            submitRequested = false
            if (isError) {
                AppUtils.showToast(fragmentContext(), message)
            } else if (AppUtils.isInternetConnected(baseFragmentContext)) {
                // Reached only when validation passed and the device is online.
                observeSubmitResult()
            } else {
                AppUtils.showToast(
                    baseFragmentContext,
                    getString(R.string.internet_not_connected)
                )
            }
        }
    }
    /**
     * Observes cities data and updates the dialog.
     */
    private fun observeCities(culture: String) {
        // When offline nothing is requested, so the dialog is never built and the city field
        // cannot open a list.
        if (AppUtils.isInternetConnected(baseFragmentContext)) {
            viewModel.fetchCities(culture).observe(viewLifecycleOwner, CityListObserver())
        } else {
            AppUtils.showToast(
                baseFragmentContext,
                getString(R.string.internet_not_connected)
            )
        }
    }
    /**
     * Observes state of the city list request.
     */
    private inner class CityListObserver : (Resource<List<CityEntity>>) -> Unit {
        override fun invoke(resource: Resource<List<CityEntity>>) {
            handleCitiesState(resource)
        }

        private fun handleCitiesState(resource: Resource<List<CityEntity>>) {
            when (resource.status) {
                Resource.Status.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE
                }

                Resource.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE
                    try {
                        // Null data on success hides the progress bar but leaves the field and
                        // dialog unchanged.
                        resource.data?.let { cities ->

                            val sortedCities = cities.sortedWith(CityNameComparator(this@NationalAddressFragment))
                            showCityDialog(sortedCities)

                            // Looks up the ViewModel's selected id in the unsorted list; if no
                            // city matches, null is passed to the formatter.
                            val selectedCity = cities.filter {
                                it.cityID == viewModel.selectedCityId.value
                            }.firstOrNull()

                            binding.addressForm.cityText.text =
                                CityAddressFormatter().format(fragmentContext()
                                    , selectedCity
                                )
                        }
                    } catch (e: Exception) {
                        // Errors from sorting, formatting or building the dialog are printed and
                        // then swallowed, so the screen stays usable without a city list.
                        e.printStackTrace()
                    }
                }

                Resource.Status.ERROR -> {
                    binding.progressBar.visibility = View.GONE
                    AppUtils.showToast(fragmentContext(), resource.message)
                }

                Resource.Status.UNAUTHORIZED -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
            }
        }
    }

    private fun showCityDialog(data: List<CityEntity>) {
        // Each successful fetch replaces the previous dialog instance.
        cityTypeDialog = CityListDialog(
            fragmentContext(),
            data,
            getString(R.string.print_form_select_city)
        )
        cityTypeDialog?.setOnCitySelectedListener(object : CityListDialog.OnCitySelectedListener {
            override fun onCitySelected(requestType: CityEntity) {

                requestType.let {
                    val formattedAddress =
                        CityAddressFormatter().format(fragmentContext(), it)

                    binding.addressForm.cityText.text =
                        formattedAddress

                    // Both ViewModel fields are updated, so a later fetch can rebuild the label
                    // from selectedCityId.
                    viewModel.textState.value = formattedAddress
                    viewModel.selectedCityId.value = it.cityID
                }
            }
        })
    }
    /**
     * Comparator for sorting cities alphabetically by formatted name.
     */
    private class CityNameComparator(private val fragment: NationalAddressFragment) :
        Comparator<CityEntity> {
        /**
         * Formats both cities on every comparison, so sorting n cities formats labels about
         * 2·n·log2(n) times, roughly 66 times for 10 cities.
         */
        override fun compare(o1: CityEntity?, o2: CityEntity?): Int {

            val name1 = CityAddressFormatter().format(fragment.fragmentContext(), o1)
            val name2 = CityAddressFormatter().format(fragment.fragmentContext(), o2)

            // compareValues orders null before non-null, so a city whose formatted name is null
            // sorts first.
            return compareValues(name1, name2)
        }
    }

    private fun observeSubmitResult() {
        viewModel.submitChangeAddress().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> {
                    // Shows a blocking progress dialog that every terminal status below dismisses.
                    showCommonUploadingDialog(getString(R.string.please_wait))
                }

                Resource.Status.SUCCESS -> {
                    dismissCommonUploadingDialog()
                    val data = resource.data
                    val result = data?.nationalAddressResult

                    // Success requires a non-null result with isError equal to 0. A null result
                    // takes the else branch and shows a toast with a null message.
                    if (result?.isError == 0) {
                        // Saves login data before leaving, so the previous screen sees the updated
                        // data.
                        viewModel.saveLoginData()
                        AppUtils.showToast(
                            baseFragmentContext,
                            result.message
                        )
                        findNavController().popBackStack()
                    } else {
                        AppUtils.showToast(
                            baseFragmentContext,
                            result?.errorMessage
                        )
                    }
                }

                // A request error closes the progress dialog and shows its message.
                Resource.Status.ERROR -> {
                    dismissCommonUploadingDialog()
                    AppUtils.showToast(fragmentContext(), resource.message)
                }

                Resource.Status.UNAUTHORIZED -> {
                    dismissCommonUploadingDialog()
                    // Handled like the city fetch: the progress dialog is closed and the app
                    // logout dialog is shown.
                    showAppLogoutDialog()
                }
            }
        }
    }
}
