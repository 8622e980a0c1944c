/*
 * Loads and shows the damage details for one party in an accident case. onViewCreated prepares the
 * parts list, takes the activity-scoped view model, reads the culture and case identifiers, and
 * only then calls fetchDamageDetails, which needs those fields set to build its request. The JSON
 * request is sent through the view model, and its Resource stream drives the screen: Loading shows
 * the spinner; Success shows either the detail layout, with image and part list, or the server's
 * error text; Failure hides the details and shows a toast.
 */
package com.dradario.publicapp.makshuf.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.R
import com.dradario.publicapp.makshuf.model.damagePartDetail.PartDetail
import com.dradario.publicapp.makshuf.viewModel.DamagePartViewModel
import kb.DamageDetailAdapter
import nb.CaseArgs
import nb.InquiryBaseFragment
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.DetailedInquiryBinding

class DetailedInquiryFrgament : InquiryBaseFragment() {
    private lateinit var binding: DetailedInquiryBinding
    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity and outlives this fragment's view.
     */
    private lateinit var viewModel: DamagePartViewModel
    private val args: CaseArgs by navArgs()
    private lateinit var damageDetailAdapter: DamageDetailAdapter
    private var culture: String = ""
    private var caseInfoId: String = ""
    private var casePartyId: String = ""
    private var partyNo: String = ""
    private val sourceId = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DetailedInquiryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvDamageParts.layoutManager = LinearLayoutManager(baseFragmentContext)
        binding.rvDamageParts.setHasFixedSize(true)

        viewModel = ViewModelProvider(requireActivity()).get(DamagePartViewModel::class.java)

        val preferences = AppUtils.getSharedPreferences(requireFragmentContext())
        // Falls back to "ar" both when the key is absent and when the stored value is null.
        culture = preferences.getString(PrefKeys.CULTURE, "ar") ?: "ar"

        // Stays hidden until a successful response carrying an entity arrives.
        binding.layoutDetails.visibility = View.GONE
        // Get arguments
        caseInfoId = args.caseInfoId
        casePartyId = args.casePartyId
        partyNo = args.partyNo

        fetchDamageDetails()
    }

    private fun fetchDamageDetails() {
        // Defaults to 0 when no registration id was ever stored, and is sent as-is.
        val registrationId = AppUtils.getSharedPreferences(context)
            .getInt(PrefKeys.REGISTRATION_ID, 0)
        // Keys go out exactly as written, such as CaseInfoID and culture; sourceId is always 1 and
        // the version code is sent as a string.
        val jsonBody = JSONObject()
        jsonBody.apply {
            put("CaseInfoID", caseInfoId)
            put("CasePartyID", casePartyId)
            put("PartyNo", partyNo)
            put("RegistrationId", registrationId)
            put("culture", culture)
            put("sourceId", sourceId)
            put("versionCode", AppUtils.getVersionCode(requireFragmentContext()).toString())
        }
        // Offline, no request is made and only a toast appears, so the spinner and the detail
        // layout keep their current state.
        if (AppUtils.isNetworkAvailable(requireFragmentContext())) {
            // Observing with viewLifecycleOwner stops delivery once this fragment's view is
            // destroyed.
            viewModel.getDamagePartDetail(jsonBody.toString()).observe(viewLifecycleOwner) {
                when (it) {
                    is Resource.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    is Resource.Success -> {
                        binding.progressBar.visibility = View.GONE
                        val data =
                            it.data!!.makshufGetDamagePartDetailOfAccidentResult
                        // An isError of 0 marks success; any other value, or a success with a null
                        // entity, puts errorDescription into tvError and also shows it as a toast.
                        if (data.isError == 0) {
                            if (data.entity != null) {
                                binding.layoutDetails.visibility = View.VISIBLE
                                // for image
                                if (data.entity.accidentImg != null && data.entity.accidentImg != "") {
                                    AppUtils.base64ToBitmap(data.entity.accidentImg, 1)
                                    val bitmap: Bitmap =
                                        AppUtils.base64ToBitmap(data.entity.accidentImg, 1)
                                    binding.ivAccident.setImageBitmap(bitmap)
                                }
                                // Call method to show part details
                                showPartDetails(data.entity.partDetails)
                            } else {
                                binding.progressBar.visibility = View.GONE
                                binding.tvError.visibility = View.VISIBLE
                                binding.tvError.text = data.errorDescription
                                AppUtils.showToast(
                                    requireContext(),
                                    data.errorDescription
                                )
                            }
                        } else {
                            binding.progressBar.visibility = View.GONE
                            binding.tvError.visibility = View.VISIBLE
                            binding.tvError.text = data.errorDescription
                            AppUtils.showToast(
                                requireContext(),
                                data.errorDescription
                            )
                        }
                    }

                    is Resource.Failure -> {
                        binding.layoutDetails.visibility = View.GONE
                        binding.progressBar.visibility = View.GONE
                        // The toast text is "Failed" followed directly by the Failure object's
                        // string form.
                        AppUtils.showToast(requireContext(), "Failed$it")
                    }
                }
            }
        } else {
            activity?.runOnUiThread {
                AppUtils.showToast(
                    baseFragmentContext,
                    getString(R.string.internet_not_connected)
                )
            }
        }
    }

    private fun showPartDetails(packageDetail: List<PartDetail>) {
        // A new adapter replaces any earlier one on each call; the listener object overrides
        // nothing, so it relies on the interface having no abstract members.
        damageDetailAdapter =
            DamageDetailAdapter(packageDetail, object : DamageDetailAdapter.OnPartClickListener {})
        binding.rvDamageParts.adapter = damageDetailAdapter
    }

}
