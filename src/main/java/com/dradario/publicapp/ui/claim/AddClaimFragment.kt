/*
 * Runs a six-step claim form. A ViewPager2 holds one fragment per step, and swiping is turned off,
 * so pages change only through the Next and Previous buttons and one delayed jump to the review
 * step. The screen copies its navigation arguments into the activity-scoped AddClaimViewModel. For
 * an existing claim it also copies every field of the party record there, and the step fragments
 * read and write that same state. On Next it first pulls values still held by the current step's
 * views (collectRemainData), then validates that step through the view model; the payment step
 * needs a server IBAN check before the documents step opens. City and drop-down lookups load once
 * when the view is built, and onDestroy wipes the shared state.
 */
package com.dradario.publicapp.ui.claim

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import base.SharedClaimViewModel
import com.dradario.publicapp.R
import com.dradario.publicapp.model.EstimateEntity
import com.dradario.publicapp.model.GetPartyEntity
import com.dradario.publicapp.ui.claim.steps.ClaimStep1Fragment
import com.dradario.publicapp.ui.ecr.model.ObjectionPagerItem
import databinding.FragmentAddClaimBinding
import helpers.CityAddressFormatter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.AppLogger
import network.Resource
import steps.ClaimStep2Fragment
import steps.ClaimStep3Fragment
import steps.ClaimStep4Fragment
import steps.ClaimStep5Fragment
import steps.ClaimStep6Fragment
import utils.AppUtils
import java.util.ArrayList


class AddClaimFragment : BaseFragment() {

    /**
     * Serves the six step fragments to the claim pager and lets the screen reach a step by
     * position. collectRemainData, validateIban, validateAndNavigate and the delayed review jump
     * use this to cast a page to its step type and call into it.
     */
    class ViewPagerFragmentAdapter(
        private val fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * The adapter keeps its own step instances and createFragment hands them back. getFragment(n)
         * returns the step the pager shows at position n: the one the pager restored under its tag
         * ("f" and the item id, the position) after the screen was recreated, else the adapter's own.
         * Positions follow the order of addFragment calls.
         */
        private val fragments = ArrayList<Fragment>()

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }

        fun getFragment(position: Int): Fragment {
            return fragmentManager.findFragmentByTag("f$position") ?: fragments[position]
        }

