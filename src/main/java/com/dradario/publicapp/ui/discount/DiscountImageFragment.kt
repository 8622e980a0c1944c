/*
 * Shows an image whose URL comes from the navigation arguments and arranges the action buttons
 * according to the ncdFreeYears argument. A value of 11 copies the policy and vehicle arguments
 * into fields and offers vehicle creation when the policy list is non-empty; any other value
 * offers only complaint submission. A progress dialog opened before the Glide request is dismissed
 * by whichever listener callback fires, and again by onDestroyView if it is still showing. Each
 * button tap logs an analytics event and then navigates through AppStorageComponent.navigation,
 * except that submission shows a localized alert while the popup preference is on.
 */
package com.dradario.publicapp.ui.discount

import android.app.ProgressDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import args.NcdArgs
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dradario.publicapp.R
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.model.VehiclePolicyList
import databinding.FragmentDiscountImageBinding
import utils.AppUtils
import utils.PrefKeys

class DiscountImageFragment : BaseFragment2() {

    /**
     * The navArgs delegate parses the fragment's arguments into NcdArgs when first read.
     */
    val navArgs: NcdArgs by navArgs()
    private lateinit var binding: FragmentDiscountImageBinding
    private var policyNumber: String? = null
    private var vehicleId: String? = null
    /**
     * Stays empty unless ncdFreeYears is 11. Its size decides whether the vehicle-creation buttons
     * appear.
     */
    private var vehiclePolicies: Array<VehiclePolicyList> = emptyArray()
    private var vehicleNumber: String? = null
    /**
     * Readable from outside but assigned only here. onDestroyView sets it back to null.
     */
    var progressDialog: ProgressDialog? = null
        private set

    private var imageUrl: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDiscountImageBinding.inflate(inflater, container, false)
        return binding.root

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(
            "UNDER_LOGPRINT",
            " NCDComplaintFragment DiscountImageFragment args.NCDFreeYears : " + navArgs.ncdFreeYears + "  args.url : " + navArgs.url + " "
        )
        // Example: 11 with two policies shows the button row with create-vehicle and its hint and
        // hides submit. 11 with no policies hides the whole row. A value such as 5 shows the row
        // with only submit.
        when (navArgs.ncdFreeYears) {
            11 -> {
                when {

                    else -> {
                        policyNumber = navArgs.policyNumber
                        vehicleId = navArgs.vehicleId
                        vehicleNumber = navArgs.vehicleNumber
                        vehiclePolicies = navArgs.vehiclePolicies
                        if (vehiclePolicies.isNotEmpty()) {
                            binding.buttonsLayout.visibility = View.VISIBLE
                            binding.createVehicleButton.visibility=View.VISIBLE
                            binding.createVehicleHint.visibility=View.VISIBLE
                            binding.submitComplaintButton.visibility=View.GONE
                        } else {
                            binding.buttonsLayout.visibility = View.GONE

                        }
                    }
                }
            }

            else -> {

                binding.createVehicleButton.visibility=View.GONE
                binding.createVehicleHint.visibility=View.GONE
                binding.submitComplaintButton.visibility=View.VISIBLE
                binding.buttonsLayout.visibility= View.VISIBLE

            }
        }
        // Read after the button setup and used as the Glide source further down.
        imageUrl = navArgs.url
        binding.createVehicleButton.setOnClickListener {
            trackEvent("CreateUninsuredVehicleClick", "NDEDetailScreen")


            navigateToUninsuredVehicle()
        }

        binding.submitComplaintButton.setOnClickListener {
            trackEvent("submitcomplaintClick", "NDEDetailScreen")

            // The !! throws if getBaseSharedPref returns null. A missing key reads as false, so
            // the complaint screen opens.
            val isAnyPopUpEnabled = getBaseSharedPref()?.getBoolean(PrefKeys.IS_POPUP_ENABLED, false)!!

            if (isAnyPopUpEnabled) {
                if (AppUtils.getCulture(getFragmentContext()).toString().trim() == "ar") {
                    AppUtils.showAlert(
                        getFragmentContext(),
                        getBaseSharedPref()
                            ?.getString(PrefKeys.ARABIC_ALERT_MESSAGE, ""),
                        getString(R.string.title_app_name), false, null
                    )
                } else {
                    AppUtils.showAlert(
                        getFragmentContext(),
                        getBaseSharedPref()
                            ?.getString(PrefKeys.ENGLISH_ALERT_MESSAGE, ""), getString(R.string.title_app_name), false, null
                    )
                }

            } else {
                navigateToComplaint()

            }
        }
        trackScreen("NDEDetailScreen")


        // Opened before the load starts, so the user sees "please wait" until a listener callback
        // closes it.
        progressDialog = ProgressDialog.show(getFragmentContext(), "", getString(R.string.please_wait))

        Glide.with(getFragmentContext())
            .load(imageUrl)
            .timeout(60000)
            .listener(object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    // Returning false lets Glide go on and set the drawable on
                    // binding.discountImage.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    // Returning false leaves failure handling to Glide's target, after the dialog
                    // has been closed.
                    return false
                }

            })
            .into(binding.discountImage)
    }

    /**
     * The dialog is dismissed before the view goes away so it does not outlive the screen, and the
     * reference is cleared.
     */
    override fun onDestroyView() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        progressDialog = null
        super.onDestroyView()
    }






    /**
     * Stores ncdType in PrefKeys.productType before navigating. The three fields are assigned only
     * in the ncdFreeYears 11 branch, and each !! throws if the matching argument was null.
     */
    private fun navigateToUninsuredVehicle() {
        PrefKeys.productType = navArgs.ncdType
        val action = AppStorageComponent.navigation.toUninsuredVehicle(
            vehiclePolicies,
            vehicleNumber!!,
            policyNumber!!,
            vehicleId!!,
            navArgs.ncdType
        )
        findNavController().navigate(action)
    }


    /**
     * Passes only ncdType; the policy and vehicle fields are not sent to the complaint screen.
     */
    private fun navigateToComplaint() {
        val action = AppStorageComponent.navigation.toComplaint(navArgs.ncdType)
        findNavController().navigate(action)
    }


}
