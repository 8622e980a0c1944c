/*
 * Loads a list of packages from the network and shows them so the user can pick one, accept the
 * terms and continue with the computed VAT and total. onCreate reads the language, then
 * onViewCreated gets an activity-scoped view model, starts the request and binds the listeners.
 * The request observer switches between loading, success and failure layouts and blocks or
 * unblocks touches on the whole activity window. The adapter's selection callback stores the
 * chosen price and id, enables the terms checkbox and computes the VAT and total. The continue
 * button navigates only while the terms flag is set, passing the VAT, total and id as strings.
 */
package com.dradario.publicapp.makshuf.fragments

import adapters.PackageAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.R
import com.dradario.publicapp.makshuf.model.packageDetails.PackageDetail
import com.dradario.publicapp.makshuf.viewModel.NewPackagewViewModel
import databinding.NewPackageBinding
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

class NewPackageFragment : BaseFragment2() {

    private lateinit var binding: NewPackageBinding
    private lateinit var viewModel: NewPackagewViewModel

    private lateinit var newPackageAdapter: PackageAdapter

    /**
     * Filled by computeAndSaveTotal and read only when navigating, so both stay 0.0 until a
     * package is selected.
     */
    private var vatAmount: Double = 0.0
    private var totalPrice: Double = 0.0