        /**
         * Zero until addStepFragments runs. setupViewPager adds all six steps before it assigns
         * the adapter, so the pager never sees a partial list.
         */
        override fun getItemCount(): Int = fragments.size
    }

    private lateinit var binding: FragmentAddClaimBinding
    /**
     * Scoped to the activity rather than to this fragment, so its state outlives this fragment's
     * view. For that reason onDestroy clears it explicitly.
     */
    private val viewModel: AddClaimViewModel by activityViewModels()
    private lateinit var adapter: ViewPagerFragmentAdapter
    private var errorShown = false
    /**
     * Whether the IBAN check has already been retried with the claimant's id. validateIban sets it
     * before its single retry, and verifyIban reads it (passed in as checkVerifyIban) to choose
     * between the owner's id and the claimant's id.
     */
    private var stepCompleted = false

    /**
     * Navigation arguments. initClaimView copies them into the view model, and the page callback
     * and the delayed review jump read the party's cRId from them.
     */
    val args: SharedClaimViewModel by navArgs()

    /**
     * Copied from args in initClaimView. Each step receives it as isFromNewClaim, and together
     * with a positive party cRId it hides both navigation buttons.
     */
    private var isNewClaim: Boolean = true
    /**
     * Zero-based index of the page on screen, written only by onPageSelected. collectRemainData,
     * validateIban, validateAndNavigate and the Previous button all act on it.
     */
    private var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The step titles go into the view model here, before any view exists. So updateStepTitle
        // already finds them the first time a page is selected.
        loadStepTitles()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAddClaimBinding.inflate(inflater, container, false)
        // Sets the view model's context, which most of its methods need, and refills the claimant
        // fields from stored preferences each time this view is created.
        viewModel.initialize(requireContext())
        // The storage or media-image permission is checked as soon as the view is created.
        checkStoragePermission()
        return binding.root
    }

    /**
     * Picks READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on, where media access has its own
     * permission, and WRITE_EXTERNAL_STORAGE before that. It asks only when the permission is not
     * granted yet.
     */
    private fun checkStoragePermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        if (checkPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission()
        }
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the permission, checked
     * against the context that BaseFragment's requireBaseContext provides.
     */
    fun checkPermission(permission: String): Int {
        return ContextCompat.checkSelfPermission(requireBaseContext(), permission)
    }

    /**
     * The view model belongs to the activity, so its fields are nulled here. Without this, the
     * next claim form opened in the same activity would start with this claim's values.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = viewLifecycleOwner
        // An exception while wiring the form is only printed. The screen stays open, and whatever
        // setup came after the failing call is left undone.
        try {
            initClaimView()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Copies the arguments into the view model, then builds the page callback, the pager and the
     * progress display, wires the buttons, starts the lookups and schedules the review jump. The
     * view model is filled before setupViewPager, so the steps find the mode, party and flags
     * already set when they are created.
     */
    fun initClaimView() {

        // Defaults for a fresh form. bindPartyEntity overwrites both with the party record's
        // values when it runs.
        viewModel.claimFormType.value = 1
        viewModel.driverBDType.value = 2
        viewModel.partyEntity.value = args.partyEntity
        viewModel.partyTypeId.value = args.partyTypeId
        isNewClaim = args.isNewClaim
        // Mode-two forms always show the new-claim title, even when they open an existing record.
        if (isNewClaim || args.isClaimModeTwo) {
            binding.tvTitleHeader.text = getString(R.string.rc_new_claim)
        } else {
            binding.tvTitleHeader.text = getString(R.string.rc_edit_claim)
        }
        // Mode two. A new claim here takes the insurer, insurance type and liability straight from
        // the arguments and is marked not editable. An existing one is editable and is filled from
        // the party record.
        if (args.isClaimModeTwo) {
            viewModel.claimMode.value = 2
            viewModel.receivingCity.value = args.receivingCity
            if (args.isNewClaim) {
                viewModel.isClaimEditable.value = false

                viewModel.insuranceCompanyId.value = args.insuranceCompanyId
                viewModel.insuranceTypeId.value = args.insuranceTypeId
                viewModel.requestorLiability.value = args.requestorLiability
                // Sets the party's comprehensive flag from the insurer id: id 2 clears it, and any
                // other id sets it. For new claims isTplClaim reads only this flag, so it decides
                // which vehicle, address and document rules apply.
                if (args.insuranceCompanyId == 2) {
                    viewModel.partyEntity.value?.setPartyComprehensive(false)
                } else {
                    viewModel.partyEntity.value?.setPartyComprehensive(true)
                }

                // partyTypeId is the view model's liabilityPercentLiveData, which getClaimParams
                // sends as PartyTypeID. Only type 3 keeps the driver fields required. Every other
                // type is stored as 9 and turns off the driver checks in validateVehiclePage.
                if (args.partyTypeId == 3) {
                    viewModel.partyTypeId.value = 3
                    viewModel.updateDriverInfoRequired(true)

                } else {
                    viewModel.partyTypeId.value = 9
                    viewModel.updateDriverInfoRequired(false)

                }

            } else {
                viewModel.isClaimEditable.value = true
                // The RMI details' claim field ids. If the arguments carry no details, this is
                // null.
                viewModel.claimFieldIds.value = args.claimsRmiDetails?.claimEntityList?.map { it.claimFieldId }
                // bindPartyEntity observes partyEntity, which already holds args.partyEntity. It
                // copies the record once the view is started, and again on every later change.
                bindPartyEntity()
            }

        } else {

            // Ordinary mode (1): always editable and filled from the party record.
            viewModel.receivingCity.value = args.receivingCity
            viewModel.claimMode.value = 1
            viewModel.isClaimEditable.value = true
            viewModel.claimFieldIds.value = args.claimsRmiDetails?.claimEntityList?.map { it.claimFieldId }

            bindPartyEntity()
        }
        // isTplClaim reads this flag to choose between the party's comprehensive flag and the case
        // and insurance type.
        viewModel.updateNewClaim(args.isNewClaim)
        // The page callback is registered before the adapter is set, so no page selection from the
        // adapter onward is missed.
        setupPageListener()
        setupViewPager()
        setupProgressBar()
        binding.btnNext.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                errorShown = false
                // errorShown is reset on each press. collectRemainData is awaited so that values
                // still held by the step's views reach the view model before validateStep reads
                // them.
                collectRemainData().await()
                // Each page is checked by validateAndNavigate; the payment step, once its fields pass,
                // is verified against the backend (validateIban) in place of its local IBAN comparison.
                if (currentPage == 3 && viewModel.validateStep(currentPage).first) {
                    validateIban()
                } else {
                    validateAndNavigate()
                }
            }
        }
        // Previous moves back without any check. It is hidden on page 0, so it never asks for page
        // -1.
        binding.btnPrevious.setOnClickListener {
            binding.claimviewPager.setCurrentItem(currentPage - 1, true)
        }
        // Both lookups use the app's locale from AppUtils. Each observes its result only while the
        // view's lifecycle lasts.
        loadCities(
            AppUtils.getAppLocale(
                requireContext()
            )
        )
        loadClaimDropDowns(
            AppUtils.getAppLocale(
                requireContext()
            )
        )
        // One second after setup, a new claim that already has a positive cRId jumps to the review
        // step (index 5) and loads that claim's review there, with an empty second argument.
        Handler().postDelayed({
            if (isNewClaim && (0 < (args.partyEntity?.cRId ?: 0))) {
                args.partyEntity?.cRId?.let { crId ->
                    binding.claimviewPager.setCurrentItem(5, true)
                    (adapter.getFragment(5) as ClaimStep6Fragment).loadClaimReview(crId, "")
                }
            }
        }, 1000)
    }

    /**
     * Sends the IBAN check and moves from the payment step to the documents step only on isError
     * 0. For a refusal where the claimant's legal status is 1, it retries once with stepCompleted
     * set, which makes verifyIban send the claimant's id instead of the owner's. Example: the
     * owner check is refused, the status is 1 and the flag is false, so the flag is set and a
     * second request goes out with the claimant's id; if that is refused too, the flag is already
     * true and the refusal is shown. Offline, only a message appears.
     */
    private fun validateIban() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            // Each call observes a new LiveData from the repository, so the retry's result arrives
            // on its own observer. The loading dialog covers both requests.
            viewModel.verifyIban(isStepCompleted()).observe(viewLifecycleOwner) { response ->
                when (response.status) {
                    Resource.Status.LOADING -> showCommonUploadingDialog(getString(R.string.please_wait))
                    Resource.Status.SUCCESS -> {
                        dismissCommonUploadingDialog()
                        try {
                            val updateResponse = response.data?.verifyAccountInformationResult
                            when (updateResponse?.isError) {
                                0 -> {
                                    // The stored refusal is cleared on success, so the view
                                    // model's validationMessage no longer carries an older one.
                                    viewModel.updateIbanError("")
                                    binding.claimviewPager.setCurrentItem(currentPage + 1, true)
                                    val claimCaseId = viewModel.crId.value
                                    // When the form has no saved claim (crId 0), the view model's
                                    // claim images are cleared before the documents step loads. A
                                    // null crId leaves them as they are.
                                    if (claimCaseId != null && 0 == claimCaseId) {
                                        viewModel.updateClaimImages(null)
                                    }
                                    // setCurrentItem has already made the documents step currentPage.
                                    val nextFragment =
                                        adapter.getFragment(currentPage) as ClaimStep5Fragment
                                    nextFragment.loadDocuments()
                                }
                                else -> {
                                    val findNewClaim = viewModel.claimantLegalStatusId.value
                                    if (findNewClaim != null && 1 == findNewClaim && !isStepCompleted()) {
                                        setStepCompleted(true)
                                        validateIban()
                                    } else {
                                        // The refusal is both stored and shown. A null
                                        // errorDescription stores the text "null" through
                                        // toString, but no message is shown.
                                        viewModel.updateIbanError(updateResponse?.errorDescription.toString())
                                        setErrorShown(true)

                                        updateResponse?.errorDescription?.let {
                                            showErrorMessage(
                                                it
                                            )
                                        }
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    // A request error only shows the repository's message, and the form stays on
                    // the payment step.
                    Resource.Status.ERROR -> {
                        dismissCommonUploadingDialog()
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                    // An unauthorized reply closes the dialog and hands over to BaseFragment's
                    // logout dialog.
                    Resource.Status.UNAUTHORIZED -> {
                        dismissCommonUploadingDialog()
                        showAppLogoutDialog()
                    }
                    else -> {}
                }
            }
        } else {
            // Without a network the check is not sent and the page does not change.
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }


    fun askPermissions(permissionsArray: Array<String>, requestCode: Int) {

        // Fragment.requestPermissions delivers the user's answer to this fragment's
        // onRequestPermissionsResult with the same request code.
        requestPermissions(permissionsArray, requestCode)
    }

    /**
     * Requests the same permission checkStoragePermission picked (READ_MEDIA_IMAGES or
     * WRITE_EXTERNAL_STORAGE), using permissionRequestCode (100).
     */
    private fun requestStoragePermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        when {
            showRationaleFor(permission) -> askPermissions(
                arrayOf(permission),
                permissionRequestCode
            )
            else -> askPermissions(arrayOf(permission), permissionRequestCode)
        }
    }

    fun showRationaleFor(permission: String): Boolean =
        shouldShowRequestPermissionRationale(permission)

    private var permissionRequestCode = 100

    fun setupViewPager() {
        try {
            // Builds the adapter on the child fragment manager and this fragment's lifecycle, so
            // the steps are children of this fragment and are removed with it.
            adapter = ViewPagerFragmentAdapter(childFragmentManager, lifecycle)
            addStepFragments()

            binding.claimviewPager.adapter = adapter
            // A limit of 6 puts every step within range of any other, so all six are kept created.
            // getFragment(n).view, the collect calls and the delayed jump to step 5 rely on steps
            // that are not on screen.
            binding.claimviewPager.offscreenPageLimit = 6
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Creates the steps in a fixed order. Every cast in this file assumes those positions: 0 claim
     * information, 2 accident details, 3 payment, 4 documents, 5 review.
     */
    private fun addStepFragments() {

        for (i in 0..5) {
            val fragment = when (i) {
                0 -> ClaimStep1Fragment()
                1 -> ClaimStep2Fragment()
                2 -> ClaimStep3Fragment()
                3 -> ClaimStep4Fragment()
                4 -> ClaimStep5Fragment()
                else -> ClaimStep6Fragment()
            }
            val bundle = Bundle()
            // isNewClaim is already set from args by initClaimView when this runs, so each step
            // sees the right value.
            bundle.putBoolean("isFromNewClaim", isNewClaim)
            fragment.arguments = bundle
            adapter.addFragment(fragment)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupPageListener() {
        // With swipes off, pages change only through Next, Previous and the delayed jump, so every
        // forward move by hand passes the step checks first.
        binding.claimviewPager.isUserInputEnabled = false // Disable swipe
        binding.claimviewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // ViewPager2 calls this from inside setCurrentItem. Code that runs right after a
                // setCurrentItem call therefore already sees the new page in currentPage.
                currentPage = position
                val currentFragment = (binding.claimviewPager.adapter as ViewPagerFragmentAdapter)
                    .getFragment(position).view
                // The step's view is null until the step is created. Until then the pager keeps
                // its current height.
                if (currentFragment != null) {
                    adjustPagerHeight(currentFragment, binding.claimviewPager)
                }

                AppUtils.hideKeyboard(activity)
                Log.e("Selected_Page", position.toString())
                binding.btnPrevious.visibility = View.VISIBLE
                // Previous is hidden on the first step and Next on the review step (5). On every
                // other page both are shown.
                if (currentPage == 5) {
                    binding.btnNext.visibility = View.GONE
                } else {
                    if (currentPage == 0) {
                        binding.btnPrevious.visibility = View.GONE
                    }
                    binding.btnNext.visibility = View.VISIBLE
                }

                // A new claim opened with an existing cRId shows neither button on any page.
                if (isNewClaim) {
                    if (0 < (args.partyEntity?.cRId ?: 0)) {
                        binding.btnNext.visibility = View.GONE
                        binding.btnPrevious.visibility = View.GONE
                    }
                }
                // Progress uses the one-based step number, so page 0 shows 1/6.
                updateProgress(currentPage + 1)
            }
        })
    }

    /**
     * Once the step's view has been laid out (post), measures it at its own width with unbounded
     * height and resizes the pager, so steps of different lengths fit. Example: a measured height
     * of 1200 px sets the pager to 1260 px. Because of the added 60 px, the height check is true
     * again on the next selection and the pager is resized again.
     */
    private fun adjustPagerHeight(currentFragment: View, viewPager: ViewPager2) {
        currentFragment.post {
            currentFragment.measure(
                View.MeasureSpec.makeMeasureSpec(
                    currentFragment.width,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            // Check if the layout params height are not already changed
            if (viewPager.layoutParams.height != currentFragment.measuredHeight) {
                val lp = viewPager.layoutParams
                lp.height = currentFragment.measuredHeight + 60
                viewPager.layoutParams = lp
            }
        }
    }

    fun setupProgressBar() {
        binding.progressBar
        // Progress is set by updateProgress, which both onPageSelected and this observer call.
        observeObjections()
    }

    private fun observeObjections() {
        // Fires whenever stepItems changes; loadStepTitles sets six items in onCreate.
        viewModel.observableStepItems.observe(viewLifecycleOwner) { objections ->
            val totalPages = objections.size + 1
            updateProgress(totalPages)
        }
    }

    /**
     * Maps the step number to the progress bar. Steps 1 to 5 give step*20+1, so step 3 gives 61,
     * and step 6 gives 120. Other numbers leave the bar unchanged but still set the counter text
     * and try to set the title.
     */
    private fun updateProgress(step: Int) {
        when (step) {
            in 1..5 -> binding.progressBar.setProgress((step * 20 + 1).toFloat())
            6 -> binding.progressBar.setProgress(120f) // For the last fragment
        }
        binding.tvProgressCount.text = "$step/6"
        updateStepTitle(step - 1) // Update title based on the step
    }

    /**
     * Builds six ObjectionPagerItem entries, numbered 1 to 6 with their titles, and stores them in
     * the view model's stepItems (pagerItemsLiveData). updateStepTitle reads them by zero-based
     * page.
     */
    fun loadStepTitles() {
        val stringList = arrayListOf(
            requireBaseContext().getString(R.string.title_claim_information), // Step 1
            requireBaseContext().getString(R.string.new_claim_claimant_information), // Step 2
            requireBaseContext().getString(R.string.new_claim_accident_details), // Step 3
            requireBaseContext().getString(R.string.new_claim_payment_method), // Step 4
            requireBaseContext().getString(R.string.new_claim_upload_documents), // Step 5
            requireBaseContext().getString(R.string.new_claim_claim_review) // Step 6

        )
        val listMutableData = viewModel.stepItems
        val items = (1..6).map {
            ObjectionPagerItem(it, stringList[it - 1], it)
        }
        listMutableData.value = items.toMutableList()
    }

    fun updateStepTitle(position: Int) {
        // A missing or empty list, or a position past its end, leaves the header text as it is.
        if (viewModel.stepItems.value.isNullOrEmpty()) return
        if (position < viewModel.stepItems.value!!.size) {
            binding.tvHeaderTitle.text = viewModel.stepItems.value!![position].title
        }
    }

    /**
     * Returns a Deferred, started on the main thread, that copies into the view model values the
     * step keeps in its own views. Step 0 gives the plate number and the Hijri birth date, step 2
     * the damage types, and step 4 the documents and additional documents. Other pages copy
     * nothing. The Next handler awaits it so that validateStep sees these values.
     */
    private fun collectRemainData(): Deferred<Unit> {
       return CoroutineScope(Dispatchers.Main).async {
        when (currentPage) {
            0 -> {
                // plateNumberControl is the view model's plateNumberLiveData, the plate text that
                // validatePage and getClaimParams read. collectPlateNumber is called once more
                // just for the log line.
                viewModel.plateNumberControl.value = (adapter.getFragment(currentPage) as ClaimStep1Fragment).collectPlateNumber()
                AppLogger.log("plateNumberValue" + (adapter.getFragment(currentPage) as ClaimStep1Fragment).collectPlateNumber())
                viewModel.driverHijriDob.value = (adapter.getFragment(currentPage) as ClaimStep1Fragment).collectDriverHijriDob()

            }
            2 -> {

                viewModel.damageTypes.value = (adapter.getFragment(currentPage) as ClaimStep3Fragment).collectDamageTypes()
            }
            4 -> {
                viewModel.claimDocuments.value = (adapter.getFragment(currentPage) as ClaimStep5Fragment).collectClaimDocuments()
                viewModel.additionalDocuments.value = (adapter.getFragment(currentPage) as ClaimStep5Fragment).collectAdditionalDocuments()
            }
        }
        }

    }

    fun isStepCompleted(): Boolean {
        return this@AddClaimFragment.stepCompleted
    }

    fun setErrorShown(shown: Boolean) {
        this@AddClaimFragment.errorShown = shown
    }

    fun setStepCompleted(completed: Boolean) {
        this@AddClaimFragment.stepCompleted = completed
    }

    /**
     * Fetches the saved claim's images and stores them through updateClaimImages, but only when
     * the reply has isError 0. Any other reply leaves the current images in place.
     */
    fun loadClaimImages(cRId: Int?) {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.getClaimImages(cRId).observe(
                viewLifecycleOwner
            ) { response ->
                when (response.status) {
                    Resource.Status.LOADING -> {
                        binding.pbLoading.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        binding.pbLoading.visibility = View.GONE
                        try {
                            val updateResponse = response.data?.getClaimImagesResult
                            if (updateResponse != null && 0 == updateResponse.isError) {
                                viewModel.updateClaimImages(updateResponse.entity)

                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.pbLoading.visibility = View.GONE
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.pbLoading.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {}
                }
            }


        } else {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }


    /**
     * Loads the city list for the given culture into the view model's cityListLiveData, showing
     * pbLoading while the request runs.
     */
    private fun loadCities(culture: String) {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {

            viewModel.getCities(culture).observe(viewLifecycleOwner) { response ->
                when (response.status) {
                    Resource.Status.LOADING -> {
                        binding.pbLoading.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        binding.pbLoading.visibility = View.GONE
                        try {
                            response.data?.let { viewModel.updateCities(it) }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.pbLoading.visibility = View.GONE
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.pbLoading.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {}
                }
            }

        } else {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    /**
     * Loads the claim's drop-down lists for the given culture into the view model's
     * dropDownLiveData. After a successful reply it calls notifyDataSetChanged on the pager
     * adapter, even when the reply has no data.
     */
    private fun loadClaimDropDowns(culture: String) {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.getClaimDropDowns(culture).observe(viewLifecycleOwner) { response ->
                when (response.status) {
                    Resource.Status.LOADING -> {
                        binding.pbLoading.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        binding.pbLoading.visibility = View.GONE
                        response.data?.let { updateResponse ->
                            viewModel.updateDropDowns(updateResponse)
                        }
                        adapter.notifyDataSetChanged()
                    }
                    Resource.Status.ERROR -> {
                        binding.pbLoading.visibility = View.GONE
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.pbLoading.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {}
                }
            }

        } else {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }


    /**
     * Copies the party record into the view model each time partyEntity changes. City, insurer,
     * insurance type, vehicle, vehicle type, plate type, license type, CR type and receiving city
     * are copied only when positive, and several strings only when AppUtils.isValid accepts them,
     * so those keep any value set earlier. Most other fields are copied as they come, nulls
     * included.
     */
    fun bindPartyEntity() {
        viewModel.partyEntity.observe(
            viewLifecycleOwner
        ) { model ->

                if (model?.isNewTPLClaim != null) {
                    viewModel.updateNewTplClaim(model?.isNewTPLClaim ?: true)
                }
                if (model?.isCompliedWithNewTPLChanges != null) {
                    viewModel.updateCompliedWithNewTplChanges(model?.isCompliedWithNewTPLChanges ?: true)
                }
                if (model?.isNewTPLClaimFormValidationRequired != null) {
                    viewModel.updateNewTplClaimFormValidationRequired(model?.isNewTPLClaimFormValidationRequired ?: true)
                }
                // A zero claim amount is kept as "0.0" only when the flag tested on the next line
                // is true; otherwise it becomes null. Any other non-null amount is stored as its
                // string form. Example: 0.0 with the flag false gives null, and 1500.0 gives
                // "1500.0".
                if (model.claimAmount.toString().equals("0.0")) {
                    if (model.isTaqdeerCase == true) {
                        viewModel.claimAmount.value = model.claimAmount.toString()
                    } else {
                        viewModel.claimAmount.value = null
                    }
                } else {
                    model.claimAmount?.let {
                        viewModel.claimAmount.value = it.toString()
                    }
                }

                // A positive cRId means a saved claim. Its images are requested, and its stage,
                // registration and CR dates, estimate, accident date, driver phone and
                // registration time are copied. Otherwise crId is set to 0, which validateIban and
                // the liability block below check before clearing the images.
                if (0 < (model.cRId ?: 0)) {
                    loadClaimImages(model.cRId)
                    viewModel.isCorporateClaim.value = model.isCorporateClaim
                    viewModel.corporateOwnerId.value = model.corporateOwnerId
                    viewModel.crId.value = model.cRId
                    if (AppUtils.isValid(model.cRNumber)) {
                        // The CR number is trimmed before it is stored, and the DA case number
                        // below is handled the same way.
                        viewModel.crNumber.value = model.cRNumber?.trim()?.toString()
                    }
                    viewModel.crStageId.value = model.cRStageID
                    viewModel.selectedCrStageId.value = model.cRStageID
                    viewModel.estimate.value = toEstimateEntity(model!!)
                    viewModel.crRegistrationDate.value = model.cRRegisterationDate
                    viewModel.crDate.value = model.cRDate
                    viewModel.crTypeDetailIds.value = model.cRTypeDetailIDs
                    viewModel.accidentDate.value = model.partyAccidentDate
                    viewModel.driverPhone.value = model.driverPhone
                    viewModel.caseRegistrationTime.value = model.caseRegistrationTime
                } else {
                    viewModel.crId.value = 0
                }




                if (AppUtils.isValid(model.dACaseNumber)) {
                    viewModel.daCaseNumber.value = model.dACaseNumber?.trim()?.toString()
                }
                viewModel.corporateOwnerId.value = model.corporateOwnerId
                viewModel.isCorporateClaim.value = model.isCorporateClaim
                viewModel.claimFormType.value = model.claimFormType




                // cityName is the view model's Any? cityEnglishName holder, separate from the
                // address city field set further down.
                if (0 < (model.cityID ?: 0)) {
                    viewModel.cityId.value = model.cityID
                    viewModel.cityName.value = model.cityEnglishName
                }

                viewModel.caseInfoId.value = model.caseInfoID
                viewModel.casePartyId.value = model.casePartyId
                viewModel.policyNo.value = model.policyNo
                viewModel.ownerEmailId.value = model.ownerEmailId

                viewModel.driverBDType.value = model.driverBDType
                viewModel.driverHijriDob.value = model.driverHijriDOB

                if (0 < (model.insuranceCompanyID ?: 0)) {
                    viewModel.insuranceCompanyId.value = model.insuranceCompanyID
                }



                if (0 < (model.insuranceTypeID ?: 0)) {
                    viewModel.insuranceTypeId.value = model.insuranceTypeID
                }


                viewModel.isInsured.value = model.isInsured
                viewModel.zipcode.value = model.zipcode
                viewModel.claimantNotOwner.value = model.claimantNotOwner
                viewModel.registrationType.value = model.registrationType
                viewModel.claimantLegalStatusId.value = model.claimantLegalStatusID
                viewModel.agencyNumber.value = model.agencyNumber
                viewModel.anotherMethodVerification.value = model.anotherMethodVerification

                if (AppUtils.isValid(model.claimantID)) {
                    viewModel.claimantId.value = model.claimantID.toString()
                    viewModel.updateClaimantId(model.claimantID.toString())
                }


                viewModel.claimantName.value = model.claimantName



                if (AppUtils.isValid(model.claimantMobileNumber)) {
                    viewModel.claimantMobileNumber.value = model.claimantMobileNumber.toString()
                }

                viewModel.isVehicleLeasing.value = model.isVehicleLeasing
                viewModel.thirdPartyName.value = model.thirdPartyName
                viewModel.thirdPartyId.value = model.thirdPartyID

                // updateThirdPartyId receives the id's string form, so a null id ends up as the
                // text "null" in thirdPartyIdLiveData, replacing the value written on the line
                // before.
                viewModel.updateThirdPartyId(model.thirdPartyID.toString())

                viewModel.thirdPartyMobileNo.value = model.thirdPartyMobileNo
                viewModel.thirdPartyEmailId.value = model.thirdPartyEmailID

                viewModel.ownerName.value = model.ownerName
                if (AppUtils.isValid(model.ownerId)) {
                    viewModel.ownerId.value = model.ownerId.toString()
                }
                viewModel.ownerMobileNo.value = model.ownerMobileNo
                viewModel.manufactureYearId.value = model.manufactureYearId
                viewModel.isNotAvailable.value = model.isNotAvailable

                if (0 < (model.vehicleID ?: 0)) {
                    viewModel.vehicleId.value = model.vehicleID
                }


                // The sequence number loses a trailing ".0", so "123456789.0" becomes "123456789".
                // Without a valid sequence number, customID is stored in the same field.
                if (AppUtils.isValid(model.vehicleSequenceNumber)) {

                    if (model.vehicleSequenceNumber!!.contains(".0")) {
                        model.vehicleSequenceNumber =
                            model.vehicleSequenceNumber!!.removeSuffix(".0")
                    }
                    viewModel.vehicleSequenceNumber.value = model.vehicleSequenceNumber
                } else if (AppUtils.isValid(model.customID)) {
                    viewModel.vehicleSequenceNumber.value = model.customID.toString()
                }
                viewModel.driverIsOwner.value = model.driverIsOwner


                viewModel.driverId.value = model.driverId

                viewModel.driverName.value = model.driverName



                viewModel.driverDob.value = model.driverDOB


                if (!model.driverGregorianDOB.isNullOrEmpty()) {
                    // The Gregorian birth date is reformatted with CityAddressFormatter.formatDate
                    // only when it is non-empty; otherwise the previous value stays.
                    viewModel.driverGregorianDob.value = CityAddressFormatter().formatDate(
                        model.driverGregorianDOB
                    )
                }
                viewModel.driverHijriDob.value = model.driverHijriDOB
                // Address type 1 selects the full address and 2 the short one. Any other value
                // stores null, which isFullAddressSelected also treats as the full address.
                viewModel.isAddressTypeOne.value = when (model.addressTypeId) {
                    1 -> true
                    2 -> false
                    else -> null
                }

                viewModel.shortAddress.value = model.shortAddress
                viewModel.buildingNo.value = model.buildingNo
                viewModel.street.value = model.street
                viewModel.secondaryNo.value = model.secondaryNo
                viewModel.district.value = model.district
                viewModel.postalCode.value = model.postalCode
                viewModel.city.value = model.city

                if (0 < (model.vehicleTypeId?.toInt() ?: 0)) {
                    viewModel.vehicleTypeId.value = model.vehicleTypeId
                }

                if (0 < (model.saudiPlateTypeId?.toInt() ?: 0)) {
                    viewModel.saudiPlateTypeId.value = model.saudiPlateTypeId

                }
                if (0 < (model.licenseTypeId ?: 0)) {
                    viewModel.licenseTypeId.value = model.licenseTypeId

                }

                viewModel.vehiclePlateNumber.value = model.vehiclePlateNumber



                if (0 < (model.cRTypeID?.toInt() ?: 0)) {
                    viewModel.crTypeId.value = model.cRTypeID
                }

                if (AppUtils.isValid(model.reportNo)) {
                    viewModel.reportNo.value = model.reportNo
                }


                viewModel.caseNumber.value = model.caseNumber
                viewModel.caseRegistrationTime.value = model.caseRegistrationTime

                if (AppUtils.isValid(model.accidentDate)) {
                    // The accident timestamp is split into a date and a time with
                    // CityAddressFormatter, and the two are joined again in getClaimParams.
                    viewModel.accidentDate.value = model.accidentDate?.let { CityAddressFormatter().formatDate(it) }
                    viewModel.accidentTime.value = model.accidentDate?.let { CityAddressFormatter().formatTime(it) }
                }

                // The last assignment in this block wins. A positive party liability replaces the
                // argument value with its integer form as text, so 25 gives "25". On the way, the
                // claim images are cleared when crId is 0.
                if (0 < ((model.requestorLiability?.toInt() ?: 0))) {

                    viewModel.requestorLiability.value =
                        model.requestorLiability?.toInt()?.toString()

                    viewModel.requestorLiability.value = args.requestorLiability
                    if (0 == viewModel.crId.value) {
                        viewModel.updateClaimImages(null)
                    }


                    if (AppUtils.isValid(model.dACaseNumber)) {
                        viewModel.daCaseNumber.value = model.dACaseNumber?.trim()?.toString()
                    }

                    viewModel.requestorLiability.value =
                        model.requestorLiability?.toInt()?.toString()

                }

                // This is the Int receiving-city holder. The party's city wins when positive;
                // otherwise the argument value is kept.
                if (0 < (model.receivingCity?.toInt() ?: 0)) {
                    viewModel.receivingCity.value = model.receivingCity
                } else {
                    viewModel.receivingCity.value = args.receivingCity
                }

                // The IBAN is stored without its "SA" country prefix, which validatePage expects;
                // getClaimParams and verifyIban add the prefix back. Example:
                // "SA0380000000608010167519" becomes "0380000000608010167519".
                if (AppUtils.isValid(model.iBANNo)) {
                    viewModel.ibanNo.value =
                        if (model.iBANNo.toString().trim().substring(0, 2).equals("SA")) {
                            model.iBANNo?.removePrefix("SA")
                        } else {
                            model.iBANNo
                        }
                }

                viewModel.partyTypeId.value = model.partyTypeID

                // A missing isDriverInfoRequired counts as required.
                viewModel.updateDriverInfoRequired(model?.isDriverInfoRequired ?: true)

            }
    }

    /**
     * Copies the party's estimate figures (assessment type, workshop flag, the three valuations,
     * the before and after values, calculation and accept types, spare parts, discount, expenses
     * and totals) into a new EstimateEntity. The trailing arguments are fixed defaults.
     */
    private fun toEstimateEntity(_partyEntity: GetPartyEntity): EstimateEntity {

        return EstimateEntity("",

            _partyEntity?.assessmentType,
            _partyEntity?.isWorkShopClient,
            _partyEntity?.valuation1,

            _partyEntity?.valuation2,
            _partyEntity?.valuation3,
            _partyEntity?.afterAccidentValue,
            _partyEntity?.beforeAccidentValue,
            _partyEntity?.calculationType,
            _partyEntity?.calculationMethod,
            _partyEntity?.acceptType,
            _partyEntity?.spareParts,
            _partyEntity?.spareDiscount,
            _partyEntity?.additionalExpenses,
            _partyEntity?.totalAmount,
            _partyEntity?.finalAmount,

            0,
            0,
            "",
            true,
            "",
            1,
            "",
            0.0,
            0.0,0.0,0

        )
    }




    // validateAndNavigate's own state: the page on screen (the one left, until the pager moves on), a pending CRM
    // upload (none), the IBAN check's flag
    private val lastPosition get() = currentPage
    private val crmDeferred = CompletableDeferred(Unit)
    private fun checkVerifyIban() = isStepCompleted()
    private fun setIbanVerified(verified: Boolean) {
        viewModel.isIbanVerified.value = verified
    }

    /**
     * Validates the page on screen and moves one step forward. setCurrentItem updates currentPage
     * before it returns, so lastPosition read after a move is the new page. Leaving step 2 makes
     * it 3, so the documents step (4) gets onNextStep; leaving step 4 makes it 5, so the review
     * step's onSubmitClaim runs. A failed check shows the step's message through
     * AppUtils.showError.
     */
    private suspend fun validateAndNavigate() {

        // crmDeferred is created already completed, so this returns at once.
        crmDeferred.await()

        Log.d(
            "UNDER_AddClaimFrag",
            " lastPosition : $lastPosition" +
                    " , viewModel.selectedDocuments.value size : ${viewModel.selectedDocuments.value?.size}" +
                    " , value : ${viewModel.selectedDocuments.value}"
        )

        // Leaving the documents step with a non-empty selection first hands those documents to
        // AppUtils.openDocuments.
        if (lastPosition == 4 && viewModel.selectedDocuments.value != null) {
            viewModel.selectedDocuments.value?.let {
                if (!it.isNullOrEmpty())
                    AppUtils.openDocuments(requireContext(), viewModel.selectedDocuments.value)
            }
        }

        val (isValid, errorCode) = viewModel.validateStep(lastPosition)
        Log.d("UNDER_LOG", " checkVerifyIban : ${checkVerifyIban()}")

        if (isValid) {

            if (lastPosition == 3) {

                // On the payment step, the server check can be skipped when the IBAN is already
                // marked verified or the bank code starts with "7" or "1010".
                if (viewModel.isIbanVerified.value == true ||
                    viewModel.bankCode.value?.startsWith("7") == true ||
                    viewModel.bankCode.value?.startsWith("1010") == true
                ) {
                    binding.claimviewPager.setCurrentItem(lastPosition + 1, true)
                    if (viewModel.pendingRequest.value == 0) {
                        viewModel.setPendingRequest(null)
                    }
                    (adapter.getFragment(lastPosition) as ClaimStep5Fragment).onNextStep()
                } else {
                    val iban = if (viewModel.iban.isNotEmpty()) {
                        if (viewModel.iban.trim().substring(0, 2) != "SA")
                            viewModel.iban
                        else
                            viewModel.iban.removePrefix("SA")
                    } else ""
                    val accountNumber = viewModel.accountNumber.value.toString().run {
                        if (trim().substring(0, 2) != "SA")
                            this
                        else
                            removePrefix("SA")
                    }
                    val bankCode = viewModel.currentCode()

                    if (iban != accountNumber) {
                        setIbanVerified(false)
                    }
                    val expectedBankCode =
                        (if (viewModel.selectedType.value == 1 && checkVerifyIban())
                            viewModel.alternateBankCode
                        else
                            viewModel.bankCode).value

                    if (viewModel.isStepComplete()) {

                        if (iban == accountNumber && bankCode == expectedBankCode) {

                            // Validation successful

                            // proceed to next page
                            if (viewModel.errorMessage.isNotEmpty()) {
                                showErrorMessage(viewModel.errorMessage)
                                return
                            }
                            binding.claimviewPager.setCurrentItem(lastPosition + 1, true)
                            if (viewModel.pendingRequest.value == 0) {
                                viewModel.setPendingRequest(null)
                            }
                            (adapter.getFragment(lastPosition) as ClaimStep5Fragment).onNextStep()

                        } else {
                            handleInvalidState()
                        }
                    } else {
                        if (!(viewModel.blockedCodes.value?.contains(47) == true ||
                                    viewModel.blockedCodes.value?.contains(2) == true ||
                                    viewModel.blockedCodes.value?.contains(72) == true ||
                                    viewModel.blockedCodes.value?.contains(73) == true ||
                                    viewModel.blockedCodes.value?.contains(60) == true)
                        ) {
                            // proceed to next page

                            binding.claimviewPager.setCurrentItem(lastPosition + 1, true)
                            if (viewModel.pendingRequest.value == 0) {
                                viewModel.setPendingRequest(null)
                            }
                            (adapter.getFragment(lastPosition) as ClaimStep5Fragment).onNextStep()
                        } else if (iban == accountNumber && bankCode == expectedBankCode) {

                            // Validation successful

                            // proceed to next page
                            if (viewModel.errorMessage.isNotEmpty()) {
                                showErrorMessage(viewModel.errorMessage)
                                return
                            }
                            binding.claimviewPager.setCurrentItem(lastPosition + 1, true)
                            if (viewModel.pendingRequest.value == 0) {
                                viewModel.setPendingRequest(null)
                            }
                            (adapter.getFragment(lastPosition) as ClaimStep5Fragment).onNextStep()

                        } else {
                            handleInvalidState()
                        }
                    }

                }

            } else {
                binding.claimviewPager.setCurrentItem(lastPosition + 1, true)
                if (lastPosition == 3) {
                    // A pending request of 0 is reset to null before the documents step is told to
                    // continue.
                    if (viewModel.pendingRequest.value == 0) {
                        viewModel.setPendingRequest(null)
                    }
                    (adapter.getFragment(lastPosition + 1) as ClaimStep5Fragment).onNextStep()
                } else if (lastPosition == 5)
                    (adapter.getFragment(lastPosition) as ClaimStep6Fragment).onSubmitClaim()
            }
        } else {
            AppUtils.showError(baseFragmentContext, errorCode)
        }
    }
    private fun handleInvalidState() {
    }

}
