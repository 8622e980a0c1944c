/*
 * Turns a layout resource id plus an inflated view into the matching data-binding object, or null
 * when the layout is not one this mapper knows. A static SparseIntArray maps each R.layout id to a
 * dense internal id from 1 to 145. getDataBinder reads the view's tag, picks one of three factory
 * methods by internal id, and that method checks the tag string before constructing the binding
 * class. A tag that does not match the expected string makes the factory throw
 * IllegalArgumentException. The lookup table is filled once during class initialization and is
 * only read afterwards.
 */
package com.dradario.publicapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.AccidentSummaryFragmentBindingImpl;
import databinding.ActivityDamagePartSelectionBindingImpl;
import databinding.ActivityFindLocationBindingImpl;
import databinding.ActivityGenerateMpinBindingImpl;
import databinding.ActivityImagescreenBindingImpl;
import databinding.ActivityMainActivityBindingImpl;
import databinding.ActivityMpinBindingImpl;
import databinding.ActivityViolationSelectionBindingImpl;
import databinding.AntifraudFragmentBindingImpl;
import databinding.ApiErrorRetryViewBindingImpl;
import databinding.ChangeEmailFragmentBindingImpl;
import databinding.ChangeLanguageFragmentBindingImpl;
import databinding.ChangeMobileFragmentBindingImpl;
import databinding.ChangeMpinFragmentBindingImpl;
import databinding.ChangePasswordFragmentBindingImpl;
import databinding.ClaimFragmentBindingImpl;
import databinding.ClaimPartiesFragmentBindingImpl;
import databinding.ClaimPartiesListItemLdBindingImpl;
import databinding.ClaimUploadDocFragmentBindingImpl;
import databinding.ComplaintsuggestionFragmentBindingImpl;
import databinding.CorporateFragmentBindingImpl;
import databinding.DamageAssessmentSummaryFragmentBindingImpl;
import databinding.DataNotFoundFragmentBindingImpl;
import databinding.DetailInquiryFragmentBindingImpl;
import databinding.DialogMobileNumberVerificationBindingImpl;
import databinding.DialogPoliciesExpiryCountBindingImpl;
import databinding.EcrForgotConfirmFragmentBindingImpl;
import databinding.EcraccidentListFragmentBindingImpl;
import databinding.EcrclaimFragmentBindingImpl;
import databinding.EcrdaFragmentBindingImpl;
import databinding.EcrforgotPasswordFragmentBindingImpl;
import databinding.EcrloginFragmentBindingImpl;
import databinding.EcrsignupFragmentBindingImpl;
import databinding.EcrvehiclesFragmentBindingImpl;
import databinding.EserviceDashboardFragmentBindingImpl;
import databinding.FragmentAccidentImageBindingImpl;
import databinding.FragmentAccidentInformationDetailsBindingImpl;
import databinding.FragmentAccidentLocationBindingImpl;
import databinding.FragmentAccidentRegistrationDetailBindingImpl;
import databinding.FragmentAccidentStatementBindingImpl;
import databinding.FragmentAddClaimBindingImpl;
import databinding.FragmentAddNewVehicleBindingImpl;
import databinding.FragmentAddObjectionBindingImpl;
import databinding.FragmentAddUpdateRequestBindingImpl;
import databinding.FragmentAddingUpdateBindingImpl;
import databinding.FragmentChangePasswordBindingImpl;
import databinding.FragmentClaimEcrBindingImpl;
import databinding.FragmentClaimLeasingBindingImpl;
import databinding.FragmentClaimPdfBindingImpl;
import databinding.FragmentClaimPdfDownloadBindingImpl;
import databinding.FragmentClaimStep1AddressLayoutBindingImpl;
import databinding.FragmentClaimStep1BindingImpl;
import databinding.FragmentClaimStep1ThirdPartyLayoutBindingImpl;
import databinding.FragmentClaimStep2BindingImpl;
import databinding.FragmentClaimStep3BindingImpl;
import databinding.FragmentClaimStep4BindingImpl;
import databinding.FragmentClaimStep5BindingImpl;
import databinding.FragmentClaimStep6BindingImpl;
import databinding.FragmentClaimSubmissionSuccessBindingImpl;
import databinding.FragmentClaimSubmitBindingImpl;
import databinding.FragmentClaimSuccessBindingImpl;
import databinding.FragmentDashboardBindingImpl;
import databinding.FragmentDrivingLicenceDetailsBindingImpl;
import databinding.FragmentEcrClaimOneBindingImpl;
import databinding.FragmentEcrClaimTwoBindingImpl;
import databinding.FragmentEcrDetailBindingImpl;
import databinding.FragmentEcrPdfBindingImpl;
import databinding.FragmentEcrVehiclePolicyBindingImpl;
import databinding.FragmentFaqBindingImpl;
import databinding.FragmentForPassVerificationBindingImpl;
import databinding.FragmentInquireAboutBindingImpl;
import databinding.FragmentInsuranceListBindingImpl;
import databinding.FragmentLegalBindingImpl;
import databinding.FragmentMyVehiclesBindingImpl;
import databinding.FragmentNationalAddressBindingImpl;
import databinding.FragmentNcdRuleBindingImpl;
import databinding.FragmentNcdVehicleListBindingImpl;
import databinding.FragmentObjectionStep1BindingImpl;
import databinding.FragmentObjectionTimelineBindingImpl;
import databinding.FragmentPasswordResetSuccessBindingImpl;
import databinding.FragmentPlusBindingImpl;
import databinding.FragmentPrintFormsBindingImpl;
import databinding.FragmentProfileBindingImpl;
import databinding.FragmentReportAccidentBindingImpl;
import databinding.FragmentRmiEditClaimBindingImpl;
import databinding.FragmentRmiUploadDocumentBindingImpl;
import databinding.FragmentSaaedPaymentBindingImpl;
import databinding.FragmentSaaedPaymentSuccessBindingImpl;
import databinding.FragmentSubmittedClaimStatusBindingImpl;
import databinding.FragmentTickettimelineBindingImpl;
import databinding.FragmentUseraddressBindingImpl;
import databinding.FragmentVehicleRegistrationBindingImpl;
import databinding.HijriCustomDatePickerViewBindingImpl;
import databinding.IamVerificationWebviewBindingImpl;
import databinding.ItemDamageTypeSelectionBindingImpl;
import databinding.ItemListFooterBindingImpl;
import databinding.LayoutNationalAddressBindingImpl;
import databinding.ListClaimMultiplePlateNumberBindingImpl;
import databinding.ListItemAttachmentBindingImpl;
import databinding.ListItemAttachmentEditClaimBindingImpl;
import databinding.ListItemClaimHistoryBindingImpl;
import databinding.ListItemClaimUploadBindingImpl;
import databinding.ListItemGridAllEserviceBindingImpl;
import databinding.ListItemLdBindingImpl;
import databinding.ListItemSubmittedObjectionBindingImpl;
import databinding.ListItemUploadDocumentAttachmentBindingImpl;
import databinding.LoginFragmentBindingImpl;
import databinding.MakshofDashboardFragmentBindingImpl;
import databinding.MyaccidentDetailsBindingImpl;
import databinding.NcdComplaintFragmentBindingImpl;
import databinding.NewClaimFragmentBindingImpl;
import databinding.NewComplaintsuggestionFragmentBindingImpl;
import databinding.NewInquiryFragmentBindingImpl;
import databinding.NewObjectionFragmentBindingImpl;
import databinding.NewPackageFragmentBindingImpl;
import databinding.NonCompanyFragmentBindingImpl;
import databinding.NumberPlateControlBindingArImpl;
import databinding.NumberPlateControlBindingImpl;
import databinding.NumberPlateControlBindingUrImpl;
import databinding.ObjUploadDocumentFragmentBindingImpl;
import databinding.ObjectionFragmentBindingImpl;
import databinding.ObjectionUnderProcessFragmentBindingImpl;
import databinding.PackagePaymentFragmentBindingImpl;
import databinding.PaymentCardDetailsFragmentBindingImpl;
import databinding.PaymentConfirmationFragmentBindingImpl;
import databinding.PaymentFragmentBindingImpl;
import databinding.PdfPreviewFragmentBindingImpl;
import databinding.PreviouslyInquiryFragmentBindingImpl;
import databinding.ProfileUpdateEmailBindingImpl;
import databinding.ProfileUpdateMobileNumberBindingImpl;
import databinding.PurchaseHistoryFragmentBindingImpl;
import databinding.RmsAccidentFragmentsBindingImpl;
import databinding.RmsAccidentVehicleDetailsFragmentBindingImpl;
import databinding.RowItemOthersPlateNumberBindingImpl;
import databinding.SaaedQuotationFragmentBindingImpl;
import databinding.SaaedRequestHistoryFragmentBindingImpl;
import databinding.SaaedServicesFragmentBindingImpl;
import databinding.SaaedTowingServiceFragmentBindingImpl;
import databinding.SaaedTrackVehicleFragmentBindingImpl;
import databinding.SettingFragmentBindingImpl;
import databinding.SignupConfirmFragmentBindingImpl;
import databinding.SubmittedClaimFragmentBindingImpl;
import databinding.SubmittedComplaintsuggestionFragmentBindingImpl;
import databinding.SubmittedObjectionFragmentBindingImpl;
import databinding.SurplusListItemGridAllEserviceBindingImpl;
import databinding.VehicleDetailsFragmentBindingImpl;
import databinding.VehicleInfoFragmentBindingImpl;