    private var packageList: List<PackageDetail> = ArrayList()
    /**
     * Set from the adapter's selection callback; packageId stays 0 until a package is picked.
     */
    private var price: Int? = 0
    private var packageId: Int? = 0
    private var termsAccepted: Boolean? = false
    private var culture = ""
    /**
     * Constant sent as "sourceId" in every package request.
     */
    private val sourceId = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "ar" when the language key is missing or stored as null; the value is sent
        // as "culture" in the request.
        culture = AppUtils.getPreferences(appContext())
            .getString(PrefKeys.LANGUAGE, "ar") ?: "ar"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NewPackageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the next screen, so the checkbox and
        // button stay disabled until a package is selected again at the selection callback.
        binding.termsCheckBox.isEnabled = false
        binding.continueButton.isEnabled = false
    }

    override fun onDestroyView() {
        // Clears the touch block before the view goes away, so a load still in progress cannot
        // leave the activity window untouchable.
        disableScreenBlock()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so fragments of the same activity share this view model
        // instance.
        viewModel = ViewModelProvider(requireActivity())[NewPackagewViewModel::class.java]
        PrefKeys.isScreenBlocked = true

        loadPackages()

        binding.packagesRecyclerView.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext)
            setHasFixedSize(true)
        }
        setupListeners()     // ⬅️ bind once here
    }

    private fun setupListeners() {
        binding.termsCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onTermsCheckedChanged(buttonView, isChecked)
        }
        binding.continueButton.setOnClickListener { view -> onContinueClicked(view) }
    }

    /**
     * Unchecking greys the button but leaves it enabled; onContinueClicked still refuses to
     * navigate because termsAccepted is false. Setting isChecked to true while it is already true
     * fires no second callback.
     */
    private fun onTermsCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.termsCheckBox.isEnabled = true
            termsAccepted = true
            binding.termsCheckBox.isChecked = true
            binding.continueButton.setBackgroundResource(R.drawable.rounded_green_bg)
            binding.continueButton.isEnabled = true
        } else {
            termsAccepted = false
            binding.continueButton.setBackgroundResource(R.drawable.rounded_grey_bg)
        }
    }

    private fun onContinueClicked(view: View) {
        // termsAccepted is a nullable Boolean, so it is compared with true rather than tested
        // directly.
        if (termsAccepted == true) {
            // Reset before navigating, so the user must check the box again before the next
            // navigation.
            termsAccepted = false
            // Values are sent as strings, e.g. a VAT of 30.0 becomes "30.0" and packageId 7
            // becomes "7".
            val action = NewPackageFragmentDirections.actionToCorporate(
                vatAmount.toString(),
                totalPrice.toString(),
                packageId.toString()
            )

            findNavController().navigate(action)
        } else {
            AppUtils.showToast(requireContext(), "Please check terms and conditions")
        }
    }

    private fun loadPackages() {
        // Request body with the language, the fixed source id and the app version code as a
        // string.
        val jsonReq = JSONObject().apply {
            put("culture", culture)
            put("sourceId", sourceId)
            put("versionCode", AppUtils.getVersionCode(appContext()).toString())
        }

        // When offline, no request is made; only a toast is shown, on the UI thread.
        if (AppUtils.isNetworkAvailable(appContext())) {

            // Observed with the view's lifecycle owner, so emissions stop reaching this code once
            // the view is destroyed.
            viewModel.getAllPackageDetails(requireContext(), jsonReq.toString())
                .observe(viewLifecycleOwner) {
                    when (it) {

                        is Resource.Loading -> {
                            // While loading, the window ignores touches and the list and continue
                            // button are hidden.
                            enableScreenBlock()
                            binding.progressBar.visibility = View.VISIBLE
                            binding.packagesLayout.visibility = View.GONE
                            binding.continueButton.visibility = View.GONE
                        }

                        is Resource.Success5 -> {
                            disableScreenBlock()
                            binding.progressBar.visibility = View.GONE
                            binding.errorTextView.visibility = View.GONE
                            // A list is shown only when isError is 0 and entity is non-null. A
                            // null entity only shows a toast. Any other isError value also shows
                            // errorDescription in the error text view.
                            if (it.data.makshufAllPackageDetailsResult.isError == 0) {
                                if (it.data.makshufAllPackageDetailsResult.entity != null) {
                                    binding.packagesLayout.visibility = View.VISIBLE
                                    // Unchecking here fires the checkbox listener, which clears
                                    // termsAccepted and greys the button for the new list.
                                    binding.termsCheckBox.isChecked = false

                                    binding.continueButton.setBackgroundResource(R.drawable.rounded_grey_bg)

                                    binding.continueButton.visibility = View.VISIBLE
                                    setupPackages(it.data.makshufAllPackageDetailsResult.entity.packageDetails)
                                } else {
                                    AppUtils.showToast(
                                        requireContext(),
                                        it.data.makshufAllPackageDetailsResult.errorDescription
                                    )
                                }
                            } else {
                                binding.errorTextView.visibility = View.VISIBLE
                                binding.errorTextView.text =
                                    it.data.makshufAllPackageDetailsResult.errorDescription.toString()
                                AppUtils.showToast(
                                    requireContext(),
                                    it.data.makshufAllPackageDetailsResult.errorDescription.toString()
                                )
                            }

                        }

                        is Resource.Failure -> {
                            binding.packagesLayout.visibility = View.GONE
                            binding.continueButton.visibility = View.GONE
                            disableScreenBlock()
                            binding.progressBar.visibility = View.GONE

                            // The toast text includes the failure object's string form.
                            AppUtils.showToast(requireContext(), "Failed$it")
                        }

                        else -> Unit
                    }

                }

        } else {
            activity?.runOnUiThread {
                showNoInternet()
            }
        }
    }

    private fun showNoInternet() {
        AppUtils.showToast(
            baseFragmentContext,
            getString(R.string.internet_not_connected)
        )
    }

    private fun setupPackages(packageDetail: List<PackageDetail>) {
        // A new adapter is built on each successful emission, replacing the previous one.
        newPackageAdapter = PackageAdapter(requireActivity(),
            packageDetail,
            object :
                PackageAdapter.PackageSelectListener {
                @SuppressLint("SuspiciousIndentation")
                override fun onPackageSelected(
                    staus: Boolean,
                    pos: Int,
                    price: Int,
                    valid: Int,
                    vehicles: Int,
                    id: Int
                ) {
                    this@NewPackageFragment.price = price
                    packageId = id
                    binding.termsCheckBox.isEnabled = true
                    // Continue is enabled here only if the terms were already checked; otherwise
                    // the checkbox listener enables it later.
                    if (binding.termsCheckBox.isChecked) binding.continueButton.isEnabled = true
                    computeAndSaveTotal()
                }

            })
        binding.packagesRecyclerView.adapter = newPackageAdapter
    }

    /**
     * VAT is the stored percentage divided by 100 times the price. For example, "15" and a price
     * of 200 give a VAT of 30.0 and a total of 230.0, and "30.0" is saved under VAT_AMOUNT.
     */
    fun computeAndSaveTotal() {

        val packagePrice = price

        val vatPercentage = AppUtils.getPreferences(requireContext())
            .getString(PrefKeys.VAT_PERCENTAGE, "")

        Log.e("VATTTTT", "$vatPercentage")

        // Calculate VAT amount
        vatAmount = (vatPercentage!!.toDouble() / 100) * packagePrice!!

        // Calculate total price
        totalPrice = vatAmount + packagePrice

        // Save VAT amount to preferences
        getBaseSharedPref()?.edit()?.putString(
            PrefKeys.VAT_AMOUNT,
            vatAmount.toString()
        )?.apply()
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the activity window ignore all touch input until disableScreenBlock
     * clears it. The shared isScreenBlocked flag is set alongside it.
     */
    fun enableScreenBlock() {
        PrefKeys.isScreenBlocked = true
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * When the fragment is detached from an activity, only the shared flag is reset and the window
     * is left untouched.
     */
    fun disableScreenBlock() {
        PrefKeys.isScreenBlocked = false
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

}
