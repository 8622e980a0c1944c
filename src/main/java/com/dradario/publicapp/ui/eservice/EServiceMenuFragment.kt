/*
 * Runs the e-service dashboard screen, which has a banner pager that moves on by itself, a tabbed
 * list of service items and a chain of pop-ups that can appear on start. On view creation the list
 * is first built with fallback descriptions. After that, each loading-state emission clicks the
 * stored tab again, which fetches localized descriptions and rebuilds the list for that category.
 * Taps on list items and on banners both go through onMenuItemClicked, which checks login,
 * registration or restriction flags before it navigates. For logged-in users flagged for it, an
 * NRN case check runs first and can lead to a customer info fetch and then a policy expiry dialog.
 */
package com.dradario.publicapp.ui.eservice

import adapter.SubmittedClaimStatusAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import base.BaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dradario.publicapp.R
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.model.ApplicationEntity
import com.dradario.publicapp.model.BannerEntity
import com.dradario.publicapp.model.DashboardItem
import com.dradario.publicapp.model.GetApplicationDescriptions
import com.dradario.publicapp.ui.ecr.dashboard.EcrdashboardViewModel
import com.dradario.publicapp.ui.ecr.nrn.MarketingNRNCaseEntity
import com.dradario.publicapp.viewmodel.MainViewModel
import helpers.CityAddressFormatter
import decoration.SpaceItemDecoration
import databinding.EserviceDashboardFragmentBinding
import databinding.ItemBannerBinding
import logging.AppLogger
import network.NetworkResult
import nrn.ApplicationHolder
import org.json.JSONObject
import policy.PolicyExpiryDialog
import policy.PolicyExpiryInfo
import network.Resource
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys
import java.util.Timer
import java.util.TimerTask

