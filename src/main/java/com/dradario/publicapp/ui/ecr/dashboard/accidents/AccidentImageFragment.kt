/*
 * Shows the photos attached to an accident case, filtered by party and by image type. Setup first
 * loads the image types; only when a non-empty list arrives does it fetch the case's image list,
 * store the whole list and configure the party strip. Choosing a party or a type then re-filters
 * that stored list locally, with no further request. Each thumbnail's content is downloaded only
 * when its adapter asks for it. Tapping a thumbnail opens FullImageScreenActivity and passes it
 * the image's identifiers.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ImageCategoryType
import accidentdata.AccidentImage
import adapters.AccidentImageAdapter
import adapters.ImageSelectionAdapter
import adapters.PartyListAdapter
import base.BaseFragment
import databinding.FragmentAccidentImageBinding
import decoration.SpaceItemDecoration
import org.json.JSONObject
import network.Resource
import utils.AppUtils
import utils.PrefKeys

class AccidentImageFragment: BaseFragment() {
    /**
     * Navigation arguments supply the case number for the image list request.
     */
    private val args: AccidentImageFragmentArgs by navArgs()
    private lateinit var binding: FragmentAccidentImageBinding
    private lateinit var viewModel: EcraccidentListViewModel
    private lateinit var partyListRecyclerAdapter: PartyListAdapter
    private lateinit var imageSelectionAdapter: ImageSelectionAdapter
    private lateinit var accidentImageListAdapter: AccidentImageAdapter
    /**
     * Holds the full, unfiltered list from the last successful fetch; each filter pass reads from
     * it, so it stays empty until images arrive.
     */
    private var accidentImages: List<AccidentImage> = ArrayList()
    /**
     * Stays 0 until image types load, then is set to the first type's id and later to the
     * adapter's selection.
     */
    private var selectedImageTypeId = 0
    private var selectedPartyNo = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAccidentImageBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the ViewModel lives only as long as the fragment does.
        viewModel = ViewModelProvider(this)[(EcraccidentListViewModel::class.java)]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupScreen()
    }

    private fun setupScreen() {
        // Adapters must exist before the recycler views attach them and before any image type
        // result tries to fill them, so this order matters.
        trackScreen("AccidentImageScreen")
        setupAdapters()
        setupRecyclerViews()
        observeImageTypes()
    }

    private fun setupAdapters() {
        // Tapping an item opens the full-size view, and onImageRequested triggers that item's own
        // download.
        accidentImageListAdapter  = AccidentImageAdapter(baseFragmentContext, object : AccidentImageAdapter.OnItemClickListener {
            override fun onItemClick(accidentImages: AccidentImage, position: Int) {
                trackEvent("AccidentFullImageClick", "AccidentImageScreen")
                activity?.let {
                    // Only identifiers are sent, not image bytes, so the full-screen activity must
                    // work from these four extras.
                    val priorityIntent = Intent(it, FullImageScreenActivity::class.java)
                    priorityIntent.putExtra("TransactionId",accidentImages.transactionId)
                    priorityIntent.putExtra("PhotoPath", accidentImages.photoPath)
                    priorityIntent.putExtra("ImageTypeID", accidentImages.imageTypeId)
                    priorityIntent.putExtra("PartyNo", accidentImages.partyNo)
                    it.startActivity(priorityIntent)
                }
            }

            override fun onImageRequested(accidentImages: AccidentImage, position: Int) {
                loadAccidentImage(accidentImages,position)
            }
        })

        partyListRecyclerAdapter = PartyListAdapter(baseFragmentContext, object : PartyListAdapter.OnPartySelectedListener {
            override fun onPartySelected(pos: Int) {
                // Party numbers start at 1
                selectedPartyNo = pos + 1
                // Re-filtering uses the stored list only; no request is made.
                updateAccidentImageList()
            }
        })

        imageSelectionAdapter  = ImageSelectionAdapter(baseFragmentContext, object : ImageSelectionAdapter.OnImageTypeSelectedListener {
            override fun onImageTypeSelected(imageCategoryType: ImageCategoryType) {
                selectedImageTypeId = imageCategoryType.imageTypeID
                updateAccidentImageList()
            }
        })
    }

    private fun setupRecyclerViews() {
        binding.rvParties.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext, RecyclerView.HORIZONTAL, false)
            adapter = partyListRecyclerAdapter
        }

        binding.rvImageTypes.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext, RecyclerView.HORIZONTAL, false)
            adapter = imageSelectionAdapter
        }

        binding.rvAccidentImages.apply {
            // Two columns, and GAP_HANDLING_NONE keeps the layout manager from moving items to
            // fill gaps as item heights change once images load.
            layoutManager =StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            (layoutManager as StaggeredGridLayoutManager).gapStrategy =
                StaggeredGridLayoutManager.GAP_HANDLING_NONE
            addItemDecoration(
                SpaceItemDecoration(
                    baseFragmentContext.resources.getDimension(R.dimen.margin_5dp).toInt(),
                )
            )
            adapter = accidentImageListAdapter
        }
    }

    // Shows only the images of the selected image type and party
    private fun updateAccidentImageList() {
        // For example, with type 3 and party 2 selected, only items whose imageTypeId is 3 and
        // partyNo is 2 are kept.
        accidentImageListAdapter.submitImages(accidentImages.filter {
            it.imageTypeId == selectedImageTypeId && it.partyNo == selectedPartyNo
        })
    }

    private fun fetchAccidentImages() {
        val arrayInfo = JSONObject()
        // The request body is a JSON string holding the national ID saved in preferences, the case
        // number from the arguments and the current culture.
        arrayInfo.put("NationalId",  AppUtils.toRequestValue(AppUtils.getPreferences(baseFragmentContext).getString(PrefKeys.NATIONAL_ID, "")))
        arrayInfo.put("CaseNumber", AppUtils.toRequestValue(args.caseNumber))
        arrayInfo.put("Culture", AppUtils.toRequestCulture(getCulture()))
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.getAccidentImages(arrayInfo.toString()).observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    binding.progressBar.visibility = View.VISIBLE
                }
                is Resource.AccidentImagesSuccess -> {
                    try {
                        // A null payload throws here; the catch below absorbs it, and the progress
                        // bar is still hidden afterwards.
                        val dashboardDataResult = it.data!!
                        dashboardDataResult.result.returnStatus.let { returnStatus ->
                            if (returnStatus == 0) {
                                accidentImages = dashboardDataResult.result.accidentImageList

                                if(accidentImages.isEmpty())
                                    binding.emptyView.visibility = View.VISIBLE
                                else
                                    binding.emptyView.visibility = View.GONE

                                // If the user picked a type before the images arrived, that choice
                                // is read back from the adapter so the first filter matches what
                                // is shown.
                                if (imageSelectionAdapter.getItemCount() > 0) {
                                    selectedImageTypeId = imageSelectionAdapter.getSelectedImageTypeId()
                                }
                                // With a single party the party strip is hidden; otherwise the
                                // adapter receives the count.
                                if(dashboardDataResult.result.partyCount == 1)
                                    binding.rvParties.visibility = View.GONE
                                else{
                                    binding.rvParties.visibility = View.VISIBLE
                                    partyListRecyclerAdapter.setPartyCount(dashboardDataResult.result.partyCount)
                                }
                                updateAccidentImageList()
                            } else {
                                AppUtils.showMessage(baseFragmentContext, dashboardDataResult.result.message)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Placed outside the try, so the spinner is hidden even when parsing throws.
                    binding.progressBar.visibility = View.GONE
                }

                is Resource.Failure -> {
                    binding.progressBar.visibility = View.GONE
                }
                is Resource.ErrorState -> {
                    binding.progressBar.visibility = View.GONE
                    // ErrorState shows the logout dialog, while Failure only hides the spinner.
                    showAppLogoutDialog()
                }
            }
        }
    }

    /**
     * The parameter is a single image item, and position identifies its row for the adapter
     * update.
     */
    private fun loadAccidentImage(accidentImages: AccidentImage, position: Int) {
        val arrayInfo = JSONObject()
        // transactionId and imageTypeId go through toRequestNumber, while photoPath and partyNo
        // are sent as they are.
        arrayInfo.put("TransactionId",  AppUtils.toRequestNumber(accidentImages.transactionId))
        arrayInfo.put("PhotoPath",  accidentImages.photoPath)
        arrayInfo.put("ImageTypeID",  AppUtils.toRequestNumber(accidentImages.imageTypeId))
        arrayInfo.put("PartyNo",  accidentImages.partyNo)
        viewModel.getAccidentImage(arrayInfo.toString()).observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    binding.progressBar.visibility = View.VISIBLE
                }
                is Resource.SuccessState -> {
                    try {
                        val dashboardDataResult = it.data!!
                        dashboardDataResult.result.returnStatus.let { returnStatus ->
                            if (returnStatus == 0) {
                                // Filtering keeps the same objects as the full list, so setting
                                // these fields also updates accidentImages, and the loaded data
                                // survives a later party or type change.
                                accidentImages.isImageLoaded = true
                                // Image content arrives as base64 and is shown as a data URI
                                accidentImages.imageData = "data:image/jpeg;base64,"+dashboardDataResult.result.imageDetails.base64Image
                                // Only the row at this position is refreshed.
                                accidentImageListAdapter.updateImage(accidentImages, position)
                            }
                            else {
                                AppUtils.showMessage(baseFragmentContext, dashboardDataResult.result.message)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    binding.progressBar.visibility = View.GONE
                }

                is Resource.Failure -> {
                    binding.progressBar.visibility = View.GONE
                }
                is Resource.ErrorState -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
            }
        }
    }


    private fun observeImageTypes() {
        // Image types are requested first; if the list is empty or isError is non-zero, the case's
        // images are never fetched.
        viewModel.getAccidentImagesByCulture().observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Loading -> {
                    binding.progressBar.visibility = View.VISIBLE
                }
                is Resource.ImageTypesSuccess -> {
                    binding.progressBar.visibility = View.GONE
                    resource.data!!.getImageTypeResult.let { result ->
                        if (result.isError == 0) {
                            if (result.imageTypeList.isNotEmpty()) {
                                // The first type is the default selection; it is overwritten in
                                // fetchAccidentImages when the adapter reports a selection.
                                selectedImageTypeId = result.imageTypeList[0].imageTypeID
                                imageSelectionAdapter.setImageTypes(result.imageTypeList)
                                // The image list is requested only after the type adapter has been
                                // filled.
                                fetchAccidentImages()
                            }
                        }
                    }
                }
                is Resource.Failure -> {
                    binding.progressBar.visibility = View.GONE
                }
                is Resource.ErrorState -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
            }
        }
    }


}
