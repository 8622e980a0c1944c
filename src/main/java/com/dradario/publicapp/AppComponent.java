/*
 * Builds and hands out the app's shared objects for every Hilt level. The application-level object
 * is created with the Application and registers a session supplier with ApiClient. Its repository,
 * DAO and main view model are made on first request and stored on it. Every child object made
 * through Builder points back to it through root, so all levels see those same instances. View
 * models are found by class in a map of providers that is rebuilt on each request. The view model
 * factory's key set is read from that same map, so adding a view model takes one map entry.
 */
package com.dradario.publicapp;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.SharedPreferences;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dradario.publicapp.base.BaseActivity;
import com.dradario.publicapp.base.BaseActivity_GeneratedInjector;
import com.dradario.publicapp.base.BaseViewModel;
import com.dradario.publicapp.database.AppDatabase;
import com.dradario.publicapp.iam.IAMActivity;
import com.dradario.publicapp.iam.IAMActivityInjector;
import com.dradario.publicapp.service.UploadImageService;
import com.dradario.publicapp.service.UploadImageServiceInjector;
import com.dradario.publicapp.ui.ecr.dashboard.EcrdashboardViewModel;
import com.dradario.publicapp.ui.ecr.login.EcrSignupConfirmViewModel;
import com.dradario.publicapp.ui.ecr.login.EcrsignupViewModel;
import com.dradario.publicapp.ui.ecr.login.EcrConfirmPassViewModel;
import com.dradario.publicapp.ui.ecr.login.EcrforgotPasswordViewModel;
import com.dradario.publicapp.ui.ecr.login.EcrloginViewModel;
import com.dradario.publicapp.ui.ecr.login.ForPassVerificationViewModel;
import com.dradario.publicapp.ui.profile.ProfileViewModel;
import com.dradario.publicapp.ui.reportAccident.ReportAccidentViewModel;
import com.dradario.publicapp.ui.rms.RMSUploadPhotoService;
import com.dradario.publicapp.ui.rms.RMSUploadPhotoServiceComponent;
import com.dradario.publicapp.ui.rms.rmsviewmodel.RMSAccidentStatementViewModel;
import com.dradario.publicapp.ui.rms.rmsviewmodel.RMSCaseRegisteredViewModel;
import com.dradario.publicapp.ui.settings.GenerateMPINActivity;
import com.dradario.publicapp.ui.settings.GenerateMPINActivity_GeneratedInjector;
import com.dradario.publicapp.ui.settings.MPINActivity;
import com.dradario.publicapp.ui.settings.MPINActivity_GeneratedInjector;
import com.dradario.publicapp.ui.settings.SettingViewModel;
import com.dradario.publicapp.viewmodel.MainViewModel;
import com.dradario.publicapp.viewmodel.BranchViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import datasource.LocalDataSource;
import network.ApiClient;
import com.dradario.publicapp.ui.inquireabout.InquireAboutViewModel;
import com.dradario.publicapp.ui.insurance.InsuranceListViewModel;
import com.dradario.publicapp.ui.objection.SubmittedObjectionViewModel;
import oa.ProjectRepository;
import oa.PublicappService;
import preferences.PreferenceHelper;
import utils.AppUtils;
import utils.PrefKeys;

/**
 * The app's Hilt component, written by hand in place of the one Hilt's processor generates. One
 * object of this class stands for each level (application, retained activity, activity, service,
 * view model): it answers the entry points hilt-android's managers ask for, creates the app's real
 * objects once per application, and injects the fields of the app's entry points.
 */