class EServiceMenuFragment : BaseFragment() {
  /**
   * Assigned in onCreateView, so every method that reads it must run after that; setupViews and
   * loadBanners depend on this through onViewCreated.
   */
  private lateinit var binding: EserviceDashboardFragmentBinding
  /**
   * Both view models come from the activity scope, so other fragments of the same activity share
   * their state and LiveData with this screen.
   */
  private lateinit var viewModel: EcrdashboardViewModel
  /**
   * Replaced with a new list on every buildDashboard call, so it always holds the items of the
   * most recent build, before the category filter is applied.
   */
  private var dashboardItems = ArrayList<DashboardItem>()
  private val banners = ArrayList<BannerEntity>()
  /**
   * Stays null until a descriptions fetch succeeds with isError 0; menu clicks read it for the
   * description passed to the next screen, so clicks before that pass null descriptions.
   */
  private var applicationEntity: ApplicationEntity? = null
  private var dashboardAdapter: SubmittedClaimStatusAdapter? = null
  /**
   * Holds the only running auto-scroll timer; it is replaced in startBannerAutoScroll and
   * cancelled and cleared in onDestroyView.
   */
  private var bannerTimer: Timer? = null
  /**
   * Read from preferences in onViewCreated before setupViews, because buildDashboard uses it to
   * decide whether the Saaed item is added.
   */
  private var showSaaedService = false
  /**
   * Built with the no-argument constructor, so it is bound to the looper of the thread that
   * constructs the fragment; the timer thread posts page changes here so they run on that thread.
   */
  val handler = Handler()
  lateinit var mViewModel: MainViewModel

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    // Screen tracking and view model lookup happen before setupViews, because buildDashboard reads
    // mViewModel.loadingState and binding.viewModel must be set before the layout binds.
    super.onViewCreated(view, savedInstanceState)
    trackScreen("EServiceMenuScreen")
    viewModel = ViewModelProvider(requireActivity()).get(EcrdashboardViewModel::class.java)
    mViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    binding.viewModel = viewModel
    showSaaedService = AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.IS_SAAED_ENABLED, false)
    setupViews()
    loadBanners()
    // The NRN check runs only when all of these hold: the user is logged in, the one-time NRN flag
    // is still set, and the fragment is added and visible.
    if (AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.IS_LOGGED_IN, false)) {
      if (AppUtils.getPreferences(requireContext())
          .getBoolean(PrefKeys.SHOW_NRN_POPUP, false)
      ) {
        if (isAdded && isVisible) {
          checkNrnCases()
        }
      }
    }
    // A value of false means loading has finished; a null value leaves the shimmer running until
    // the observer below receives a value.
    if (mViewModel.loadingState.value == false) {
      binding.shimmerBanner.stopShimmer()
      binding.tabShimmerBanner.stopShimmer()
    }
    // Each emission rewires the listeners and re-clicks the stored tab, which reloads the
    // descriptions again.
    mViewModel.loadingState.observe(
      viewLifecycleOwner,
      { shimmerStop ->
        if (!shimmerStop) {
          binding.shimmerBanner.stopShimmer()
          binding.tabShimmerBanner.stopShimmer()
        }
        setupClickListeners()
      },
    )
  }

  /**
   * Keeps the session's foreground flag in step with whether this fragment's menu is visible, for
   * example when it is paged in or out.
   */
  override fun setMenuVisibility(menuVisible: Boolean) {
    super.setMenuVisibility(menuVisible)
    SessionManager.getInstance()?.isForeground = menuVisible
  }

  /**
   * Starts the pop-up chain. A successful result with status 0 shows the NRN dialog and stops. Any
   * other successful result goes straight on to the policy expiry check, provided the user is
   * still logged in, the policy flag is set and the fragment is visible.
   */
  fun checkNrnCases() {
    val preferences = AppUtils.getPreferences(requireContext())
    val request = JSONObject()
    // The national id is passed through AppUtils.encrypt before it is put in the request; a
    // missing id falls back to an empty string.
    request.put("NationalId", AppUtils.encrypt(preferences!!.getString(PrefKeys.NATIONAL_ID, "")))
    request.put("Culture", AppUtils.getAppLocale(requireContext()))
    viewModel.fetchVehicleDetails(request.toString()).observe(
      viewLifecycleOwner,
      { resource ->
        when (resource.status) {
          Resource.Status.SUCCESS -> {
            dismissCommonUploadingDialog()
            val details = resource.data?.result
            if (details != null && details.status == 0) {
              try {
                // Any exception while the dialog is shown is printed and swallowed, so the
                // observer keeps running.
                showNrnDialog(details.entity)
              } catch (e: Exception) {
                e.printStackTrace()
              }
              // Skips the policy check for this emission; in this case the check is reached only
              // through the NRN dialog's onCancelled callback.
              return@observe
            }
            if (AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.IS_LOGGED_IN, false)) {
              if (AppUtils.getPreferences(requireContext())
                  .getBoolean(PrefKeys.SHOW_POLICY_EXPIRY_POPUP, false)
              ) {
                if (isAdded && isVisible) {
                  fetchCustomerInfo()
                }
              }
            }
          }

          Resource.Status.ERROR ->
            run {
              dismissCommonUploadingDialog()
              Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
            }

          // A loading status shows the shared uploading dialog, and every later status except the
          // else branch dismisses it.
          Resource.Status.LOADING ->
            showCommonUploadingDialog(getString(R.string.please_wait))

          Resource.Status.UNAUTHORIZED -> run {
            dismissCommonUploadingDialog()
          }

          else -> {}
        }
      },
    )
  }

  /**
   * Fetches the details of one NRN case and, only when the result is present with status 0, opens
   * the case's repair service URL in a browser; a null result or a non-zero status does nothing,
   * and errors show a toast.
   */
  fun openNrnCase(nrndata: MarketingNRNCaseEntity) {
    val request = JSONObject()
    request.put("NRNCaseInfoId", nrndata.nRNCaseInfoId)
    request.put("Culture", AppUtils.getAppLocale(requireContext()))
    viewModel.fetchCaseDetails(request.toString()).observe(
      viewLifecycleOwner,
      { resource ->
        when (resource.status) {
          Resource.Status.SUCCESS -> {
            val responseCaseDetails = resource.data?.result
            if (responseCaseDetails != null) {
              if (responseCaseDetails.status != 0) return@observe
              openBrowser(nrndata.repairServiceUrl)
            }
          }

          Resource.Status.ERROR ->
            Toast.makeText(
              requireContext(),
              resource.message,
              Toast.LENGTH_SHORT,
            ).show()

          else -> {}
        }
      },
    )
  }

  /**
   * Fetches master data for the national id as stored (not encrypted) and may show the policy
   * expiry dialog, which ends the pop-up chain.
   */
  fun fetchCustomerInfo() {
    val preferences = AppUtils.getPreferences(requireContext())
    val request = JSONObject()
    request.put("NationalId", preferences!!.getString(PrefKeys.NATIONAL_ID, ""))
    request.put("Culture", AppUtils.getAppLocale(requireContext()))

    viewModel.fetchMasterData(request.toString()).observe(
      viewLifecycleOwner,
      { resource ->

        when (resource.status) {
          Resource.Status.SUCCESS -> {
            dismissCommonUploadingDialog()
            val getMasterDataResult = resource.data?.result

            if (getMasterDataResult != null) {
              if (getMasterDataResult.status != 0) {
                return@observe
              }
              try {
                Log.d(
                  "UNDER_ESERVICEMENU",
                  " ReportAccidentClicked :" + !MainActivity.isReportingAccident + " , isAdded : " + isAdded + " , isVisible  :" + isVisible,
                )
                // The dialog is shown only when the fragment is added and visible and no accident
                // report is in progress according to MainActivity.isReportingAccident.
                if (isAdded && isVisible) {
                  if (!MainActivity.isReportingAccident
                  ) {
                    if (getMasterDataResult.entity?.policyExpiryInfo != null
                    ) {
                      // The dialog is skipped only when both counts are zero. For example,
                      // expiredCount 0 with toBeExpireCount 2 still shows it, and so does
                      // expiredCount 1 with toBeExpireCount 0.
                      if (getMasterDataResult.entity?.policyExpiryInfo!!.expiredCount == 0
                      ) {
                        if (getMasterDataResult.entity?.policyExpiryInfo!!.toBeExpireCount == 0
                        ) {
                          return@observe
                        }
                      }
                      showPolicyExpiryDialog(getMasterDataResult.entity?.policyExpiryInfo)
                    }
                  }
                }
              } catch (e: Exception) {
                // Exceptions during the checks or the dialog display are printed and swallowed,
                // which leaves the preference flag unchanged.
                e.printStackTrace()
              }
            }
          }

          Resource.Status.ERROR ->
            run {
              dismissCommonUploadingDialog()
              Toast.makeText(
                requireContext(),
                resource.message,
                Toast.LENGTH_SHORT,
              ).show()
            }

          Resource.Status.LOADING ->
            showCommonUploadingDialog(getString(R.string.please_wait))

          Resource.Status.UNAUTHORIZED -> run {
            dismissCommonUploadingDialog()
          }

          else -> {}
        }
      },
    )
  }

  fun openBrowser(url: String?) {
    try {
      if (url != null && !url.isEmpty()) {
        var webpage = Uri.parse(url)

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
          webpage = Uri.parse("http://$url")
        }
        // The selector limits the launch to the app in the browser category, with the page passed
        // as the view intent's data.
        val selector = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        val viewIntent = Intent(Intent.ACTION_VIEW, webpage)
        viewIntent.selector = selector
        startActivity(viewIntent)
      }
    } catch (e: ActivityNotFoundException) {
      // Raised when no browser-category app can handle the intent; other exceptions are only
      // printed.
      Toast.makeText(
        context,
        " You don't have any browser to open web page",
        Toast.LENGTH_LONG,
      ).show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Shows one placeholder banner at once, so the pager and its indicator have a page while the
   * fetch runs. On success it replaces the adapter with the fetched banners; other results keep
   * the placeholder in place.
   */
  private fun loadBanners() {
    showBanners(
      listOf(
        BannerEntity(0, 0, 0, 0, "", "", "", 0, 0, ""),
      ),
    )
    viewModel.fetchBannerMasterData(getBaseAppLocale().toString()).observe(
      viewLifecycleOwner,
      { resource ->
        when (resource) {
          is NetworkResult.Success -> {
            val entity = resource.data.getBannerMasterDataResult?.entity
            if (entity != null) {
              // Calling showBanners again replaces the adapter and restarts auto-scroll from page
              // 0 with the new page count.
              showBanners(entity)
              // Appends to the fragment's banners field; showBanners above works on its own
              // parameter, not on this field.
              banners.addAll(entity)
            }
          }

          else -> {
          }
        }
      },
    )
  }

  /**
   * The parameter hides the banners field, so the adapter and page count come from the list passed
   * in. The call to startBannerAutoScroll uses a 5-second period, so the pages advance every 5
   * seconds after a 1-second first delay.
   */
  private fun showBanners(banners: List<BannerEntity>) {
    val bannerPagerAdapter = BannerPagerAdapter(this, banners)
    binding.eserviceBanners.adapter = bannerPagerAdapter
    binding.pageIndicatorView.setupWithViewPager(binding.eserviceBanners, true)
    startBannerAutoScroll(binding.eserviceBanners, 5, banners.size, 0)
  }

  // clickAction is the id of the dashboard item
  private fun onMenuItemClicked(clickAction: Int) {
    // Declared without a value; each branch that uses it assigns it once on that path, which
    // Kotlin allows for a val, while other branches declare their own bundle values.
    val bundle: Bundle
    when (clickAction) {
      0 -> {
        // Id 0 needs no login check here; openAccidentReport decides between the accident screens
        // and MainActivity's full-screen dialog.
        trackEvent("ReportAccidentClick", "EServiceMenuScreen")
        openAccidentReport()
      }

      1 -> {
        trackEvent("MyVehicleClick", "EServiceMenuScreen")
        // Every login check reads IS_LOGGED_IN with a false default; when the user is not logged
        // in, the item's id is passed to navigateToLogin as its eServiceId argument.
        val loggedIn = getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)
        if (loggedIn!!) {
          val myVehicles = applicationEntity?.myVehicles
          bundle = bundleOf(PrefKeys.DESCRIPTION_KEY to myVehicles)
          findNavController().navigate(
            R.id.action_nav_eservice_vehicle,
            bundle,
          )
        } else {
          navigateToLogin(1)
        }
      }

      2 -> {
        trackEvent("MyAccidentClick", "EServiceMenuScreen")
        val loggedIn1 = getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)

        if (loggedIn1!!) {
          val myAccidents = applicationEntity?.myAccidents
          bundle = bundleOf(PrefKeys.DESCRIPTION_KEY to myAccidents)
          findNavController().navigate(
            R.id.nav_myaccident,
            bundle,
          )
        } else {
          navigateToLogin(2)
        }
      }

      3 -> {
        trackEvent("DAClick", "EServiceMenuScreen")
        val loggedIn1 = getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)

        if (loggedIn1!!) {
          val damageAssessment = applicationEntity?.damageAssessment
          bundle = bundleOf(PrefKeys.DESCRIPTION_KEY to damageAssessment)
          findNavController().navigate(
            R.id.action_nav_ecrda,
            bundle,
          )
        } else {
          navigateToLogin(3)
        }
      }

      4 -> {
        trackEvent("ClaimClick", "EServiceMenuScreen")
        // Claims need both the CityAddressFormatter registration check and a login; unregistered
        // users get the registration prompt before any login check.
        if (CityAddressFormatter().isRegistered(requireContext())) {
          val loggedIn2 = getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)
          if (loggedIn2!!) {
            val claims = applicationEntity?.claims
            bundle = bundleOf(PrefKeys.DESCRIPTION_KEY to claims)
            findNavController().navigate(
              R.id.action_nav_eservice_claim,
              bundle,
            )
          } else {
            navigateToLogin(4)
          }
        } else {
          CityAddressFormatter().showRegistration(requireContext())
        }
      }

      5 -> {
        trackEvent("PrintFormClick", "EServiceMenuScreen")
        if (getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)!!) {
          val printingFormsAndReceipts = applicationEntity?.printingFormsAndReceipts
          val bundle1 = bundleOf(PrefKeys.DESCRIPTION_KEY to printingFormsAndReceipts)
          findNavController().navigate(
            R.id.action_nav_eservice_printfragment,
            bundle1,
          )
        } else {
          navigateToLogin(5)
        }
      }

      6 -> {
        trackEvent("DiscountEligibilityClick", "EServiceMenuScreen")
        if (getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)!!) {
          val insuranceDiscountEligibility =
            applicationEntity?.insuranceDiscountEligiBility
          val bundle1 =
            bundleOf(PrefKeys.DESCRIPTION_KEY to insuranceDiscountEligibility)
          findNavController().navigate(
            R.id.nav_ncd,
            bundle1,
          )
        } else {
          navigateToLogin(6)
        }
      }

      7 -> {
        if (getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)!!) {
          findNavController().navigate(R.id.action_nav_main_to_anti_Fraud)
        } else {
          navigateToLogin(7)
        }
      }

      8 -> {
        trackEvent("ComplaintSuggestionClick", "EServiceMenuScreen")
        if (getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)!!) {
          // Ids 8, 9 and 10 also check IS_SERVICE_RESTRICTED. When it is set, an alert shows the
          // stored Arabic message if the app locale trims to "ar", and the English message
          // otherwise, and no navigation happens.
          if (getBaseSharedPref()
              ?.getBoolean(
                PrefKeys.IS_SERVICE_RESTRICTED,
                false,
              )!!
          ) {
            if (AppUtils.getAppLocale(
                getFragmentContext(),
              ).toString().trim() == "ar"
            ) {
              AppUtils.showAlertDialog(
                getFragmentContext(), getBaseSharedPref()?.getString(
                  PrefKeys.SERVICE_RESTRICTED_MESSAGE_AR,
                  "",
                ), "${getString(R.string.title_app_name)}", false,
                null,
              )
            } else {
              AppUtils.showAlertDialog(
                getFragmentContext(), getBaseSharedPref()?.getString(
                  PrefKeys.SERVICE_RESTRICTED_MESSAGE_EN,
                  "",
                ), "${getString(R.string.title_app_name)}", false,
                null,
              )
            }
          } else {
            val complaintAndSuggestion =
              applicationEntity?.complaintAndSuggestion
            val bundle1 = bundleOf(PrefKeys.DESCRIPTION_KEY to complaintAndSuggestion)
            findNavController().navigate(
              R.id.nav_complaint_suggestion,
              bundle1,
            )
          }
        } else {
          navigateToLogin(8)
        }
      }

      9 -> {
        trackEvent("AddingUpdateClick", "EServiceMenuScreen")
        if (getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)!!) {
          if (getBaseSharedPref()
              ?.getBoolean(
                PrefKeys.IS_SERVICE_RESTRICTED,
                false,
              )!!
          ) {
            if (AppUtils.getAppLocale(
                getFragmentContext(),
              ).toString().trim() == "ar"
            ) {
              AppUtils.showAlertDialog(
                getFragmentContext(), getBaseSharedPref()?.getString(
                  PrefKeys.SERVICE_RESTRICTED_MESSAGE_AR,
                  "",
                ), "${getString(R.string.title_app_name)}", false,
                null,
              )
            } else {
              AppUtils.showAlertDialog(
                getFragmentContext(), getBaseSharedPref()?.getString(
                  PrefKeys.SERVICE_RESTRICTED_MESSAGE_EN,
                  "",
                ), "${getString(R.string.title_app_name)}", false,
                null,
              )
            }
          } else {
            val addingAndUpdate = applicationEntity?.addingAndUpdate
            val bundle = bundleOf(PrefKeys.DESCRIPTION_KEY to addingAndUpdate)
            findNavController().navigate(
              R.id.action_nav_adding_update,
              bundle,
            )
          }
        } else {
          navigateToLogin(9)
        }
      }

      10 -> {
        if (getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)!!) {
          if (getBaseSharedPref()
              ?.getBoolean(
                PrefKeys.IS_SERVICE_RESTRICTED,
                false,
              )!!
          ) {
            if (AppUtils.getAppLocale(
                getFragmentContext(),
              ).toString().trim() == "ar"
            ) {
              AppUtils.showAlertDialog(
                getFragmentContext(), getBaseSharedPref()?.getString(
                  PrefKeys.SERVICE_RESTRICTED_MESSAGE_AR,
                  "",
                ), "${getString(R.string.title_app_name)}", false,
                null,
              )
            } else {
              AppUtils.showAlertDialog(
                getFragmentContext(), getBaseSharedPref()?.getString(
                  PrefKeys.SERVICE_RESTRICTED_MESSAGE_EN,
                  "",
                ), "${getString(R.string.title_app_name)}", false,
                null,
              )
            }
          } else {
            findNavController().navigate(R.id.nav_inquire_about)
          }
        } else {
          navigateToLogin(11)
        }
      }

      11 -> {
        if (getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)!!) {
          val makshof = applicationEntity?.makshof
          val bundle1 = bundleOf(PrefKeys.DESCRIPTION_KEY to makshof)
          findNavController().navigate(
            R.id.nav_makshof,
            bundle1,
          )
        } else {
          navigateToLogin(11)
        }
      }

      12 -> {
        trackEvent("ClaimRecordClick", "EServiceMenuScreen")
        if (CityAddressFormatter().isRegistered(requireContext())) {
          val loggedIn2 = getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)
          if (loggedIn2!!) {
            val claims1 = applicationEntity?.claims
            bundle = bundleOf(PrefKeys.DESCRIPTION_KEY to claims1)
            findNavController().navigate(
              R.id.nav_claim_to_submittedclaim,
              bundle,
            )
          } else {
            navigateToLogin(12)
          }
        } else {
          CityAddressFormatter().showRegistration(requireContext())
        }
      }

      // Id 13 navigates without any login or registration check.
      13 -> {
        trackEvent("InsuranceSurplusClick", "EServiceMenuScreen")
        findNavController().navigate(
          R.id.nav_insurance_surplus_landing_page,
          bundleOf(),
        )
      }

      14 -> {
        val loggedIn1 = getBaseSharedPref()?.getBoolean(PrefKeys.IS_LOGGED_IN, false)
        if (loggedIn1!!) {
          findNavController().navigate(R.id.action_nav_to_navigation_saaedService)
        } else {
          (requireActivity() as MainActivity).navigateToEService(
            R.id.navigation_eservice_login,
            9,
            false,
            true,
            false,
            false,
            false,
            false,
          )
        }
      }

      else -> {}
    }
  }

  /**
   * Does nothing while the activity is finishing, so login navigation is not started on an
   * activity that is closing.
   */
  private fun navigateToLogin(eServiceId: Int) {
    if (!requireActivity().isFinishing) {
      (requireActivity() as MainActivity).navigateToEService(
        R.id.navigation_eservice_login,
        eServiceId,
        false,
        false,
        false,
        false,
        false,
        false,
      )
    }
  }

  /**
   * The session status code picks the screen. Empty or null means 0, which opens MainActivity's
   * full-screen dialog. A value below 9 opens the accident dashboard, and 9 or more opens the
   * pending liability screen. For example, "5" opens the dashboard, "12" opens pending liability,
   * and a non-numeric code falls into the NumberFormatException branch.
   */
  private fun openAccidentReport() {
    try {
      trackEvent("ReportAccidentClicked", "EServiceMenu")
      val isStatusEmpty = SessionManager.getInstance()?.statusCode == ""
      var accidentStatus = 0
      if (!isStatusEmpty) {
        val statusCode = SessionManager.getInstance()?.statusCode
        if (statusCode != null) {
          accidentStatus = statusCode.toInt()
        }
      }

      if (accidentStatus != 0) {
        if (accidentStatus < 9) {
          findNavController().navigate(R.id.nav_accident_dashboard)
        } else {
          findNavController().navigate(R.id.nav_pending_liability)
        }
      } else {
        (activity as MainActivity).showFullScreenDialog()
      }
    } catch (ex: NumberFormatException) {
      (activity as MainActivity).showFullScreenDialog()
    }
  }

  /**
   * Rebuilds the whole item list from the entity's descriptions, using string resources where the
   * entity or a field is null, and then installs a new adapter filtered by the category.
   */
  private fun buildDashboard(
    applicationEntity: ApplicationEntity?,
    selectedCategory: Int,
  ) {
    var reportAccident: DashboardItem? = null
    // When the accident header is enabled (the default is true), its own report-accident button
    // takes the place of list item 0, so item 0 is added only when the header is hidden.
    if (AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.IS_ACCIDENT_HEADER_ENABLED, true)) {
      binding.headerContainer.visibility = View.VISIBLE
    } else {
      binding.headerContainer.visibility = View.GONE
      reportAccident = DashboardItem(
        0,
        R.drawable.ic_report_accident,
        getString(R.string.label_home_report_accident),
        applicationEntity?.accidentReport ?: getString(R.string.report_accident_description),
        null,
      )
    }

    // Id 13 is the banner row; it carries no icon, title or description.
    val itemBanner = DashboardItem(
      13,
      0,
      "",
      "",
      null,
    )

    val nationalInsuranceDiscount = DashboardItem(
      6,
      R.drawable.ic_discount,
      getString(R.string.ncd_insurance_discount_label),
      applicationEntity?.insuranceDiscountEligiBility
        ?: getString(R.string.discount_eligibility_description),
      R.color.app_green,
    )

    val vehicleDetails = DashboardItem(
      1,
      R.drawable.ic_vehicle,
      getString(R.string.my_vehicle),
      applicationEntity?.myVehicles ?: getString(R.string.my_vehicle_description),
      null,
    )

    val accidentList = DashboardItem(
      2,
      R.drawable.ic_myaccidents,
      getString(R.string.menu_label_my_accidents),
      applicationEntity?.myAccidents ?: getString(R.string.my_accidents_description),
      null,
    )

    val daList = DashboardItem(
      3,
      R.drawable.ic_da,
      getString(R.string.ecr_da_list),
      applicationEntity?.damageAssessment ?: getString(
        R.string.damage_assessment_description,
      ),
      null,
    )

    val claimOption = DashboardItem(
      4,
      R.drawable.ic_claim,
      getString(R.string.ecr_claim_list),
      applicationEntity?.claims ?: getString(R.string.claim_description),
      R.color.app_green,
    )

    val claimRecord = DashboardItem(
      12,
      R.drawable.ic_clipboard,
      getFragmentContext().getString(R.string.rc_claim_record),
      applicationEntity?.claimRecord ?: getString(R.string.claim_record_description),
      R.color.app_green,
    )

    val printInsuranceReceipt = DashboardItem(
      5,
      R.drawable.ic_printer,
      getString(R.string.activity_print_form_title_small),
      applicationEntity?.printingFormsAndReceipts ?: getString(R.string.form_receipt_description),
      R.color.app_green,
    )

    val complaintSuggestion = DashboardItem(
      8,
      R.drawable.ic_complaint,
      getString(R.string.title_complaint_suggestion),
      applicationEntity?.complaintAndSuggestion ?: getString(
        R.string.complain_suggestion_details,
      ),
      R.color.app_green,
    )

    val addingUpdate = DashboardItem(
      9,
      R.drawable.ic_add_update,
      getString(R.string.add_update_service),
      applicationEntity?.addingAndUpdate ?: getString(R.string.add_udpate_description),
      R.color.app_green,
    )

    val infoAboutRequest = DashboardItem(
      10,
      R.drawable.ic_inquiry_abt_req,
      getString(R.string.inquire_about_request),
      applicationEntity?.inquireAboutRequest ?: getString(
        R.string.inquire_about_description,
      ),
      R.color.app_green,
    )

    // Built but not added to the menu list
    val addMakshof = DashboardItem(
      11,
      R.drawable.ic_accident_statement,
      getString(R.string.add_makshof),
      applicationEntity?.makshufDescription
        ?: getString(R.string.add_makshof_description),
      R.color.app_green,
    )

    val itemSaaedService = DashboardItem(
      14,
      R.drawable.ic_saaed,
      getString(R.string.title_saaed),
      applicationEntity?.saaedDescription ?: getString(R.string.title_saaed),
      R.color.app_green,
    )

    // The order of these adds is the display order, and the category filters below keep that
    // order.
    dashboardItems = ArrayList()
    if (reportAccident != null) dashboardItems.add(reportAccident)
    dashboardItems.add(itemBanner)
    dashboardItems.add(nationalInsuranceDiscount)
    dashboardItems.add(vehicleDetails)
    dashboardItems.add(accidentList)
    dashboardItems.add(daList)
    dashboardItems.add(claimOption)
    dashboardItems.add(claimRecord)
    dashboardItems.add(printInsuranceReceipt)
    dashboardItems.add(complaintSuggestion)
    dashboardItems.add(addingUpdate)
    dashboardItems.add(infoAboutRequest)
    if (showSaaedService) dashboardItems.add(itemSaaedService)

    // An item appears under a tab only if its id is listed in the matching filter here; the all
    // category shows dashboardItems in full.
    val serviceList = ArrayList<DashboardItem>()
    for (item in dashboardItems) {
      if (item.id == 0 ||
        item.id == 4 ||
        item.id == 5 ||
        item.id == 7 ||
        item.id == 8 ||
        item.id == 9 ||
        item.id == 14
      ) {
        serviceList.add(item)
      }
    }

    val inquiryList = ArrayList<DashboardItem>()
    for (item in dashboardItems) {
      if (item.id == 13 ||
        item.id == 1 ||
        item.id == 2 ||
        item.id == 3 ||
        item.id == 12 ||
        item.id == 6 ||
        item.id == 10 ||
        item.id == 11
      ) {
        inquiryList.add(item)
      }
    }

    val otherList = ArrayList<DashboardItem>()

    // The my-services category keeps serviceList, the all category uses every item, the my-inquiry
    // category uses inquiryList and also hides the header, and any other value gives an empty
    // list.
    var filtered = serviceList
    if (PrefKeys.Category.CATEGORY_ALL.value == selectedCategory) {
      filtered = dashboardItems
    } else if (PrefKeys.Category.CATEGORY_MY_SERVICES.value != selectedCategory) {
      if (PrefKeys.Category.CATEGORY_MY_INQUIRY.value == selectedCategory) {
        binding.headerContainer.visibility = View.GONE
        filtered = inquiryList
      } else {
        filtered = otherList
      }
    }

    // The last argument tells the adapter whether loading has finished; a null loading state
    // counts as not finished here, yet it does not start the shimmer below.
    dashboardAdapter = SubmittedClaimStatusAdapter(
      filtered,
      object : SubmittedClaimStatusAdapter.OnItemClickListener {
        override fun onItemClick(dashboardItem: DashboardItem) {
          onMenuItemClicked(dashboardItem.id)
        }
      },
      mViewModel.loadingState.value == false,
    )
    binding.rvServices.adapter = dashboardAdapter
    if (mViewModel.loadingState.value == true) {
      binding.shimmerBanner.startShimmer()
      binding.tabShimmerBanner.startShimmer()
    }
  }

  /**
   * Listeners are set before performClick, because the click runs the tab's listener. That
   * listener stores the category, calls reloadCategory and causes a descriptions fetch that ends
   * in buildDashboard.
   */
  private fun setupClickListeners() {
    binding.ivMenu.setOnClickListener { (requireActivity() as MainActivity).toggleDrawer() }
    binding.tvServices.setOnClickListener { selectServicesTab() }
    binding.tvInquiry.setOnClickListener { selectInquiryTab() }
    binding.tvAll.setOnClickListener { selectThirdTab() }

    // The preference holds whatever the last select*Tab call stored; 0 is the default when nothing
    // is stored yet.
    val selectedCategoryId =
      AppUtils.getPreferences(requireContext())
        .getInt("pref_category_value", 0)
    if (selectedCategoryId == PrefKeys.Category.CATEGORY_MY_INQUIRY.value) {
      binding.tvAll.performClick()
    } else if (selectedCategoryId == PrefKeys.Category.CATEGORY_MY_SERVICES.value) {
      binding.tvInquiry.performClick()
    } else {
      binding.tvServices.performClick()
    }
    binding.btnScanQr.setOnClickListener { onScanQrClick() }
    binding.btnReportAccident.setOnClickListener { openAccidentReport() }
  }

  /**
   * Each call starts a new fetch with an observer tied to the view lifecycle. The result rebuilds
   * the list for the given category, with fallbacks on error or a non-zero isError, while an
   * unauthorized status only shows the logout dialog and leaves the list as it is.
   */
  private fun loadApplicationDescriptions(selectedCategory: Int) {
    Log.e(
      "REGISSISUS",
      "" + AppUtils.getPreferences(context).getInt(
        PrefKeys.REGISTRATION_STATUS,
        0,
      ),
    )
    viewModel.fetchApplicationDescriptions(
      AppUtils.getAppLocale(
        requireContext(),
      ),
      1,
      AppUtils.getCountryCode(requireContext()).toString(),
    )
      .observe(
        viewLifecycleOwner,
        { resource: Resource<GetApplicationDescriptions> ->
          when (resource.status) {
            Resource.Status.SUCCESS -> {
              val result = resource.data?.getApplicationEntity
              if (result != null && result.isError == 0) {
                applicationEntity = result.entity
                buildDashboard(result.entity, selectedCategory)
              } else {
                buildDashboard(null, selectedCategory)
              }
            }

            Resource.Status.ERROR -> buildDashboard(null, selectedCategory)
            Resource.Status.UNAUTHORIZED -> showAppLogoutDialog()
            else -> {}
          }
        },
      )
  }

  private fun reloadCategory(categoryIndex: Int) {
    loadApplicationDescriptions(categoryIndex)
  }

  /**
   * Banner actions 0 to 10 reuse the menu item handling, so a banner with action 4 behaves like
   * tapping the claims item. Actions 11 to 18 and 21 call MainActivity methods, action 19 opens
   * the banner's link, and 20 or any other value is ignored.
   */
  private fun onBannerClick(
    clickAction: Int,
    browserLink: String?,
  ) {
    when (clickAction) {
      0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 -> onMenuItemClicked(
        clickAction,
      )

      11 -> (requireActivity() as MainActivity).openNajmPlus()
      12 -> (requireActivity() as MainActivity).openMyProfile()
      13 -> (requireActivity() as MainActivity).openDashboard()
      14 -> (requireActivity() as MainActivity).openMyVehicle()
      15 -> (requireActivity() as MainActivity).openInstruction()
      16 -> (requireActivity() as MainActivity).openBranches()
      17 -> (requireActivity() as MainActivity).openSocialMedia()
      18 -> (requireActivity() as MainActivity).openCustomerPrinciple()
      // Uses a plain view intent with no browser selector, so any app that handles the link's
      // scheme can open it.
      19 -> if (browserLink != null) {
        val browserIntent =
          Intent(
            Intent.ACTION_VIEW,
            Uri.parse(browserLink),
          )
        startActivity(browserIntent)
      }

      21 -> (requireActivity() as MainActivity).openInsuranceSurplusLanding()
      else -> {}
    }
  }

  private fun setupViews() {
    binding.ivSearch.setImageDrawable(
      ContextCompat.getDrawable(
        requireContext(),
        R.drawable.ic_myaccidents,
      ),
    )

    // Fixed size is set because the list height does not depend on the adapter's contents, which
    // lets the list skip relayout when items change.
    binding.rvServices.layoutManager = LinearLayoutManager(getBaseFragmentContext())
    binding.rvServices.addItemDecoration(
      SpaceItemDecoration(
        getBaseFragmentContext().resources.getDimension(
          R.dimen.margin_10dp,
        ).toInt(),
      ),
    )
    binding.rvServices.setHasFixedSize(true)

    // Shows an item list at once with fallback descriptions and category 1, before any fetch
    // returns; the tab flags below match that first build.
    buildDashboard(null, 1)

    binding.setServicesTabSelected(true)
    binding.setInquiryTabSelected(false)
    binding.setAllTabSelected(false)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    AppLogger.log("isOnToponAttach")
    // onAttach and onDetach mark the session as foreground and background for the whole time the
    // fragment is attached.
    SessionManager.getInstance()?.isForeground = true
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = EserviceDashboardFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDetach() {
    super.onDetach()
    AppLogger.log("isOnToponDetach")
    SessionManager.getInstance()?.isForeground = false
  }

  override fun onDestroyView() {
    // Cancelling the timer stops new posts, and clearing the handler drops any posts still queued,
    // so no scroller touches the pager of a destroyed view.
    bannerTimer?.cancel()
    bannerTimer = null
    handler.removeCallbacksAndMessages(null)
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    dismissCommonUploadingDialog()
    val preferences = AppUtils.getPreferences(requireContext())
    // MainActivity fetches the current user action only when the header flag is stored as true,
    // because the default here is false.
    if (preferences != null) {
      if (preferences.getBoolean(PrefKeys.IS_ACCIDENT_HEADER_ENABLED, false)) {
        (requireActivity() as MainActivity).fetchCurrentUserAction(false)
      }
    }
    val mainActivity = requireActivity() as MainActivity
    // This screen hides the activity's bottom navigation each time it resumes.
    mainActivity.setBottomNavVisible(false)
  }

  /**
   * Each page is an inflated banner view whose image Glide loads from linkforAndroid. A tap calls
   * back into the host, so the host passed in must be an EServiceMenuFragment for the cast in the
   * click listener to succeed.
   */
  class BannerPagerAdapter(
    private val host: Fragment,
    private val banners: List<BannerEntity>,
  ) : PagerAdapter() {
    private val bannerImages: ArrayList<Int>

    init {
      bannerImages = ArrayList<Int>()
      bannerImages.add(R.drawable.eservices_banner)
      bannerImages.add(R.drawable.eservices_banner_new)
    }

    override fun destroyItem(
      container: ViewGroup,
      position: Int,
      obj: Any,
    ) {
      (container as ViewPager).removeView(obj as View)
    }

    /**
     * The placeholder list from loadBanners gives a count of 1 until real banners arrive.
     */
    override fun getCount(): Int = banners.size

    override fun instantiateItem(
      container: ViewGroup,
      position: Int,
    ): Any {
      val binding =
        ItemBannerBinding
          .inflate(LayoutInflater.from(container.context), container, false)
      // Every decoded and source image is kept in Glide's disk cache, and a load waits up to 60000
      // ms before timing out.
      Glide.with(binding.root.context)
        .load(Uri.parse(banners[position].linkforAndroid))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .timeout(60000) // 1 minute
        .into(binding.ivBanner)
      binding
        .ivBanner.setOnClickListener {
          // An actionIndex of -1 makes the banner not clickable; any other value is passed to
          // onBannerClick together with the banner's browser link.
          if (banners[position].actionIndex != -1) {
            (host as EServiceMenuFragment).onBannerClick(
              banners[position].actionIndex!!,
              banners[position].browserLink,
            )
          }
        }
      // The root view is both added to the container and returned as the page key, which is why
      // isViewFromObject compares by equality and destroyItem removes the key as a view.
      container.addView(binding.root)
      return binding.root
    }

    override fun isViewFromObject(
      view: View,
      obj: Any,
    ): Boolean = view == obj
  }

  /**
   * BannerAutoScroller runs first after 1000 ms and then every time seconds. Because it starts at
   * curPage 0, the first run sets the page already shown. With 3 pages, the runs show 0, 1, 2, 0,
   * 1 and so on.
   */
  fun startBannerAutoScroll(
    myPager: ViewPager,
    time: Int,
    numPages: Int,
    curPage: Int,
  ) {
    val b = BannerAutoScroller(numPages, curPage, myPager)
    // Only one auto-scroll timer may drive the pager
    bannerTimer?.cancel()
    bannerTimer = Timer()
    bannerTimer!!.schedule(
      object : TimerTask() {
        override fun run() {
          // TimerTask.run executes on the Timer's background thread, so the page change is posted
          // to the handler rather than run here.
          handler.post(b)
        }
      },
      1000,
      time * 1000L,
    )
  }

  /**
   * Any fragment tagged "dialog" is removed in the same transaction, so only one of the NRN and
   * policy dialogs is shown at a time. Since the dialog cannot be cancelled, the user must pick an
   * option or use the listener's cancel path.
   */
  fun showNrnDialog(nrnData: MarketingNRNCaseEntity?) {
    try {
      val activity = requireActivity()
      val ft = activity!!.supportFragmentManager.beginTransaction()
      val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
      if (prev != null) {
        ft.remove(prev)
      }
      ft.addToBackStack(null)
      ApplicationHolder.create(
        nrnData,
        object : ApplicationHolder.Listener {
          override fun onFirstOption(nrnType: Int) {
            // Choosing an option clears the NRN flag, so onViewCreated will not start the check
            // again. The cancel path below leaves the flag set.
            AppUtils.getPreferences(requireContext()).edit().putBoolean(PrefKeys.SHOW_NRN_POPUP, false).apply()
            submitNrnSelection(nrnData, nrnType)
          }

          override fun onSecondOption(nrnType: Int) {
            AppUtils.getPreferences(requireContext()).edit().putBoolean(PrefKeys.SHOW_NRN_POPUP, false).apply()
            val link = nrnData?.repairServiceUrl
            submitNrnSelection(nrnData, nrnType)
            // For a rejected case the case details are fetched first, and the repair URL opens
            // only if that fetch succeeds with status 0; otherwise the URL opens straight away.
            if (nrnData != null && nrnData.isNRNCaseRejected == true) {
              openNrnCase(nrnData)
            } else {
              openBrowser(link)
            }
          }

          // Cancelling continues the chain to the policy expiry check, under the same login, flag
          // and visibility conditions as checkNrnCases.
          override fun onCancelled() {
            if (AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.IS_LOGGED_IN, false)) {
              if (AppUtils.getPreferences(requireContext())
                  .getBoolean(PrefKeys.SHOW_POLICY_EXPIRY_POPUP, false)
              ) {
                if (isAdded && isVisible) {
                  fetchCustomerInfo()
                }
              }
            }
          }
        },
      ).apply {
        isCancelable = false
        show(ft, "dialog")
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Both buttons clear the policy flag so the dialog is not offered again. Confirm also opens the
   * expiry screen, with null counts sent as 0.
   */
  fun showPolicyExpiryDialog(entity: PolicyExpiryInfo?) {
    try {
      val activity = requireActivity()
      val ft = activity!!.supportFragmentManager.beginTransaction()
      val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
      if (prev != null) {
        ft.remove(prev)
      }
      ft.addToBackStack(null)
      PolicyExpiryDialog
        .create(entity?.expiredCount, entity?.toBeExpireCount, object : PolicyExpiryDialog.Listener {
          override fun onConfirm() {
            AppUtils.getPreferences(requireContext()).edit().putBoolean(PrefKeys.SHOW_POLICY_EXPIRY_POPUP, false).apply()
            val bundle = Bundle()
            bundle.putInt(
              "policyExpiredCount",
              entity?.expiredCount ?: 0,
            )
            bundle.putInt(
              "policyToBeExpireCount",
              entity?.toBeExpireCount ?: 0,
            )
            findNavController().navigate(
              R.id.nav_insurance_policy_expiry,
              bundle,
            )
          }

          override fun onDismiss() {
            AppUtils.getPreferences(requireContext()).edit().putBoolean(PrefKeys.SHOW_POLICY_EXPIRY_POPUP, false).apply()
          }
        }).apply {
          isCancelable = false
          show(ft, "dialog")
        }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Sends the chosen option for the case. SourceId is the string "1", the owner id is the stored
   * national id without encryption, and a missing login id is sent as 0; only errors are shown, as
   * a toast.
   */
  fun submitNrnSelection(
    nrnData: MarketingNRNCaseEntity?,
    nrnOption: Int,
  ) {
    val request = JSONObject()
    request.put("NRNCaseInfoId", nrnData?.nRNCaseInfoId)
    request.put("SourceId", "1")
    request.put("TypeId", nrnOption)
    request.put(
      "OwnerDriverId", AppUtils.getPreferences(
        requireContext(),
      )!!.getString(
        PrefKeys.NATIONAL_ID,
        "",
      ),
    )
    request.put(
      "CustomerLogInId", AppUtils.getPreferences(
        requireContext(),
      )!!.getInt(PrefKeys.CUSTOMER_LOGIN_ID, 0),
    )
    request.put("Culture", AppUtils.getAppLocale(requireContext()))
    viewModel.submitNrnCaseSelection(request.toString()).observe(
      viewLifecycleOwner,
      { resource ->
        when (resource.status) {
          Resource.Status.SUCCESS -> {
            val responseCaseDetails = resource.data?.result
            responseCaseDetails?.status
          }

          Resource.Status.ERROR ->
            Toast.makeText(
              requireContext(),
              resource.message,
              Toast.LENGTH_SHORT,
            ).show()

          else -> {}
        }
      },
    )
  }

  /**
   * The three tab handlers differ only in the category number passed to reloadCategory and stored
   * under pref_category_value: 1, 2 and 3. The stored number is what setupClickListeners reads on
   * the next loading-state emission.
   */
  private fun selectServicesTab() {
    reloadCategory(1)
    binding.setServicesTabSelected(true)
    binding.setInquiryTabSelected(false)
    binding.setAllTabSelected(false)
    val preferences = AppUtils.getPreferences(requireContext())
    preferences
      .edit()
      .putInt(
        "pref_category_value",
        1,
      ).apply()
  }

  private fun selectInquiryTab() {
    reloadCategory(2)
    binding.setServicesTabSelected(false)
    binding.setInquiryTabSelected(true)
    binding.setAllTabSelected(false)
    val preferences = AppUtils.getPreferences(requireContext())
    preferences
      .edit()
      .putInt(
        "pref_category_value",
        2,
      ).apply()
  }

  private fun selectThirdTab() {
    reloadCategory(3)
    binding.setServicesTabSelected(false)
    binding.setInquiryTabSelected(false)
    binding.setAllTabSelected(true)
    val preferences = AppUtils.getPreferences(requireContext())
    preferences
      .edit()
      .putInt(
        "pref_category_value",
        3,
      ).apply()
  }

  /**
   * Uses the same status code rules as openAccidentReport, but a status of 0 opens the QR scan
   * destination, and any exception, including a non-numeric code, is only printed.
   */
  private fun onScanQrClick() {
    try {
      trackEvent("ScanQRCodeClicked", "EServiceMenu")
      val isStatusEmpty = SessionManager.getInstance()?.statusCode == ""
      var accidentStatus = 0
      if (!isStatusEmpty) {
        val statusCode = SessionManager.getInstance()?.statusCode
        if (statusCode != null) {
          accidentStatus = statusCode.toInt()
        }
      }
      if (accidentStatus != 0) {
        if (accidentStatus < 9) {
          findNavController().navigate(R.id.nav_accident_dashboard)
        } else {
          findNavController().navigate(R.id.nav_pending_liability)
        }
      } else {
        val directions = ScanQrDirections.action()
        findNavController().navigate(directions)
      }
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  companion object {
  }
}