/**
 * Holds the layout-to-binding table and the factory switches. The only state is the static
 * layoutIds table, so separate calls share nothing but that read-only map. The internal ids are
 * packed in the same order as the factory cases. Keeping them contiguous is what lets
 * getDataBinder divide by 50 to reach the right batch without searching.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold. getDataBinder treats 0 as "layout unknown" and returns null. An id of 0 here would make
   * its layout indistinguishable from an unregistered one.
   */
  private static final int LAYOUT_ACCIDENTSUMMARYFRAGMENT = 1;

  /**
   * Each constant's value decides which factory method owns its case, through (id - 1) / 50. For
   * this one, (2 - 1) / 50 = 0, so its case must sit in createBindingBatchOne.
   */
  private static final int LAYOUT_ACTIVITYDAMAGEPARTSELECTION = 2;

  private static final int LAYOUT_ACTIVITYFINDLOCATION = 3;

  private static final int LAYOUT_ACTIVITYGENERATEMPIN = 4;

  private static final int LAYOUT_ACTIVITYIMAGESCREEN = 5;

  private static final int LAYOUT_ACTIVITYMAINACTIVITY = 6;

  private static final int LAYOUT_ACTIVITYMPIN = 7;

  private static final int LAYOUT_ACTIVITYVIOLATIONSELECTION = 8;

  private static final int LAYOUT_ANTIFRAUDFRAGMENT = 9;

  private static final int LAYOUT_APIERRORRETRYVIEW = 10;

  private static final int LAYOUT_CHANGEEMAILFRAGMENT = 11;

  private static final int LAYOUT_CHANGELANGUAGEFRAGMENT = 12;

  private static final int LAYOUT_CHANGEMOBILEFRAGMENT = 13;

  private static final int LAYOUT_CHANGEMPINFRAGMENT = 14;

  private static final int LAYOUT_CHANGEPASSWORDFRAGMENT = 15;

  private static final int LAYOUT_CLAIMFRAGMENT = 16;

  private static final int LAYOUT_CLAIMPARTIESFRAGMENT = 17;

  private static final int LAYOUT_CLAIMPARTIESLISTITEMLD = 18;

  private static final int LAYOUT_CLAIMUPLOADDOCFRAGMENT = 19;

  private static final int LAYOUT_COMPLAINTSUGGESTIONFRAGMENT = 20;

  private static final int LAYOUT_CORPORATEFRAGMENT = 21;

  private static final int LAYOUT_DAMAGEASSESSMENTSUMMARYFRAGMENT = 22;

  private static final int LAYOUT_DATANOTFOUNDFRAGMENT = 23;

  private static final int LAYOUT_DETAILINQUIRYFRAGMENT = 24;

  /**
   * Dialog layouts are resolved the same way as fragment layouts. Nothing in this mapper separates
   * dialogs, activities, list items or fragments; only the internal id and the tag string matter.
   */
  private static final int LAYOUT_DIALOGMOBILENUMBERVERIFICATION = 25;

  private static final int LAYOUT_DIALOGPOLICIESEXPIRYCOUNT = 26;

  private static final int LAYOUT_ECRFORGOTCONFIRMFRAGMENT = 27;

  private static final int LAYOUT_ECRACCIDENTLISTFRAGMENT = 28;

  private static final int LAYOUT_ECRCLAIMFRAGMENT = 29;

  private static final int LAYOUT_ECRDAFRAGMENT = 30;

  private static final int LAYOUT_ECRFORGOTPASSWORDFRAGMENT = 31;

  private static final int LAYOUT_ECRLOGINFRAGMENT = 32;

  private static final int LAYOUT_ECRSIGNUPFRAGMENT = 33;

  private static final int LAYOUT_ECRVEHICLESFRAGMENT = 34;

  private static final int LAYOUT_ESERVICEDASHBOARDFRAGMENT = 35;

  private static final int LAYOUT_FRAGMENTACCIDENTIMAGE = 36;

  private static final int LAYOUT_FRAGMENTACCIDENTINFORMATIONDETAILS = 37;

  private static final int LAYOUT_FRAGMENTACCIDENTLOCATION = 38;

  private static final int LAYOUT_FRAGMENTACCIDENTREGISTRATIONDETAIL = 39;

  private static final int LAYOUT_FRAGMENTACCIDENTSTATEMENT = 40;

  private static final int LAYOUT_FRAGMENTADDCLAIM = 41;

  private static final int LAYOUT_FRAGMENTADDNEWVEHICLE = 42;

  private static final int LAYOUT_FRAGMENTADDOBJECTION = 43;

  private static final int LAYOUT_FRAGMENTADDUPDATEREQUEST = 44;

  private static final int LAYOUT_FRAGMENTADDINGUPDATE = 45;

  private static final int LAYOUT_FRAGMENTCHANGEPASSWORD = 46;

  private static final int LAYOUT_FRAGMENTCLAIMECR = 47;

  private static final int LAYOUT_FRAGMENTCLAIMLEASING = 48;

  private static final int LAYOUT_FRAGMENTCLAIMPDF = 49;

  /**
   * 50 is the last id handled by createBindingBatchOne, since (50 - 1) / 50 = 0. Renumbering
   * anything above this line can push a layout across the boundary, and its case must then move to
   * the other method or getDataBinder returns null for it.
   */
  private static final int LAYOUT_FRAGMENTCLAIMPDFDOWNLOAD = 50;

  /**
   * 51 is the first id of createBindingBatchTwo: (51 - 1) / 50 = 1. If a new layout were inserted
   * before this one, this constant would become 52 and the following ids would shift by one as
   * well. The old id 100 would then become 101, and its case would have to move into
   * createBindingBatchThree.
   */
  private static final int LAYOUT_FRAGMENTCLAIMSTEP1 = 51;

  private static final int LAYOUT_FRAGMENTCLAIMSTEP1ADDRESSLAYOUT = 52;

  private static final int LAYOUT_FRAGMENTCLAIMSTEP1THIRDPARTYLAYOUT = 53;

  private static final int LAYOUT_FRAGMENTCLAIMSTEP2 = 54;

  private static final int LAYOUT_FRAGMENTCLAIMSTEP3 = 55;

  private static final int LAYOUT_FRAGMENTCLAIMSTEP4 = 56;

  private static final int LAYOUT_FRAGMENTCLAIMSTEP5 = 57;

  private static final int LAYOUT_FRAGMENTCLAIMSTEP6 = 58;

  private static final int LAYOUT_FRAGMENTCLAIMSUBMISSIONSUCCESS = 59;

  private static final int LAYOUT_FRAGMENTCLAIMSUBMIT = 60;

  private static final int LAYOUT_FRAGMENTCLAIMSUCCESS = 61;

  private static final int LAYOUT_FRAGMENTDASHBOARD = 62;

  private static final int LAYOUT_FRAGMENTDRIVINGLICENCEDETAILS = 63;

  private static final int LAYOUT_FRAGMENTECRCLAIMONE = 64;

  private static final int LAYOUT_FRAGMENTECRCLAIMTWO = 65;

  private static final int LAYOUT_FRAGMENTECRDETAIL = 66;

  private static final int LAYOUT_FRAGMENTECRPDF = 67;

  private static final int LAYOUT_FRAGMENTECRVEHICLEPOLICY = 68;

  private static final int LAYOUT_FRAGMENTFAQ = 69;

  private static final int LAYOUT_FRAGMENTFORPASSVERIFICATION = 70;

  private static final int LAYOUT_FRAGMENTINQUIREABOUT = 71;

  private static final int LAYOUT_FRAGMENTINSURANCELIST = 72;

  private static final int LAYOUT_FRAGMENTLEGAL = 73;

  private static final int LAYOUT_FRAGMENTMYVEHICLES = 74;

  /**
   * This constant's name does not follow its layout resource's name, unlike most entries. When
   * tracing a layout, search by the R.layout field used in the static block and the tag string in
   * createBindingBatchTwo rather than by this constant. Its value is 75: (75 - 1) / 50 = 1, so it
   * belongs to batch two.
   */
  private static final int LAYOUT_FRAGMENTPLUS = 75;

  private static final int LAYOUT_FRAGMENTNATIONALADDRESS = 76;

  private static final int LAYOUT_FRAGMENTNCDRULE = 77;

  private static final int LAYOUT_FRAGMENTNCDVEHICLELIST = 78;

  private static final int LAYOUT_FRAGMENTOBJECTIONSTEP1 = 79;

  private static final int LAYOUT_FRAGMENTOBJECTIONTIMELINE = 80;

  private static final int LAYOUT_FRAGMENTPASSWORDRESETSUCCESS = 81;

  private static final int LAYOUT_FRAGMENTPRINTFORMS = 82;

  private static final int LAYOUT_FRAGMENTPROFILE = 83;

  private static final int LAYOUT_FRAGMENTREPORTACCIDENT = 84;

  private static final int LAYOUT_FRAGMENTRMIEDITCLAIM = 85;

  private static final int LAYOUT_FRAGMENTRMIUPLOADDOCUMENT = 86;

  private static final int LAYOUT_FRAGMENTSAAEDPAYMENT = 87;

  private static final int LAYOUT_FRAGMENTSAAEDPAYMENTSUCCESS = 88;

  private static final int LAYOUT_FRAGMENTSUBMITTEDCLAIMSTATUS = 89;

  private static final int LAYOUT_FRAGMENTTICKETTIMELINE = 90;

  private static final int LAYOUT_FRAGMENTUSERADDRESS = 91;

  private static final int LAYOUT_FRAGMENTVEHICLEREGISTRATION = 92;

  private static final int LAYOUT_HIJRICUSTOMDATEPICKERVIEW = 93;

  private static final int LAYOUT_IAMVERIFICATIONWEBVIEW = 94;

  private static final int LAYOUT_ITEMDAMAGETYPESELECTION = 95;

  private static final int LAYOUT_ITEMLISTFOOTER = 96;

  private static final int LAYOUT_LAYOUTNATIONALADDRESS = 97;

  private static final int LAYOUT_LISTITEMATTACHMENT = 98;

  private static final int LAYOUT_LISTITEMATTACHMENTEDITCLAIM = 99;

  /**
   * 100 is the last id of createBindingBatchTwo: (100 - 1) / 50 = 1. The next id, 101, gives 100 /
   * 50 = 2 and moves to batch three.
   */
  private static final int LAYOUT_LISTITEMCLAIMHISTORY = 100;

  /**
   * 101 opens createBindingBatchThree. This batch holds ids 101 through 145, which is 45 cases,
   * fewer than the 50 the divisor allows.
   */
  private static final int LAYOUT_LISTITEMCLAIMUPLOAD = 101;

  private static final int LAYOUT_LISTITEMGRIDALLESERVICE = 102;

  private static final int LAYOUT_LISTITEMLD = 103;

  private static final int LAYOUT_LISTITEMSUBMITTEDOBJECTION = 104;

  private static final int LAYOUT_LISTITEMUPLOADDOCUMENTATTACHMENT = 105;

  /**
   * Here too the constant name and the binding class name drop part of the layout resource name.
   * The table entry and the tag string use the full resource name, so those are what must stay in
   * step with the layout file.
   */
  private static final int LAYOUT_LISTCLAIMMULTIPLEPLATENUMBER = 106;

  private static final int LAYOUT_LOGINFRAGMENT = 107;

  private static final int LAYOUT_MAKSHOFDASHBOARDFRAGMENT = 108;

  private static final int LAYOUT_MYACCIDENTDETAILS = 109;

  private static final int LAYOUT_NCDCOMPLAINTFRAGMENT = 110;

  private static final int LAYOUT_NEWCLAIMFRAGMENT = 111;

  private static final int LAYOUT_NEWCOMPLAINTSUGGESTIONFRAGMENT = 112;

  private static final int LAYOUT_NEWINQUIRYFRAGMENT = 113;

  private static final int LAYOUT_NEWOBJECTIONFRAGMENT = 114;

  private static final int LAYOUT_NEWPACKAGEFRAGMENT = 115;

  /**
   * The constant and binding class names differ from the resource name, which appears only in the
   * R.layout reference and the tag strings. Renaming the layout file means updating both of those,
   * not this constant.
   */
  private static final int LAYOUT_NONCOMPANYFRAGMENT = 116;

  /**
   * The only internal id whose case accepts more than one tag. The same layout name exists in a
   * default folder and in "ur" and "ar" qualified folders, and each folder has its own binding
   * class. All three share this single id and the single R.layout key.
   */
  private static final int LAYOUT_NUMBERPLATECONTROL = 117;

  private static final int LAYOUT_OBJUPLOADDOCUMENTFRAGMENT = 118;

  private static final int LAYOUT_OBJECTIONFRAGMENT = 119;

  private static final int LAYOUT_OBJECTIONUNDERPROCESSFRAGMENT = 120;

  private static final int LAYOUT_PACKAGEPAYMENTFRAGMENT = 121;

  private static final int LAYOUT_PAYMENTCARDDETAILSFRAGMENT = 122;

  private static final int LAYOUT_PAYMENTCONFIRMATIONFRAGMENT = 123;

  private static final int LAYOUT_PAYMENTFRAGMENT = 124;

  private static final int LAYOUT_PDFPREVIEWFRAGMENT = 125;

  private static final int LAYOUT_PREVIOUSLYINQUIRYFRAGMENT = 126;

  private static final int LAYOUT_PROFILEUPDATEEMAIL = 127;

  private static final int LAYOUT_PROFILEUPDATEMOBILENUMBER = 128;

  private static final int LAYOUT_PURCHASEHISTORYFRAGMENT = 129;

  private static final int LAYOUT_RMSACCIDENTFRAGMENTS = 130;

  private static final int LAYOUT_RMSACCIDENTVEHICLEDETAILSFRAGMENT = 131;

  private static final int LAYOUT_ROWITEMOTHERSPLATENUMBER = 132;

  private static final int LAYOUT_SAAEDQUOTATIONFRAGMENT = 133;

  private static final int LAYOUT_SAAEDREQUESTHISTORYFRAGMENT = 134;

  private static final int LAYOUT_SAAEDSERVICESFRAGMENT = 135;

  private static final int LAYOUT_SAAEDTOWINGSERVICEFRAGMENT = 136;

  private static final int LAYOUT_SAAEDTRACKVEHICLEFRAGMENT = 137;

  private static final int LAYOUT_SETTINGFRAGMENT = 138;

  private static final int LAYOUT_SIGNUPCONFIRMFRAGMENT = 139;

  private static final int LAYOUT_SUBMITTEDCLAIMFRAGMENT = 140;

  private static final int LAYOUT_SUBMITTEDCOMPLAINTSUGGESTIONFRAGMENT = 141;

  private static final int LAYOUT_SUBMITTEDOBJECTIONFRAGMENT = 142;

  private static final int LAYOUT_SURPLUSLISTITEMGRIDALLESERVICE = 143;

  private static final int LAYOUT_VEHICLEDETAILSFRAGMENT = 144;

  /**
   * 145 is the highest id and equals the number of layouts registered. (145 - 1) / 50 = 2, so
   * batch three is the last one the switch in getDataBinder needs.
   */
  private static final int LAYOUT_VEHICLEINFOFRAGMENT = 145;

  /**
   * Maps R.layout ids (keys) to internal ids (values). The initial capacity of 145 matches the
   * number of put calls in the static block, so the array does not need to grow while it is
   * filled. Writes happen only in the static initializer. JVM class initialization finishes before
   * any other thread can use the class, so later concurrent reads need no locking.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(145);

  static {
    // Every R.layout id must be put here before getDataBinder can build its binding; a layout left
    // out yields 0 from get and a null binding. If the same key were put twice, SparseIntArray
    // keeps the later value, so the earlier internal id would become unreachable.
    layoutIds.put(R.layout.accident_summary_fragment, LAYOUT_ACCIDENTSUMMARYFRAGMENT);
    layoutIds.put(R.layout.activity_damage_part_selection, LAYOUT_ACTIVITYDAMAGEPARTSELECTION);
    layoutIds.put(R.layout.activity_find_location, LAYOUT_ACTIVITYFINDLOCATION);
    layoutIds.put(R.layout.activity_generate_mpin, LAYOUT_ACTIVITYGENERATEMPIN);
    layoutIds.put(R.layout.activity_imagescreen, LAYOUT_ACTIVITYIMAGESCREEN);
    layoutIds.put(R.layout.activity_main_activity, LAYOUT_ACTIVITYMAINACTIVITY);
    layoutIds.put(R.layout.activity_mpin, LAYOUT_ACTIVITYMPIN);
    layoutIds.put(R.layout.activity_violation_selection, LAYOUT_ACTIVITYVIOLATIONSELECTION);
    layoutIds.put(R.layout.antifraud_fragment, LAYOUT_ANTIFRAUDFRAGMENT);
    layoutIds.put(R.layout.api_error_retry_view, LAYOUT_APIERRORRETRYVIEW);
    layoutIds.put(R.layout.change_email_fragment, LAYOUT_CHANGEEMAILFRAGMENT);
    layoutIds.put(R.layout.change_language_fragment, LAYOUT_CHANGELANGUAGEFRAGMENT);
    layoutIds.put(R.layout.change_mobile_fragment, LAYOUT_CHANGEMOBILEFRAGMENT);
    layoutIds.put(R.layout.change_mpin_fragment, LAYOUT_CHANGEMPINFRAGMENT);
    layoutIds.put(R.layout.change_password_fragment, LAYOUT_CHANGEPASSWORDFRAGMENT);
    layoutIds.put(R.layout.claim_fragment, LAYOUT_CLAIMFRAGMENT);
    layoutIds.put(R.layout.claim_parties_fragment, LAYOUT_CLAIMPARTIESFRAGMENT);
    layoutIds.put(R.layout.claim_parties_list_item_ld, LAYOUT_CLAIMPARTIESLISTITEMLD);
    layoutIds.put(R.layout.claim_upload_doc_fragment, LAYOUT_CLAIMUPLOADDOCFRAGMENT);
    layoutIds.put(R.layout.complaintsuggestion_fragment, LAYOUT_COMPLAINTSUGGESTIONFRAGMENT);
    layoutIds.put(R.layout.corporate_fragment, LAYOUT_CORPORATEFRAGMENT);
    layoutIds.put(R.layout.damage_assessment_summary_fragment, LAYOUT_DAMAGEASSESSMENTSUMMARYFRAGMENT);
    layoutIds.put(R.layout.data_not_found_fragment, LAYOUT_DATANOTFOUNDFRAGMENT);
    layoutIds.put(R.layout.detail_inquiry_fragment, LAYOUT_DETAILINQUIRYFRAGMENT);
    layoutIds.put(R.layout.dialog_mobile_number_verification, LAYOUT_DIALOGMOBILENUMBERVERIFICATION);
    layoutIds.put(R.layout.dialog_policies_expiry_count, LAYOUT_DIALOGPOLICIESEXPIRYCOUNT);
    layoutIds.put(R.layout.ecr_forgot_confirm_fragment, LAYOUT_ECRFORGOTCONFIRMFRAGMENT);
    layoutIds.put(R.layout.ecraccident_list_fragment, LAYOUT_ECRACCIDENTLISTFRAGMENT);
    layoutIds.put(R.layout.ecrclaim_fragment, LAYOUT_ECRCLAIMFRAGMENT);
    layoutIds.put(R.layout.ecrda_fragment, LAYOUT_ECRDAFRAGMENT);
    layoutIds.put(R.layout.ecrforgot_password_fragment, LAYOUT_ECRFORGOTPASSWORDFRAGMENT);
    layoutIds.put(R.layout.ecrlogin_fragment, LAYOUT_ECRLOGINFRAGMENT);
    layoutIds.put(R.layout.ecrsignup_fragment, LAYOUT_ECRSIGNUPFRAGMENT);
    layoutIds.put(R.layout.ecrvehicles_fragment, LAYOUT_ECRVEHICLESFRAGMENT);
    layoutIds.put(R.layout.eservice_dashboard_fragment, LAYOUT_ESERVICEDASHBOARDFRAGMENT);
    layoutIds.put(R.layout.fragment_accident_image, LAYOUT_FRAGMENTACCIDENTIMAGE);
    layoutIds.put(R.layout.fragment_accident_information_details, LAYOUT_FRAGMENTACCIDENTINFORMATIONDETAILS);
    layoutIds.put(R.layout.fragment_accident_location, LAYOUT_FRAGMENTACCIDENTLOCATION);
    layoutIds.put(R.layout.fragment_accident_registration_detail, LAYOUT_FRAGMENTACCIDENTREGISTRATIONDETAIL);
    layoutIds.put(R.layout.fragment_accident_statement, LAYOUT_FRAGMENTACCIDENTSTATEMENT);
    layoutIds.put(R.layout.fragment_add_claim, LAYOUT_FRAGMENTADDCLAIM);
    layoutIds.put(R.layout.fragment_add_new_vehicle, LAYOUT_FRAGMENTADDNEWVEHICLE);
    layoutIds.put(R.layout.fragment_add_objection, LAYOUT_FRAGMENTADDOBJECTION);
    layoutIds.put(R.layout.fragment_add_update_request, LAYOUT_FRAGMENTADDUPDATEREQUEST);
    layoutIds.put(R.layout.fragment_adding_update, LAYOUT_FRAGMENTADDINGUPDATE);
    layoutIds.put(R.layout.fragment_change_password, LAYOUT_FRAGMENTCHANGEPASSWORD);
    layoutIds.put(R.layout.fragment_claim_ecr, LAYOUT_FRAGMENTCLAIMECR);
    layoutIds.put(R.layout.fragment_claim_leasing, LAYOUT_FRAGMENTCLAIMLEASING);
    layoutIds.put(R.layout.fragment_claim_pdf, LAYOUT_FRAGMENTCLAIMPDF);
    layoutIds.put(R.layout.fragment_claim_pdf_download, LAYOUT_FRAGMENTCLAIMPDFDOWNLOAD);
    layoutIds.put(R.layout.fragment_claim_step1, LAYOUT_FRAGMENTCLAIMSTEP1);
    layoutIds.put(R.layout.fragment_claim_step1_address_layout, LAYOUT_FRAGMENTCLAIMSTEP1ADDRESSLAYOUT);
    layoutIds.put(R.layout.fragment_claim_step1_third_party_layout, LAYOUT_FRAGMENTCLAIMSTEP1THIRDPARTYLAYOUT);
    layoutIds.put(R.layout.fragment_claim_step2, LAYOUT_FRAGMENTCLAIMSTEP2);
    layoutIds.put(R.layout.fragment_claim_step3, LAYOUT_FRAGMENTCLAIMSTEP3);
    layoutIds.put(R.layout.fragment_claim_step4, LAYOUT_FRAGMENTCLAIMSTEP4);
    layoutIds.put(R.layout.fragment_claim_step5, LAYOUT_FRAGMENTCLAIMSTEP5);
    layoutIds.put(R.layout.fragment_claim_step6, LAYOUT_FRAGMENTCLAIMSTEP6);
    layoutIds.put(R.layout.fragment_claim_submission_success, LAYOUT_FRAGMENTCLAIMSUBMISSIONSUCCESS);
    layoutIds.put(R.layout.fragment_claim_submit, LAYOUT_FRAGMENTCLAIMSUBMIT);
    layoutIds.put(R.layout.fragment_claim_success, LAYOUT_FRAGMENTCLAIMSUCCESS);
    layoutIds.put(R.layout.fragment_dashboard, LAYOUT_FRAGMENTDASHBOARD);
    layoutIds.put(R.layout.fragment_driving_licence_details, LAYOUT_FRAGMENTDRIVINGLICENCEDETAILS);
    layoutIds.put(R.layout.fragment_ecr_claim_one, LAYOUT_FRAGMENTECRCLAIMONE);
    layoutIds.put(R.layout.fragment_ecr_claim_two, LAYOUT_FRAGMENTECRCLAIMTWO);
    layoutIds.put(R.layout.fragment_ecr_detail, LAYOUT_FRAGMENTECRDETAIL);
    layoutIds.put(R.layout.fragment_ecr_pdf, LAYOUT_FRAGMENTECRPDF);
    layoutIds.put(R.layout.fragment_ecr_vehicle_policy, LAYOUT_FRAGMENTECRVEHICLEPOLICY);
    layoutIds.put(R.layout.fragment_faq, LAYOUT_FRAGMENTFAQ);
    layoutIds.put(R.layout.fragment_for_pass_verification, LAYOUT_FRAGMENTFORPASSVERIFICATION);
    layoutIds.put(R.layout.fragment_inquire_about, LAYOUT_FRAGMENTINQUIREABOUT);
    layoutIds.put(R.layout.fragment_insurance_list, LAYOUT_FRAGMENTINSURANCELIST);
    layoutIds.put(R.layout.fragment_legal, LAYOUT_FRAGMENTLEGAL);
    layoutIds.put(R.layout.fragment_my_vehicles, LAYOUT_FRAGMENTMYVEHICLES);
    // The resource name on this line is what the tag check in createBindingBatchTwo compares
    // against, in the form "layout/<name>_0". This holds even though the constant name omits part
    // of it.
    layoutIds.put(R.layout.fragment_najm_plus, LAYOUT_FRAGMENTPLUS);
    layoutIds.put(R.layout.fragment_national_address, LAYOUT_FRAGMENTNATIONALADDRESS);
    layoutIds.put(R.layout.fragment_ncd_rule, LAYOUT_FRAGMENTNCDRULE);
    layoutIds.put(R.layout.fragment_ncd_vehicle_list, LAYOUT_FRAGMENTNCDVEHICLELIST);
    layoutIds.put(R.layout.fragment_objection_step1, LAYOUT_FRAGMENTOBJECTIONSTEP1);
    layoutIds.put(R.layout.fragment_objection_timeline, LAYOUT_FRAGMENTOBJECTIONTIMELINE);
    layoutIds.put(R.layout.fragment_password_reset_success, LAYOUT_FRAGMENTPASSWORDRESETSUCCESS);
    layoutIds.put(R.layout.fragment_print_forms, LAYOUT_FRAGMENTPRINTFORMS);
    layoutIds.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    layoutIds.put(R.layout.fragment_report_accident, LAYOUT_FRAGMENTREPORTACCIDENT);
    layoutIds.put(R.layout.fragment_rmi_edit_claim, LAYOUT_FRAGMENTRMIEDITCLAIM);
    layoutIds.put(R.layout.fragment_rmi_upload_document, LAYOUT_FRAGMENTRMIUPLOADDOCUMENT);
    layoutIds.put(R.layout.fragment_saaed_payment, LAYOUT_FRAGMENTSAAEDPAYMENT);
    layoutIds.put(R.layout.fragment_saaed_payment_success, LAYOUT_FRAGMENTSAAEDPAYMENTSUCCESS);
    layoutIds.put(R.layout.fragment_submitted_claim_status, LAYOUT_FRAGMENTSUBMITTEDCLAIMSTATUS);
    layoutIds.put(R.layout.fragment_tickettimeline, LAYOUT_FRAGMENTTICKETTIMELINE);
    layoutIds.put(R.layout.fragment_useraddress, LAYOUT_FRAGMENTUSERADDRESS);
    layoutIds.put(R.layout.fragment_vehicle_registration, LAYOUT_FRAGMENTVEHICLEREGISTRATION);
    layoutIds.put(R.layout.hijri_custom_date_picker_view, LAYOUT_HIJRICUSTOMDATEPICKERVIEW);
    layoutIds.put(R.layout.iam_verification_webview, LAYOUT_IAMVERIFICATIONWEBVIEW);
    layoutIds.put(R.layout.item_damage_type_selection, LAYOUT_ITEMDAMAGETYPESELECTION);
    layoutIds.put(R.layout.item_list_footer, LAYOUT_ITEMLISTFOOTER);
    layoutIds.put(R.layout.layout_national_address, LAYOUT_LAYOUTNATIONALADDRESS);
    layoutIds.put(R.layout.list_item_attachment, LAYOUT_LISTITEMATTACHMENT);
    layoutIds.put(R.layout.list_item_attachment_edit_claim, LAYOUT_LISTITEMATTACHMENTEDITCLAIM);
    layoutIds.put(R.layout.list_item_claim_history, LAYOUT_LISTITEMCLAIMHISTORY);
    layoutIds.put(R.layout.list_item_claim_upload, LAYOUT_LISTITEMCLAIMUPLOAD);
    layoutIds.put(R.layout.list_item_grid_all_eservice, LAYOUT_LISTITEMGRIDALLESERVICE);
    layoutIds.put(R.layout.list_item_ld, LAYOUT_LISTITEMLD);
    layoutIds.put(R.layout.list_item_submitted_objection, LAYOUT_LISTITEMSUBMITTEDOBJECTION);
    layoutIds.put(R.layout.list_item_upload_document_attachment, LAYOUT_LISTITEMUPLOADDOCUMENTATTACHMENT);
    // The key comes from the full resource name while the value uses a shortened constant. Only
    // the key and the tag string in createBindingBatchThree depend on the layout file's name.
    layoutIds.put(R.layout.list_najm_claim_multiple_plate_number, LAYOUT_LISTCLAIMMULTIPLEPLATENUMBER);
    layoutIds.put(R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
    layoutIds.put(R.layout.makshof_dashboard_fragment, LAYOUT_MAKSHOFDASHBOARDFRAGMENT);
    layoutIds.put(R.layout.myaccident_details, LAYOUT_MYACCIDENTDETAILS);
    layoutIds.put(R.layout.ncd_complaint_fragment, LAYOUT_NCDCOMPLAINTFRAGMENT);
    layoutIds.put(R.layout.new_claim_fragment, LAYOUT_NEWCLAIMFRAGMENT);
    layoutIds.put(R.layout.new_complaintsuggestion_fragment, LAYOUT_NEWCOMPLAINTSUGGESTIONFRAGMENT);
    layoutIds.put(R.layout.new_inquiry_fragment, LAYOUT_NEWINQUIRYFRAGMENT);
    layoutIds.put(R.layout.new_objection_fragment, LAYOUT_NEWOBJECTIONFRAGMENT);
    layoutIds.put(R.layout.new_package_fragment, LAYOUT_NEWPACKAGEFRAGMENT);
    // As with the entries above, the R.layout name and the constant name differ. Lookups go by the
    // R.layout value, so the mismatch has no effect at run time.
    layoutIds.put(R.layout.non_najm_fragment, LAYOUT_NONCOMPANYFRAGMENT);
    // One put covers all three language-qualified versions of this layout. Resources in qualified
    // folders such as layout-ar share the R.layout id of the default version. The variant is told
    // apart later by the view's tag, not by this key.
    layoutIds.put(R.layout.number_plate_control, LAYOUT_NUMBERPLATECONTROL);
    layoutIds.put(R.layout.obj_upload_document_fragment, LAYOUT_OBJUPLOADDOCUMENTFRAGMENT);
    layoutIds.put(R.layout.objection_fragment, LAYOUT_OBJECTIONFRAGMENT);
    layoutIds.put(R.layout.objection_under_process_fragment, LAYOUT_OBJECTIONUNDERPROCESSFRAGMENT);
    layoutIds.put(R.layout.package_payment_fragment, LAYOUT_PACKAGEPAYMENTFRAGMENT);
    layoutIds.put(R.layout.payment_card_details_fragment, LAYOUT_PAYMENTCARDDETAILSFRAGMENT);
    layoutIds.put(R.layout.payment_confirmation_fragment, LAYOUT_PAYMENTCONFIRMATIONFRAGMENT);
    layoutIds.put(R.layout.payment_fragment, LAYOUT_PAYMENTFRAGMENT);
    layoutIds.put(R.layout.pdf_preview_fragment, LAYOUT_PDFPREVIEWFRAGMENT);
    layoutIds.put(R.layout.previously_inquiry_fragment, LAYOUT_PREVIOUSLYINQUIRYFRAGMENT);
    layoutIds.put(R.layout.profile_update_email, LAYOUT_PROFILEUPDATEEMAIL);
    layoutIds.put(R.layout.profile_update_mobile_number, LAYOUT_PROFILEUPDATEMOBILENUMBER);
    layoutIds.put(R.layout.purchase_history_fragment, LAYOUT_PURCHASEHISTORYFRAGMENT);
    layoutIds.put(R.layout.rms_accident_fragments, LAYOUT_RMSACCIDENTFRAGMENTS);
    layoutIds.put(R.layout.rms_accident_vehicle_details_fragment, LAYOUT_RMSACCIDENTVEHICLEDETAILSFRAGMENT);
    layoutIds.put(R.layout.row_item_others_plate_number, LAYOUT_ROWITEMOTHERSPLATENUMBER);
    layoutIds.put(R.layout.saaed_quotation_fragment, LAYOUT_SAAEDQUOTATIONFRAGMENT);
    layoutIds.put(R.layout.saaed_request_history_fragment, LAYOUT_SAAEDREQUESTHISTORYFRAGMENT);
    layoutIds.put(R.layout.saaed_services_fragment, LAYOUT_SAAEDSERVICESFRAGMENT);
    layoutIds.put(R.layout.saaed_towing_service_fragment, LAYOUT_SAAEDTOWINGSERVICEFRAGMENT);
    layoutIds.put(R.layout.saaed_track_vehicle_fragment, LAYOUT_SAAEDTRACKVEHICLEFRAGMENT);
    layoutIds.put(R.layout.setting_fragment, LAYOUT_SETTINGFRAGMENT);
    layoutIds.put(R.layout.signup_confirm_fragment, LAYOUT_SIGNUPCONFIRMFRAGMENT);
    layoutIds.put(R.layout.submitted_claim_fragment, LAYOUT_SUBMITTEDCLAIMFRAGMENT);
    layoutIds.put(R.layout.submitted_complaintsuggestion_fragment, LAYOUT_SUBMITTEDCOMPLAINTSUGGESTIONFRAGMENT);
    layoutIds.put(R.layout.submitted_objection_fragment, LAYOUT_SUBMITTEDOBJECTIONFRAGMENT);
    layoutIds.put(R.layout.surplus_list_item_grid_all_eservice, LAYOUT_SURPLUSLISTITEMGRIDALLESERVICE);
    layoutIds.put(R.layout.vehicle_details_fragment, LAYOUT_VEHICLEDETAILSFRAGMENT);
    // The last entry. After this line the table holds 145 pairs with values 1 through 145, each
    // used once, which is what the batch arithmetic in getDataBinder relies on.
    layoutIds.put(R.layout.vehicle_info_fragment, LAYOUT_VEHICLEINFOFRAGMENT);
  }

  /**
   * Builds bindings for internal ids 1 to 50. The caller has already looked up internalId and
   * checked that tag is non-null. Each case compares the tag with a fixed string and returns a new
   * binding built from component and view. A non-matching tag throws IllegalArgumentException
   * naming the layout and showing the received tag.
   */
  private final ViewDataBinding createBindingBatchOne(DataBindingComponent component, View view, int internalId,
      Object tag) {
    // Cases switch on the internal id, not the resource id, because R.layout values are not
    // compile-time constants in every build setup. The dense ids are also what make the batch
    // split possible.
    switch(internalId) {
      case  LAYOUT_ACCIDENTSUMMARYFRAGMENT: {
        // The literal is on the left of equals, so a tag of any type is compared without a cast. A
        // non-String tag simply fails the test and falls through to the throw. For a view whose
        // tag is "layout/accident_summary_fragment_0", this returns a new
        // AccidentSummaryFragmentBindingImpl.
        if ("layout/accident_summary_fragment_0".equals(tag)) {
          return new AccidentSummaryFragmentBindingImpl(component, view);
        }
        // Reached when the layout id matched but the view carries a different tag. An example is a
        // view inflated from another layout but passed with this layout's id. The message is built
        // with string concatenation, so the tag's toString output appears after "Received:".
        throw new IllegalArgumentException("The tag for accident_summary_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDAMAGEPARTSELECTION: {
        if ("layout/activity_damage_part_selection_0".equals(tag)) {
          return new ActivityDamagePartSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_damage_part_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFINDLOCATION: {
        if ("layout/activity_find_location_0".equals(tag)) {
          return new ActivityFindLocationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_find_location is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYGENERATEMPIN: {
        if ("layout/activity_generate_mpin_0".equals(tag)) {
          return new ActivityGenerateMpinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_generate_mpin is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIMAGESCREEN: {
        if ("layout/activity_imagescreen_0".equals(tag)) {
          return new ActivityImagescreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_imagescreen is invalid. Received: " + tag);
      }
      // Activity layouts go through the same tag check as fragment layouts. A view whose tag is
      // anything other than "layout/activity_main_activity_0" makes this case throw rather than
      // return a binding.
      case  LAYOUT_ACTIVITYMAINACTIVITY: {
        if ("layout/activity_main_activity_0".equals(tag)) {
          return new ActivityMainActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMPIN: {
        if ("layout/activity_mpin_0".equals(tag)) {
          return new ActivityMpinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mpin is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIOLATIONSELECTION: {
        if ("layout/activity_violation_selection_0".equals(tag)) {
          return new ActivityViolationSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_violation_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ANTIFRAUDFRAGMENT: {
        if ("layout/antifraud_fragment_0".equals(tag)) {
          return new AntifraudFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for antifraud_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_APIERRORRETRYVIEW: {
        if ("layout/api_error_retry_view_0".equals(tag)) {
          return new ApiErrorRetryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for api_error_retry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANGEEMAILFRAGMENT: {
        if ("layout/change_email_fragment_0".equals(tag)) {
          return new ChangeEmailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for change_email_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANGELANGUAGEFRAGMENT: {
        if ("layout/change_language_fragment_0".equals(tag)) {
          return new ChangeLanguageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for change_language_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANGEMOBILEFRAGMENT: {
        if ("layout/change_mobile_fragment_0".equals(tag)) {
          return new ChangeMobileFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for change_mobile_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANGEMPINFRAGMENT: {
        if ("layout/change_mpin_fragment_0".equals(tag)) {
          return new ChangeMpinFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for change_mpin_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANGEPASSWORDFRAGMENT: {
        if ("layout/change_password_fragment_0".equals(tag)) {
          return new ChangePasswordFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for change_password_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CLAIMFRAGMENT: {
        if ("layout/claim_fragment_0".equals(tag)) {
          return new ClaimFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for claim_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CLAIMPARTIESFRAGMENT: {
        if ("layout/claim_parties_fragment_0".equals(tag)) {
          return new ClaimPartiesFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for claim_parties_fragment is invalid. Received: " + tag);
      }
      // Like the other cases, this one accepts exactly one tag string. The "_0" suffix is part of
      // the string and must match too; "layout/claim_parties_list_item_ld" without it would be
      // rejected.
      case  LAYOUT_CLAIMPARTIESLISTITEMLD: {
        if ("layout/claim_parties_list_item_ld_0".equals(tag)) {
          return new ClaimPartiesListItemLdBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for claim_parties_list_item_ld is invalid. Received: " + tag);
      }
      case  LAYOUT_CLAIMUPLOADDOCFRAGMENT: {
        if ("layout/claim_upload_doc_fragment_0".equals(tag)) {
          return new ClaimUploadDocFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for claim_upload_doc_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_COMPLAINTSUGGESTIONFRAGMENT: {
        if ("layout/complaintsuggestion_fragment_0".equals(tag)) {
          return new ComplaintsuggestionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for complaintsuggestion_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CORPORATEFRAGMENT: {
        if ("layout/corporate_fragment_0".equals(tag)) {
          return new CorporateFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for corporate_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DAMAGEASSESSMENTSUMMARYFRAGMENT: {
        if ("layout/damage_assessment_summary_fragment_0".equals(tag)) {
          return new DamageAssessmentSummaryFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for damage_assessment_summary_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DATANOTFOUNDFRAGMENT: {
        if ("layout/data_not_found_fragment_0".equals(tag)) {
          return new DataNotFoundFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for data_not_found_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DETAILINQUIRYFRAGMENT: {
        if ("layout/detail_inquiry_fragment_0".equals(tag)) {
          return new DetailInquiryFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for detail_inquiry_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMOBILENUMBERVERIFICATION: {
        if ("layout/dialog_mobile_number_verification_0".equals(tag)) {
          return new DialogMobileNumberVerificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_mobile_number_verification is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPOLICIESEXPIRYCOUNT: {
        if ("layout/dialog_policies_expiry_count_0".equals(tag)) {
          return new DialogPoliciesExpiryCountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_policies_expiry_count is invalid. Received: " + tag);
      }
      case  LAYOUT_ECRFORGOTCONFIRMFRAGMENT: {
        if ("layout/ecr_forgot_confirm_fragment_0".equals(tag)) {
          return new EcrForgotConfirmFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ecr_forgot_confirm_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ECRACCIDENTLISTFRAGMENT: {
        if ("layout/ecraccident_list_fragment_0".equals(tag)) {
          // The binding class name capitalizes only the first letter of the run-together word,
          // matching the resource name ecraccident_list_fragment. The tag string must use that
          // exact lower-case resource spelling.
          return new EcraccidentListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ecraccident_list_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ECRCLAIMFRAGMENT: {
        if ("layout/ecrclaim_fragment_0".equals(tag)) {
          return new EcrclaimFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ecrclaim_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ECRDAFRAGMENT: {
        if ("layout/ecrda_fragment_0".equals(tag)) {
          return new EcrdaFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ecrda_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ECRFORGOTPASSWORDFRAGMENT: {
        if ("layout/ecrforgot_password_fragment_0".equals(tag)) {
          return new EcrforgotPasswordFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ecrforgot_password_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ECRLOGINFRAGMENT: {
        if ("layout/ecrlogin_fragment_0".equals(tag)) {
          return new EcrloginFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ecrlogin_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ECRSIGNUPFRAGMENT: {
        if ("layout/ecrsignup_fragment_0".equals(tag)) {
          return new EcrsignupFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ecrsignup_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ECRVEHICLESFRAGMENT: {
        if ("layout/ecrvehicles_fragment_0".equals(tag)) {
          return new EcrvehiclesFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ecrvehicles_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ESERVICEDASHBOARDFRAGMENT: {
        if ("layout/eservice_dashboard_fragment_0".equals(tag)) {
          return new EserviceDashboardFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eservice_dashboard_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCIDENTIMAGE: {
        if ("layout/fragment_accident_image_0".equals(tag)) {
          return new FragmentAccidentImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_accident_image is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCIDENTINFORMATIONDETAILS: {
        if ("layout/fragment_accident_information_details_0".equals(tag)) {
          return new FragmentAccidentInformationDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_accident_information_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCIDENTLOCATION: {
        if ("layout/fragment_accident_location_0".equals(tag)) {
          return new FragmentAccidentLocationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_accident_location is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCIDENTREGISTRATIONDETAIL: {
        if ("layout/fragment_accident_registration_detail_0".equals(tag)) {
          return new FragmentAccidentRegistrationDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_accident_registration_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCIDENTSTATEMENT: {
        if ("layout/fragment_accident_statement_0".equals(tag)) {
          return new FragmentAccidentStatementBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_accident_statement is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDCLAIM: {
        if ("layout/fragment_add_claim_0".equals(tag)) {
          return new FragmentAddClaimBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_claim is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDNEWVEHICLE: {
        if ("layout/fragment_add_new_vehicle_0".equals(tag)) {
          return new FragmentAddNewVehicleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_new_vehicle is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDOBJECTION: {
        if ("layout/fragment_add_objection_0".equals(tag)) {
          return new FragmentAddObjectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_objection is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDUPDATEREQUEST: {
        if ("layout/fragment_add_update_request_0".equals(tag)) {
          return new FragmentAddUpdateRequestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_update_request is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDINGUPDATE: {
        if ("layout/fragment_adding_update_0".equals(tag)) {
          return new FragmentAddingUpdateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_adding_update is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHANGEPASSWORD: {
        if ("layout/fragment_change_password_0".equals(tag)) {
          return new FragmentChangePasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMECR: {
        if ("layout/fragment_claim_ecr_0".equals(tag)) {
          return new FragmentClaimEcrBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_ecr is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMLEASING: {
        if ("layout/fragment_claim_leasing_0".equals(tag)) {
          return new FragmentClaimLeasingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_leasing is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMPDF: {
        if ("layout/fragment_claim_pdf_0".equals(tag)) {
          return new FragmentClaimPdfBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_pdf is invalid. Received: " + tag);
      }
      // Id 50, the last case of this batch: (50 - 1) / 50 = 0, so getDataBinder routes it here.
      // Its case would have to move if ids above it were renumbered.
      case  LAYOUT_FRAGMENTCLAIMPDFDOWNLOAD: {
        if ("layout/fragment_claim_pdf_download_0".equals(tag)) {
          return new FragmentClaimPdfDownloadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_pdf_download is invalid. Received: " + tag);
      }
    }
    // Reached only for an internalId with no case here, that is, outside 1 to 50. getDataBinder
    // sends only ids 1 to 50 to this method, so that would take a call from somewhere else or a
    // constant moved without its case.
    return null;
  }

  /**
   * Builds bindings for internal ids 51 to 100 and follows the same tag-then-construct rule as
   * createBindingBatchOne. Splitting the cases over three methods keeps each switch at 50 cases or
   * fewer, which is the limit getDataBinder's divide-by-50 routing assumes.
   */
  private final ViewDataBinding createBindingBatchTwo(DataBindingComponent component, View view, int internalId,
      Object tag) {
    // Only ids 51 to 100 have cases in this switch. Any other value skips every case and reaches
    // the null return at the end.
    switch(internalId) {
      // First case of batch two, id 51: getDataBinder computes (51 - 1) / 50 = 1 and calls this
      // method. A view tagged "layout/fragment_claim_step1_0" yields a
      // FragmentClaimStep1BindingImpl.
      case  LAYOUT_FRAGMENTCLAIMSTEP1: {
        if ("layout/fragment_claim_step1_0".equals(tag)) {
          return new FragmentClaimStep1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_step1 is invalid. Received: " + tag);
      }
      // This layout and the next share the fragment_claim_step1 prefix but have separate ids, tags
      // and binding classes. The tag for the step-one screen itself does not match here, because
      // equals compares whole strings.
      case  LAYOUT_FRAGMENTCLAIMSTEP1ADDRESSLAYOUT: {
        if ("layout/fragment_claim_step1_address_layout_0".equals(tag)) {
          return new FragmentClaimStep1AddressLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_step1_address_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMSTEP1THIRDPARTYLAYOUT: {
        if ("layout/fragment_claim_step1_third_party_layout_0".equals(tag)) {
          return new FragmentClaimStep1ThirdPartyLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_step1_third_party_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMSTEP2: {
        if ("layout/fragment_claim_step2_0".equals(tag)) {
          return new FragmentClaimStep2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_step2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMSTEP3: {
        if ("layout/fragment_claim_step3_0".equals(tag)) {
          return new FragmentClaimStep3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_step3 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMSTEP4: {
        if ("layout/fragment_claim_step4_0".equals(tag)) {
          return new FragmentClaimStep4BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_step4 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMSTEP5: {
        if ("layout/fragment_claim_step5_0".equals(tag)) {
          return new FragmentClaimStep5BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_step5 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMSTEP6: {
        if ("layout/fragment_claim_step6_0".equals(tag)) {
          return new FragmentClaimStep6BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_step6 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMSUBMISSIONSUCCESS: {
        if ("layout/fragment_claim_submission_success_0".equals(tag)) {
          return new FragmentClaimSubmissionSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_submission_success is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMSUBMIT: {
        if ("layout/fragment_claim_submit_0".equals(tag)) {
          return new FragmentClaimSubmitBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_submit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLAIMSUCCESS: {
        if ("layout/fragment_claim_success_0".equals(tag)) {
          return new FragmentClaimSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_claim_success is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDASHBOARD: {
        if ("layout/fragment_dashboard_0".equals(tag)) {
          return new FragmentDashboardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDRIVINGLICENCEDETAILS: {
        if ("layout/fragment_driving_licence_details_0".equals(tag)) {
          return new FragmentDrivingLicenceDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_driving_licence_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTECRCLAIMONE: {
        if ("layout/fragment_ecr_claim_one_0".equals(tag)) {
          return new FragmentEcrClaimOneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ecr_claim_one is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTECRCLAIMTWO: {
        if ("layout/fragment_ecr_claim_two_0".equals(tag)) {
          return new FragmentEcrClaimTwoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ecr_claim_two is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTECRDETAIL: {
        if ("layout/fragment_ecr_detail_0".equals(tag)) {
          return new FragmentEcrDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ecr_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTECRPDF: {
        if ("layout/fragment_ecr_pdf_0".equals(tag)) {
          return new FragmentEcrPdfBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ecr_pdf is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTECRVEHICLEPOLICY: {
        if ("layout/fragment_ecr_vehicle_policy_0".equals(tag)) {
          return new FragmentEcrVehiclePolicyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ecr_vehicle_policy is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFAQ: {
        if ("layout/fragment_faq_0".equals(tag)) {
          return new FragmentFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFORPASSVERIFICATION: {
        if ("layout/fragment_for_pass_verification_0".equals(tag)) {
          return new FragmentForPassVerificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_for_pass_verification is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINQUIREABOUT: {
        if ("layout/fragment_inquire_about_0".equals(tag)) {
          return new FragmentInquireAboutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_inquire_about is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINSURANCELIST: {
        if ("layout/fragment_insurance_list_0".equals(tag)) {
          return new FragmentInsuranceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_insurance_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEGAL: {
        if ("layout/fragment_legal_0".equals(tag)) {
          return new FragmentLegalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_legal is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYVEHICLES: {
        if ("layout/fragment_my_vehicles_0".equals(tag)) {
          return new FragmentMyVehiclesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_vehicles is invalid. Received: " + tag);
      }
      // The tag literal and the error text use the layout resource name, while the returned class
      // uses the shorter name. Renaming the layout file means changing both strings here.
      case  LAYOUT_FRAGMENTPLUS: {
        if ("layout/fragment_najm_plus_0".equals(tag)) {
          return new FragmentPlusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_najm_plus is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNATIONALADDRESS: {
        if ("layout/fragment_national_address_0".equals(tag)) {
          return new FragmentNationalAddressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_national_address is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNCDRULE: {
        if ("layout/fragment_ncd_rule_0".equals(tag)) {
          return new FragmentNcdRuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ncd_rule is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNCDVEHICLELIST: {
        if ("layout/fragment_ncd_vehicle_list_0".equals(tag)) {
          return new FragmentNcdVehicleListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ncd_vehicle_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOBJECTIONSTEP1: {
        if ("layout/fragment_objection_step1_0".equals(tag)) {
          return new FragmentObjectionStep1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_objection_step1 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOBJECTIONTIMELINE: {
        if ("layout/fragment_objection_timeline_0".equals(tag)) {
          return new FragmentObjectionTimelineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_objection_timeline is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPASSWORDRESETSUCCESS: {
        if ("layout/fragment_password_reset_success_0".equals(tag)) {
          return new FragmentPasswordResetSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_password_reset_success is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRINTFORMS: {
        if ("layout/fragment_print_forms_0".equals(tag)) {
          return new FragmentPrintFormsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_print_forms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPROFILE: {
        if ("layout/fragment_profile_0".equals(tag)) {
          return new FragmentProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREPORTACCIDENT: {
        if ("layout/fragment_report_accident_0".equals(tag)) {
          return new FragmentReportAccidentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_report_accident is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTRMIEDITCLAIM: {
        if ("layout/fragment_rmi_edit_claim_0".equals(tag)) {
          return new FragmentRmiEditClaimBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rmi_edit_claim is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTRMIUPLOADDOCUMENT: {
        if ("layout/fragment_rmi_upload_document_0".equals(tag)) {
          return new FragmentRmiUploadDocumentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rmi_upload_document is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSAAEDPAYMENT: {
        if ("layout/fragment_saaed_payment_0".equals(tag)) {
          return new FragmentSaaedPaymentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_saaed_payment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSAAEDPAYMENTSUCCESS: {
        if ("layout/fragment_saaed_payment_success_0".equals(tag)) {
          return new FragmentSaaedPaymentSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_saaed_payment_success is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSUBMITTEDCLAIMSTATUS: {
        if ("layout/fragment_submitted_claim_status_0".equals(tag)) {
          return new FragmentSubmittedClaimStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_submitted_claim_status is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTICKETTIMELINE: {
        if ("layout/fragment_tickettimeline_0".equals(tag)) {
          return new FragmentTickettimelineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tickettimeline is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSERADDRESS: {
        if ("layout/fragment_useraddress_0".equals(tag)) {
          return new FragmentUseraddressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_useraddress is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVEHICLEREGISTRATION: {
        if ("layout/fragment_vehicle_registration_0".equals(tag)) {
          return new FragmentVehicleRegistrationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vehicle_registration is invalid. Received: " + tag);
      }
      // Custom view layouts such as this date picker are registered like screens. A view passed
      // here must carry this layout's root tag, or the case throws.
      case  LAYOUT_HIJRICUSTOMDATEPICKERVIEW: {
        if ("layout/hijri_custom_date_picker_view_0".equals(tag)) {
          return new HijriCustomDatePickerViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hijri_custom_date_picker_view is invalid. Received: " + tag);
      }
      case  LAYOUT_IAMVERIFICATIONWEBVIEW: {
        if ("layout/iam_verification_webview_0".equals(tag)) {
          return new IamVerificationWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for iam_verification_webview is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDAMAGETYPESELECTION: {
        if ("layout/item_damage_type_selection_0".equals(tag)) {
          return new ItemDamageTypeSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_damage_type_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLISTFOOTER: {
        if ("layout/item_list_footer_0".equals(tag)) {
          return new ItemListFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_list_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNATIONALADDRESS: {
        if ("layout/layout_national_address_0".equals(tag)) {
          return new LayoutNationalAddressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_national_address is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMATTACHMENT: {
        if ("layout/list_item_attachment_0".equals(tag)) {
          return new ListItemAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_attachment is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMATTACHMENTEDITCLAIM: {
        if ("layout/list_item_attachment_edit_claim_0".equals(tag)) {
          return new ListItemAttachmentEditClaimBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_attachment_edit_claim is invalid. Received: " + tag);
      }
      // Id 100, the last case of this batch: (100 - 1) / 50 = 1. A renumbering that moved it to
      // 101 would route it to createBindingBatchThree, where it has no case, and that method would
      // return null.
      case  LAYOUT_LISTITEMCLAIMHISTORY: {
        if ("layout/list_item_claim_history_0".equals(tag)) {
          return new ListItemClaimHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_claim_history is invalid. Received: " + tag);
      }
    }
    // Reached only for an internalId outside 51 to 100, which getDataBinder's routing does not
    // send here.
    return null;
  }

  /**
   * Builds bindings for internal ids 101 to 145, with the same rules as the other two batch
   * methods. It holds 45 cases, and is also the only batch where one id maps to more than one
   * binding class.
   */
  private final ViewDataBinding createBindingBatchThree(DataBindingComponent component, View view, int internalId,
      Object tag) {
    // Ids 101 to 145 have cases here. Values 146 to 150 would also divide to batch index 2 but
    // match no case, so they return null.
    switch(internalId) {
      // First case of batch three, id 101: (101 - 1) / 50 = 2.
      case  LAYOUT_LISTITEMCLAIMUPLOAD: {
        if ("layout/list_item_claim_upload_0".equals(tag)) {
          return new ListItemClaimUploadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_claim_upload is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMGRIDALLESERVICE: {
        if ("layout/list_item_grid_all_eservice_0".equals(tag)) {
          return new ListItemGridAllEserviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_grid_all_eservice is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMLD: {
        if ("layout/list_item_ld_0".equals(tag)) {
          return new ListItemLdBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_ld is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMSUBMITTEDOBJECTION: {
        if ("layout/list_item_submitted_objection_0".equals(tag)) {
          return new ListItemSubmittedObjectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_submitted_objection is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMUPLOADDOCUMENTATTACHMENT: {
        if ("layout/list_item_upload_document_attachment_0".equals(tag)) {
          return new ListItemUploadDocumentAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_upload_document_attachment is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTCLAIMMULTIPLEPLATENUMBER: {
        // The tag checked here carries the full resource name, unlike the constant and the class.
        // A view tagged with a shortened name would be rejected.
        if ("layout/list_najm_claim_multiple_plate_number_0".equals(tag)) {
          return new ListClaimMultiplePlateNumberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_najm_claim_multiple_plate_number is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGINFRAGMENT: {
        if ("layout/login_fragment_0".equals(tag)) {
          return new LoginFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MAKSHOFDASHBOARDFRAGMENT: {
        if ("layout/makshof_dashboard_fragment_0".equals(tag)) {
          return new MakshofDashboardFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for makshof_dashboard_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MYACCIDENTDETAILS: {
        if ("layout/myaccident_details_0".equals(tag)) {
          return new MyaccidentDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for myaccident_details is invalid. Received: " + tag);
      }
      case  LAYOUT_NCDCOMPLAINTFRAGMENT: {
        if ("layout/ncd_complaint_fragment_0".equals(tag)) {
          return new NcdComplaintFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ncd_complaint_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWCLAIMFRAGMENT: {
        if ("layout/new_claim_fragment_0".equals(tag)) {
          return new NewClaimFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_claim_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWCOMPLAINTSUGGESTIONFRAGMENT: {
        if ("layout/new_complaintsuggestion_fragment_0".equals(tag)) {
          return new NewComplaintsuggestionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_complaintsuggestion_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWINQUIRYFRAGMENT: {
        if ("layout/new_inquiry_fragment_0".equals(tag)) {
          return new NewInquiryFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_inquiry_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWOBJECTIONFRAGMENT: {
        if ("layout/new_objection_fragment_0".equals(tag)) {
          return new NewObjectionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_objection_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWPACKAGEFRAGMENT: {
        if ("layout/new_package_fragment_0".equals(tag)) {
          return new NewPackageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_package_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_NONCOMPANYFRAGMENT: {
        // Again the tag uses the resource name while the constant and class use a different one.
        // Both the literal and the error text must follow the layout file's name.
        if ("layout/non_najm_fragment_0".equals(tag)) {
          return new NonCompanyFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for non_najm_fragment is invalid. Received: " + tag);
      }
      // The three tags are tested in a fixed order. Because they are distinct strings, at most one
      // can match, so the order does not change the result. A view from the Urdu-qualified folder
      // carries "layout-ur/number_plate_control_0" and gets NumberPlateControlBindingUrImpl rather
      // than the default class.
      case  LAYOUT_NUMBERPLATECONTROL: {
        // Matches the view inflated from the default layout folder.
        if ("layout/number_plate_control_0".equals(tag)) {
          return new NumberPlateControlBindingImpl(component, view);
        }
        // Matches the view inflated from the "ur" qualified folder. That version gets its own
        // binding class because its contents can differ from the default layout.
        if ("layout-ur/number_plate_control_0".equals(tag)) {
          return new NumberPlateControlBindingUrImpl(component, view);
        }
        // Matches the view inflated from the "ar" qualified folder, which likewise gets its own
        // binding class.
        if ("layout-ar/number_plate_control_0".equals(tag)) {
          return new NumberPlateControlBindingArImpl(component, view);
        }
        // Thrown only when the tag matches none of the three folder variants. An example is a
        // number plate view from a qualified folder with no case here.
        throw new IllegalArgumentException("The tag for number_plate_control is invalid. Received: " + tag);
      }
      case  LAYOUT_OBJUPLOADDOCUMENTFRAGMENT: {
        if ("layout/obj_upload_document_fragment_0".equals(tag)) {
          return new ObjUploadDocumentFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for obj_upload_document_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_OBJECTIONFRAGMENT: {
        if ("layout/objection_fragment_0".equals(tag)) {
          return new ObjectionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for objection_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_OBJECTIONUNDERPROCESSFRAGMENT: {
        if ("layout/objection_under_process_fragment_0".equals(tag)) {
          return new ObjectionUnderProcessFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for objection_under_process_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PACKAGEPAYMENTFRAGMENT: {
        if ("layout/package_payment_fragment_0".equals(tag)) {
          return new PackagePaymentFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for package_payment_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYMENTCARDDETAILSFRAGMENT: {
        if ("layout/payment_card_details_fragment_0".equals(tag)) {
          return new PaymentCardDetailsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for payment_card_details_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYMENTCONFIRMATIONFRAGMENT: {
        if ("layout/payment_confirmation_fragment_0".equals(tag)) {
          return new PaymentConfirmationFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for payment_confirmation_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYMENTFRAGMENT: {
        if ("layout/payment_fragment_0".equals(tag)) {
          return new PaymentFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for payment_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PDFPREVIEWFRAGMENT: {
        if ("layout/pdf_preview_fragment_0".equals(tag)) {
          return new PdfPreviewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pdf_preview_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PREVIOUSLYINQUIRYFRAGMENT: {
        if ("layout/previously_inquiry_fragment_0".equals(tag)) {
          return new PreviouslyInquiryFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for previously_inquiry_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROFILEUPDATEEMAIL: {
        if ("layout/profile_update_email_0".equals(tag)) {
          return new ProfileUpdateEmailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for profile_update_email is invalid. Received: " + tag);
      }
      case  LAYOUT_PROFILEUPDATEMOBILENUMBER: {
        if ("layout/profile_update_mobile_number_0".equals(tag)) {
          return new ProfileUpdateMobileNumberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for profile_update_mobile_number is invalid. Received: " + tag);
      }
      case  LAYOUT_PURCHASEHISTORYFRAGMENT: {
        if ("layout/purchase_history_fragment_0".equals(tag)) {
          return new PurchaseHistoryFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for purchase_history_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_RMSACCIDENTFRAGMENTS: {
        if ("layout/rms_accident_fragments_0".equals(tag)) {
          return new RmsAccidentFragmentsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rms_accident_fragments is invalid. Received: " + tag);
      }
      case  LAYOUT_RMSACCIDENTVEHICLEDETAILSFRAGMENT: {
        if ("layout/rms_accident_vehicle_details_fragment_0".equals(tag)) {
          return new RmsAccidentVehicleDetailsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rms_accident_vehicle_details_fragment is invalid. Received: " + tag);
      }
      // This row layout is handled like any other list item, with one tag and one class. Nothing
      // here creates or reuses bindings per row; each call constructs a new object.
      case  LAYOUT_ROWITEMOTHERSPLATENUMBER: {
        if ("layout/row_item_others_plate_number_0".equals(tag)) {
          return new RowItemOthersPlateNumberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_others_plate_number is invalid. Received: " + tag);
      }
      case  LAYOUT_SAAEDQUOTATIONFRAGMENT: {
        if ("layout/saaed_quotation_fragment_0".equals(tag)) {
          return new SaaedQuotationFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for saaed_quotation_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SAAEDREQUESTHISTORYFRAGMENT: {
        if ("layout/saaed_request_history_fragment_0".equals(tag)) {
          return new SaaedRequestHistoryFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for saaed_request_history_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SAAEDSERVICESFRAGMENT: {
        if ("layout/saaed_services_fragment_0".equals(tag)) {
          return new SaaedServicesFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for saaed_services_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SAAEDTOWINGSERVICEFRAGMENT: {
        if ("layout/saaed_towing_service_fragment_0".equals(tag)) {
          return new SaaedTowingServiceFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for saaed_towing_service_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SAAEDTRACKVEHICLEFRAGMENT: {
        if ("layout/saaed_track_vehicle_fragment_0".equals(tag)) {
          return new SaaedTrackVehicleFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for saaed_track_vehicle_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGFRAGMENT: {
        if ("layout/setting_fragment_0".equals(tag)) {
          return new SettingFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SIGNUPCONFIRMFRAGMENT: {
        if ("layout/signup_confirm_fragment_0".equals(tag)) {
          return new SignupConfirmFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for signup_confirm_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SUBMITTEDCLAIMFRAGMENT: {
        if ("layout/submitted_claim_fragment_0".equals(tag)) {
          return new SubmittedClaimFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for submitted_claim_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SUBMITTEDCOMPLAINTSUGGESTIONFRAGMENT: {
        if ("layout/submitted_complaintsuggestion_fragment_0".equals(tag)) {
          return new SubmittedComplaintsuggestionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for submitted_complaintsuggestion_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SUBMITTEDOBJECTIONFRAGMENT: {
        if ("layout/submitted_objection_fragment_0".equals(tag)) {
          return new SubmittedObjectionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for submitted_objection_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SURPLUSLISTITEMGRIDALLESERVICE: {
        if ("layout/surplus_list_item_grid_all_eservice_0".equals(tag)) {
          return new SurplusListItemGridAllEserviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for surplus_list_item_grid_all_eservice is invalid. Received: " + tag);
      }
      case  LAYOUT_VEHICLEDETAILSFRAGMENT: {
        if ("layout/vehicle_details_fragment_0".equals(tag)) {
          return new VehicleDetailsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vehicle_details_fragment is invalid. Received: " + tag);
      }
      // Id 145, the highest: (145 - 1) / 50 = 2, so this is the last case getDataBinder can reach.
      case  LAYOUT_VEHICLEINFOFRAGMENT: {
        if ("layout/vehicle_info_fragment_0".equals(tag)) {
          return new VehicleInfoFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vehicle_info_fragment is invalid. Received: " + tag);
      }
    }
    // Reached only for an internalId with no case in this batch, such as 146 to 150. No layout in
    // the table has those ids.
    return null;
  }

  /**
   * Returns the other mappers to consult alongside this one. Here that is a single mapper from the
   * data binding library's base adapters package.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on each call, so callers that keep the list also keep their own
    // mapper object.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns a binding for a single root view, or null when layoutId is not in the table. The steps
   * are: translate the resource id to an internal id, require a non-null tag, then divide to
   * choose the batch method. For example, R.layout.vehicle_info_fragment gives 145, (145 - 1) / 50
   * = 2, and createBindingBatchThree builds the binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a key that was never put. That covers any layout not
    // registered in the static block.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only positive ids continue. An unknown layout skips the tag check and falls through to the
    // null return, so a missing tag is reported only for layouts this mapper handles.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so the batch methods compare the same object that
      // was null-checked here.
      final Object tag = view.getTag();
      // A null tag is rejected here, before any batch method runs. Because of this, the batch
      // methods never see null and can go straight to string comparison.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Internal ids are split into batches of 50 layouts per factory method.
      switch((localizedLayoutId - 1) / 50) {
        // Index 0 covers internal ids 1 to 50, for example (1 - 1) / 50 = 0 and (50 - 1) / 50 = 0.
        case 0: {
          return createBindingBatchOne(component, view, localizedLayoutId, tag);
        }
        // Index 1 covers ids 51 to 100: (51 - 1) / 50 = 1 and (100 - 1) / 50 = 1.
        case 1: {
          return createBindingBatchTwo(component, view, localizedLayoutId, tag);
        }
        // Index 2 covers ids 101 to 150, of which 101 to 145 exist: (101 - 1) / 50 = 2 and (145 -
        // 1) / 50 = 2.
        case 2: {
          return createBindingBatchThree(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Returned for an unknown layout id. With the table as filled, every positive id gives an
    // index from 0 to 2 and returns from one of the cases above.
    return null;
  }

  /**
   * Overload for a layout inflated into several root views, with the first view's tag checked. In
   * every path it returns null; the only outcome other than null is the RuntimeException when a
   * registered layout's first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] is read only when at least
    // one element exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view overload, so the same layouts count as known here.
    int localizedLayoutId = layoutIds.get(layoutId);
    // As in the single-view overload, only a registered layout goes on to have its tag checked.
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the rest of the array is not examined.
      final Object tag = views[0].getTag();
      // A registered layout whose first view lacks a tag fails here with the same message as the
      // single-view overload.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for registered ones whose first view does have a tag, giving
    // null in both cases.
    return null;
  }

  /**
   * Tags are looked up only through a layout id in this app, so no tag names a layout here.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for every input, including null, so no tag string is ever translated back to a
    // resource id by this mapper.
    return 0;
  }

  /**
   * The app's layouts declare no observable variables that need their names back.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every localId, whatever its value.
    return null;
  }
}