public final class AppComponent implements GeneratedComponent, SingletonComponent,
        ActivityRetainedComponent, ActivityComponent, ServiceComponent, ViewModelComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        AppStorage_GeneratedInjector, NavActivity_GeneratedInjector, MainActivity_GeneratedInjector,
        BaseActivity_GeneratedInjector, MPINActivity_GeneratedInjector,
        com.dradario.publicapp.ui.objection.steps.TimeSlotActivity_GeneratedInjector,
        com.dradario.publicapp.ui.ecr.dashboard.accidents.FullImageScreenActivity_GeneratedInjector,
        com.dradario.publicapp.ui.claim.estimateamount.CalculateEstimateAmountActivity_GeneratedInjector,
        GenerateMPINActivity_GeneratedInjector, IAMActivityInjector, UploadImageServiceInjector,
        RMSUploadPhotoServiceComponent, com.dradario.publicapp.ui.rms.AppStorageComponent,
        CaptureImageActivity_GeneratedInjector {

    /**
     * The application-level object stores itself here and each child stores the application-level
     * object. The lazy accessors read and write root's fields, never a child's own copies, so a
     * child's copies of the three cached fields stay null.
     */
    private final AppComponent root;
    /**
     * Set once per object; a child copies it from root, so the accessors build the same objects
     * whichever level they are called on.
     */
    private final Application application;
    /**
     * Null on the application-level object. A child keeps the handle its Builder was given, which
     * is null when savedStateHandle was never called on that Builder.
     */
    private final SavedStateHandle savedStateHandle;
    /**
     * Each object, root or child, has its own instance; getActivityRetainedLifecycle returns the
     * one belonging to whichever object it is called on.
     */
    private final RetainedLifecycleImpl retainedLifecycle = new RetainedLifecycleImpl();

    /**
     * Null until the matching accessor first runs, and then filled only on root; they are never
     * reset afterwards.
     */
    private ProjectRepository projectRepository;
    private LocalDataSource localDataSource;
    private MainViewModel mainViewModel;

    /**
     * Package-private constructor for the application-level object. The session lambda reaches
     * preferences through this object, so the object must be created with a non-null Application.
     */
    AppComponent(Application application) {
        this.root = this;
        this.application = application;
        this.savedStateHandle = null;
        // The supplier reads the stored customer session each time it is invoked rather than once
        // here, so a session saved or removed later is picked up; it yields null when no value is
        // stored under that key.
        ApiClient.INSTANCE.setSession(() -> sharedPreferences().getString(PrefKeys.CUSTOMER_SESSION, null));
    }

    /**
     * Used only by Builder.build, so a child never creates its own shared objects and never
     * registers another session supplier.
     */
    private AppComponent(AppComponent root, SavedStateHandle savedStateHandle) {
        this.root = root;
        this.application = root.application;
        this.savedStateHandle = savedStateHandle;
    }

    // The app's objects, one each for the whole application.

    PublicappService publicappService() {
        // Not cached here: each call returns whatever ApiClient.INSTANCE.getService() returns at
        // that moment.
        return ApiClient.INSTANCE.getService();
    }

    /**
     * The first call, from any level, wraps the current API service in a new repository and stores
     * it on root; every later call returns that same repository, so all view models share one.
     */
    synchronized ProjectRepository projectRepository() {
        if (root.projectRepository == null) {
            root.projectRepository = new ProjectRepository(publicappService());
        }
        return root.projectRepository;
    }

    /**
     * The first call opens the app database through AppDatabase.getDatabase and keeps its DAO on
     * root; later calls hand back that same DAO without touching the database again.
     */
    synchronized LocalDataSource localDataSource() {
        if (root.localDataSource == null) {
            root.localDataSource = AppDatabase.getDatabase(application).getDao();
        }
        return root.localDataSource;
    }

    /**
     * Not cached: each call asks AppUtils for the preferences of the Application, including each
     * time the session supplier runs.
     */
    SharedPreferences sharedPreferences() {
        return AppUtils.getPreferences(application);
    }

    /**
     * A new helper on every call, so each view model that takes one gets its own PreferenceHelper,
     * all over the same Application.
     */
    PreferenceHelper preferenceHelper() {
        return new PreferenceHelper(application);
    }

    /**
     * One for the whole application, so the screens that show the version check's result see the
     * one NavActivity started.
     */
    synchronized MainViewModel mainViewModel() {
        // Creating it calls projectRepository() and sharedPreferences(), so the first request for
        // the main view model also creates the shared repository if it does not exist yet.
        if (root.mainViewModel == null) {
            root.mainViewModel = new MainViewModel(application, projectRepository(), sharedPreferences());
        }
        return root.mainViewModel;
    }

    /** Every view model with constructor arguments, created with the app's objects. */
    private Map<Class<?>, Provider<ViewModel>> viewModels() {
        // A new map and new providers on each call. LinkedHashMap keeps the order of the put
        // calls. If a class were put twice, the later provider would replace the earlier one. Each
        // provider except MainViewModel's builds a fresh view model each time get() is called.
        Map<Class<?>, Provider<ViewModel>> map = new LinkedHashMap<>();
        // A method reference to the cached accessor, so every request for MainViewModel returns
        // the one instance also injected into NavActivity and MainActivity.
        map.put(MainViewModel.class, this::mainViewModel);
        // Arguments are evaluated only when the provider runs, so building this map neither
        // creates the repository nor opens the database.
        map.put(BaseViewModel.class, () -> new BaseViewModel(projectRepository(), preferenceHelper(), application));
        map.put(SettingViewModel.class, () -> new SettingViewModel(projectRepository()));
        map.put(EcrdashboardViewModel.class, () -> new EcrdashboardViewModel(projectRepository(), application));
        map.put(EcrloginViewModel.class, () -> new EcrloginViewModel(projectRepository(), application, preferenceHelper()));
        map.put(EcrforgotPasswordViewModel.class,
                () -> new EcrforgotPasswordViewModel(projectRepository(), application, preferenceHelper()));
        map.put(ForPassVerificationViewModel.class,
                () -> new ForPassVerificationViewModel(projectRepository(), application, preferenceHelper()));
        map.put(EcrConfirmPassViewModel.class,
                () -> new EcrConfirmPassViewModel(projectRepository(), application, preferenceHelper()));
        // The database is opened on the first call to a provider like this one that needs
        // localDataSource(), and not when the map is built.
        map.put(RMSAccidentStatementViewModel.class,
                () -> new RMSAccidentStatementViewModel(projectRepository(), localDataSource()));
        map.put(RMSCaseRegisteredViewModel.class, () -> new RMSCaseRegisteredViewModel(projectRepository()));
        map.put(EcrsignupViewModel.class, () -> new EcrsignupViewModel(projectRepository()));
        map.put(EcrSignupConfirmViewModel.class, () -> new EcrSignupConfirmViewModel(projectRepository()));
        map.put(ProfileViewModel.class, () -> new ProfileViewModel(projectRepository(), application, preferenceHelper()));
        map.put(ReportAccidentViewModel.class, () -> new ReportAccidentViewModel(projectRepository()));
        map.put(BranchViewModel.class, () -> new BranchViewModel(projectRepository()));
        // profile
        map.put(com.dradario.publicapp.ui.profile.NationalAddressViewModel.class,
                () -> new com.dradario.publicapp.ui.profile.NationalAddressViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.profile.dialog.MobileNumberVerificationViewModel.class,
                () -> new com.dradario.publicapp.ui.profile.dialog.MobileNumberVerificationViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.profile.dialog.UpdateEmailViewModel.class,
                () -> new com.dradario.publicapp.ui.profile.dialog.UpdateEmailViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.profile.dialog.UpdateMobileViewModel.class,
                () -> new com.dradario.publicapp.ui.profile.dialog.UpdateMobileViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.profile.dialog.VerifyEmailViewModel.class,
                () -> new com.dradario.publicapp.ui.profile.dialog.VerifyEmailViewModel(projectRepository(), application, preferenceHelper()));
        // e-services
        map.put(com.dradario.publicapp.ui.dashboard.DashboardViewModel.class,
                () -> new com.dradario.publicapp.ui.dashboard.DashboardViewModel(projectRepository()));
        map.put(com.dradario.publicapp.ui.claim.SubmittedClaimViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.SubmittedClaimViewModel(projectRepository()));
        map.put(com.dradario.publicapp.ui.discount.NCDVehicleListViewModel.class,
                () -> new com.dradario.publicapp.ui.discount.NCDVehicleListViewModel(projectRepository()));
        map.put(com.dradario.publicapp.ui.home.HomeViewModel.class,
                () -> new com.dradario.publicapp.ui.home.HomeViewModel(projectRepository(), localDataSource(), application));
        // my vehicles
        map.put(com.dradario.publicapp.ui.myvehicles.MyVehicleViewModel.class,
                () -> new com.dradario.publicapp.ui.myvehicles.MyVehicleViewModel(projectRepository()));
        map.put(InsuranceListViewModel.class, () -> new InsuranceListViewModel(projectRepository(), application));
        map.put(InquireAboutViewModel.class, () -> new InquireAboutViewModel(projectRepository(), preferenceHelper(), application));
        // This view model receives both the shared repository and the raw API service from
        // publicappService(), alongside the DAO and a new preference helper.
        map.put(SubmittedObjectionViewModel.class, () -> new SubmittedObjectionViewModel(projectRepository(), application,
                localDataSource(), preferenceHelper(), publicappService()));
        // objections
        map.put(com.dradario.publicapp.ui.objection.ObjectionViewModel.class,
                () -> new com.dradario.publicapp.ui.objection.ObjectionViewModel(application, projectRepository()));
        map.put(com.dradario.publicapp.ui.objection.NewObjectionViewModel.class,
                () -> new com.dradario.publicapp.ui.objection.NewObjectionViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.objection.ObjectionUnderProcessViewModel.class,
                () -> new com.dradario.publicapp.ui.objection.ObjectionUnderProcessViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.objection.AddObjectionViewModel.class,
                () -> new com.dradario.publicapp.ui.objection.AddObjectionViewModel(projectRepository(), application,
                        localDataSource(), preferenceHelper(), publicappService()));
        // discounts
        map.put(com.dradario.publicapp.ui.discount.NCDRuleViewModel.class,
                () -> new com.dradario.publicapp.ui.discount.NCDRuleViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.ui.discount.FAQViewModel.class,
                () -> new com.dradario.publicapp.ui.discount.FAQViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.ui.discount.NCDComplaintViewModel.class,
                () -> new com.dradario.publicapp.ui.discount.NCDComplaintViewModel(projectRepository(), application, localDataSource(), preferenceHelper()));
        // print
        map.put(com.dradario.publicapp.ui.print.PrintFormViewModel.class,
                () -> new com.dradario.publicapp.ui.print.PrintFormViewModel(projectRepository(), preferenceHelper(), application));
        // report accident
        map.put(com.dradario.publicapp.ui.userlocation.UseraddressViewModel.class,
                () -> new com.dradario.publicapp.ui.userlocation.UseraddressViewModel(application));
        // saaed
        map.put(com.dradario.publicapp.ecr.saaed.SaaedServicesViewModel.class,
                () -> new com.dradario.publicapp.ecr.saaed.SaaedServicesViewModel(projectRepository()));
        map.put(com.dradario.publicapp.ecr.saaed.towing.SaaedTowingServiceViewModel.class,
                () -> new com.dradario.publicapp.ecr.saaed.towing.SaaedTowingServiceViewModel(projectRepository()));
        map.put(com.dradario.publicapp.ecr.saaed.quotation.SaaedQuotationViewModel.class,
                () -> new com.dradario.publicapp.ecr.saaed.quotation.SaaedQuotationViewModel(projectRepository()));
        map.put(com.dradario.publicapp.ecr.saaed.payments.SaaedPaymentSuccessViewModel.class,
                () -> new com.dradario.publicapp.ecr.saaed.payments.SaaedPaymentSuccessViewModel(projectRepository()));
        map.put(com.dradario.publicapp.ecr.saaed.requesthistory.SaaedRequestHistoryViewModel.class,
                () -> new com.dradario.publicapp.ecr.saaed.requesthistory.SaaedRequestHistoryViewModel(projectRepository()));
        // ECR dashboard
        map.put(com.dradario.publicapp.ui.ecr.surplus.InsuranceSurplusViewModel.class,
                () -> new com.dradario.publicapp.ui.ecr.surplus.InsuranceSurplusViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.ecr.policyexpiry.PolicyExpiryViewModel.class,
                () -> new com.dradario.publicapp.ui.ecr.policyexpiry.PolicyExpiryViewModel(publicappService(), projectRepository()));
        map.put(com.dradario.publicapp.ui.ecr.dashboard.da.EcrDAViewModel.class,
                () -> new com.dradario.publicapp.ui.ecr.dashboard.da.EcrDAViewModel(projectRepository(), preferenceHelper(), application));
        map.put(com.dradario.publicapp.ui.claim.iban.ClaimECRViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.iban.ClaimECRViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.ui.claim.corporate.CorporateViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.corporate.CorporateViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.claim.NewClaimViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.NewClaimViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.ecr.dashboard.summary.AccidentSummaryViewModel.class,
                () -> new com.dradario.publicapp.ui.ecr.dashboard.summary.AccidentSummaryViewModel(projectRepository()));
        map.put(com.dradario.publicapp.ui.ecr.dashboard.accidents.EcraccidentListViewModel.class,
                () -> new com.dradario.publicapp.ui.ecr.dashboard.accidents.EcraccidentListViewModel(projectRepository(), preferenceHelper(), application));
        map.put(com.dradario.publicapp.ui.ecr.dashboard.vehicles.EcrvehiclesViewModel.class,
                () -> new com.dradario.publicapp.ui.ecr.dashboard.vehicles.EcrvehiclesViewModel(publicappService(), projectRepository()));
        // remote survey
        map.put(com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationViewModel.class,
                () -> new com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationViewModel(projectRepository(), localDataSource()));
        map.put(com.dradario.publicapp.ui.remoteserverying.DriverLicenseViewModel.class,
                () -> new com.dradario.publicapp.ui.remoteserverying.DriverLicenseViewModel(projectRepository(), application, localDataSource(), preferenceHelper()));
        map.put(com.dradario.publicapp.ui.ecr.dashboard.accidents.TakePhotoModel.class,
                () -> new com.dradario.publicapp.ui.ecr.dashboard.accidents.TakePhotoModel(projectRepository()));
        // my accidents
        map.put(com.dradario.publicapp.ui.fragment.CaseDetailsFragmentViewModel.class,
                () -> new com.dradario.publicapp.ui.fragment.CaseDetailsFragmentViewModel(projectRepository(), preferenceHelper(), localDataSource(), application));
        map.put(com.dradario.publicapp.ui.fragment.CaseProgressFragmentViewModel.class,
                () -> new com.dradario.publicapp.ui.fragment.CaseProgressFragmentViewModel(projectRepository(), preferenceHelper(), application));
        map.put(com.dradario.publicapp.ui.fragment.MyAccidentDetailViewModel.class,
                () -> new com.dradario.publicapp.ui.fragment.MyAccidentDetailViewModel(projectRepository(), preferenceHelper(), application));
        map.put(com.dradario.publicapp.ui.fragment.UploadPhotoFragmentViewModel.class,
                () -> new com.dradario.publicapp.ui.fragment.UploadPhotoFragmentViewModel(projectRepository(), preferenceHelper(), application, localDataSource()));
        map.put(com.dradario.publicapp.viewmodel.FullImageViewModel.class,
                () -> new com.dradario.publicapp.viewmodel.FullImageViewModel(projectRepository()));
        // claims
        map.put(com.dradario.publicapp.ui.claim.ClaimViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.ClaimViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.ui.claim.claimparties.ClaimPartiesViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.claimparties.ClaimPartiesViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.claim.nonnajm.NonNajmViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.nonnajm.NonNajmViewModel(projectRepository(), application, preferenceHelper()));
        // RMS
        map.put(com.dradario.publicapp.ui.rms.rmsviewmodel.RMSLiabilityViewModel.class,
                () -> new com.dradario.publicapp.ui.rms.rmsviewmodel.RMSLiabilityViewModel(projectRepository(), preferenceHelper()));
        // Built through its factory's static newInstance with the shared repository and DAO,
        // rather than through a direct constructor call.
        map.put(com.dradario.publicapp.ui.rms.model.RMSAccidentSubmittedViewModel.class,
                () -> com.dradario.publicapp.ui.rms.model.RMSAccidentSubmittedViewModel_Factory.newInstance(projectRepository(), localDataSource()));
        map.put(com.dradario.publicapp.ui.rms.rmsviewmodel.RMSAccidentDashboardViewModel.class,
                () -> new com.dradario.publicapp.ui.rms.rmsviewmodel.RMSAccidentDashboardViewModel(projectRepository(), preferenceHelper(), application));
        map.put(com.dradario.publicapp.ui.rms.rmsviewmodel.QRCodeScannerViewModel.class,
                () -> new com.dradario.publicapp.ui.rms.rmsviewmodel.QRCodeScannerViewModel(projectRepository(), preferenceHelper(), application));
        map.put(com.dradario.publicapp.ui.rms.rmsviewmodel.PartyCountViewModel.class,
                () -> new com.dradario.publicapp.ui.rms.rmsviewmodel.PartyCountViewModel(projectRepository(), preferenceHelper(), application));
        map.put(com.dradario.publicapp.ui.rms.rmsviewmodel.VehicleViewModel.class,
                () -> new com.dradario.publicapp.ui.rms.rmsviewmodel.VehicleViewModel(projectRepository(), preferenceHelper(), application));
        map.put(com.dradario.publicapp.ui.rms.rmsviewmodel.RMSPartyCountOneVehicleViewModel.class,
                () -> new com.dradario.publicapp.ui.rms.rmsviewmodel.RMSPartyCountOneVehicleViewModel(projectRepository(), preferenceHelper(), application));
        map.put(com.dradario.publicapp.ui.rms.fragments.CaptureImageViewModel.class,
                () -> new com.dradario.publicapp.ui.rms.fragments.CaptureImageViewModel(projectRepository(), localDataSource()));
        // makshuf
        map.put(com.dradario.publicapp.makshuf.viewModel.MakshufDashBoardViewModel.class,
                () -> new com.dradario.publicapp.makshuf.viewModel.MakshufDashBoardViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.makshuf.viewModel.VehicleInfoViewModel.class,
                () -> new com.dradario.publicapp.makshuf.viewModel.VehicleInfoViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.makshuf.viewModel.DamagePartViewModel.class,
                () -> new com.dradario.publicapp.makshuf.viewModel.DamagePartViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.makshuf.viewModel.PreviousInquiryViewModel.class,
                () -> new com.dradario.publicapp.makshuf.viewModel.PreviousInquiryViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.makshuf.viewModel.NewPackagewViewModel.class,
                () -> new com.dradario.publicapp.makshuf.viewModel.NewPackagewViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.makshuf.viewModel.PaymentConfirmationViewModel.class,
                () -> new com.dradario.publicapp.makshuf.viewModel.PaymentConfirmationViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.makshuf.viewModel.PurchaseHistoryViewModel.class,
                () -> new com.dradario.publicapp.makshuf.viewModel.PurchaseHistoryViewModel(projectRepository(), application));
        map.put(com.dradario.publicapp.makshuf.viewModel.MakshufPaymentSuccessViewModel.class,
                () -> new com.dradario.publicapp.makshuf.viewModel.MakshufPaymentSuccessViewModel(projectRepository()));
        // claims: add claim
        map.put(com.dradario.publicapp.ui.claim.ClaimUploadDocViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.ClaimUploadDocViewModel(projectRepository(), localDataSource(), publicappService()));
        map.put(com.dradario.publicapp.ui.claim.estimateamount.CalculateAmountViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.estimateamount.CalculateAmountViewModel(projectRepository()));
        map.put(com.dradario.publicapp.ui.claim.AddClaimViewModel.class,
                () -> new com.dradario.publicapp.ui.claim.AddClaimViewModel(projectRepository(), application, localDataSource(),
                        preferenceHelper(), publicappService()));
        // complaints
        map.put(com.dradario.publicapp.ui.complainsuggestion.NewComplaintSuggestionViewModel.class,
                () -> new com.dradario.publicapp.ui.complainsuggestion.NewComplaintSuggestionViewModel(projectRepository(), application, preferenceHelper()));
        map.put(com.dradario.publicapp.ui.complainsuggestion.SubmittedComplaintSuggestionViewModel.class,
                () -> new com.dradario.publicapp.ui.complainsuggestion.SubmittedComplaintSuggestionViewModel(publicappService(), application));
        // add/update requests, anti-fraud
        map.put(com.dradario.publicapp.ui.addupdate.AddUpdateRequestViewModel.class,
                () -> new com.dradario.publicapp.ui.addupdate.AddUpdateRequestViewModel(projectRepository(), application,
                        preferenceHelper(), localDataSource()));
        // The same shared repository object is passed as both of the first two arguments, since
        // projectRepository() returns the cached instance each time.
        map.put(com.dradario.publicapp.ui.antifraud.AntiFraudViewModel.class,
                () -> new com.dradario.publicapp.ui.antifraud.AntiFraudViewModel(projectRepository(), projectRepository(),
                        preferenceHelper(), localDataSource(), application));
        // The caller receives this fresh map; changes it makes do not affect later calls, which
        // build a new one.
        return map;
    }

    // Levels below the application.

    private final class Builder implements ActivityRetainedComponentBuilder, ActivityComponentBuilder,
            ServiceComponentBuilder, ViewModelComponentBuilder {
        /**
         * The only input the builder keeps; the other setters return the builder without storing
         * anything.
         */
        private SavedStateHandle handle;

        /**
         * The holder is not stored; returning this lets Hilt's managers chain the next setter
         * call.
         */
        @Override
        public Builder savedStateHandleHolder(SavedStateHandleHolder holder) {
            return this;
        }

        @Override
        public Builder activity(Activity activity) {
            return this;
        }

        @Override
        public Builder service(Service service) {
            return this;
        }

        /**
         * Stored and passed to the child's constructor by build; a later call on the same builder
         * replaces the earlier handle.
         */
        @Override
        public Builder savedStateHandle(SavedStateHandle handle) {
            this.handle = handle;
            return this;
        }

        @Override
        public Builder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            return this;
        }

        @Override
        public AppComponent build() {
            // The child gets the outer object's root, not the outer object, so a child built from
            // another child still shares the application-level cache.
            return new AppComponent(root, handle);
        }
    }

    /**
     * A new builder on each call, so handles given to one builder never leak into another level's
     * child.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new Builder();
    }

    /**
     * Returns this object's own lifecycle, which differs between root and each child built through
     * Builder.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return retainedLifecycle;
    }

    /**
     * Activity components are children of root just like retained ones; the activity passed to the
     * builder is dropped.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new Builder();
    }

    /**
     * Service components use the same Builder, so a service's child object shares root's
     * repository and DAO.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new Builder();
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Builds a set of keys from viewModels(); that call only creates provider lambdas, so no
        // view model is made here. Each key maps to true, and a class missing from viewModels() is
        // missing here too.
        Map<Class<?>, Boolean> keys = new HashMap<>();
        for (Class<?> key : viewModels().keySet()) {
            keys.put(key, true);
        }
        // The fresh Builder acts as the ViewModelComponentBuilder the factory uses to create a
        // child for each view model, with that view model's SavedStateHandle.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys, new Builder());
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
        // Returns a newly built map each time, so providers always use root's current cached
        // objects.
        return viewModels();
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        // No view model is registered for assisted creation, so the assisted map is always empty.
        return Collections.emptyMap();
    }

    // Field injection.

    @Override
    public void injectAppStorage(AppStorage appStorage) {
    }

    @Override
    public void injectNavActivity(NavActivity navActivity) {
        // NavActivity gets the same cached instance that the view model map hands out for
        // MainViewModel.
        navActivity.mViewModel = mainViewModel();
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        // Same shared instance as NavActivity's, so both activities observe one MainViewModel.
        mainActivity.mViewModel = mainViewModel();
    }

    /**
     * Only an activity that is an OCRActivity gets a field assigned; other BaseActivity subclasses
     * pass through unchanged.
     */
    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
        // report accident: the plate scanner's @Inject field (its Hilt base would inject it)
        if (baseActivity instanceof OCRActivity) {
            ((OCRActivity) baseActivity).publicappService = publicappService();
        }
    }

    /**
     * Nothing is assigned, so this activity and the other activities below with empty bodies get
     * only what they set up themselves.
     */
    @Override
    public void injectMPINActivity(MPINActivity mpinActivity) {
    }

    @Override
    public void injectTimeSlotActivity(com.dradario.publicapp.ui.objection.steps.TimeSlotActivity timeSlotActivity) {
    }

    @Override
    public void injectCalculateEstimateAmountActivity(
            com.dradario.publicapp.ui.claim.estimateamount.CalculateEstimateAmountActivity calculateEstimateAmountActivity) {
    }

    @Override
    public void injectGenerateMPINActivity(GenerateMPINActivity generateMPINActivity) {
    }

    @Override
    public void injectFullImageScreenActivity(com.dradario.publicapp.ui.ecr.dashboard.accidents.FullImageScreenActivity fullImageScreenActivity) {
    }

    @Override
    public void inject(IAMActivity iamActivity) {
    }

    /**
     * The upload service gets the same API service and the same root-cached DAO that the view
     * models use.
     */
    @Override
    public void injectUploadImageService(UploadImageService uploadImageService) {
        // A field assignment, not a constructor argument, so it is set only once this method has
        // been called on the service.
        uploadImageService.publicappService = publicappService();
        uploadImageService.localDataSource = localDataSource();
    }

    /**
     * Besides the API service and DAO, this service's appConfig field receives the shared
     * repository.
     */
    @Override
    public void inject(RMSUploadPhotoService service) {
        service.publicappService = publicappService();
        service.localDataSource = localDataSource();
        // Calling this creates the shared repository if no earlier caller has.
        service.appConfig = projectRepository();
    }

    /**
     * Same three shared objects as the RMS upload service, assigned to differently named fields.
     */
    @Override
    public void inject(com.dradario.publicapp.ui.rms.RMSGifImageDownloadService service) {
        // Sharing root's DAO means that what this service writes is read by the same DAO that the
        // view models use.
        service.localDataSource = localDataSource();
        // The field named apiRepository receives the API service itself, not the repository
        // wrapper.
        service.apiRepository = publicappService();
        // The field named eServiceRepository receives the shared repository, the same instance
        // every view model gets.
        service.eServiceRepository = projectRepository();
    }

    // RMS capture screen's activity: nothing to inject
    @Override
    public void injectCaptureImageActivity(CaptureImageActivity captureImageActivity) {
    }
}
