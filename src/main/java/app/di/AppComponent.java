/*
 * Wires the app's objects together: AppComponentImpl holds one lazily created instance per
 * app-wide binding, and child components built from it fill the fields of screens, fragments,
 * dialogs, panels, a broadcast receiver and the push service, and supply view models. The flow is
 * AppComponent.builder().setModule(...).build(), then retainedComponentBuilder() to
 * ScopedComponentImpl, activityComponentBuilder() to ActivityInjector, fragmentComponentBuilder()
 * to FragmentComponentImpl, and ViewModelBuilder to FeatureComponentImpl. Each child keeps the
 * application object and reads its provider fields, so the objects behind those providers are
 * shared by the whole app, while the helper methods return a new object per call.
 */
package app.di;

import com.priravik.feature.dialog.ui.EditTextBottomSheetDialog;
import com.priravik.priravik.feature.core.BaseActivity;
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;
import com.priravik.priravik.ui.fragments.GenderPanel;
import com.priravik.priravik.ui.fragments.RadioButtonListPanel;
import app.snackbar.DisplaySnackHelper;
import android.app.Activity;
import android.app.Service;

import analytics.composite.CompositeAnalytics;
import analytics2.EventHandler;
import analytics7.ScreenTracker;
import app.analytics3.ScreenEventTracker;
import app.launch.LaunchState;
import app.log.DebugOptionsLogger;
import app.log.NullLogger;
import app.map2.MapViewFactory;
import app.preferences.PreferenceStorage;
import app.scope.AppScope;
import app.database.datasource.PushMessageLocalDataSourceImpl;
import app.di.providers.DatabaseDaos;
import app.di.providers.DatabaseProvider;
import app.di.providers.ZoneDaoProvider;
import app.push2.DeletePushMessageByMessageIdUseCase;
import app.push2.GetPushMessageByUuidUseCase;
import app.push2.GetPushTokenSourceUseCase;
import app.push2.PushMessageFactory;
import app.push2.PushMessageStatusUseCase;
import app.push2.PushTokenSender;
import app.push2.SendPushMessageUseCase;
import app.pushmessage.impl.PushMessageRepositoryImpl;
import app.pushtoken.google.PushTokenRemoteRepositoryImpl;
import app.queue.UuidSelection;
import app.token.store.TokenStore;
import auth.token.TokenRepository;
import chat.message.MessageStore;
import com.priravik.core.database.room.AppDatabase;
import com.priravik.feature.dialog.ui.AlertDialogFragment;
import com.priravik.feature.dialog.ui.AlertDialogFragmentMembersInjector;
import com.priravik.feature.dialog.ui.DefaultBottomSheetDialog;
import com.priravik.feature.dialog.ui.DefaultBottomSheetDialogMembersInjector;
import com.priravik.feature.notification.ui.DeleteNotificationBroadcastReceiver;
import com.priravik.feature.notification.ui.DeleteNotificationReceiverFieldInjector;
import com.priravik.feature.push.google.PushService;
import com.priravik.feature.push.google.PushServiceFieldInjector;
import dagger.internal.DoubleCheck;
import dao.NotificationDao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import buildconfig.BuildConfiguration;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.LazyClassKeyMap;

import debugconfig.EventLogger;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

import mapstandin.StateMapViewFactory;

import provision.core.InjectableProvider;
import provision.core.LazySingletonProvider;
import provision.core.Preconditions;

import restart.AppRestartConfig;

import ul.ApplicationOpenTracker;

/**
 * The singleton component and its subcomponents. The parts AppComponent.1.java ...
 * AppComponent.17.java are merged in here binding by binding, as the classes they bind come into
 * the build.
 */
public final class AppComponent {

  /**
   * No instance of the outer class is ever made; it only groups the nested component and builder
   * classes, and builder() is the only way in.
   */
  private AppComponent() {
  }

  /**
   * Creates a builder for the component.
   */
  public static Builder builder() {
    // Each call hands out a fresh Builder with no module set, so two callers never share a
    // half-filled builder.
    return new Builder();
  }

  /**
   * Builder for the component.
   */
  public static final class Builder {

    /**
     * The application-context module from which the whole graph reads its Context; it stays null
     * until setModule is called, and build hands it unchanged to AppComponentImpl, which keeps it
     * for its whole life.
     */
    private ApplicationContextModule appModule;

    private Builder() {
    }

    /**
     * Returns this builder so calls can be chained; a second call simply replaces the module
     * stored by the first.
     */
    public Builder setModule(ApplicationContextModule module) {
      // The null check runs here, at the call site, so a null module fails when it is passed and
      // not later inside build or inside the first binding that needs a Context.
      this.appModule = Preconditions.requireNonNull(module);
      return this;
    }

    /**
     * setModule must come first. Otherwise appModule reaches Preconditions.requireSet as null,
     * which throws.
     */
    public app.di.ApplicationComponentImpl build() {
      Preconditions.requireSet(appModule, ApplicationContextModule.class);
      // The result is typed as the ApplicationComponentImpl base, so callers see only its public
      // getters and inject methods. Each build call creates a separate AppComponentImpl with its
      // own set of providers, so building twice gives two independent sets of app-wide objects
      // that share nothing.
      return new AppComponentImpl(appModule);
    }
  }

  // -------------------------------------------------------------------------
  // Activity-retained подкомпонент
  // -------------------------------------------------------------------------

  private static final class ScopedComponentImpl
      extends ActivityRetainedComponent {

    /**
     * Assigned once by initialize during construction and read by getActivityRetainedLifecycle; it
     * is not final because it is set in a method rather than in a field initializer or directly in
     * the constructor.
     */
    InjectableProvider<ActivityRetainedLifecycle> provider;

    /**
     * The field initializer runs before the constructor body, so self is already non-null when
     * initialize passes it to the SwitchingProvider and when activityComponentBuilder hands it to
     * ActivityBuilder as the retained parent.
     */
    private final ScopedComponentImpl self = this;

    /**
     * The application component this retained component was built from; every activity, fragment
     * and view-model component created below it reaches the app-wide providers through this
     * reference.
     */
    private final AppComponentImpl appComponent;

    ScopedComponentImpl(
        final AppComponentImpl component,
        final SavedStateHandleHolder module) {
      // Stored before initialize runs, because the SwitchingProvider created there captures
      // appComponent; swapping the two lines would hand the provider a null component.
      this.appComponent = component;
      initialize(module);
    }

    /**
     * Sets up the only binding this scope owns, the retained lifecycle, which is id 0 of the
     * nested SwitchingProvider.
     */
    private void initialize(final SavedStateHandleHolder module) {
      // LazySingletonProvider.singleton caches the first value it produces, so every
      // getActivityRetainedLifecycle call on this subcomponent returns the same lifecycle
      // instance.
      this.provider = LazySingletonProvider.singleton(new SwitchingProvider<>(appComponent, self, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder on every call. Activities built from it share this retained component and so
      // the one lifecycle instance, while each build of the builder yields its own
      // ActivityInjector with its own per-screen caches.
      return new ActivityBuilder(appComponent, self);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Reads the provider field, so it is valid only after the constructor has run initialize;
      // after that the field is always set.
      return provider.get();
    }

    /**
     * Maps an integer id to the binding it creates. At this level only id 0 is handled; any other
     * id is accepted at construction and fails with AssertionError on the first get.
     */
    private static final class SwitchingProvider<T> implements InjectableProvider<T> {

      /**
       * The application component, passed in so bindings of this scope could reach app-wide
       * providers.
       */
      private final AppComponentImpl component;

      private final ScopedComponentImpl subcomponent;

      /**
       * Fixed at construction; get() switches on it at every call, so one provider instance always
       * yields the same kind of object.
       */
      private final int id;

      SwitchingProvider(
          final AppComponentImpl component,
          final ScopedComponentImpl subcomponent,
          final int id) {
        this.component = component;
        this.subcomponent = subcomponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Nothing is cached here: each get with id 0 calls the Hilt lifecycle factory again. That
        // the lifecycle is one per retained component comes from the singleton wrapper put around
        // this provider in initialize.
        switch (id) {
          case 0:
            // The unchecked cast is correct only because the provider with id 0 is declared as
            // InjectableProvider<ActivityRetainedLifecycle>; declaring it with another type
            // argument would still compile and fail with ClassCastException at the caller.
            return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default:
            // Reached only for an id no case handles; the id itself is the error's message, which
            // points at the wrong constructor argument.
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-level injector. Each inject overload hands off to a matching private helper.
   */
  private static final class ActivityInjector extends ActivityComponent
      implements com.priravik.priravik.feature.main.MainActivityInjector,
          com.priravik.priravik.feature.login.LoginActivityComponent,
          com.priravik.priravik.feature.cities.CitiesActivityComponent,
          com.priravik.priravik.feature.tariffs.TariffDescriptionInjector,
          com.priravik.priravik.feature.options.additional.AdditionalOptionsInjector,
          com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsInjector,
          com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsInjector,
          com.priravik.priravik.feature.cpf.CPFActivityInjector,
          com.priravik.priravik.feature.cpf.ConfirmIdentityActivityInjector,
          com.priravik.priravik.feature.address_search.AddressSearchActivityInjector,
          com.priravik.priravik.feature.address_text_search.AddressTextSearchActivityInjector,
          com.priravik.priravik.feature.template.EditFavoriteAddressInjector,
          com.priravik.priravik.feature.trip.review.ReviewTripActivityInjector,
          com.priravik.priravik.feature.trip.TripActivityInjector,
          com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyActivityInjector,
          com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivityInjector,
          com.priravik.priravik.feature.voip.VoIpCallActivityInjector,
          com.priravik.feature.chat.ticket.ChatTicketInjector,
          com.priravik.priravik.feature.notifications.NotificationsInjector,
          com.priravik.priravik.feature.profile.ProfileActivityComponent,
          com.priravik.priravik.feature.premium.PremiumDetailsActivityComponent,
          com.priravik.priravik.feature.payments.account.PaymentAccountActivityComponent,
          com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodInjector,
          com.priravik.priravik.feature.calsavo.CalsavoWalletActivityInjector,
          com.priravik.priravik.utils.applinks.AppIconActivityInjector,
          com.priravik.priravik.feature.preferences.DecorActivityInjector,
          com.priravik.priravik.feature.preferences.PreferencesActivityInjector,
          com.priravik.feature.debt.ui.DebtDetailsActivityInjector,
          com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsActivityInjector,
          com.priravik.feature.about.ui.AboutActivityInjector,
          com.priravik.priravik.feature.profile.required.RequiredProfileActivityComponent,
          com.priravik.priravik.feature.photo.ViewPhotoInjector,
          com.priravik.priravik.feature.joint_trip.JointTripActivityComponent,
          com.priravik.priravik.feature.joint_trip.JointTripInfoActivityComponent,
          com.priravik.priravik.feature.edittrip.EditTripActivityInjector,
          com.priravik.priravik.feature.onboarding.OnboardingInjector,
          com.priravik.priravik.feature.ticket.TicketActivityInjector,
          com.priravik.priravik.feature.chat.ChatActivityInjector,
          com.priravik.priravik.feature.feedback.FeedBackActivityComponent {
    // Passed as the activity-level parent to FragmentBuilder, so fragments of this activity reach
    // its per-screen caches, countryPickerTracker and textSearchView, rather than new copies.
    private final ActivityInjector self = this;
    // The app-wide component; every field the inject methods set comes from its providers or from
    // its per-call factory methods.
    private final AppComponentImpl component;
    // The retained parent, handed on to the fragment and view-model builders so those components
    // hang under the same retained component as this activity.
    private final ScopedComponentImpl activityRetainedComponent;
    // The Activity this injector was built for; debugMenuLauncher casts it to FragmentActivity and
    // reads its application context.
    private final Activity activity;

    private ActivityInjector(AppComponentImpl component,
        ScopedComponentImpl activityRetainedComponent, Activity activity) {
      // The three references are stored once; nothing else is built until an inject method or a
      // cached getter is called.
      this.component = component;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activity = activity;
    }

    /**
     * The screen's debug menu: the connection dialog over the debug options store that the debug
     * manager reads.
     */
    debugmenu.DebugMenuLauncher debugMenuLauncher() {
      // The cast to FragmentActivity throws ClassCastException for a plain Activity, so only
      // screens based on FragmentActivity may call this. The preferences name is
      // DebugOptionsLogger.STORE, the same name eventLogger() opens; within one process Android
      // hands out one SharedPreferences object per name, so options the menu writes are the ones
      // every logger reads. A new launcher is built on each call.
      return new debugmenu.DebugMenuLauncher((androidx.fragment.app.FragmentActivity) activity, component.eventLogger(),
          activity.getApplicationContext().getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE));
    }

    /**
     * The login screen's country-picker tracker, one per screen: the phone step's confirmed country
     * is the screen's next selection's previous one.
     */
    private app.analytics.CountryPickerTracker countryPickerTracker;

    // Builds the tracker on the first call and returns the same object afterwards, for this
    // injector only. LoginActivity and, through activitySubcomponent, LoginPhoneFragment both call
    // it, so the activity and its phone fragment report to one tracker; a new activity instance
    // gets a new injector and therefore a new tracker.
    app.analytics.CountryPickerTracker countryPickerTracker() {
      // The null test is the only guard; the field starts null and is set once, so the provider
      // calls below run at most once per injector.
      if (countryPickerTracker == null) {
        // Both the tracker and the profile analytics inside it are fed the one analytics composite
        // from analyticsProvider.
        countryPickerTracker = com.priravik.priravik.di.modules.CountryPickerTrackerProvider.provideCountryPickerTracker(component.analyticsProvider.get(),
            com.priravik.priravik.di.modules.ProfileAnalyticsProvider.provideProfileAnalytics(component.analyticsProvider.get()));
      }
      // The cached tracker, set either just now or by an earlier call.
      return countryPickerTracker;
    }

    // Class keys of the view models available to this activity, each mapped to its flag.
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Keys are put in as name strings, and LazyClassKeyMap exposes them as Class keys.
      return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builder()
          .put("com.priravik.feature.network.diagnostics.NetworkDiagnosticsViewModel", true)
          .put("app.order.ui.LocationDialogsViewModel", true)
          .put("com.priravik.priravik.feature.route.OrderRoutePointsViewModel", true)
          .put("com.priravik.priravik.feature.route.RoutePanelController", true)
          .put("app.order.ui.LocationTooltipViewModel", true)
          .put("com.priravik.priravik.feature.login.LoginCodeViewModel", true)
          .put("app.map.model.OrderMapViewModel", true)
          .put("app.favorites.FavoritesViewModel", true)
          .put("zalbenor.MenuViewModel", true)
          .put("app.trips.TripsViewModel", true)
          .put("com.priravik.priravik.utils.applinks.HostsViewModel", true)
          .put("com.priravik.priravik.feature.feedback.bindtrip.BindTripViewModel", true)
          .put("com.priravik.priravik.feature.joint_trip.ResultsJointTripViewModel", true)
          .put("com.priravik.priravik.feature.joint_trip.JointTripViewModel", true)
          .put("com.priravik.priravik.feature.joint_trip.JointTripViewModel2", true)
          .put("com.priravik.priravik.feature.cpf.CPFViewModel", true)
          .put("com.priravik.priravik.feature.template.EditFavoriteAddressViewModel", true)
          .put("com.priravik.priravik.feature.cpf.ConfirmIdentityViewModel", true)
          .put("com.priravik.priravik.feature.biometrics.BiometricLoginViewModel", true)
          .put("com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsViewModel", true)
          .put("com.priravik.priravik.utils.applinks.DeepLinkIntentHandler", true)
          .put("paymenthistory.PaymentHistoryViewModel", true)
          .put("app.payments.ui.PaymentDetailsViewModel", true)
          .put("com.priravik.priravik.feature.payments.account.PaymentAccountViewModel", true)
          .put("app.replenish.ui.ReplenishViewModel", true)
          .put("com.priravik.feature.debt.ui.DebtInfoViewModel", true)
          .put("tickettypes.TicketTypesViewModel", true)
          .put("com.priravik.feature.debt.ui.DebtDetailsViewModel", true)
          .put("com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpViewModel", true)
          .put("com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodViewModel", true)
          .put("com.priravik.priravik.feature.calsavo.CreateCalsavoPersonalInfoViewModel", true)
          .put("com.priravik.priravik.feature.calsavo.CreateCalsavoConfirmCodeViewModel", true)
          .put("com.priravik.priravik.feature.premium.PremiumProgramViewModel", true)
          .put("com.priravik.priravik.feature.premium.PremiumDetailsViewModel", true)
          .put("feature.emergency.EmergencyPhonesViewModel", true)
          .put("com.priravik.priravik.feature.notifications.NotificationsViewModel", true)
          .put("com.priravik.priravik.feature.preferences.PreferencesViewModel", true)
          .put("com.priravik.feature.about.ui.CopyrightViewModel", true)
          .put("com.priravik.priravik.feature.profile.ProfileViewModel", true)
          .put("com.priravik.priravik.feature.profile.ProfileActivityViewModel", true)
          .put("garrerix.WaitingPanelViewModel", true)
          .put("com.priravik.priravik.feature.login.LoginViewModel", true)
          .put("com.priravik.priravik.feature.options.additional.AdditionalOptionsViewModel", true)
          .put("feature.penalty.ui.PenaltyViewModel", true)
          .put("garrerix.WaitDriverOffersViewModel", true)
          .put("com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsViewModel", true)
          .put("elmeren.OrderElmeRenViewModel", true)
          .put("com.priravik.priravik.feature.edittrip.EditTripTariffsViewModel", true)
          .put("com.priravik.priravik.feature.edittrip.EditTripInteractor", true)
          .put("app.order.ui.OrderTariffsViewModel", true)
          .put("app.order.ui.OrderCalculateWarningViewModel", true)
          .put("com.priravik.priravik.feature.onboarding.OnboardingViewModel", true)
          .put("app.feature.orderoptions.OrderOptionsViewModel", true)
          .put("app.obvavio.OrderObvaVioViewModel", true)
          .put("app.obvavio.TripObvaVioViewModel", true)
          .put("app.banner.BannerNetworkViewModel", true)
          .put("com.priravik.priravik.feature.order_service.OrderServiceViewModel", true)
          .put("com.priravik.priravik.feature.trip.review.ReviewTripViewModel", true)
          .put("com.priravik.priravik.feature.trip.TripViewModel", true)
          .put("com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyViewModel", true)
          .put("viewmodel.CallMethodsViewModel", true)
          .put("com.priravik.priravik.feature.order.OrderPanelViewModel", true)
          .put("app.order.ui.OrderJointTripsViewModel", true)
          .put("app.order.ui.CreateOrderFlowViewModel", true)
          .build());
    }

    /** The notification button screen: the stored push, its status report and its removal. */
    @Override
    public void injectActivity(
        com.priravik.feature.notification.ui.NotificationActionActivity activity) {
      // Every screen's inject method starts with injectBaseActivity, so the members shared by all
      // screens are in place before the screen's own ones are set.
      injectBaseActivity(activity);
      // DoubleCheck.lazy builds the use case on the first get and hands back the same object after
      // that. getPushMessageByUuidUseCase reads the notification store singleton, the same store
      // the push service's SendPushMessageUseCase writes to.
      com.priravik.feature.notification.ui.NotificationActionActivityFieldInjector.setGetPushMessageByUuidUseCase(
          activity, DoubleCheck.lazy(component::getPushMessageByUuidUseCase));
      // The lazy only delays building the status use case; the repository behind it is created
      // anew on each get of that use case's own provider.
      com.priravik.feature.notification.ui.NotificationActionActivityFieldInjector.setSetPushMessageStatusUseCase(
          activity, DoubleCheck.lazy(component::getSetPushMessageStatusUseCase));
      // Deleting by uuid gets the store provider and the push-dialog queue provider, the same pair
      // PushDialogHandler's delete use case receives, so this screen and the dialog handler work
      // on one store and one queue.
      com.priravik.feature.notification.ui.NotificationActionActivityFieldInjector.setDeletePushMessageByUuidUseCase(
          activity, DoubleCheck.lazy(() -> new app.push2.DeletePushMessageByUuidUseCase(
              component.notificationStoreProvider, component.pushDialogQueueProvider)));
    }

    /** The network diagnostics screen: its string manager comes with its bases' members. */
    @Override
    public void injectActivity(com.priravik.feature.network.diagnostics.NetworkDiagnosticsActivity activity) {
      injectBaseActivity(activity);
    }

    /** The web page screen has no members of its own: only its bases' are set. */
    @Override
    public void injectActivity(com.priravik.feature.webview.ui.WebViewActivity activity) {
      injectBaseActivity(activity);
    }

    /** The update offer: its view model reads the mode and store address from the intent. */
    @Override
    public void injectActivity(com.priravik.feature.appupdate.AppUpdateActivity activity) {
      // Base members first, then the update screen's own two members.
      injectBaseActivity(activity);
      // The first argument is a function from the launching Intent to a new AppUpdateViewModel, so
      // each intent the screen hands over yields a fresh view model over the same
      // build-configuration and string-manager singletons.
      com.priravik.feature.appupdate.AppUpdateActivityMembersInjector.injectTracker(activity,
          intent -> new com.priravik.feature.appupdate.AppUpdateViewModel(
              component.buildConfigurationProvider.get(), component.stringManagerProvider.get(), intent));
      // The update analytics object is built once for this injection, over the analytics composite
      // and the build configuration.
      com.priravik.feature.appupdate.AppUpdateActivityMembersInjector.injectNotifier(activity,
          new com.priravik.feature.appupdate.AppUpdateAnalytics(component.analyticsProvider.get(),
              component.buildConfigurationProvider.get()));
    }

    /** The permission wizard: its bases' members and its analytics. */
    @Override
    public void inject(com.priravik.priravik.feature.permission.PermissionsWizardActivity activity) {
      injectBaseActivity(activity);
      // PermissionAnalytics is given the application Context from the app module, not the
      // activity, so the activity itself is not passed to it.
      com.priravik.priravik.feature.permission.PermissionsWizardFieldInjector.injectPresenter(activity,
          new app.analytics.PermissionAnalytics(ApplicationContextModule_ProvideContextFactory.provideContext(
              AppComponentImpl.getAppModule(component)), component.analyticsProvider.get()));
    }

    /** The trip-binding screen has no members of its own: only its bases' are set. */
    @Override
    public void inject(com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity activity) {
      injectBaseActivity(activity);
    }

    /** The hosts screen has no members of its own: only its bases' are set. */
    @Override
    public void injectActivity(com.priravik.priravik.utils.applinks.HostsActivity activity) {
      injectBaseActivity(activity);
    }

    /** The link entry screen has no members of its own: only its bases' are set. */
    @Override
    public void injectActivity(com.priravik.priravik.utils.applinks.AppLinkActivity activity) {
      injectBaseActivity(activity);
    }

    /** The login link screen has no members of its own: only its bases' are set. */
    @Override
    public void injectActivity(com.priravik.priravik.utils.applinks.LoginProxyActivity activity) {
      injectBaseActivity(activity);
    }

    /** The app icon link: its bases' members, the icon manager over the system parameters and the appearance analytics. */
    @Override
    public void injectActivity(com.priravik.priravik.utils.applinks.AppIconActivity activity) {
      injectBaseActivity(activity);
      // A new AppIconManager per injection; its list parameters read the shared parameter-sources
      // provider, so every instance sees the same system parameters. These fields are written
      // directly, so they must stay visible from this package.
      activity.appIconManager = new com.priravik.priravik.feature.preferences.AppIconManager(
          new app.settings2.ListParameters(component.parameterSourcesProvider));
      // The appearance analytics come from AppAppearanceViewProvider over the analytics composite,
      // the same call DecorActivity's injection makes.
      activity.decorAnalytics = com.priravik.priravik.di.modules.AppAppearanceViewProvider.provideAppAppearanceView(component.analyticsProvider.get());
    }

    /** The appearance screen: its bases' members, the icon manager, the appearance analytics and the theme's reader and setter. */
    @Override
    public void inject(com.priravik.priravik.feature.preferences.DecorActivity activity) {
      // Base members first; the four members below are the appearance screen's own.
      injectBaseActivity(activity);
      // Built the same way as AppIconActivity's icon manager, but as a separate instance; the
      // setter named injectAlertLevels receives it.
      com.priravik.priravik.feature.preferences.DecorActivityFieldInjector.injectAlertLevels(activity,
          new com.priravik.priravik.feature.preferences.AppIconManager(new app.settings2.ListParameters(component.parameterSourcesProvider)));
      com.priravik.priravik.feature.preferences.DecorActivityFieldInjector.injectAppAppearanceView(activity,
          com.priravik.priravik.di.modules.AppAppearanceViewProvider.provideAppAppearanceView(component.analyticsProvider.get()));
      // themeProvider() and themeSetter() each return a new object, but both read the same build
      // configuration and preferences singletons lazily, so the theme the setter stores is the one
      // the provider reads back.
      com.priravik.priravik.feature.preferences.DecorActivityFieldInjector.injectThemeProvider(activity, component.themeProvider());
      com.priravik.priravik.feature.preferences.DecorActivityFieldInjector.injectThemeSetter(activity, component.themeSetter());
    }

    /**
     * The settings screen: its bases' members, the server's languages and their names, the map cache,
     * the debug menu, the app's scope, the language analytics and the language the app shows.
     */
    @Override
    public void inject(com.priravik.priravik.feature.preferences.PreferencesActivity activity) {
      // Base members first; the settings screen then gets seven members of its own.
      injectBaseActivity(activity);
      // GetLocalesUseCase and GetLocaleNamesUseCase each receive their own GetSettingsUseCase,
      // both over the one settings repository singleton, so both see the same stored server
      // settings.
      com.priravik.priravik.feature.preferences.PreferencesInjectors.injectGetLocalesUseCase(activity,
          new locales.GetLocalesUseCase(component.getSettingsUseCase()));
      // OfflineStorageInfo is given the activity's application context rather than the activity.
      com.priravik.priravik.feature.preferences.PreferencesInjectors.injectMapMessageSource(activity,
          new app.map4.OfflineStorageInfo(activity.getApplicationContext()));
      // The debug menu built for this screen; see debugMenuLauncher for the options store it
      // shares with the loggers.
      com.priravik.priravik.feature.preferences.PreferencesInjectors.injectDebugMenuLauncher(activity, debugMenuLauncher());
      // The app-wide coroutine scope, not one tied to this activity's lifecycle.
      com.priravik.priravik.feature.preferences.PreferencesInjectors.injectCoroutineScope(activity, component.appScopeProvider.get());
      // The language analytics and the languageStore field set below receive the same
      // LanguageHandler singleton.
      com.priravik.priravik.feature.preferences.PreferencesInjectors.injectLanguageSettingsAnalytics(activity,
          com.priravik.priravik.di.modules.LanguageSettingsAnalyticsProvider.provideLanguageSettingsAnalytics(component.analyticsProvider.get(), component.languageHandlerProvider.get()));
      com.priravik.priravik.feature.preferences.PreferencesInjectors.injectGetLocaleNamesUseCase(activity,
          new locales.GetLocaleNamesUseCase(component.getSettingsUseCase()));
      // Written directly after the injector calls; it is the same LanguageHandler the analytics
      // above received.
      activity.languageStore = component.languageHandlerProvider.get();
    }

    /** The HTML page screen has no members of its own: only its bases' are set. */
    @Override
    public void injectActivity(com.priravik.feature.webview.ui.HtmlActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes self as the activity-level parent, so fragment components resolve against
      // this activity injector and not against a new one. The argument order must match the
      // FragmentBuilder constructor: application, retained, activity.
      return new FragmentBuilder(component, activityRetainedComponent, self);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Passes a fresh ViewModelBuilder on each call. Every view model component built through
      // it gets its own SavedStateHandle and ViewModelLifecycle, while sharing this activity's
      // application and retained components. The key map is also rebuilt on each call.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
          new ViewModelBuilder(component, activityRetainedComponent));
    }

    /**
     * The members every screen gets from its bases, FeatureBaseActivity and BaseActivity; each
     * screen's own inject calls this first.
     */
    @Override
    public void injectBaseActivity(BaseActivity activity) {
      // The application Context, read once here and used only for the dark-mode checker.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(
          AppComponentImpl.getAppModule(component));
      // Most fields below take singletons through provider.get(), so every screen shares them; the
      // fields built with new are separate per screen.
      activity.socketMessagesInteractor = component.socketMessagesInteractorProvider.get();
      activity.memoryCache = component.memoryCacheProvider.get();
      activity.userUseCase = component.tripCacheProvider.get();
      activity.hostManager = component.hostManagerProvider.get();
      activity.preferencesStore = component.preferencesProvider.get();
      activity.buildConfiguration = component.buildConfigurationProvider.get();
      // The location centre singleton (id 33), the same object the order map, the sockets and the
      // tracking presenter use.
      activity.locationCenter = component.locationCenterProvider.get();
      // eventLogger() builds a new logger on each call, so debugManager is a separate object per
      // screen; in a debuggable build each one reads the same preferences store.
      activity.debugManager = component.eventLogger();
      activity.deviceManager = component.deviceManagerProvider.get();
      activity.stringManager = component.stringManagerProvider.get();
      activity.imageLoader = component.imageLoaderProvider.get();
      activity.appLaunchManager = component.launchStateProvider.get();
      // The checker reads the build configuration and preferences through lazies, so it does not
      // force those singletons into being until it is first asked.
      activity.isDarkThemeUseCase = new app.theme.DarkModeChecker(DoubleCheck.lazy(component.buildConfigurationProvider),
          DoubleCheck.lazy(component.preferencesProvider), context);
      // Login and user use cases are lazy over their repositories, so a screen that never reads
      // them does not force the auth repository or the auth storage to be created.
      activity.loginUseCase = new auth.login.GetLoginUseCase(DoubleCheck.lazy(component.authRepositoryProvider));
      activity.getUserUseCase = new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider));
      // One helper object serves both the screen's snackbars and the push-dialog helper below, so
      // snacks raised by a push and by the screen go through the same instance.
      DisplaySnackHelper displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      activity.displaySnackHelper = displaySnackHelper;
      // tripResolver() maps an order id to a trip uid through the memory cache; the push-dialog
      // helper gets it together with the shared snack helper.
      activity.displayPushDialogHelper = new app.push.display.DisplayPushDialogHelper(component.tripResolver(),
          component.analyticsProvider.get(), displaySnackHelper);
      // The sound manager singleton, so every screen plays through one player.
      activity.soundManager = component.soundManagerProvider.get();
      // Four typed readers follow, all over the one parameter-sources provider, so each sees the
      // same remote-config and server parameter sources; the field names are the base class's own.
      activity.longSystemParameterUseCase = new app.settings2.StringParameters(component.parameterSourcesProvider);
      activity.getBooleanSystemParameterUseCase = new app.settings2.BooleanParameters(component.parameterSourcesProvider);
      activity.getIntSystemParameterUseCase = new app.settings2.IntParameters(component.parameterSourcesProvider);
      activity.stringSystemParameterUseCase = new app.settings2.ObjectParameters(component.parameterSourcesProvider);
      // Built over activity.getUserUseCase, so that field must be assigned first; moving this line
      // above the getUserUseCase assignment would pass null.
      activity.isUserAuthorizedUseCase = new app.domain.notifications.LoginCompletenessChecker(
          activity.getUserUseCase, component.memoryCacheProvider.get());
      // sessionUseCase receives fetchPaymentMethodsUseCase(), a new fetch use case for this screen
      // over the payment methods repository singleton.
      activity.sessionUseCase = component.fetchPaymentMethodsUseCase();
      // A new screen-event handler per screen over the analytics composite.
      activity.baseActivityAnalytics = new app.analytics.ScreenEventHandlerImpl(component.analyticsProvider.get());
      activity.defaultDialogAnalytics = com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get());
      // The connectivity monitor singleton (id 22), the same one the OkHttp logging interceptor
      // and the web-socket sessions read.
      activity.connectivityObserver = component.connectivityMonitorProvider.get();
      activity.legacyLoginDataHolder = component.loginSessionProvider.get();
      // authPresenter() returns a new presenter for each screen; each follows the one app-wide
      // auth interactor.
      activity.authPresenter = component.authPresenter();
    }

    /**
     * The splash screen: its bases' members, its presenter (built for this screen: it keeps the state
     * of one start), the app's start router and the component's analytics, theme, push-dialog
     * dismisser and debug menu.
     */
    @Override
    public void inject(com.priravik.priravik.feature.splash.SplashScreen screen) {
      // Base members first, then the six splash-screen members in the numbered injector order.
      injectBaseActivity(screen);
      // appStartAnalytics() makes a new analytics bundle for this injection over the analytics,
      // launch-state, build and preferences singletons.
      com.priravik.priravik.feature.splash.SplashScreenFieldInjector.injectPrimaryDependency(screen, component.appStartAnalytics());
      com.priravik.priravik.feature.splash.SplashScreenFieldInjector.injectSecondaryDependency(screen, component.themeProvider());
      // splashPresenter() builds a new presenter for this screen; see that method for what it
      // shares with the rest of the app.
      com.priravik.priravik.feature.splash.SplashScreenFieldInjector.injectTertiaryDependency(screen, splashPresenter());
      // pushDialogDismisser() wraps the push-dialog queue singleton, the queue the dialog handler
      // shows dialogs from.
      com.priravik.priravik.feature.splash.SplashScreenFieldInjector.injectQuaternaryDependency(screen, component.pushDialogDismisser());
      // The router singleton; BiometricLoginActivity and RequiredProfileActivity receive this same
      // object.
      com.priravik.priravik.feature.splash.SplashScreenFieldInjector.injectQuinaryDependency(screen, component.splashRouterProvider.get());
      com.priravik.priravik.feature.splash.SplashScreenFieldInjector.injectSenaryDependency(screen, debugMenuLauncher());
    }

    // Called once per splash-screen injection, so every SplashScreen gets its own presenter while
    // the loaded data it reads comes from app-wide singletons.
    com.priravik.priravik.feature.splash.SplashPresenterImpl splashPresenter() {
      // The application Context, used both by the presenter and by its dark-mode checker.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(
          AppComponentImpl.getAppModule(component));
      // One user use case shared by the presenter and its LoginCompletenessChecker, so both read
      // the user through the same object.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider));
      // Apart from the singletons read through provider.get(), the presenter gets objects made for
      // it alone: the parameter readers, the user use cases, the analytics repository, the
      // dark-mode checker and the favourite-order use case.
      return new com.priravik.priravik.feature.splash.SplashPresenterImpl(context, component.loginSessionProvider.get(),
          component.navigatorProvider.get(), component.tripsInteractorProvider.get(), component.imageLoaderProvider.get(),
          component.preferencesProvider.get(), component.locationCenterProvider.get(),
          component.firstLocationReceiverProvider.get(), new app.settings2.IntParameters(component.parameterSourcesProvider),
          new app.user.SetUserUseCase(DoubleCheck.lazy(component.authStorageProvider)), user,
          new app.domain.notifications.LoginCompletenessChecker(user, component.memoryCacheProvider.get()),
          new analytics.impl.AnalyticsRepositoryImpl(DoubleCheck.lazy(component.transportProvider),
              DoubleCheck.lazy(component.hostManagerProvider), DoubleCheck.lazy(component.preferencesProvider),
              DoubleCheck.lazy(component.memoryCacheProvider)),
          new app.theme.DarkModeChecker(DoubleCheck.lazy(component.buildConfigurationProvider),
              DoubleCheck.lazy(component.preferencesProvider), context),
          component.wearTripGatewayProvider.get(), component.launchStateProvider.get(), component.analyticsProvider.get(),
          component.pushDialogDismisser(),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(component.authRepositoryProvider)),
          new app.domain.notifications.CreateOrderFromFavoriteUseCase(component.appScopeProvider.get(),
              component.trackingSessionProvider.get(), component.orderInteractorProvider.get()),
          component.authInteractorProvider.get());
    }

    /** The PIN/biometric unlock screen: its bases' members and the app's start router. */
    @Override
    public void injectBiometricLoginActivity(com.priravik.priravik.feature.biometrics.BiometricLoginActivity activity) {
      injectBaseActivity(activity);
      // Receives the shared SplashRouter, so this screen and the splash screen work with one
      // router object.
      com.priravik.priravik.feature.biometrics.BiometricLoginActivityFieldInjector.injectRouter(activity,
          component.splashRouterProvider.get());
    }

    /** The secure login settings (PIN and biometrics on or off, change the PIN): its bases' members. */
    @Override
    public void injectSecureLoginSettingsActivity(
        com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsActivity activity) {
      // The settings screen has no members of its own; its view model comes from the view-model
      // map.
      injectBaseActivity(activity);
    }

    /** The required-profile step: its bases' members, the app's start router and the profile analytics. */
    @Override
    public void injectRequiredProfileActivity(com.priravik.priravik.feature.profile.required.RequiredProfileActivity activity) {
      injectBaseActivity(activity);
      // The third screen handed the shared SplashRouter.
      com.priravik.priravik.feature.profile.required.RequiredProfileActivityInjector.setSplashField(activity,
          component.splashRouterProvider.get());
      // ProfileAnalytics2 is built for this screen over the analytics composite; the profile
      // screens get their own copies.
      com.priravik.priravik.feature.profile.required.RequiredProfileActivityInjector.setProfileField(activity,
          new app.analytics.ProfileAnalytics2(component.analyticsProvider.get()));
    }

    /** The photo viewer: its bases' members. */
    @Override
    public void inject(com.priravik.priravik.feature.photo.ViewPhotoActivity activity) {
      injectBaseActivity(activity);
    }

    /** The about screen: its bases' members. */
    @Override
    public void injectAboutActivity(com.priravik.feature.about.ui.AboutActivity activity) {
      injectBaseActivity(activity);
    }

    /** The login screen: its bases' members and its country-picker tracker. */
    @Override
    public void inject(com.priravik.priravik.feature.login.LoginActivity activity) {
      injectBaseActivity(activity);
      // countryPickerTracker() is cached on this injector; LoginPhoneFragment reaches the same
      // object through its activity subcomponent.
      com.priravik.priravik.feature.login.LoginActivityInjector.setLoginAnalytics(activity, countryPickerTracker());
    }

    /** The trip screen: its bases' members, its analytics (trip and wait events), the parameters and the map views. */
    @Override
    public void inject(com.priravik.priravik.feature.trip.TripActivity activity) {
      // Base members first; the numbered injector calls below set the trip screen's own members.
      injectBaseActivity(activity);
      // A new DoubleParameters reader over the shared parameter sources.
      com.priravik.priravik.feature.trip.TripActivityMembersInjector.injectFirstDependency(activity,
          new app.settings2.DoubleParameters(component.parameterSourcesProvider));
      // The map view factory singleton, also used by the address screens, the shared trip page and
      // the order map fragment.
      com.priravik.priravik.feature.trip.TripActivityMembersInjector.injectThirdDependency(activity, component.mapViewFactoryProvider.get());
      // The store's in-app review (asked for once a followed ride is over).
      com.priravik.priravik.feature.trip.TripActivityMembersInjector.injectSecondDependency(activity,
          new app.inappreview.rustore.RustoreInAppReviewManager(activity.getApplicationContext()));
      // Trip analytics get their own lazy GetLoginUseCase; nothing here is cached, so each
      // TripActivity gets a new analytics object.
      com.priravik.priravik.feature.trip.TripActivityMembersInjector.injectFourthDependency(activity,
          com.priravik.priravik.di.modules.TripAnalyticsProvider.provideTripAnalytics(component.analyticsProvider.get(),
              component.buildConfigurationProvider.get(), new auth.login.GetLoginUseCase(DoubleCheck.lazy(component.authRepositoryProvider))));
      // TripDescriptionLookup reads trips from the memory cache, the same source tripResolver()
      // uses.
      com.priravik.priravik.feature.trip.TripActivityMembersInjector.injectFifthDependency(activity,
          com.priravik.priravik.di.modules.TripStateProvider.provideTripState(component.analyticsProvider.get(),
              new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get())));
    }

    /** The cancel fee screen: its bases' members and its analytics. */
    @Override
    public void injectActivity(com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyActivity activity) {
      injectBaseActivity(activity);
      // The cancel-fee events read the trip through a TripDescriptionLookup over the memory cache.
      com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyInjections.setPresenter(activity,
          com.priravik.priravik.di.modules.CancelForfeitEventsProvider.provideCancelForfeitEvents(component.analyticsProvider.get(),
              new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get())));
    }

    /**
     * The driver confirmation: its bases' members, its analytics (the presenter) and its view model's factory
     * (the order's id given).
     */
    @Override
    public void inject(com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity activity) {
      injectBaseActivity(activity);
      // The go-out events, like the cancel-fee events, read the trip through the memory cache.
      com.priravik.priravik.feature.confirm_driver.ConfirmDriverInjector.injectPresenter(activity,
          com.priravik.priravik.di.modules.GoOutEventsProvider.provideGoOutEvents(component.analyticsProvider.get(),
              new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get())));
      // The factory is a lambda from order id to a new view model, so each call creates a new
      // ConfirmDriverViewModel over the same trips interactor and memory cache.
      com.priravik.priravik.feature.confirm_driver.ConfirmDriverInjector.injectViewModelFactory(activity,
          orderId -> new com.priravik.priravik.feature.confirm_driver.ConfirmDriverViewModel(
              component.tripsInteractorProvider.get(), component.memoryCacheProvider.get(), orderId));
    }

    /** The in-app call: its bases' members and the VoIP line it calls on. */
    @Override
    public void inject(com.priravik.priravik.feature.voip.VoIpCallActivity activity) {
      injectBaseActivity(activity);
      // The VoIP interactor singleton, the same object the main socket's SIP client is given, so
      // the call screen and the socket share one line.
      com.priravik.priravik.feature.voip.VoIpCallActivityInjector.injectCallsInteractor(activity,
          component.voIpInteractorProvider.get());
    }

    /** The support screen (the rider's tickets): its bases' members, its analytics and its view-model factory. */
    @Override
    public void inject(com.priravik.priravik.feature.feedback.FeedBackActivity activity) {
      injectBaseActivity(activity);
      // The support events come from SupportEventsProvider over the analytics composite; the
      // feedback view model gets a second copy of its own.
      com.priravik.priravik.feature.feedback.FeedBackInjector.injectPresenter(activity,
          com.priravik.priravik.di.modules.SupportEventsProvider.provideSupportEvents(component.analyticsProvider.get()));
      // feedBackViewModelFactory() returns a factory taking a trip id; the injector's setter named
      // injectRouter receives it.
      com.priravik.priravik.feature.feedback.FeedBackInjector.injectRouter(activity, component.feedBackViewModelFactory());
    }

    /** The driver chat screen: its bases' members, its analytics and its view-model factory. */
    @Override
    public void injectActivity(com.priravik.priravik.feature.chat.ChatActivity activity) {
      injectBaseActivity(activity);
      // The chat analytics read the trip through the memory cache, as NewChatMessageManager's copy
      // does.
      activity.analytics = com.priravik.priravik.di.modules.DravoLioProvider.provideDravoLio(component.analyticsProvider.get(),
          new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get()));
      // chatActivityViewModelFactory() builds one GetUserUseCase for the factory, shared by every
      // view model it then makes.
      activity.viewModelFactory = component.chatActivityViewModelFactory();
    }

    /** A support ticket's screen: its bases' members and the ticket view-model factory. */
    @Override
    public void inject(com.priravik.priravik.feature.ticket.TicketActivity activity) {
      injectBaseActivity(activity);
      // ticketViewModelFactory() returns a factory that builds a new TicketViewModel for each set
      // of arguments.
      com.priravik.priravik.feature.ticket.TicketActivityMembersInjector.injectViewModelFactory(activity,
          component.ticketViewModelFactory());
    }

    /** A ticket's support chat: its bases' members. */
    @Override
    public void injectActivity(com.priravik.feature.chat.ticket.ChatTicketActivity activity) {
      injectBaseActivity(activity);
    }

    /** The review of a finished trip: its bases' members. */
    @Override
    public void inject(com.priravik.priravik.feature.trip.review.ReviewTripActivity activity) {
      injectBaseActivity(activity);
    }

    /** The shared trips' search screen: its bases' members. */
    @Override
    public void inject(com.priravik.priravik.feature.joint_trip.JointTripActivity activity) {
      injectBaseActivity(activity);
    }

    /** A shared trip's page: its bases' members, its presenter, analytics, parameters and map. */
    @Override
    public void inject(com.priravik.priravik.feature.joint_trip.JointTripInfoActivity activity) {
      // Base members first; the shared trip page then gets five members of its own.
      injectBaseActivity(activity);
      // jointTripInfoPresenter() makes a new presenter per injection; the setter named
      // injectOrderState receives it.
      com.priravik.priravik.feature.joint_trip.JointTripInfoActivityInjector.injectOrderState(activity, component.jointTripInfoPresenter());
      com.priravik.priravik.feature.joint_trip.JointTripInfoActivityInjector.injectPresenter(activity,
          com.priravik.priravik.di.modules.JointTripTrackerProvider.provideJointTripTracker(component.analyticsProvider.get()));
      com.priravik.priravik.feature.joint_trip.JointTripInfoActivityInjector.injectCoordinator(activity,
          com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get()));
      // A new DoubleParameters reader, set through the setter named injectTripRepository.
      com.priravik.priravik.feature.joint_trip.JointTripInfoActivityInjector.injectTripRepository(activity,
          new app.settings2.DoubleParameters(component.parameterSourcesProvider));
      // The map view factory singleton, set through the setter named injectTripService.
      com.priravik.priravik.feature.joint_trip.JointTripInfoActivityInjector.injectTripService(activity, component.mapViewFactoryProvider.get());
    }

    /** A feature's onboarding: its bases' members and its analytics (AnalyticsModule's provideBasicAnalytics). */
    @Override
    public void inject(com.priravik.priravik.feature.onboarding.OnboardingActivity activity) {
      injectBaseActivity(activity);
      // The intro events come from IntroEventsProvider over the analytics composite.
      com.priravik.priravik.feature.onboarding.OnboardingDependencyInjector.setOnboardingDependency(activity,
          com.priravik.priravik.di.modules.IntroEventsProvider.provideIntroEvents(component.analyticsProvider.get()));
    }

    /** The tax id step: its bases' members and its analytics. */
    @Override
    public void inject(com.priravik.priravik.feature.cpf.CPFActivity activity) {
      injectBaseActivity(activity);
      // The tax id tracker is built for this screen over the analytics composite.
      com.priravik.priravik.feature.cpf.CpfActivityFieldInjector.injectCpfConfirmTracker(activity,
          com.priravik.priravik.di.modules.CpfConfirmTrackerProvider.provideCpfConfirmTracker(component.analyticsProvider.get()));
    }

    /** The identity requirements screen: its bases' members and its analytics. */
    @Override
    public void inject(com.priravik.priravik.feature.cpf.ConfirmIdentityActivity activity) {
      injectBaseActivity(activity);
      // The requirement events are set through the setter named injectServiceField.
      com.priravik.priravik.feature.cpf.ConfirmIdentityInjector.injectServiceField(activity,
          com.priravik.priravik.di.modules.RequirementsEventsProvider.provideRequirementsEvents(component.analyticsProvider.get()));
    }

    /** The notifications inbox: its bases' members and the push analytics its opening intent goes to. */
    @Override
    public void inject(com.priravik.priravik.feature.notifications.NotificationsActivity activity) {
      injectBaseActivity(activity);
      // The push events object is built for this screen; appStartAnalytics() builds another over
      // the same composite.
      com.priravik.priravik.feature.notifications.NotificationsDependencyInjector.setNotificationsDependency(activity,
          com.priravik.priravik.di.modules.PushEventsProvider.providePushEvents(component.analyticsProvider.get()));
    }

    /** A promotion's details: its bases' members and the promo analytics. */
    @Override
    public void injectPremiumDetailsActivity(com.priravik.priravik.feature.premium.PremiumDetailsActivity activity) {
      injectBaseActivity(activity);
      // The promo events come from PromoEventsProvider, the same call the login and promo
      // fragments make.
      com.priravik.priravik.feature.premium.PremiumDetailsActivityInjector.injectPromoCodeAnalytics(activity,
          com.priravik.priravik.di.modules.PromoEventsProvider.providePromoEvents(component.analyticsProvider.get()));
    }

    /** A wallet top-up method's pages: its bases' members and the wallet analytics. */
    @Override
    public void injectCalsavoWalletTopUpMethod(com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodActivity activity) {
      injectBaseActivity(activity);
      // The wallet analytics tracker is set through the setter named setFactory.
      com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodInjections.setFactory(activity,
          com.priravik.priravik.di.modules.AnalyticsTrackerProvider.provideAnalyticsTracker(component.analyticsProvider.get()));
    }

    /** The debt list: its bases' members and the rides' payments (its view model comes from the view-model map). */
    @Override
    public void injectActivity(com.priravik.feature.debt.ui.DebtDetailsActivity activity) {
      injectBaseActivity(activity);
      // setTripsRepository receives the trips interactor singleton, typed as TripsRepository.
      activity.setTripsRepository(component.tripsInteractorProvider.get());
    }

    /** The payment account: its bases' members, the payments and the debt analytics (its view model comes from the view-model map). */
    @Override
    public void inject(com.priravik.priravik.feature.payments.account.PaymentAccountActivity activity) {
      injectBaseActivity(activity);
      // A new payments analytics object over the analytics composite.
      activity.paymentsAnalytics = new app.analytics.PaymentsAnalytics(component.analyticsProvider.get());
      // debtAnalytics() builds a new listener on each call, over a payment method selector of its
      // own.
      activity.analyticsHelper = component.debtAnalytics();
    }

    /** The wallet's create screen (its steps' nav host): its bases' members. */
    @Override
    public void injectWalletActivity(com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity activity) {
      injectBaseActivity(activity);
    }

    /** The profile screen: its bases' members and the profile analytics. */
    @Override
    public void injectProfileActivity(com.priravik.priravik.feature.profile.ProfileActivity activity) {
      injectBaseActivity(activity);
      // The profile screen's own ProfileAnalytics2, separate from the fragments' copies.
      com.priravik.priravik.feature.profile.ProfileActivityInjector.injectProfileAnalytics(activity,
          new app.analytics.ProfileAnalytics2(component.analyticsProvider.get()));
    }

    /** The city picker: its bases' members, its analytics and its view model factory. */
    @Override
    public void inject(com.priravik.priravik.feature.cities.CitiesActivity activity) {
      injectBaseActivity(activity);
      // The city analytics on the activity and the one built inside each view model are separate
      // objects from the same provider call.
      activity.citiesAnalytics = com.priravik.priravik.di.modules.CitySelectionEventsProvider.provideCitySelectionEvents(component.analyticsProvider.get());
      // The auth interactor is read now, but the country and city repositories are passed as
      // providers, so the country repository is not touched until a view model's lazy use case
      // first asks for it.
      activity.viewModelFactory = citiesViewModelFactory(component.authInteractorProvider.get(),
          component.countryRepositoryProvider, component.cityRepositoryProvider);
    }

    /** The order's additional options: its bases' members, its options analytics and the other rider's phone's. */
    @Override
    public void inject(com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity activity) {
      injectBaseActivity(activity);
      // The option tracker and every other order analytics below get a new OrderIdSupplier over
      // the one order-draft singleton, so all of them read the order being built.
      com.priravik.priravik.feature.options.additional.AdditionalOptionsDependencyInjector.setPrimaryDependency(activity,
          com.priravik.priravik.di.modules.OptionTrackerProvider.provideOptionTracker(component.analyticsProvider.get(),
              new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get()),
              new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get())));
      // The other rider's phone analytics come from SearchViewProvider over the analytics
      // composite.
      com.priravik.priravik.feature.options.additional.AdditionalOptionsDependencyInjector.setSecondaryDependency(activity,
          com.priravik.priravik.di.modules.SearchViewProvider.provideSearchView(component.analyticsProvider.get()));
    }

    /** The car tariffs' table: its bases' members (its view model is in the map). */
    @Override
    public void inject(com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsActivity activity) {
      injectBaseActivity(activity);
    }

    /** The tariffs and their fleets: the loaded tariffs, the order, the fleets' prices; the tariff description's analytics. */
    @Override
    public void inject(com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsActivity activity) {
      injectBaseActivity(activity);
      // CalculatePricesCarriersUseCase is lazy over the price repository singleton, the same
      // repository calculateUseCase() reads.
      activity.tariffsPresenter = new com.priravik.priravik.feature.tariffs.priravik.TariffsPresenter(component.tariffsInteractorProvider.get(),
          component.orderInteractorProvider.get(), new app.calculate.CalculatePricesCarriersUseCase(DoubleCheck.lazy(component.priceRepository)));
      // The tariff selection analytics read the order id and the trip through the order draft and
      // the memory cache.
      activity.tariffsAnalytics = com.priravik.priravik.di.modules.TariffSelectionViewProvider.provideTariffSelectionView(component.analyticsProvider.get(),
          new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get()),
          new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get()));
    }

    /** A tariff's description: its view model reads the tariff from the loaded ones or the server. */
    @Override
    public void inject(com.priravik.priravik.feature.tariffs.TariffDescriptionActivity activity) {
      injectBaseActivity(activity);
      // A two-argument factory: the tariff class and the carrier id go straight into each new view
      // model's constructor.
      com.priravik.priravik.feature.tariffs.TariffDescriptionFieldInjector.injectOptionsDependency(activity,
          (tariffClass, carrierId) -> new com.priravik.priravik.feature.tariffs.TariffDescriptionViewModel(
              component.tariffsInteractorProvider.get(), tariffClass, carrierId));
    }

    /**
     * The address search: its bases' members, its analytics and its view model's factory (the text and
     * map searches over the app's address repository, the rider, the order and the login).
     */
    @Override
    public void injectAddressSearchActivity(com.priravik.priravik.feature.address_search.AddressSearchActivity activity) {
      // Base members first; the address search then gets five members of its own.
      injectBaseActivity(activity);
      // This one analytics object is both set on the activity and passed to addressSearchFactory,
      // so the screen and every view model that factory builds report to the same tracker.
      app.analytics.AddressSearchView analytics = com.priravik.priravik.di.modules.AddressSearchViewProvider.provideAddressSearchView(component.analyticsProvider.get(),
          new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get()),
          new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get()));
      // Likewise shared between the activity's field and the factory's view models.
      app.settings2.DoubleParameters doubles = new app.settings2.DoubleParameters(component.parameterSourcesProvider);
      com.priravik.priravik.feature.address_search.AddressSearchActivityFieldInjector.injectAddressSearchView(activity, analytics);
      com.priravik.priravik.feature.address_search.AddressSearchActivityFieldInjector.injectDoubleParameters(activity, doubles);
      // The map view factory singleton, also used by the trip and shared trip screens.
      com.priravik.priravik.feature.address_search.AddressSearchActivityFieldInjector.injectMapViewFactory(activity,
          component.mapViewFactoryProvider.get());
      // A new speech recognizer per injection.
      com.priravik.priravik.feature.address_search.AddressSearchActivityFieldInjector.injectVoiceRecognizer(activity,
          new speech.SpeechRecognizerImpl());
      // The factory receives the activity's own analytics and parameter reader; see
      // addressSearchFactory for what its view models share.
      com.priravik.priravik.feature.address_search.AddressSearchActivityFieldInjector.injectAddressSearchFactory(activity,
          addressSearchFactory(analytics, doubles));
    }

    /** The trip and favourite editor: its bases' members, its analytics and the wallet (its view models are in the map). */
    @Override
    public void inject(com.priravik.priravik.feature.edittrip.EditTripActivity activity) {
      injectBaseActivity(activity);
      // The trip analytics read the trip through the memory cache.
      com.priravik.priravik.feature.edittrip.EditTripFieldInjector.injectTripField(activity,
          com.priravik.priravik.di.modules.TripAnalyticsWithUidProvider.provideTripAnalyticsWithUid(component.analyticsProvider.get(),
              new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get())));
      // addressTracker() builds a new tracker on each call over the analytics composite and the
      // order draft.
      com.priravik.priravik.feature.edittrip.EditTripFieldInjector.injectOptionsField(activity, component.addressTracker());
      // GooglePayManager takes no arguments; this screen gets its own instance.
      com.priravik.priravik.feature.edittrip.EditTripFieldInjector.injectPaymentField(activity, new googlepay.GooglePayManager());
    }

    /** The favourite address editor: its bases' members and its address analytics (its view model is in the map). */
    @Override
    public void inject(com.priravik.priravik.feature.template.EditFavoriteAddressActivity activity) {
      injectBaseActivity(activity);
      // The address analytics read the order id through a new OrderIdSupplier over the order
      // draft.
      com.priravik.priravik.feature.template.EditFavoriteAddressFieldInjector.injectRouterDependency(activity,
          com.priravik.priravik.di.modules.AddressTrackerProvider.provideAddressTracker(component.analyticsProvider.get(),
              new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get())));
    }

    /**
     * The text address search's analytics, one per screen: the screen, its fields' page and its map
     * page report to the same tracker (the back button's arrow-or-back state passes between them).
     */
    private app.analytics.AddressSearchView textSearchView;

    // Created on the first call and kept for this injector. The activity,
    // AddressTextSearchFragment and AddressMapSearchFragment (through activitySubcomponent) all
    // call it, and the view-model lambda below calls it again for each view model, so all of them
    // get the same object.
    app.analytics.AddressSearchView textSearchView() {
      // The null test is the only guard, so the provider call below runs at most once per
      // injector.
      if (textSearchView == null) {
        textSearchView = com.priravik.priravik.di.modules.AddressSearchViewProvider.provideAddressSearchView(component.analyticsProvider.get(),
            new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get()),
            new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get()));
      }
      // The cached tracker, set either just now or by an earlier call.
      return textSearchView;
    }

    /** The text address search: its bases' members, its analytics and its view model's factory. */
    @Override
    public void injectAddressTextSearchActivity(com.priravik.priravik.feature.address_text_search.AddressTextSearchActivity activity) {
      // Base members first, then the screen's tracker and view-model factory.
      injectBaseActivity(activity);
      // The same tracker the fragments of this screen receive.
      com.priravik.priravik.feature.address_text_search.AddressTextSearchActivityFieldInjector.injectAddressSearchView(activity, textSearchView());
      // The lambda runs once per view model: each gets a new GetUserUseCase from textSearchUser(),
      // and its two address use cases call this::textSearchUser whenever they need the user,
      // creating another use case on each call, all over the same auth storage singleton.
      com.priravik.priravik.feature.address_text_search.AddressTextSearchActivityFieldInjector.injectAddressTextSearchPresenter(activity,
          arguments -> new com.priravik.priravik.feature.address_text_search.AddressTextSearchViewModel(
              component.locationCenterProvider.get(), textSearchUser(), component.stringManagerProvider.get(), textSearchView(),
              new usecase.address.GetAddressesByTextUseCase(textSearchAddresses(), component::orderGuidProvider, this::textSearchUser),
              new usecase.address.GetAddressByMapUseCase(textSearchAddresses(), component::orderGuidProvider, this::textSearchUser),
              component.orderInteractorProvider.get(), new app.settings2.LongParameters(component.parameterSourcesProvider),
              arguments));
    }

    // New on every call; callers pass it as a method reference, so each use makes a fresh one.
    app.user.GetUserUseCase textSearchUser() {
      // The auth storage singleton is read lazily, on the use case's first need.
      return new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider));
    }

    // Returns a Provider whose every get builds a new AddressRepositoryImpl over the transport and
    // host-manager providers; nothing is kept between gets.
    javax.inject.Provider<app.poi.PoiService> textSearchAddresses() {
      return () -> new app.address.repository.AddressRepositoryImpl(component.transportProvider, component.hostManagerProvider);
    }

    /** The text address search's map page's view model over its arguments (the point and its address). */
    com.priravik.priravik.feature.address_text_search.AddressMapPresenter addressMapPresenter() {
      // Returns a factory; each call with arguments builds a new map-search view model.
      // AddressMapSearchFragment's injection calls this, not the activity's.
      return args -> new com.priravik.priravik.feature.address_text_search.AddressMapSearchViewModel(
          component.authInteractorProvider.get(), component.loginSessionProvider.get(),
          component.orderInteractorProvider.get(), component.tariffsInteractorProvider.get(),
          new app.settings2.DoubleParameters(component.parameterSourcesProvider), textSearchUser(),
          component.createTelbeVexUseCase(), component.getSettingsUseCase(),
          new app.domain.notifications.RegionNotAvailableMapper(
              new app.settings2.StringParameters(component.parameterSourcesProvider), component.loginSessionProvider.get()),
          new usecase.address.GetAddressByMapUseCase(textSearchAddresses(), component::orderGuidProvider, this::textSearchUser),
          component.stringManagerProvider.get(), component.eventLogger(), component.locationCenterProvider.get(), args);
    }

    /** The address search's view model over the launch extras. */
    com.priravik.priravik.feature.address_search.AddressSearchFactory addressSearchFactory(
        app.analytics.AddressSearchView analytics, app.settings2.DoubleParameters doubles) {
      // Created once per factory, so every view model the factory builds shares this
      // GetUserUseCase, unlike the text search, which creates one per call.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider));
      // This address provider builds a new repository on each get; both address use cases below
      // receive the same provider.
      javax.inject.Provider<app.poi.PoiService> addresses = () -> new app.address.repository.AddressRepositoryImpl(
          component.transportProvider, component.hostManagerProvider);
      // One new AddressSearchViewModel per set of launch extras; the analytics and parameter
      // reader in it are the activity's own instances.
      return arguments -> new com.priravik.priravik.feature.address_search.AddressSearchViewModel(
          component.authInteractorProvider.get(), component.loginSessionProvider.get(),
          component.tariffsInteractorProvider.get(), component.orderInteractorProvider.get(),
          component.createTelbeVexUseCase(), doubles,
          new app.settings2.LongParameters(component.parameterSourcesProvider),
          new usecase.city.FindCityByPlaceIdUseCase(), component.eventLogger(), component.locationCenterProvider.get(),
          analytics,
          new app.domain.notifications.UpdateRoutePointDeliveryTimeUseCase(component.priravikApiProvider.get(), user,
              component.isAuthorizedUseCase()),
          new app.domain.notifications.RegionNotAvailableMapper(
              new app.settings2.StringParameters(component.parameterSourcesProvider), component.loginSessionProvider.get()),
          user, component.getSettingsUseCase(),
          new usecase.address.GetAddressesByTextUseCase(addresses, component::orderGuidProvider, () -> user),
          new usecase.address.GetAddressByMapUseCase(addresses, component::orderGuidProvider, () -> user),
          new app.countries.FetchCountriesUseCase(DoubleCheck.lazy(() -> new app.countries.ResetCountries(
              DoubleCheck.lazy(component.countryRepositoryProvider))), DoubleCheck.lazy(() -> new app.countries.GetCountriesUseCase(
              DoubleCheck.lazy(component.countryRepositoryProvider)))),
          component.stringManagerProvider.get(), arguments);
    }

    /** The city picker's view model over the launch extras, the countries and the city lookup. */
    com.priravik.priravik.feature.cities.ViewModelFactory citiesViewModelFactory(app.trips2.AuthInteractor authInteractor,
        javax.inject.Provider<app.pushmessage.repository.PushMessageRepository> countryRepository,
        javax.inject.Provider<geo.location.LocationResolver> cityRepository) {
      // Created once per factory and handed both directly and through FetchCountriesUseCase's
      // lazy, so every view model from this factory, and the fetch use case inside it, share this
      // one object.
      app.countries.GetCountriesUseCase countries = new app.countries.GetCountriesUseCase(DoubleCheck.lazy(countryRepository));
      // Shared in the same way by FetchCountriesInfoUseCase and the view model's own argument.
      app.countries.GetCountriesInfoUseCase countriesInfo =
          new app.countries.GetCountriesInfoUseCase(DoubleCheck.lazy(countryRepository));
      // Each set of arguments gets a new CitiesViewModel; the auth interactor is the instance
      // captured when the factory was made.
      return arguments -> new com.priravik.priravik.feature.cities.CitiesViewModel(authInteractor,
          component.memoryCacheProvider.get(), component.locationCenterProvider.get(),
          com.priravik.priravik.di.modules.CitySelectionEventsProvider.provideCitySelectionEvents(component.analyticsProvider.get()),
          new app.settings2.BooleanParameters(component.parameterSourcesProvider),
          new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider)),
          new usecase.city.GetCityUseCase(cityRepository), component.getSettingsUseCase(),
          new app.countries.FetchCountriesUseCase(DoubleCheck.lazy(() -> new app.countries.ResetCountries(
              DoubleCheck.lazy(countryRepository))), DoubleCheck.lazy(() -> countries)),
          new app.countries.FetchCountriesInfoUseCase(DoubleCheck.lazy(() -> new app.countries.SyncCountriesFromCache(
              DoubleCheck.lazy(countryRepository))), DoubleCheck.lazy(() -> countriesInfo)),
          countries, countriesInfo, arguments);
    }

    /**
     * The main screen: its presenter shares the app's order deep link store with the order tab, and
     * reads the rider, the login, the stored trips and the order; the app store's updates per screen;
     * the profile it loads goes to the app's profile store.
     */
    @Override
    public void inject(com.priravik.priravik.feature.main.MainActivityV2 activity) {
      // Base members first; the main screen then gets five members of its own.
      injectBaseActivity(activity);
      // GetSettingsUseCase over the settings repository singleton, the same store every screen's
      // settings reader uses.
      com.priravik.priravik.feature.main.MainActivityFieldInjector.setSettingsUseCase(activity, component.getSettingsUseCase());
      // MainPresenterImpl receives the order deep link repository singleton, which
      // OrderPanelViewModel and OrderDeeplinkInteractorImpl also receive.
      com.priravik.priravik.feature.main.MainActivityFieldInjector.setMainPresenter(activity,
          new com.priravik.priravik.feature.main.MainPresenterImpl(component.orderDeeplinkRepositoryProvider.get(),
              new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider)),
              component.loginSessionProvider.get(), component.tripDaoProvider.get(),
              component.orderInteractorProvider.get(), component.orderDraftProvider.get(),
              new app.update2.UpdateManager(activity.getApplicationContext()),
              new app.profile4.GetProfileInfoUseCase(DoubleCheck.lazy(component.profileRepositoryProvider),
                  DoubleCheck.lazy(() -> new auth.login.GetLoginUseCase(DoubleCheck.lazy(component.authRepositoryProvider))))));
      // The main screen analytics read the order through the order interactor and a new
      // OrderIdSupplier.
      com.priravik.priravik.feature.main.MainActivityFieldInjector.setMainActivityAnalytics(activity,
          new app.analytics.MainActivityAnalyticsImpl(component.analyticsProvider.get(), component.eventLogger(),
              component.memoryCacheProvider.get(), component.orderInteractorProvider.get(),
              new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get())));
      // The trips interactor singleton.
      com.priravik.priravik.feature.main.MainActivityFieldInjector.setTripsInteractor(activity, component.tripsInteractorProvider.get());
      // isAuthorizedUseCase() builds a new check on each call over the login and user use cases.
      com.priravik.priravik.feature.main.MainActivityFieldInjector.setIsAuthorizedUseCase(activity, component.isAuthorizedUseCase());
    }
  }

  // -------------------------------------------------------------------------
  // Fragment-подкомпонент
  // -------------------------------------------------------------------------

  private static final class FragmentComponentImpl extends FragmentComponent {

    /**
     * The app-wide component; every member this component sets comes from its providers or helper
     * methods.
     */
    private final AppComponentImpl component;

    /**
     * The retained parent this fragment component hangs under.
     */
    private final ScopedComponentImpl subcomponent;

    /**
     * The activity injector the fragment belongs to; fragments read its cached trackers, presenter
     * factories and view-model factory through it.
     */
    private final ActivityInjector activitySubcomponent;

    /**
     * The parent components are stored before any provider is created, because every
     * SwitchingProvider created here captures them.
     */
    FragmentComponentImpl(AppComponentImpl component, ScopedComponentImpl subcomponent,
        ActivityInjector activitySubcomponent, Fragment fragment) {
      this.component = component;
      this.subcomponent = subcomponent;
      this.activitySubcomponent = activitySubcomponent;
    }

    /**
     * A fragment shares the view-model factory of its activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call goes through the activity's method, so every fragment gets a new
      // ViewModelBuilder and a freshly built key map.
      return activitySubcomponent.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectFragment(AlertDialogFragment alertDialogFragment) {
      // Only the string manager and image loader singletons; this dialog does not go through
      // injectBaseViewFragment.
      AlertDialogFragmentMembersInjector.injectDependencyF(alertDialogFragment, component.stringManagerProvider.get());
      AlertDialogFragmentMembersInjector.injectDependencyI(alertDialogFragment, component.imageLoaderProvider.get());
    }

    @Override
    public void injectSheet(DefaultBottomSheetDialog defaultBottomSheetDialog) {
      // The same two singletons as AlertDialogFragment, set through this sheet's own injector.
      DefaultBottomSheetDialogMembersInjector.injectDependencyI(defaultBottomSheetDialog, component.stringManagerProvider.get());
      DefaultBottomSheetDialogMembersInjector.injectDependencyL(defaultBottomSheetDialog, component.imageLoaderProvider.get());
    }

    /** The debug connection dialog reads the dev-server list from the system parameters. */
    @Override
    public void injectDialog(com.priravik.priravik.feature.debug.DebugConnectionDialog dialog) {
      // Written directly; the ObjectParameters reader uses the shared parameter sources.
      dialog.getObjectSystemParameterUseCase = new app.settings2.ObjectParameters(component.parameterSourcesProvider);
    }

    /**
     * The order map: its analytics, the map view factory and the map fragment it hosts, the system
     * parameters (design flags) and the debug options its driver markers read.
     */
    @Override
    public void injectFragment(app.map.model.OrderMapFragment fragment) {
      // The map fragment is filled through setters; the analytics objects are new per injection.
      fragment.setAnalytics(new analytics.OrderMapAnalytics(component.analyticsProvider.get()));
      fragment.setDefaultDialogAnalytics(com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get()));
      // The map view factory singleton.
      fragment.setMapInflater(component.mapViewFactoryProvider.get());
      // A new MapViewFragment on each injection, so a re-injected fragment gets a fresh child map
      // fragment.
      fragment.setMapFragment(new app.map4.MapViewFragment());
      fragment.setBooleanParameters(new app.settings2.BooleanParameters(component.parameterSourcesProvider));
      // eventLogger() gives this fragment its own logger object.
      fragment.setEventLogger(component.eventLogger());
    }

    /**
     * The web page fragment: its view model resolves app links (the card binding form), sends
     * page actions to the backend and fills the placeholders of the address it opens.
     */
    @Override
    public void injectFragment(com.priravik.feature.webview.ui.WebViewFragment fragment) {
      // The web page fragment is given four members: build configuration, analytics, strings and
      // its view-model factory.
      com.priravik.feature.webview.ui.WebViewFragmentFieldInjector.setBuildConfiguration(fragment,
          component.buildConfigurationProvider.get());
      com.priravik.feature.webview.ui.WebViewFragmentFieldInjector.setAnalytics(fragment,
          component.analyticsProvider.get());
      com.priravik.feature.webview.ui.WebViewFragmentFieldInjector.setAppSettings(fragment,
          component.stringManagerProvider.get());
      // The factory builds a new view model for each set of arguments; every dependency inside it
      // is lazy, so a page that never resolves an app link does not build the binding use case.
      com.priravik.feature.webview.ui.WebViewFragmentFieldInjector.setViewModelFactory(fragment,
          arguments -> new com.priravik.feature.webview.ui.WebViewFragmentViewModel(arguments,
              component.buildConfigurationProvider.get(),
              new app.webview.WebViewGetDatasetFromDeeplinkUseCase(
                  DoubleCheck.lazy(component.stringManagerProvider),
                  DoubleCheck.lazy(() -> new app.payment.usecase.AlfaCreateBindingUseCase(
                      DoubleCheck.lazy(component.paymentMethodsRepositoryProvider)))),
              new app.webview.WebViewSendActionUseCase(DoubleCheck.lazy(() ->
                  new webview.WebViewRepositoryImpl(DoubleCheck.lazy(component.hostManagerProvider),
                      DoubleCheck.lazy(component.transportProvider)))),
              new app.webview.WebViewUrlBuilder(DoubleCheck.lazy(component.deviceManagerProvider),
                  DoubleCheck.lazy(() -> new app.user.GetUserUseCase(
                      DoubleCheck.lazy(component.authStorageProvider))),
                  DoubleCheck.lazy(component.languageHandlerProvider))));
    }

    /**
     * The login phone screen, with its screen's country-picker tracker and its view model's factory.
     */
    @Override
    public void inject(com.priravik.priravik.feature.login.LoginPhoneFragment fragment) {
      // Base members first; the snack helper and trackers below are this fragment's own.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // The activity's cached tracker, the one LoginActivity also received, so both report country
      // choices to one object.
      com.priravik.priravik.feature.login.LoginFragmentFieldInjector.setLoginAnalytics(fragment,
          activitySubcomponent.countryPickerTracker());
      // The login event logger is built here for the fragment; loginPhoneViewModelFactory builds
      // another for each view model.
      com.priravik.priravik.feature.login.LoginFragmentFieldInjector.setLoginPhoneAnalytics(fragment,
          com.priravik.priravik.di.modules.LoginEventLoggerProvider.provideLoginEventLogger(component.analyticsProvider.get()));
      com.priravik.priravik.feature.login.LoginFragmentFieldInjector.setPromoCodeAnalytics(fragment,
          com.priravik.priravik.di.modules.PromoEventsProvider.providePromoEvents(component.analyticsProvider.get()));
      // A new phone hint service per injection, over a new identity wrapper and hint picker
      // helper.
      com.priravik.priravik.feature.login.LoginFragmentFieldInjector.setPhoneHintService(fragment,
          new phonehint2.PhoneHintService(new phonehint.IdentityWrapper(), new app.auth.hint.HintPickerHelper()));
      // See loginPhoneViewModelFactory for what the built view models share.
      com.priravik.priravik.feature.login.LoginFragmentFieldInjector.setViewModelFactory(fragment,
          loginPhoneViewModelFactory());
    }

    /**
     * The phone step's view model over the screen's arguments: the code types and the code request of
     * the registration repository, the countries (phone formats) and the login answer.
     */
    private com.priravik.priravik.feature.login.LoginCodeViewModelFactory loginPhoneViewModelFactory() {
      // The application Context, captured by the lambda and passed to every view model built.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(
          AppComponentImpl.getAppModule(component));
      // One lazy for the whole factory: every view model it builds, and both auth-code use cases
      // in each, share the single RegistrationRepositoryImpl created on the first get.
      dagger.Lazy<auth3.RegistrationRepositoryImpl> registration = DoubleCheck.lazy(() -> new auth3.RegistrationRepositoryImpl(
          DoubleCheck.lazy(component.transportProvider), DoubleCheck.lazy(component.hostManagerProvider)));
      // Shared in the same way; GetUserCityParamUseCase is itself created on its own first lazy
      // get.
      dagger.Lazy<app.user.GetUserParamsUseCase> userParams = DoubleCheck.lazy(() ->
          new app.user.GetUserParamsUseCase(DoubleCheck.lazy(app.user.GetUserCityParamUseCase::new)));
      // Shared by FetchCountriesInfoUseCase, PhoneFormatter and the view model's own argument.
      app.countries.GetCountriesInfoUseCase countries =
          new app.countries.GetCountriesInfoUseCase(DoubleCheck.lazy(component.countryRepositoryProvider));
      // Each call with arguments builds a new LoginPhoneViewModel; StubAuthGateway and
      // MobileCellHelper are new for each view model.
      return arguments -> new com.priravik.priravik.feature.login.LoginPhoneViewModel(context,
          component.buildConfigurationProvider.get(), component.memoryCacheProvider.get(), new app.auth.StubAuthGateway(),
          component.connectivityMonitorProvider.get(), component.loginSessionProvider.get(),
          com.priravik.priravik.di.modules.LoginEventLoggerProvider.provideLoginEventLogger(component.analyticsProvider.get()), component.stringManagerProvider.get(),
          component.deviceManagerProvider.get(), component.languageHandlerProvider.get(), component.eventLogger(),
          new com.priravik.tools.MobileCellHelper(context),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(component.authRepositoryProvider)), component.getSettingsUseCase(),
          new app.auth.usecase.GetAuthCodeTypesUseCase((dagger.Lazy) registration, userParams),
          new app.auth.usecase.SendAuthCodeUseCase((dagger.Lazy) registration, userParams),
          new app.countries.FetchCountriesInfoUseCase(DoubleCheck.lazy(() -> new app.countries.SyncCountriesFromCache(
              DoubleCheck.lazy(component.countryRepositoryProvider))), DoubleCheck.lazy(() -> countries)),
          new phoneformatter.PhoneFormatter(component.appScopeProvider.get(), countries, component.deviceManagerProvider.get()),
          new app.user.RequestCodeUseCase(DoubleCheck.lazy(component.authStorageProvider)), countries, arguments);
    }

    /**
     * The login code screen (its view model comes from the view-model map).
     */
    @Override
    public void inject(com.priravik.priravik.feature.login.LoginCodeFragment fragment) {
      // Base members first; this fragment's view model comes from the view-model map.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // The phone verification view comes from the same provider call loginCodeViewModel uses for
      // its own copy.
      com.priravik.priravik.feature.login.LoginScreenFieldInjector.setLoginCodeAnalytics(fragment,
          com.priravik.priravik.di.modules.PhoneVerificationViewProvider.providePhoneVerificationView(component.analyticsProvider.get()));
      com.priravik.priravik.feature.login.LoginScreenFieldInjector.setPromoEvents(fragment,
          com.priravik.priravik.di.modules.PromoEventsProvider.providePromoEvents(component.analyticsProvider.get()));
      com.priravik.priravik.feature.login.LoginScreenFieldInjector.setDefaultDialogAnalytics(fragment,
          com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get()));
    }

    /** The PIN step: its bases' members, the biometric prompt and the dialog analytics. */
    @Override
    public void injectBiometricPinFragment(com.priravik.priravik.feature.biometrics.BiometricPinFragment fragment) {
      // Base members first, then the biometric prompt and dialog analytics.
      injectBaseViewFragment(fragment);
      // BiometricAuthenticator gets the application Context, not the fragment's.
      com.priravik.priravik.feature.biometrics.BiometricPinFragmentFieldInjector.injectBiometricManager(fragment,
          new com.priravik.priravik.feature.biometrics.BiometricAuthenticator(component.stringManagerProvider.get(),
              ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(component))));
      com.priravik.priravik.feature.biometrics.BiometricPinFragmentFieldInjector.injectDefaultDialogAnalytics(fragment,
          com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get()));
    }

    /**
     * The required-profile page: its bases' members, the profile analytics, the photo upload and its
     * view model's factory (the profile edits queued and saved with the step's place of check).
     */
    @Override
    public void injectFragment(com.priravik.priravik.feature.profile.required.RequiredProfileFragment fragment) {
      // Base members first; this page then gets its snack helper, analytics, upload manager and
      // view-model factory.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      com.priravik.priravik.feature.profile.required.RequiredProfileFragmentFieldSetters.injectProfileAnalytics(fragment,
          new app.analytics.ProfileAnalytics2(component.analyticsProvider.get()));
      // The upload manager and its file upload use case are built per injection over the upload
      // repository singleton.
      com.priravik.priravik.feature.profile.required.RequiredProfileFragmentFieldSetters.injectUploadPassportManager(fragment,
          new passport.upload.UploadPassportManager(ApplicationContextModule_ProvideContextFactory.provideContext(
              AppComponentImpl.getAppModule(component)), component.buildConfigurationProvider.get(),
              component.stringManagerProvider.get(), new upload.FileUploadUseCase(component.fileUploadRepository.get())));
      // A Lazy over the profile edit queue singleton, shared by SaveProfileInfoUseCase and
      // ProfileCacheCleaner in every view model the factory builds.
      dagger.Lazy<app.actions.ActionQueue> edits = DoubleCheck.lazy(component.profileEditQueueProvider);
      com.priravik.priravik.feature.profile.required.RequiredProfileFragmentFieldSetters.injectViewModelFactory(fragment,
          args -> {
            // Read once per view model; because the provider is a singleton this is the same queue
            // edits.get() returns, so the change use cases and the save use case act on one queue.
            app.actions.ActionQueue queue = component.profileEditQueueProvider.get();
            // Each set of arguments gets a new view model with new change use cases, all over that
            // one queue.
            return new com.priravik.priravik.feature.profile.required.RequiredProfileViewModel(args,
                component.stringManagerProvider.get(),
                new app.profile4.SaveProfileInfoUseCase(DoubleCheck.lazy(component.profileRepositoryProvider), edits),
                new app.profile4.ProfileCacheCleaner(edits), new app.profile4.ChangeNameUseCase(queue),
                new app.profile4.ChangeSurnameUseCase(queue), new app.profile4.ChangePatronymicUseCase(queue),
                new app.profile4.ChangePatronymicUseCase2(queue), new app.profile4.ChangeIdentityCardUseCase(queue),
                new app.profile4.EmailUpdateUseCase(queue), new app.profile4.BirthdayUpdateUseCase(queue),
                new app.profile4.ChangePortraitPhotoUseCase(queue), new app.profile4.ChangeIdentityCardPhotoUseCase(queue),
                component.loginSessionProvider.get());
          });
    }

    /** The about screen's copyright page: the strings. */
    @Override
    public void injectAboutFragment(com.priravik.feature.about.ui.AboutFragment fragment) {
      fragment.stringManager = component.stringManagerProvider.get();
    }

    /** The about page: the login (legal text, links), the strings, the language, the build and the debug options. */
    @Override
    public void injectAboutContentFragment(com.priravik.feature.about.ui.AboutContentFragment fragment) {
      // Fields are written directly; this fragment does not go through injectBaseViewFragment.
      fragment.getLoginUseCase = new auth.login.GetLoginUseCase(DoubleCheck.lazy(component.authRepositoryProvider));
      fragment.stringManager = component.stringManagerProvider.get();
      fragment.languageHandler = component.languageHandlerProvider.get();
      fragment.buildConfiguration = component.buildConfigurationProvider.get();
      // eventLogger() gives the page its own logger object.
      fragment.debugManager = component.eventLogger();
    }

    /** The secure login settings page: its bases' members and the dialog analytics. */
    @Override
    public void injectSecureLoginSettings(
        com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsFragment fragment) {
      // Base members first, then the dialog analytics.
      injectBaseViewFragment(fragment);
      fragment.defaultDialogAnalytics = com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get());
    }

    /** The biometric offer after the PIN: its bases' members, the biometric prompt and the dialog analytics. */
    @Override
    public void injectBiometricEnrollFragment(com.priravik.priravik.feature.biometrics.BiometricEnrollFragment fragment) {
      // Same members as the PIN step: base members, a new biometric authenticator and the dialog
      // analytics.
      injectBaseViewFragment(fragment);
      com.priravik.priravik.feature.biometrics.BiometricEnrollFragmentFieldInjector.injectBiometricManager(fragment,
          new com.priravik.priravik.feature.biometrics.BiometricAuthenticator(component.stringManagerProvider.get(),
              ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(component))));
      com.priravik.priravik.feature.biometrics.BiometricEnrollFragmentFieldInjector.injectDefaultDialogAnalytics(fragment,
          com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get()));
    }

    /** The trips tab: its bases' members, the trip and dialog analytics. */
    @Override
    public void inject(com.priravik.priravik.feature.main.trips.TripsFragment fragment) {
      // Base members first; the trips tab then gets its snack helper and two analytics objects.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // RideNavigatorProvider gives the trip analytics; tripsViewModel builds its own copy through
      // the same provider call.
      fragment.analytics = com.priravik.priravik.di.modules.RideNavigatorProvider.provideRideNavigator(component.analyticsProvider.get());
      fragment.defaultDialogAnalytics = com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get());
    }

    /**
     * The order tab's panel: its bases' members, the order screens', map points' and dialog analytics, the wallet
     * and the view-model map.
     */
    @Override
    public void injectOrderPanelFragment(com.priravik.priravik.feature.order.OrderPanelFragment fragment) {
      // Base members first; the order panel then gets seven members of its own.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // tripScreenView() makes new order analytics on each call, over the order interactor and
      // order draft singletons.
      fragment.analytics = component.tripScreenView();
      fragment.panelAnalytics = com.priravik.priravik.di.modules.MapPointsAnalyticsProvider.provideMapPointsAnalytics(component.analyticsProvider.get(),
          new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get()));
      fragment.defaultDialogAnalytics = com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get());
      // One GooglePayManager instance serves both googlePayManager and analyticsTracker.
      fragment.googlePayManager = new googlepay.GooglePayManager();
      // Must stay after the line above; placed before it, analyticsTracker would be set to null.
      fragment.analyticsTracker = fragment.googlePayManager;
      // Read from the fragment itself, so the fragment must be attached when injected; androidx's
      // getDefaultViewModelProviderFactory throws IllegalStateException for a detached fragment.
      fragment.viewModelFactory = fragment.getDefaultViewModelProviderFactory();
    }

    /**
     * The order-service screen (delivery and purchase tariffs): its bases' members, the order screens' analytics,
     * its own (OrderServiceTracker), the options', the other rider's phone's, the tabs', dialog analytics, the wallet.
     */
    @Override
    public void injectOrderServiceFragment(com.priravik.priravik.feature.order_service.OrderServiceFragment fragment) {
      // Base members first; the order-service screen then gets eight members of its own.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // A separate order analytics object from the one the order panel fragment holds.
      fragment.analytics = component.tripScreenView();
      // OrderServiceTracker and the two analytics below each get their own OrderIdSupplier, all
      // over the one order draft.
      fragment.serviceAnalytics = new app.analytics.OrderServiceTracker(component.analyticsProvider.get(),
          new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get()));
      // OptionTrackerImpl is built directly here, while AdditionalOptionsActivity gets its option
      // tracker through OptionTrackerProvider.
      fragment.eopAnalytics = new app.analytics.OptionTrackerImpl(component.analyticsProvider.get(),
          new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get()),
          new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get()));
      fragment.otherPhoneAnalytics = new app.analytics.OtherPhoneAnalytics(component.analyticsProvider.get());
      // A second main-screen analytics object, separate from the one MainActivityV2 holds.
      fragment.mainActivityAnalytics = new app.analytics.MainActivityAnalyticsImpl(component.analyticsProvider.get(),
          component.eventLogger(), component.memoryCacheProvider.get(), component.orderInteractorProvider.get(),
          new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get()));
      // DialogAnalyticsTracker is built directly rather than through
      // DialogAnalyticsListenerProvider as in the other fragments.
      fragment.defaultDialogAnalytics = new app.analytics.DialogAnalyticsTracker(component.analyticsProvider.get());
      // Unlike the order panel, this manager is set on one field only.
      fragment.googlePayManager = new googlepay.GooglePayManager();
    }

    /** The favourites tab: its bases' members, its address and dialog analytics, the home-screen shortcuts. */
    @Override
    public void inject(com.priravik.priravik.feature.main.favorites.FavoritesFragment fragment) {
      // Base members first; the favourites tab then gets four members of its own.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // addressTracker() makes a new tracker; AddFavoritePanel gets another one.
      fragment.favoritesAnalytics = component.addressTracker();
      fragment.defaultDialogAnalytics = com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get());
      // The shortcut publisher gets the application Context from the app module.
      fragment.shortcutCreator = new app.favorites.FavoriteShortcutPublisher(
          ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(component)));
    }

    /** The menu tab: its bases' members, the menu's and the wallet's analytics, the add-card row's state. */
    @Override
    public void inject(com.priravik.priravik.feature.main.menu.MenuFragment fragment) {
      // Base members first; the menu tab then gets four members of its own.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // The menu analytics read the cached payment methods through a selector over a lazy
      // GetCachedPaymentMethodsUseCase.
      fragment.menuAnalytics = com.priravik.priravik.di.modules.DialogTrackerProvider.provideDialogTracker(component.analyticsProvider.get(),
          new app.payment.usecase.PaymentMethodSelector(DoubleCheck.lazy(() ->
              new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(component.memoryCacheProvider)))));
      fragment.calsavoAnalytics = com.priravik.priravik.di.modules.AnalyticsTrackerProvider.provideAnalyticsTracker(component.analyticsProvider.get());
      // The component-wide controller, the same instance PaymentDetailsViewModel receives, so
      // state one of them sets is seen by the other.
      fragment.zalbeNorController = component.zalbeNorController();
    }

    /** The favourites tab's add panel: its address analytics. */
    @Override
    public void inject(com.priravik.priravik.feature.main.favorites.AddFavoritePanel panel) {
      // Only the address analytics; this panel does not go through a base injection.
      panel.analytics = component.addressTracker();
    }

    /** The account history: its bases' members. */
    @Override
    public void inject(paymenthistory.PaymentHistoryFragment fragment) {
      // Base members first, then the snack helper.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
    }

    /** A payment method's details: its bases' members and its analytics. */
    @Override
    public void inject(app.payments.ui.PaymentMethodFragment fragment) {
      // Base members first; the payment method page then gets four members of its own.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      fragment.paymentsAnalytics = new app.analytics.PaymentsAnalytics(component.analyticsProvider.get());
      fragment.defaultDialogAnalytics = com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get());
      // debtAnalytics() builds a new listener per call.
      fragment.debtInfoAnalytics = component.debtAnalytics();
    }

    /** The account's top-up page: its bases' members and the top-up analytics. */
    @Override
    public void injectBaseFragment(app.replenish.ui.ReplenishFragment fragment) {
      // Base members first, then the snack helper and top-up analytics.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      fragment.replenishAccountAnalytics = new app.analytics.ReplenishAnalytics(component.analyticsProvider.get());
    }

    /** The promo code screen: its bases' members and the promo analytics. */
    @Override
    public void injectFragment(com.priravik.priravik.feature.premium.PremiumProgramFragment fragment) {
      // Base members first, then the snack helper and promo analytics.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      com.priravik.priravik.feature.premium.PremiumProgramFragmentInjectors.injectPromoCodeAnalytics(fragment,
          com.priravik.priravik.di.modules.PromoEventsProvider.providePromoEvents(component.analyticsProvider.get()));
    }

    /** A wallet top-up page (the method's types, a type's steps): its bases' members. */
    @Override
    public void injectTopUpPage(com.priravik.priravik.ui.fragments.BaseSnackbarFragment page) {
      // The parameter is typed as BaseSnackbarFragment, so any such page injected here gets the
      // base members and a snack helper only.
      injectBaseViewFragment(page);
      page.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
    }

    /** The wallet's owner name step: its bases' members and the wallet analytics. */
    @Override
    public void injectPersonalInfoFragment(com.priravik.priravik.feature.calsavo.CreateCalsavoPersonalInfoFragment fragment) {
      // Base members first, then the snack helper and wallet analytics.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      com.priravik.priravik.feature.calsavo.CalsavoPersonalInfoFragmentInjections.setFactory(fragment,
          com.priravik.priravik.di.modules.AnalyticsTrackerProvider.provideAnalyticsTracker(component.analyticsProvider.get()));
    }

    /** The wallet's confirm code step: the same set as the name step. */
    @Override
    public void injectConfirmCodeFragment(com.priravik.priravik.feature.calsavo.CreateCalsavoConfirmCodeFragment fragment) {
      // Base members first; the same three members as the name step follow.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      com.priravik.priravik.feature.calsavo.CalsavoConfirmCodeFragmentInjections.setFactory(fragment,
          com.priravik.priravik.di.modules.AnalyticsTrackerProvider.provideAnalyticsTracker(component.analyticsProvider.get()));
    }

    /** The wallet's top-up methods: nothing beyond its view model, which comes from the view-model map. */
    @Override
    public void injectPanel(com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpPanel panel) {
    }

    /** The ticket topics panel: nothing beyond its view model, which comes from the view-model map. */
    @Override
    public void injectTicketTypesFragment(com.priravik.priravik.feature.tickettypes.TicketTypesFragment fragment) {
    }

    /** The driver chat screen's fragment: its view model, the image loader, snacks and strings. */
    @Override
    public void injectFragment(chat.driver.NewChatFragment fragment) {
      // chatScreenFactory() returns a factory of NewChatViewModel per set of arguments; this
      // fragment does not go through injectBaseViewFragment.
      fragment.viewModelFactory = component.chatScreenFactory();
      fragment.imageLoader = component.imageLoaderProvider.get();
      // The field here is named displaySnackBarHelper, not displaySnackHelper as on the base
      // fragments.
      fragment.displaySnackBarHelper = new DisplaySnackHelper(component.eventLogger());
      fragment.stringManager = component.stringManagerProvider.get();
    }

    /** A ticket's support chat: its view model, the trips' router, the image loader, build settings and snacks. */
    @Override
    public void injectFragment(com.priravik.feature.chat.ticket.ChatTicketFragment fragment) {
      // chatTicketPresenter() returns a factory of ticket chat view models; the setter named
      // injectPresenter receives it.
      com.priravik.feature.chat.ticket.ChatTicketFragmentMembersInjector.injectPresenter(fragment, component.chatTicketPresenter());
      // The router is built with the trips interactor and a new user use case, as it is inside
      // each view model chatTicketPresenter builds.
      com.priravik.feature.chat.ticket.ChatTicketFragmentMembersInjector.injectRouter(fragment,
          com.priravik.priravik.di.modules.ChatTicketRouterProvider.provideChatTicketRouter(component.tripsInteractorProvider.get(),
              new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider))));
      com.priravik.feature.chat.ticket.ChatTicketFragmentMembersInjector.injectDependencyP(fragment, component.imageLoaderProvider.get());
      com.priravik.feature.chat.ticket.ChatTicketFragmentMembersInjector.injectDependencyQ(fragment, component.buildConfigurationProvider.get());
      // A new snack helper for the fragment over its own logger.
      com.priravik.feature.chat.ticket.ChatTicketFragmentMembersInjector.injectDependencyR(fragment, new DisplaySnackHelper(component.eventLogger()));
    }

    /** The card-payment panel: the debt card analytics (AnalyticsModule.provideCardAnalytics). */
    @Override
    public void injectSuggestCard(com.priravik.priravik.ui.fragments.SuggestCardPaymentPanel panel) {
      // The card panel's analytics come from ArrearsTripTrackerProvider over the analytics
      // composite.
      panel.analytics = com.priravik.priravik.di.modules.ArrearsTripTrackerProvider.provideArrearsTripTracker(component.analyticsProvider.get());
    }

    /** The debt panel: the app's image loader, its build settings and the debt analytics. */
    @Override
    public void inject(com.priravik.feature.debt.ui.DebtInfoPanel panel) {
      // The debt panel is filled through its members injector with the image loader, the build
      // configuration and a new debt listener.
      com.priravik.feature.debt.ui.DebtInfoPanelMembersInjector.injectDependencyP(panel, component.imageLoaderProvider.get());
      com.priravik.feature.debt.ui.DebtInfoPanelMembersInjector.injectDependencyO(panel, component.buildConfigurationProvider.get());
      com.priravik.feature.debt.ui.DebtInfoPanelMembersInjector.injectDependencyQ(panel, component.debtAnalytics());
    }

    /** The text address search's fields and list: its bases' members, the screen's analytics and the voice search. */
    @Override
    public void injectAddressTextSearchFragment(com.priravik.priravik.feature.address_text_search.AddressTextSearchFragment fragment) {
      // Base members first; the fields page then gets a snack helper, the screen's tracker and a
      // speech recognizer.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // The activity's cached text search tracker, shared with the activity and the map page.
      com.priravik.priravik.feature.address_text_search.AddressTextSearchFragmentFieldInjector.injectAnalytics(fragment,
          activitySubcomponent.textSearchView());
      // A new speech recognizer per injection, separate from the address search activity's.
      com.priravik.priravik.feature.address_text_search.AddressTextSearchFragmentFieldInjector.injectSpeechRecognizer(fragment,
          new speech.SpeechRecognizerImpl());
    }

    /** The text address search's map page: its bases' members, the screen's analytics, the map and its view model. */
    @Override
    public void injectAddressMapSearchFragment(com.priravik.priravik.feature.address_text_search.AddressMapSearchFragment fragment) {
      // Base members first; the map page then gets four members of its own.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // The same cached tracker as the fields page and the activity.
      com.priravik.priravik.feature.address_text_search.AddressMapSearchFragmentFieldInjector.injectAddressSearchView(fragment,
          activitySubcomponent.textSearchView());
      com.priravik.priravik.feature.address_text_search.AddressMapSearchFragmentFieldInjector.injectMapViewFactory(fragment,
          component.mapViewFactoryProvider.get());
      // addressMapPresenter() builds its factory on this call; each set of arguments then gets a
      // new view model.
      com.priravik.priravik.feature.address_text_search.AddressMapSearchFragmentFieldInjector.injectPresenter(fragment,
          activitySubcomponent.addressMapPresenter());
    }

    /** The profile page: its bases' members, its analytics and the document photo upload. */
    @Override
    public void injectFragment(com.priravik.priravik.feature.profile.ProfileFragment fragment) {
      // Base members first; the profile page then gets four members of its own.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      com.priravik.priravik.feature.profile.ProfileFragmentFieldSetters.injectProfileAnalytics(fragment,
          new app.analytics.ProfileAnalytics2(component.analyticsProvider.get()));
      com.priravik.priravik.feature.profile.ProfileFragmentFieldSetters.injectDefaultDialogAnalytics(fragment,
          com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get()));
      // Built like the required-profile page's upload manager, as a separate instance over the
      // same upload repository singleton.
      com.priravik.priravik.feature.profile.ProfileFragmentFieldSetters.injectUploadPassportManager(fragment,
          new passport.upload.UploadPassportManager(ApplicationContextModule_ProvideContextFactory.provideContext(
              AppComponentImpl.getAppModule(component)), component.buildConfigurationProvider.get(),
              component.stringManagerProvider.get(), new upload.FileUploadUseCase(component.fileUploadRepository.get())));
    }

    /** The emergency contacts page: its bases' members, its analytics and the phone formatter. */
    @Override
    public void inject(com.priravik.priravik.feature.emergency.EmergencyFragment fragment) {
      // Base members first; the emergency contacts page then gets four members of its own.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      fragment.profileAnalytics = new app.analytics.ProfileAnalytics2(component.analyticsProvider.get());
      fragment.defaultDialogAnalytics = com.priravik.priravik.di.modules.DialogAnalyticsListenerProvider.provideDialogAnalyticsListener(component.analyticsProvider.get());
      // CountriesInfoFactory builds the phone formatter over the app scope, the device manager and
      // a new GetCountriesInfoUseCase.
      fragment.phoneFormatter = app.countries.di.CountriesInfoFactory.INSTANCE.create(component.appScopeProvider.get(),
          component.deviceManagerProvider.get(),
          new app.countries.GetCountriesInfoUseCase(DoubleCheck.lazy(component.countryRepositoryProvider)));
    }

    /** The contact dialog has no members of its own: its base's are set by the base dialog's injector. */
    @Override
    public void inject(com.priravik.priravik.feature.emergency.AddContactFragment fragment) {
    }

    /** The city and country lists: their base's members (the auth presenter is not bound yet). */
    @Override
    public void inject(com.priravik.priravik.feature.cities.BaseCitiesFragment fragment) {
      // Base members only; this fragment receives nothing of its own.
      injectBaseViewFragment(fragment);
    }

    /** The shared trips' results page: its bases' members and its analytics. */
    @Override
    public void inject(com.priravik.priravik.feature.joint_trip.ResultsJointTripFragment fragment) {
      // Base members first, then the snack helper and the search tracker.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      // The results page's tracker comes from SearchTrackerProvider; the search form below gets
      // JointTripView2Provider's.
      com.priravik.priravik.feature.joint_trip.JointTripFragmentInjector.injectFragmentField(fragment,
          com.priravik.priravik.di.modules.SearchTrackerProvider.provideSearchTracker(component.analyticsProvider.get()));
    }

    /** The shared trips' search form: its bases' members and its analytics. */
    @Override
    public void inject(com.priravik.priravik.feature.joint_trip.JointTripFragment fragment) {
      // Base members first, then the snack helper and the search form's analytics.
      injectBaseViewFragment(fragment);
      fragment.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      com.priravik.priravik.feature.joint_trip.JointTripInfoFragmentInjector.injectFragmentField(fragment,
          com.priravik.priravik.di.modules.JointTripView2Provider.provideJointTripView2(component.analyticsProvider.get()));
    }

    /**
     * The members a screen fragment gets from BaseViewFragment.
     */
    private void injectBaseViewFragment(com.priravik.priravik.feature.core.BaseViewFragment fragment) {
      // The application Context, used only for the dark-mode checker.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(
          AppComponentImpl.getAppModule(component));
      // Singletons come first; the objects built with new further down are separate for each
      // fragment.
      fragment.buildConfiguration = component.buildConfigurationProvider.get();
      fragment.languageHandler = component.languageHandlerProvider.get();
      fragment.locationCenter = component.locationCenterProvider.get();
      // eventLogger() gives each fragment its own logger object.
      fragment.debugManager = component.eventLogger();
      fragment.stringManager = component.stringManagerProvider.get();
      // String and boolean parameter readers over the shared parameter sources.
      fragment.getStringSystemParameterUseCase = new app.settings2.StringParameters(component.parameterSourcesProvider);
      fragment.getBooleanSystemParameterUseCase = new app.settings2.BooleanParameters(component.parameterSourcesProvider);
      // Lazy over the build configuration and preferences, so neither singleton is forced into
      // being until the checker is first used.
      fragment.isDarkThemeUseCase = new app.theme.DarkModeChecker(DoubleCheck.lazy(component.buildConfigurationProvider),
          DoubleCheck.lazy(component.preferencesProvider), context);
      fragment.imageLoader = component.imageLoaderProvider.get();
      // settingsStore receives a GetLoginUseCase, as the base fragment declares that field.
      fragment.settingsStore = new auth.login.GetLoginUseCase(DoubleCheck.lazy(component.authRepositoryProvider));
      fragment.getUserUseCase = new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider));
      // A new auth presenter for each fragment, separate from its activity's.
      fragment.authPresenter = component.authPresenter();
      // The login session singleton, the same holder the activity's base received.
      fragment.legacyLoginDataHolder = component.loginSessionProvider.get();
    }

    /** The edit-text sheet has no injected members of its own. */
    @Override
    public void injectSheet(EditTextBottomSheetDialog editTextBottomSheetDialog) {
    }

    /**
     * The members every dialog on BaseDialogFragment gets.
     */
    @Override
    public void injectBaseDialogFragment(com.priravik.priravik.ui.fragments.BaseDialogFragment fragment) {
      // Fields are written directly; every BaseDialogFragment gets this same set.
      fragment.analyticsTracker = component.analyticsProvider.get();
      fragment.imageLoader = component.imageLoaderProvider.get();
      // The field named preferences receives an event logger, a new object on each call.
      fragment.preferences = component.eventLogger();
      // The field named resourceProvider receives the device manager singleton.
      fragment.resourceProvider = component.deviceManagerProvider.get();
      fragment.getIntSystemParameterUseCase = new app.settings2.IntParameters(component.parameterSourcesProvider);
      fragment.stringManager = component.stringManagerProvider.get();
      fragment.languageHandler = component.languageHandlerProvider.get();
      // The field named logger receives the auth interactor singleton.
      fragment.logger = component.authInteractorProvider.get();
    }

    @Override
    public void injectGender(GenderPanel panel) {
      // GenderPanel gets only the bottom-sheet base members.
      injectBottomSheet(panel);
    }

    /**
     * The cancel reasons panel: its view model's factory (the server's reasons for the trip, the trips store,
     * the wait-more check) and the reason tracker.
     */
    @Override
    public void inject(com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel panel) {
      // The factory object is built once per panel: the wait-offer validator comes from
      // LegacyServicesModule over the trips and tariffs interactors, and the cancel reasons
      // repository is created on the use case's first lazy get.
      panel.viewModelFactory = new domain.CancelReasonsViewModelFactory(component.buildConfigurationProvider.get(),
          component.stringManagerProvider.get(), component.tripsInteractorProvider.get(),
          com.priravik.priravik.di.modules.LegacyServicesModule.INSTANCE.createWaitOfferValidator(
              component.tripsInteractorProvider.get(), component.tariffsInteractorProvider.get()),
          new app.trip.GetTripCancelReasonsUseCase(DoubleCheck.lazy(() -> new app.trip2.TripCancelReasonsRepositoryImpl(
              DoubleCheck.lazy(component.transportProvider), DoubleCheck.lazy(component.hostManagerProvider)))));
      // The item click tracker also gets the connectivity monitor singleton.
      panel.analytics = com.priravik.priravik.di.modules.ItemClickTrackerProvider.provideItemClickTracker(component.analyticsProvider.get(),
          component.connectivityMonitorProvider.get());
    }

    /**
     * The meet-point panel: its view model's factory (the backend's meet points of the address, the order mascot, the
     * rider's phone and cached profile, the signed-in check).
     */
    @Override
    public void inject(com.priravik.priravik.feature.other.braritix.MeetPointsPanel panel) {
      // A new meet-points view model per set of arguments, each with its own address interactor
      // over the API client singleton.
      panel.viewModelFactory = args -> new braritix.MeetPointsViewModel(args,
          new address.AddressInteractorImpl(component.priravikApiProvider.get()),
          new app.domain.notifications.AuthTokenProvider(component.loginSessionProvider.get(),
              component.buildConfigurationProvider.get()),
          new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider)),
          new app.profile4.GetCachedProfileInfoUseCase(DoubleCheck.lazy(component.profileRepositoryProvider),
              DoubleCheck.lazy(component.profileEditQueueProvider),
              () -> new auth.login.GetLoginUseCase(DoubleCheck.lazy(component.authRepositoryProvider))),
          component.isAuthorizedUseCase());
    }

    /** The call methods panel has no injected members: its view model comes from the map. */
    @Override
    public void inject(com.priravik.priravik.feature.trip.call.CallMethodsPanel panel) {
    }

    /** The paid-waiting panel: only its base's members (its view model comes from the map). */
    @Override
    public void injectWaitTimeNotificationPanel(com.priravik.priravik.feature.trip.wait_driver_offer.WaitTimeNotificationPanel panel) {
      // Only the bottom-sheet base members are set here.
      injectBottomSheet(panel);
    }

    /** The trip's options dialog: only its base's members. */
    @Override
    public void inject(com.priravik.priravik.feature.options.recreate.RecreateOptionsDialog dialog) {
      // Only the bottom-sheet base members are set here.
      injectBottomSheet(dialog);
    }

    /** The offer to keep waiting for a driver: only its base's members. */
    @Override
    public void injectGarreRixPanel(com.priravik.priravik.feature.trip.wait_driver_offer.GarreRixPanel garreRixPanel) {
      // Only the bottom-sheet base members are set here.
      injectBottomSheet(garreRixPanel);
    }

    /** The panel before a trip with a driver is cancelled: its view model for the trip in its arguments. */
    @Override
    public void injectPrepareCancelTripPanel(com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripPanel panel) {
      // Base members first, then the view-model factory.
      injectBottomSheet(panel);
      // A lambda from trip id; each view model gets a new IntParameters reader.
      panel.viewModelFactory = tripId -> new com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripViewModel(
          component.tripsInteractorProvider.get(), tripId, component.loginSessionProvider.get(),
          new app.settings2.IntParameters(component.parameterSourcesProvider));
    }

    /** The pay-to-driver panel has no injected members: its commands come in its arguments. */
    @Override
    public void injectPay2DriverPanel(com.priravik.priravik.feature.trip.pay.Pay2DriverPanel panel) {
    }

    @Override
    public void injectRadioButtonListPanel(RadioButtonListPanel panel) {
      // Only the bottom-sheet base members are set here.
      injectBottomSheet(panel);
    }

    /** The price details panel: its open and close events go to the app's own analytics. */
    @Override
    public void injectPriceDetailsPanel(com.priravik.priravik.feature.order.price_details.PriceDetailsPanel panel) {
      injectBottomSheet(panel);
      // ownAnalyticsProvider is id 26, the app's own analytics alone, not the composite (id 23)
      // that most screens receive.
      panel.analytics = component.ownAnalyticsProvider.get();
    }

    /** The payment methods panel: the cached methods and their fetch for the order's tariffs. */
    @Override
    public void injectPaymentMethodsPanel(com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel panel) {
      injectBottomSheet(panel);
      // Reads the cached methods from the memory cache lazily.
      panel.getCachedPaymentMethodsUseCase = new app.payment.usecase.GetCachedPaymentMethodsUseCase(
          DoubleCheck.lazy(component.memoryCacheProvider));
      // A new fetch use case per panel over the payment methods repository singleton.
      panel.fetchPaymentMethodsUseCase = component.fetchPaymentMethodsUseCase();
    }

    /**
     * The tariffs panel: its view model (the category's tariffs, their prices and delivery times) shares the
     * panel's tariff analytics, which the panel hands its arguments.
     */
    @Override
    public void inject(com.priravik.priravik.feature.tariffs.panel.TariffsPanel panel) {
      // Base members first; the panel then gets its analytics, build configuration and view-model
      // factory.
      injectBottomSheet(panel);
      // Built once per injection, stored on the panel and captured by the factory lambda below, so
      // every view model the panel creates shares the panel's tracker.
      app.analytics.TariffSelectionView analytics = com.priravik.priravik.di.modules.TariffSelectionViewProvider.provideTariffSelectionView(component.analyticsProvider.get(),
          new app.domain.notifications.OrderIdSupplier(component.orderDraftProvider.get()),
          new app.domain.notifications.TripDescriptionLookup(component.memoryCacheProvider.get()));
      panel.tariffsAnalytics = analytics;
      panel.buildConfiguration = component.buildConfigurationProvider.get();
      // Reads component.appModule directly where other places use getAppModule; both give the same
      // module.
      panel.viewModelFactory = args -> new tariff.TariffsPanelViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule),
          component.tariffsInteractorProvider.get(), analytics,
          new app.domain.notifications.GetTariffCategoryDeliveryTimeUseCase(component.priravikApiProvider.get(),
              new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider)), component.isAuthorizedUseCase()),
          new app.calculate.CalculatePricesTariffsUseCase(DoubleCheck.lazy(component.priceRepository)),
          component.memoryCacheProvider.get(), args);
    }

    /** The delivery options panel: its comment and options view model over the order, and its analytics. */
    @Override
    public void inject(com.priravik.priravik.feature.delivery.DeliveryOptionsPanel panel) {
      // Base members first, then the view-model factory and analytics.
      injectBottomSheet(panel);
      // Each set of arguments gets a new comment view model over the order interactor singleton.
      panel.viewModelFactory = args -> new app.order.OrderCommentViewModel(args, component.orderInteractorProvider.get());
      panel.analytics = com.priravik.priravik.di.modules.SearchInputListenerProvider.provideSearchInputListener(component.analyticsProvider.get());
    }

    /** The carriers panel: the chosen tariff's carriers, priced when the order may be calculated. */
    @Override
    public void inject(com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel panel) {
      // Base members first, then the two-argument view-model factory.
      injectBottomSheet(panel);
      // The tariff ids and the may-calculate flag are passed straight into each new view model.
      panel.viewModelFactory = (tariffIds, canCalculate) -> new tariffs.carriers.CarriersPanelViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule),
          component.tariffsInteractorProvider.get(), component.memoryCacheProvider.get(),
          new app.calculate.CalculatePricesCarriersUseCase(DoubleCheck.lazy(component.priceRepository)), tariffIds, canCalculate);
    }

    /**
     * The members every bottom-sheet panel gets from its base.
     */
    private void injectBottomSheet(BaseBottomSheetDialogFragment sheet) {
      // Every bottom-sheet panel gets these four members: three singletons and a new snack helper.
      sheet.imageLoader = component.imageLoaderProvider.get();
      sheet.displaySnackHelper = new DisplaySnackHelper(component.eventLogger());
      sheet.stringManager = component.stringManagerProvider.get();
      sheet.languageHandler = component.languageHandlerProvider.get();
    }
  }

  /**
   * View-model component. Use-case and interactor methods build a new object on each call, so
   * two calls never return the same instance.
   */
  private static final class FeatureComponentImpl extends ViewModelComponent {

    /**
     * The app-wide component; every view model in the map is built from its providers and helper
     * methods.
     */
    private final AppComponentImpl appComponentImpl;
    /**
     * The retained parent this view-model component was built under.
     */
    private final ScopedComponentImpl scopedComponent;

    /**
     * A new instance comes from each ViewModelBuilder.build, so each view model owner gets its own
     * map of factories.
     */
    FeatureComponentImpl(AppComponentImpl appComponentImpl, ScopedComponentImpl scopedComponent,
        SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
      this.appComponentImpl = appComponentImpl;
      this.scopedComponent = scopedComponent;
    }

    /**
     * Each entry's Provider runs on every get, so asking twice for the same key gives two separate
     * view models; what they share is only what comes from singleton providers.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // The raw (Map) cast lets a map keyed by the ViewModelKey.key fields be returned as the
      // Class-keyed type, and lookups go through LazyClassKeyMap. A duplicate key makes build()
      // throw IllegalArgumentException.
      return LazyClassKeyMap.of((Map) ImmutableMap.<String, javax.inject.Provider<ViewModel>>builder()
          .put("com.priravik.feature.network.diagnostics.NetworkDiagnosticsViewModel", (javax.inject.Provider<ViewModel>) this::networkDiagnosticsViewModel)
          .put("app.order.ui.LocationDialogsViewModel", (javax.inject.Provider<ViewModel>) this::locationDialogsViewModel)
          .put("app.order.ui.LocationTooltipViewModel", (javax.inject.Provider<ViewModel>) this::locationTooltipViewModel)
          .put("com.priravik.priravik.feature.login.LoginCodeViewModel", (javax.inject.Provider<ViewModel>) this::loginCodeViewModel)
          .put("app.map.model.OrderMapViewModel", (javax.inject.Provider<ViewModel>) () -> orderMapViewModel(
              appComponentImpl.authInteractorProvider.get(), appComponentImpl.countryRepositoryProvider,
              appComponentImpl.cityRepositoryProvider))
          .put("app.favorites.FavoritesViewModel", (javax.inject.Provider<ViewModel>) this::favoritesViewModel)
          .put("zalbenor.MenuViewModel", (javax.inject.Provider<ViewModel>) this::menuViewModel)
          .put("app.trips.TripsViewModel", (javax.inject.Provider<ViewModel>) this::tripsViewModel)
          .put("com.priravik.priravik.utils.applinks.HostsViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.utils.applinks.HostsViewModel(appComponentImpl.authInteractorProvider.get(),
                  appComponentImpl.orderInteractorProvider.get()))
          .put("com.priravik.priravik.feature.feedback.bindtrip.BindTripViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.feedback.bindtrip.BindTripViewModel(appComponentImpl.memoryCacheProvider.get(),
                  appComponentImpl.tripsInteractorProvider.get(),
                  new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider))))
          .put("com.priravik.priravik.feature.joint_trip.ResultsJointTripViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.joint_trip.ResultsJointTripViewModel(appComponentImpl.buildConfigurationProvider.get(),
                  appComponentImpl.jointTripsInteractorProvider.get(), appComponentImpl.isAuthorizedUseCase(),
                  appComponentImpl.stringManagerProvider.get()))
          .put("com.priravik.priravik.feature.joint_trip.JointTripViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.joint_trip.JointTripViewModel(appComponentImpl.loginSessionProvider.get(),
                  new onboarding.IsOnboardingShownUseCase(new onboarding.OnboardingUseCase(DoubleCheck.lazy(() ->
                      new app.onboarding.impl.OnboardingRepositoryImpl(kotlinx.coroutines.Dispatchers.getIO(),
                          DoubleCheck.lazy(() -> new app.database.datasource.OnboardingLocalDataSourceImpl(
                              appComponentImpl.appDatabaseProvider.get().vehicleDao()))))))))
          .put("com.priravik.priravik.feature.joint_trip.JointTripViewModel2", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.joint_trip.JointTripViewModel2(appComponentImpl.loginSessionProvider.get(),
                  appComponentImpl.stringManagerProvider.get()))
          .put("com.priravik.priravik.feature.onboarding.OnboardingViewModel", (javax.inject.Provider<ViewModel>) () -> {
            // One lazy for both use cases below, so OnboardingUseCase and
            // MarkAsOnboardingShownUseCase share one repository, created on first use over the
            // database singleton's vehicleDao.
            dagger.Lazy<auth.gateway.AuthCodeGateway> onboardings = DoubleCheck.lazy(() ->
                new app.onboarding.impl.OnboardingRepositoryImpl(kotlinx.coroutines.Dispatchers.getIO(),
                    DoubleCheck.lazy(() -> new app.database.datasource.OnboardingLocalDataSourceImpl(
                        appComponentImpl.appDatabaseProvider.get().vehicleDao()))));
            // Each get of this entry builds a new view model with a new repository lazy.
            return new com.priravik.priravik.feature.onboarding.OnboardingViewModel(new onboarding.OnboardingUseCase(onboardings),
                new usecases.MarkAsOnboardingShownUseCase(onboardings));
          })
          .put("app.feature.orderoptions.OrderOptionsViewModel", (javax.inject.Provider<ViewModel>) app.feature.orderoptions.OrderOptionsViewModel::new)
          .put("app.obvavio.OrderObvaVioViewModel", (javax.inject.Provider<ViewModel>) () ->
              new app.obvavio.OrderObvaVioViewModel(appComponentImpl.orderDraftProvider.get(), appComponentImpl.loginSessionProvider.get(),
                  new app.settings2.ListParameters(appComponentImpl.parameterSourcesProvider), new app.queue.TagCounter(),
                  appComponentImpl.preferencesProvider.get(), new app.analytics.AdvIconAnalytics(appComponentImpl.analyticsProvider.get())))
          .put("app.obvavio.TripObvaVioViewModel", (javax.inject.Provider<ViewModel>) () ->
              new app.obvavio.TripObvaVioViewModel(new app.settings2.ListParameters(appComponentImpl.parameterSourcesProvider),
                  new app.queue.TagCounter(), appComponentImpl.preferencesProvider.get(),
                  new app.analytics.AdvIconAnalytics(appComponentImpl.analyticsProvider.get())))
          .put("app.banner.BannerNetworkViewModel", (javax.inject.Provider<ViewModel>) () -> {
            // Shared by the four banner use cases below, so all of them work on one cache object.
            dagger.Lazy<banner2.BannerCache> cache = DoubleCheck.lazy(appComponentImpl.bannerCacheProvider);
            // Likewise shared; refresh, update and view use cases all reach the same remote
            // repository.
            dagger.Lazy<banner2.BannerTracker> remote = DoubleCheck.lazy(appComponentImpl.bannerRemoteRepositoryProvider);
            // A new view model and four new use cases per get of this entry.
            return new app.banner.BannerNetworkViewModel(new app.banner2.GetBannerByActionUseCase(cache),
                new app.banner2.BannerRefreshUseCase(cache, remote), new app.banner2.BannerUpdateUseCase(cache, remote),
                new app.banner2.BannerViewUseCase(cache, remote));
          })
          .put("com.priravik.priravik.feature.cpf.CPFViewModel", (javax.inject.Provider<ViewModel>) this::cpfViewModel)
          .put("com.priravik.priravik.feature.template.EditFavoriteAddressViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.template.EditFavoriteAddressViewModel(appComponentImpl.stringManagerProvider.get(),
                  appComponentImpl.favoritesInteractorProvider.get(),
                  com.priravik.priravik.di.modules.AddressTrackerProvider.provideAddressTracker(appComponentImpl.analyticsProvider.get(),
                      new app.domain.notifications.OrderIdSupplier(appComponentImpl.orderDraftProvider.get())),
                  new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider))))
          .put("com.priravik.priravik.feature.cpf.ConfirmIdentityViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.cpf.ConfirmIdentityViewModel(appComponentImpl.stringManagerProvider.get(),
                  new app.payment.usecase.AlfaCreateBindingUseCase(
                      DoubleCheck.lazy(appComponentImpl.paymentMethodsRepositoryProvider))))
          .put("com.priravik.priravik.feature.biometrics.BiometricLoginViewModel", (javax.inject.Provider<ViewModel>) this::biometricLoginViewModel)
          .put("com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsViewModel", (javax.inject.Provider<ViewModel>) this::secureLoginSettingsViewModel)
          .put("com.priravik.priravik.utils.applinks.DeepLinkIntentHandler", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.utils.applinks.DeepLinkIntentHandler(new usecase.SaveDeepLinkUseCase(DoubleCheck.lazy(() ->
                  new analytics.impl.AnalyticsRepositoryImpl(DoubleCheck.lazy(appComponentImpl.transportProvider),
                      DoubleCheck.lazy(appComponentImpl.hostManagerProvider), DoubleCheck.lazy(appComponentImpl.preferencesProvider),
                      DoubleCheck.lazy(appComponentImpl.memoryCacheProvider))))))
          .put("tickettypes.TicketTypesViewModel", (javax.inject.Provider<ViewModel>) () ->
              new tickettypes.TicketTypesViewModel(new domain.usecase.tickets.GetTicketTypesUseCase(
                  DoubleCheck.lazy(appComponentImpl.ticketListServiceProvider))))
          .put("paymenthistory.PaymentHistoryViewModel", (javax.inject.Provider<ViewModel>) () ->
              new paymenthistory.PaymentHistoryViewModel(appComponentImpl.getAccountMovementsUseCase()))
          .put("app.payments.ui.PaymentDetailsViewModel", (javax.inject.Provider<ViewModel>) () ->
              new app.payments.ui.PaymentDetailsViewModel(appComponentImpl.loginSessionProvider.get(),
                  new app.domain.notifications.IsCardBindingAllowedUseCase(
                      new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider))),
                  appComponentImpl.setDefaultBankCardUseCase(), appComponentImpl.deleteBankCardUseCase(),
                  appComponentImpl.fetchPaymentMethodsUseCase(), appComponentImpl.zalbeNorController()))
          .put("com.priravik.priravik.feature.payments.account.PaymentAccountViewModel", (javax.inject.Provider<ViewModel>) this::paymentAccountViewModel)
          .put("app.replenish.ui.ReplenishViewModel", (javax.inject.Provider<ViewModel>) () ->
              new app.replenish.ui.ReplenishViewModel(appComponentImpl.stringManagerProvider.get(),
                  appComponentImpl.acquiringAddPayUseCase(), new app.payment.usecase.GetReplenishmentInfoUseCase(
                      DoubleCheck.lazy(appComponentImpl.paymentMethodsRepositoryProvider))))
          .put("com.priravik.feature.debt.ui.DebtInfoViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.feature.debt.ui.DebtInfoViewModel(new app.debt.usecase.GetDebtInfoUseCase(
                  DoubleCheck.lazy(appComponentImpl.debtRepositoryProvider))))
          .put("com.priravik.feature.debt.ui.DebtDetailsViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.feature.debt.ui.DebtDetailsViewModel(new app.debt.usecase.GetDebtDetailsUseCase(
                  DoubleCheck.lazy(appComponentImpl.debtRepositoryProvider)), appComponentImpl.debtAnalytics()))
          .put("com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpViewModel(new calsavo.usecase.GetCalsavoTopUpMethodsUseCase(
                  DoubleCheck.lazy(appComponentImpl.calsavoRemoteRepositoryProvider), DoubleCheck.lazy(appComponentImpl.walletAccountProvider))))
          .put("com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodViewModel(new calsavo.usecase.GetCachedCalsavoTopUpMethodsUseCase(
                  DoubleCheck.lazy(appComponentImpl.walletAccountProvider))))
          .put("com.priravik.priravik.feature.calsavo.CreateCalsavoPersonalInfoViewModel", (javax.inject.Provider<ViewModel>) this::createCalsavoPersonalInfoViewModel)
          .put("com.priravik.priravik.feature.calsavo.CreateCalsavoConfirmCodeViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.calsavo.CreateCalsavoConfirmCodeViewModel(appComponentImpl.priravikApiProvider.get(),
                  appComponentImpl.createCalsavoAccountUseCase(),
                  new calsavo.usecase.SaveCalsavoAccountUseCase(DoubleCheck.lazy(appComponentImpl.walletAccountProvider)),
                  new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider)),
                  new onboarding.OnboardingUseCase(DoubleCheck.lazy(() -> new app.onboarding.impl.OnboardingRepositoryImpl(
                      kotlinx.coroutines.Dispatchers.getIO(), DoubleCheck.lazy(() -> new app.database.datasource.OnboardingLocalDataSourceImpl(
                          appComponentImpl.appDatabaseProvider.get().vehicleDao()))))),
                  new phoneformatter.PhoneFormatter(appComponentImpl.appScopeProvider.get(),
                      new app.countries.GetCountriesInfoUseCase(DoubleCheck.lazy(appComponentImpl.countryRepositoryProvider)),
                      appComponentImpl.deviceManagerProvider.get()),
                  appComponentImpl.stringManagerProvider.get()))
          .put("com.priravik.priravik.feature.premium.PremiumProgramViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.premium.PremiumProgramViewModel(appComponentImpl.priravikApiProvider.get(),
                  appComponentImpl.authInteractorProvider.get(), appComponentImpl.loginSessionProvider.get(),
                  appComponentImpl.isAuthorizedUseCase()))
          .put("com.priravik.priravik.feature.premium.PremiumDetailsViewModel", (javax.inject.Provider<ViewModel>) () -> {
              // Captured by the supplier below, so GetCachedProfileInfoUseCase receives this same
              // login use case on every ask.
              auth.login.GetLoginUseCase login = new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider));
              // The cached-profile use case reads the profile repository and edit queue singletons
              // lazily.
              return new com.priravik.priravik.feature.premium.PremiumDetailsViewModel(new app.profile4.GetCachedProfileInfoUseCase(
                  DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider), DoubleCheck.lazy(appComponentImpl.profileEditQueueProvider),
                  () -> login));
          })
          .put("feature.emergency.EmergencyPhonesViewModel", (javax.inject.Provider<ViewModel>) this::emergencyPhonesViewModel)
          .put("com.priravik.priravik.feature.notifications.NotificationsViewModel", (javax.inject.Provider<ViewModel>) this::notificationsViewModel)
          .put("com.priravik.priravik.feature.preferences.PreferencesViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.preferences.PreferencesViewModel(appComponentImpl.authInteractorProvider.get(),
                  appComponentImpl.orderInteractorProvider.get(), appComponentImpl.tripsInteractorProvider.get()))
          .put("com.priravik.priravik.feature.profile.ProfileViewModel", (javax.inject.Provider<ViewModel>) this::profileViewModel)
          .put("com.priravik.priravik.feature.profile.ProfileActivityViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.profile.ProfileActivityViewModel(appComponentImpl.authInteractorProvider.get(),
                  appComponentImpl.loginSessionProvider.get(), appComponentImpl.isAuthorizedUseCase(),
                  new app.user.IsBiometricsOptionalUseCase(() -> new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider)),
                      () -> new app.settings2.StringParameters(appComponentImpl.parameterSourcesProvider)),
                  logoutInteractor()))
          .put("com.priravik.feature.about.ui.CopyrightViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.feature.about.ui.CopyrightViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule),
                  new app.settings2.StringParameters(appComponentImpl.parameterSourcesProvider)))
          .put("garrerix.WaitingPanelViewModel", (javax.inject.Provider<ViewModel>) () ->
              new garrerix.WaitingPanelViewModel(new app.settings2.ListParameters(appComponentImpl.parameterSourcesProvider)))
          .put("com.priravik.priravik.feature.login.LoginViewModel", (javax.inject.Provider<ViewModel>) this::loginViewModel)
          .put("com.priravik.priravik.feature.options.additional.AdditionalOptionsViewModel",
              (javax.inject.Provider<ViewModel>) this::additionalOptionsViewModel)
          .put("feature.penalty.ui.PenaltyViewModel", (javax.inject.Provider<ViewModel>) () ->
              new feature.penalty.ui.PenaltyViewModel(new app.calculate.GetLastCalculateUseCase(
                  DoubleCheck.lazy(appComponentImpl.calculateQueueProvider))))
          .put("garrerix.WaitDriverOffersViewModel", (javax.inject.Provider<ViewModel>) () ->
              new garrerix.WaitDriverOffersViewModel(appComponentImpl.tripsInteractorProvider.get(),
                  new app.trip.GetGarreRixUseCase(new app.trip2.OfferToWaitDriverRepositoryImpl(
                      new app.settings2.ListParameters(appComponentImpl.parameterSourcesProvider)),
                  com.priravik.priravik.di.modules.LegacyIsTripValidForWaitOfferDriverProvider.provideLegacyIsTripValidForWaitOfferDriver(
                      appComponentImpl.tripsInteractorProvider.get(), appComponentImpl.tariffsInteractorProvider.get()))))
          .put("com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsViewModel(
                  new app.analytics.TariffAnalyticsImpl(appComponentImpl.analyticsProvider.get(),
                      new app.domain.notifications.OrderIdSupplier(appComponentImpl.orderDraftProvider.get())),
                  new app.domain.notifications.GetTariffCategoryDeliveryTimeUseCase(appComponentImpl.priravikApiProvider.get(),
                      new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider)), appComponentImpl.isAuthorizedUseCase()),
                  new app.calculate.CalculatePricesTariffsUseCase(DoubleCheck.lazy(appComponentImpl.priceRepository)),
                  appComponentImpl.tariffsInteractorProvider.get(), new app.settings2.IntParameters(appComponentImpl.parameterSourcesProvider),
                  appComponentImpl.orderInteractorProvider.get(),
                  ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule)))
          .put("elmeren.OrderElmeRenViewModel", (javax.inject.Provider<ViewModel>) () ->
              new elmeren.OrderElmeRenViewModel(appComponentImpl.orderInteractorProvider.get(),
                  appComponentImpl.tariffsInteractorProvider.get(),
                  new app.calculate.CalculatePricesTariffsUseCase(DoubleCheck.lazy(appComponentImpl.priceRepository)),
                  appComponentImpl.memoryCacheProvider.get()))
          .put("com.priravik.priravik.feature.edittrip.EditTripTariffsViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.edittrip.EditTripTariffsViewModel(appComponentImpl.buildConfigurationProvider.get(),
                  appComponentImpl.editableTripRepositoryProvider.get(), appComponentImpl.editableTripInteractorProvider.get(),
                  appComponentImpl.tripsInteractorProvider.get(), appComponentImpl.tariffsInteractorProvider.get(),
                  new app.settings2.BooleanParameters(appComponentImpl.parameterSourcesProvider), appComponentImpl.memoryCacheProvider.get()))
          .put("com.priravik.priravik.feature.edittrip.EditTripInteractor", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.edittrip.EditTripInteractor(
                  ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule),
                  appComponentImpl.appScopeProvider.get(), appComponentImpl.buildConfigurationProvider.get(),
                  new googlepay.GooglePayManager(), appComponentImpl.authInteractorProvider.get(),
                  appComponentImpl.loginSessionProvider.get(), appComponentImpl.editableTripRepositoryProvider.get(),
                  appComponentImpl.favoritesInteractorProvider.get(), appComponentImpl.editableTripInteractorProvider.get(),
                  appComponentImpl.orderInteractorProvider.get(), appComponentImpl.tripsInteractorProvider.get(),
                  appComponentImpl.memoryCacheProvider.get(), appComponentImpl.addressTracker(),
                  appComponentImpl.stringManagerProvider.get(), appComponentImpl.calculateUseCase(),
                  new app.calculate.GetLastCalculateUseCase(DoubleCheck.lazy(appComponentImpl.calculateQueueProvider)),
                  new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider)),
                  appComponentImpl.paymentMethodResolver(), appComponentImpl.fetchPaymentMethodsUseCase(),
                  appComponentImpl.saveSelectedPaymentMethodUseCase(),
                  new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider))))
          .put("com.priravik.priravik.feature.trip.review.ReviewTripViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.trip.review.ReviewTripViewModel(
                  new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)),
                  appComponentImpl.tripsInteractorProvider.get()))
          .put("app.order.ui.OrderTariffsViewModel", (javax.inject.Provider<ViewModel>) () ->
              new app.order.ui.OrderTariffsViewModel(appComponentImpl.orderDraftProvider.get(),
                  appComponentImpl.authInteractorProvider.get(), appComponentImpl.orderInteractorProvider.get(),
                  appComponentImpl.tariffsInteractorProvider.get(), appComponentImpl.trackingSessionProvider.get(),
                  appComponentImpl.memoryCacheProvider.get(), new app.domain.notifications.OrderNeedsStopCheck(),
                  new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)),
                  appComponentImpl.buildConfigurationProvider.get()))
          .put("com.priravik.priravik.feature.order.OrderPanelViewModel", (javax.inject.Provider<ViewModel>) this::orderPanelViewModel)
          .put("app.order.ui.OrderCalculateWarningViewModel", (javax.inject.Provider<ViewModel>) () ->
              new app.order.ui.OrderCalculateWarningViewModel(
                  new app.calculate.GetCalculateFlowUseCase(DoubleCheck.lazy(appComponentImpl.calculateQueueProvider))))
          .put("com.priravik.priravik.feature.order_service.OrderServiceViewModel", (javax.inject.Provider<ViewModel>) this::orderServiceViewModel)
          .put("com.priravik.priravik.feature.route.OrderRoutePointsViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.route.OrderRoutePointsViewModel(
                  new app.settings2.BooleanParameters(appComponentImpl.parameterSourcesProvider),
                  new app.settings2.IntParameters(appComponentImpl.parameterSourcesProvider),
                  appComponentImpl.orderInteractorProvider.get(), appComponentImpl.orderDraftProvider.get(),
                  appComponentImpl.isAuthorizedUseCase(),
                  appComponentImpl.stringManagerProvider.get()))
          .put("com.priravik.priravik.feature.route.RoutePanelController", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.route.RoutePanelController(
                  new app.settings2.BooleanParameters(appComponentImpl.parameterSourcesProvider),
                  new app.settings2.IntParameters(appComponentImpl.parameterSourcesProvider),
                  appComponentImpl.isAuthorizedUseCase(),
                  appComponentImpl.editableTripRepositoryProvider.get()))
          .put("app.order.ui.OrderJointTripsViewModel", (javax.inject.Provider<ViewModel>) () ->
              new app.order.ui.OrderJointTripsViewModel(appComponentImpl.orderDraftProvider.get(),
                  appComponentImpl.jointTripsInteractorProvider.get(), appComponentImpl.memoryCacheProvider.get(),
                  new app.calculate.GetCalculateFlowUseCase(DoubleCheck.lazy(appComponentImpl.calculateQueueProvider))))
          .put("app.order.ui.CreateOrderFlowViewModel", (javax.inject.Provider<ViewModel>) () ->
              new app.order.ui.CreateOrderFlowViewModel(appComponentImpl.orderInteractorProvider.get(),
                  new app.settings2.BooleanParameters(appComponentImpl.parameterSourcesProvider)))
          .put("com.priravik.priravik.feature.trip.TripViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.trip.TripViewModel(
                  ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule),
                  appComponentImpl.tripsInteractorProvider.get(),
                  new app.domain.notifications.PaidWaitingNotificationUseCase(appComponentImpl.orderActionRepositoryProvider.get()),
                  new app.settings2.ListParameters(appComponentImpl.parameterSourcesProvider),
                  new app.trip.GetTripCancelPenaltyUseCase(DoubleCheck.lazy(() -> new app.trip2.TripCancelPenaltyRepositoryImpl(
                      DoubleCheck.lazy(appComponentImpl.transportProvider), DoubleCheck.lazy(appComponentImpl.hostManagerProvider)))),
                  new app.profile4.GetProfileInfoUseCase(DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider),
                      DoubleCheck.lazy(() -> new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)))),
                  new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)),
                  new auction.ObserveAuctionOffersUseCase(appComponentImpl.offerRepositoryProvider),
                  new auction.AcceptAuctionOfferUseCase(appComponentImpl.offerRepositoryProvider),
                  new auction.RejectAuctionOffer(appComponentImpl.offerRepositoryProvider),
                  new auction.DismissAuctionOffer(DoubleCheck.lazy(appComponentImpl.offerRepositoryProvider)),
                  appComponentImpl.tariffsInteractorProvider.get(), appComponentImpl.favoritesInteractorProvider.get(),
                  appComponentImpl.fetchPaymentMethodsUseCase(),
                  new chat.usecase.GetChatShortMessages(DoubleCheck.lazy(appComponentImpl.chatShortMessagesProvider))))
          .put("viewmodel.CallMethodsViewModel", (javax.inject.Provider<ViewModel>) () ->
              new viewmodel.CallMethodsViewModel(new app.trip.GetCallContactsUseCase(
                  DoubleCheck.lazy(appComponentImpl::tripContactsRepository)), appComponentImpl.voIpInteractorProvider.get()))
          .put("com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyViewModel", (javax.inject.Provider<ViewModel>) () ->
              new com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyViewModel(
                  new app.trip.SetTripCancelPenaltyUseCase(DoubleCheck.lazy(() -> new app.trip2.TripCancelPenaltyRepositoryImpl(
                      DoubleCheck.lazy(appComponentImpl.transportProvider), DoubleCheck.lazy(appComponentImpl.hostManagerProvider))))))
          .build());
    }

    /**
     * The payment account: the card page (its profile fields and identity checks first), the rider's
     * owned method from the cached ones.
     */
    private ViewModel paymentAccountViewModel() {
      // Shared by GetMandatoryProfileFieldsUseCase and the cached-profile use case inside it, so
      // both read one repository object.
      dagger.Lazy<app.actions.FlowController> profile = DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider);
      // Shared by the cached-profile use case and IsCardBindingAllowedUseCase.
      auth.login.GetLoginUseCase login = new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider));
      // A new view model per get, with use cases built for it alone over app-wide repositories.
      return new com.priravik.priravik.feature.payments.account.PaymentAccountViewModel(appComponentImpl.stringManagerProvider.get(),
          appComponentImpl.loginSessionProvider.get(), appComponentImpl.alfaCreateBindingUseCase(),
          new app.domain.notifications.LoginCompletenessChecker(new app.user.GetUserUseCase(
              DoubleCheck.lazy(appComponentImpl.authStorageProvider)), appComponentImpl.memoryCacheProvider.get()),
          new app.profile4.GetMandatoryProfileFieldsUseCase(DoubleCheck.lazy(appComponentImpl.mandatoryProfileFieldsProvider),
              profile, DoubleCheck.lazy(() -> new app.profile4.GetCachedProfileInfoUseCase(profile,
                  DoubleCheck.lazy(appComponentImpl.profileEditQueueProvider), () -> login))),
          new app.identity.GetMiveTecUseCase(DoubleCheck.lazy(() -> new app.identity2.MiveTecRepositoryImpl(
              DoubleCheck.lazy(appComponentImpl.transportProvider), DoubleCheck.lazy(appComponentImpl.hostManagerProvider)))),
          new app.domain.notifications.IsCardBindingAllowedUseCase(login),
          new app.payment.usecase.PaymentMethodSelector(DoubleCheck.lazy(() ->
              new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(appComponentImpl.memoryCacheProvider)))));
    }

    /**
     * The login screen: where to go after the login (pending navigation, mandatory profile fields, the
     * identity step's flag), and the bank-card suggestion it starts once the rider is in.
     */
    private ViewModel loginViewModel() {
      // Shared by GetMandatoryProfileFieldsUseCase and its cached-profile use case.
      dagger.Lazy<app.actions.FlowController> profile = DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider);
      // Shared by SuggestAddBankCardImpl and the PaymentMethodSelector built inside it, so both
      // read one cached-methods use case.
      dagger.Lazy<app.payment.usecase.GetCachedPaymentMethodsUseCase> cachedMethods = DoubleCheck.lazy(() ->
          new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(appComponentImpl.memoryCacheProvider)));
      // logoutInteractor() makes a new logout interactor for this view model.
      return new com.priravik.priravik.feature.login.LoginViewModel(appComponentImpl.navigatorProvider.get(),
          appComponentImpl.loginSessionProvider.get(), logoutInteractor(),
          new app.identity.GetMiveTecUseCase(DoubleCheck.lazy(() -> new app.identity2.MiveTecRepositoryImpl(
              DoubleCheck.lazy(appComponentImpl.transportProvider), DoubleCheck.lazy(appComponentImpl.hostManagerProvider)))),
          new app.profile4.GetMandatoryProfileFieldsUseCase(DoubleCheck.lazy(appComponentImpl.mandatoryProfileFieldsProvider),
              profile, DoubleCheck.lazy(() -> new app.profile4.GetCachedProfileInfoUseCase(profile,
                  DoubleCheck.lazy(appComponentImpl.profileEditQueueProvider), DoubleCheck.lazy(() ->
                      new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)))))),
          new app.payment.suggest.SuggestAddBankCardImpl(DoubleCheck.lazy(appComponentImpl.preferencesProvider),
              DoubleCheck.lazy(() -> new app.settings2.ListParameters(appComponentImpl.parameterSourcesProvider)), cachedMethods,
              DoubleCheck.lazy(appComponentImpl::fetchPaymentMethodsUseCase),
              DoubleCheck.lazy(() -> new app.payment.usecase.PaymentMethodSelector(cachedMethods)),
              DoubleCheck.lazy(() -> new app.payment.usecase.GetPaymentMethodsUseCase(
                  DoubleCheck.lazy(appComponentImpl.paymentMethodsRepositoryProvider))),
              DoubleCheck.lazy(() -> new PushMessageFactory(appComponentImpl::eventLogger)),
              DoubleCheck.lazy(() -> new SendPushMessageUseCase(DoubleCheck.lazy(appComponentImpl.notificationStoreProvider)))));
    }

    /** The order's additional options: the comment and other phone kept, the order priced again on the server. */
    private ViewModel additionalOptionsViewModel() {
      // Shared by the sync and read use cases inside FetchCountriesInfoUseCase.
      dagger.Lazy<app.pushmessage.repository.PushMessageRepository> countries = DoubleCheck.lazy(appComponentImpl.countryRepositoryProvider);
      // The order is sent with a new OrderSender over the API client singleton, and priced through
      // calculateUseCase(), which keeps the result in the calculation queue.
      return new com.priravik.priravik.feature.options.additional.AdditionalOptionsViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule),
          appComponentImpl.loginSessionProvider.get(), appComponentImpl.tariffsInteractorProvider.get(),
          appComponentImpl.memoryCacheProvider.get(), new app.trips2.OrderSender(appComponentImpl.priravikApiProvider.get()),
          appComponentImpl.orderInteractorProvider.get(), appComponentImpl.deviceManagerProvider.get(),
          appComponentImpl.calculateUseCase(), appComponentImpl.getSettingsUseCase(),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)),
          new app.countries.FetchCountriesInfoUseCase(DoubleCheck.lazy(() -> new app.countries.SyncCountriesFromCache(countries)),
              DoubleCheck.lazy(() -> new app.countries.GetCountriesInfoUseCase(countries))));
    }

    /** The wallet's owner name step: the rider's phone and profile name, the terms, the code request. */
    private ViewModel createCalsavoPersonalInfoViewModel() {
      // Shared by the fresh and cached profile use cases below.
      dagger.Lazy<app.actions.FlowController> profile = DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider);
      // Handed to both profile use cases through suppliers and also passed directly, so the view
      // model and its use cases share one login use case.
      auth.login.GetLoginUseCase login = new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider));
      // A new view model per get; the phone formatter inside it is new too.
      return new com.priravik.priravik.feature.calsavo.CreateCalsavoPersonalInfoViewModel(
          appComponentImpl.buildConfigurationProvider.get(), new app.profile4.GetProfileInfoUseCase(profile, () -> login),
          new app.profile4.GetCachedProfileInfoUseCase(profile, DoubleCheck.lazy(appComponentImpl.profileEditQueueProvider), () -> login),
          new phoneformatter.PhoneFormatter(appComponentImpl.appScopeProvider.get(),
              new app.countries.GetCountriesInfoUseCase(DoubleCheck.lazy(appComponentImpl.countryRepositoryProvider)),
              appComponentImpl.deviceManagerProvider.get()),
          login, new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider)),
          appComponentImpl.stringManagerProvider.get(), appComponentImpl.languageHandlerProvider.get(),
          appComponentImpl.priravikApiProvider.get());
    }

    /** The profile page: the rider's profile loaded, its edits saved one by one, the account deleted. */
    private ViewModel profileViewModel() {
      // Shared by the view model, the LoginCompletenessChecker and the
      // BiometricRequirementUseCase.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider));
      // Shared by the get, save and delete use cases and by GetMandatoryProfileFieldsUseCase.
      dagger.Lazy<app.actions.FlowController> profile = DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider);
      // A Lazy over the edit queue, used by the save, cache-cleaner and full-name use cases.
      dagger.Lazy<app.actions.ActionQueue> edits = DoubleCheck.lazy(appComponentImpl.profileEditQueueProvider);
      // Read now, so building this view model creates the edit queue if it did not exist yet;
      // being a singleton, it is the same object edits.get() returns.
      app.actions.ActionQueue queue = appComponentImpl.profileEditQueueProvider.get();
      // Shared by the fresh and cached profile use cases.
      dagger.Lazy<auth.login.GetLoginUseCase> login = DoubleCheck.lazy(() ->
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)));
      // Passed directly and, through a supplier, to GetMandatoryProfileFieldsUseCase, so both use
      // the same cached-profile use case.
      app.profile4.GetCachedProfileInfoUseCase cached = new app.profile4.GetCachedProfileInfoUseCase(profile, edits, login);
      // Every change use case works on the one edit queue, so edits made through them are the ones
      // SaveProfileInfoUseCase saves.
      return new com.priravik.priravik.feature.profile.ProfileViewModel(appComponentImpl.stringManagerProvider.get(),
          appComponentImpl.loginSessionProvider.get(),
          app.countries.di.CountriesInfoFactory.INSTANCE.create(appComponentImpl.appScopeProvider.get(),
              appComponentImpl.deviceManagerProvider.get(),
              new app.countries.GetCountriesInfoUseCase(DoubleCheck.lazy(appComponentImpl.countryRepositoryProvider))),
          new app.settings2.BooleanParameters(appComponentImpl.parameterSourcesProvider), user,
          new app.profile4.GetProfileInfoUseCase(profile, login), cached, new app.profile4.SaveProfileInfoUseCase(profile, edits),
          new app.profile4.DeleteProfileUseCase(profile), new app.profile4.ProfileCacheCleaner(edits),
          new app.profile4.ChangeFullNameUseCase(edits), new app.profile4.ChangeSexUseCase(queue),
          new app.profile4.ChangeIdentityCardUseCase(queue), new app.profile4.BirthdayUpdateUseCase(queue),
          new app.profile4.EmailUpdateUseCase(queue), new app.profile4.SubscriptionUpdateUseCase(queue),
          new app.profile4.ChangePortraitPhotoUseCase(queue), new app.profile4.ChangeIdentityCardPhotoUseCase(queue),
          new app.profile4.GetMandatoryProfileFieldsUseCase(DoubleCheck.lazy(appComponentImpl.mandatoryProfileFieldsProvider),
              profile, () -> cached),
          new app.domain.notifications.BiometricRequirementUseCase(new app.domain.notifications.LoginCompletenessChecker(
              user, appComponentImpl.memoryCacheProvider.get()), user,
              new app.settings2.ObjectParameters(appComponentImpl.parameterSourcesProvider)));
    }

    /** The tax id step: the rider's profile and the tax id check of the app API. */
    private ViewModel cpfViewModel() {
      // Captured by both profile use cases' suppliers.
      auth.login.GetLoginUseCase login = new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider));
      // profileEditQueueProvider.get() is called twice below; both calls return the same queue
      // singleton.
      return new com.priravik.priravik.feature.cpf.CPFViewModel(
          new app.profile4.GetProfileInfoUseCase(DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider), () -> login),
          new app.profile4.GetCachedProfileInfoUseCase(DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider),
              DoubleCheck.lazy(appComponentImpl.profileEditQueueProvider), () -> login),
          new app.domain.notifications.CheckCpfUseCase(appComponentImpl.priravikApiProvider.get(),
              new app.profile4.ChangeIdentityCardUseCase(appComponentImpl.profileEditQueueProvider.get()),
              new app.profile4.BirthdayUpdateUseCase(appComponentImpl.profileEditQueueProvider.get()),
              new app.profile4.SaveProfileInfoUseCase(DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider),
                  DoubleCheck.lazy(appComponentImpl.profileEditQueueProvider))));
    }

    /** The emergency contacts page: the rider's contacts on the server, added, edited and deleted. */
    private ViewModel emergencyPhonesViewModel() {
      // One lazy for the four use cases below, so a view model creates one emergency repository,
      // on its first use, and all four share it.
      dagger.Lazy<customer.CustomerService> repository = DoubleCheck.lazy(() -> new app.emergency.EmergencyPhonesRepositoryImpl(
          DoubleCheck.lazy(appComponentImpl.transportProvider), DoubleCheck.lazy(appComponentImpl.hostManagerProvider)));
      // Each get of this entry builds a new view model with a new repository lazy.
      return new feature.emergency.EmergencyPhonesViewModel(new usecase.emergency.GetEmergencyScreenDataUseCase(repository),
          new usecase.emergency.AddEmergencyPhoneUseCase(repository), new usecase.emergency.EditEmergencyPhoneUseCase(repository),
          new usecase.emergency.DeleteEmergencyPhoneUseCase(repository));
    }

    /** The notifications inbox: the stored pushes, read after a look and deleted after an undo window. */
    private ViewModel notificationsViewModel() {
      // Shared by the view model's LoginCompletenessChecker.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider));
      // One lazy for the four notification use cases, all reading the inbox singleton.
      dagger.Lazy<app.notification.NotificationStore> inbox = DoubleCheck.lazy(appComponentImpl.notificationInboxProvider);
      // The view model gets the app-wide scope, so work it launches there is not tied to the view
      // model.
      return new com.priravik.priravik.feature.notifications.NotificationsViewModel(appComponentImpl.appScopeProvider.get(),
          new notifications.GetNotificationFlowUseCase(inbox), new notifications.SaveNotificationUseCase(inbox),
          new notifications.DeleteNotificationUseCase(inbox), new notifications.GetNotificationsUseCase(inbox),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)),
          new app.domain.notifications.LoginCompletenessChecker(user, appComponentImpl.memoryCacheProvider.get()));
    }

    /**
     * The menu tab: the rider's name and phone, the login's menu rows and counters, the wallet (or its offer, an
     * onboarding stored on this device), the unseen notifications; taps go to the main socket and the menu state.
     */
    private ViewModel menuViewModel() {
      // Shared by the view model, the completeness checker and the menu access checker.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider));
      // Shared by the view model and the cached-profile use case's supplier.
      auth.login.GetLoginUseCase login = new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider));
      // One lazy shared by the flow and list notification use cases.
      dagger.Lazy<app.notification.NotificationStore> inbox = DoubleCheck.lazy(appComponentImpl.notificationInboxProvider);
      // The application Context, used for the dark-mode checker.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(appComponentImpl));
      // A new menu view model per get, with the web-socket store singleton passed last.
      return new zalbenor.MenuViewModel(appComponentImpl.eventLogger(), appComponentImpl.deviceManagerProvider.get(),
          new app.settings2.StringParameters(appComponentImpl.parameterSourcesProvider), appComponentImpl.authInteractorProvider.get(),
          login, appComponentImpl.loginSessionProvider.get(),
          new phoneformatter.PhoneFormatter(appComponentImpl.appScopeProvider.get(),
              new app.countries.GetCountriesInfoUseCase(DoubleCheck.lazy(appComponentImpl.countryRepositoryProvider)),
              appComponentImpl.deviceManagerProvider.get()),
          appComponentImpl.languageHandlerProvider.get(), user,
          new app.domain.notifications.LoginCompletenessChecker(user, appComponentImpl.memoryCacheProvider.get()),
          new app.profile4.GetCachedProfileInfoUseCase(DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider),
              DoubleCheck.lazy(appComponentImpl.profileEditQueueProvider), () -> login),
          new calsavo.usecase.GetCalsavoAccountUseCase(DoubleCheck.lazy(appComponentImpl.walletAccountProvider)),
          new calsavo.usecase.UpdateCalsavoAccountUseCase(DoubleCheck.lazy(appComponentImpl.calsavoRemoteRepositoryProvider),
              DoubleCheck.lazy(appComponentImpl.walletAccountProvider)),
          new calsavo.usecase.RefreshCalsavoAccountUseCase(DoubleCheck.lazy(appComponentImpl.calsavoRemoteRepositoryProvider),
              DoubleCheck.lazy(appComponentImpl.walletAccountProvider)),
          new onboarding.OnboardingUseCase(DoubleCheck.lazy(() -> new app.onboarding.impl.OnboardingRepositoryImpl(
              kotlinx.coroutines.Dispatchers.getIO(), DoubleCheck.lazy(() -> new app.database.datasource.OnboardingLocalDataSourceImpl(
                  appComponentImpl.appDatabaseProvider.get().vehicleDao()))))),
          new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(appComponentImpl.memoryCacheProvider)),
          appComponentImpl.fetchPaymentMethodsUseCase(), new notifications.GetNotificationFlowUseCase(inbox),
          new notifications.GetNotificationsUseCase(inbox),
          new app.menu.CurrentMenuStateProvider(DoubleCheck.lazy(appComponentImpl.menuRepositoryProvider)),
          new app.menu.MenuItemAccessChecker(DoubleCheck.lazy(() -> user), DoubleCheck.lazy(appComponentImpl.menuRepositoryProvider)),
          new app.theme.DarkModeChecker(DoubleCheck.lazy(appComponentImpl.buildConfigurationProvider),
              DoubleCheck.lazy(appComponentImpl.preferencesProvider), context),
          appComponentImpl.webSocketStoreProvider.get());
    }

    /** The favourites tab: the rider's favourites, and the order a chosen one starts. */
    private ViewModel favoritesViewModel() {
      // Shared by the view model and its completeness checker.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider));
      // The favourites view model reads the order draft, the order interactor and the tracking
      // session singletons, the same objects the order screens use.
      return new app.favorites.FavoritesViewModel(appComponentImpl.memoryCacheProvider.get(),
          appComponentImpl.favoritesInteractorProvider.get(), appComponentImpl.orderDraftProvider.get(),
          appComponentImpl.orderInteractorProvider.get(), appComponentImpl.trackingSessionProvider.get(), user,
          appComponentImpl.stringManagerProvider.get(),
          new app.domain.notifications.LoginCompletenessChecker(user, appComponentImpl.memoryCacheProvider.get()),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)));
    }

    /** The trips tab: the rider's trips (trips interactor), repeat/return through the order, analytics. */
    private ViewModel tripsViewModel() {
      // Shared by the view model and its completeness checker.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider));
      // The ride analytics here are a new object from the same provider call TripsFragment used.
      return new app.trips.TripsViewModel(appComponentImpl.buildConfigurationProvider.get(),
          appComponentImpl.tariffsInteractorProvider.get(), appComponentImpl.tripsInteractorProvider.get(),
          appComponentImpl.orderInteractorProvider.get(),
          com.priravik.priravik.di.modules.RideNavigatorProvider.provideRideNavigator(appComponentImpl.analyticsProvider.get()), user,
          new app.domain.notifications.LoginCompletenessChecker(user, appComponentImpl.memoryCacheProvider.get()),
          appComponentImpl.paymentMethodResolver(),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)),
          appComponentImpl.memoryCacheProvider.get());
    }

    /** The location-off prompt of the map screens: it reads the permission and the providers' state. */
    private ViewModel locationDialogsViewModel() {
      // The application Context and a new logger; nothing is shared per screen.
      return new app.order.ui.LocationDialogsViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule),
          appComponentImpl.eventLogger());
    }

    /** The my-location tooltip: shown once per screen (the shown tags), behind its design flag. */
    private ViewModel locationTooltipViewModel() {
      // A new TagCounter per view model.
      return new app.order.ui.LocationTooltipViewModel(new app.queue.TagCounter(),
          new app.settings2.BooleanParameters(appComponentImpl.parameterSourcesProvider),
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));
    }

    /**
     * The order map's view model: every address found under the pin reads the country repository.
     */
    private ViewModel orderMapViewModel(app.trips2.AuthInteractor authInteractor,
        javax.inject.Provider<app.pushmessage.repository.PushMessageRepository> countryRepository,
        javax.inject.Provider<geo.location.LocationResolver> cityRepository) {
      // The application Context, shared by the view model and its dark-mode checker.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule);
      // Shared by the view model, the city check and the address-by-map use case.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider));
      // Read once and captured by the city check's supplier.
      BuildConfiguration build = appComponentImpl.buildConfigurationProvider.get();
      // The city check gets suppliers, so its city and country use cases are created only when it
      // runs.
      return new app.map.model.OrderMapViewModel(context, appComponentImpl.stringManagerProvider.get(),
          appComponentImpl.eventLogger(), appComponentImpl.locationCenterProvider.get(),
          appComponentImpl.orderInteractorProvider.get(), authInteractor,
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)),
          appComponentImpl.trackingSessionProvider.get(), appComponentImpl.tariffsInteractorProvider.get(), user,
          new app.calculate.GetCalculateFlowUseCase(DoubleCheck.lazy(appComponentImpl.calculateQueueProvider)),
          appComponentImpl.createTelbeVexUseCase(), appComponentImpl.getSettingsUseCase(),
          new usecase.city.CheckPointAndChangeCityUseCase(
              () -> com.priravik.priravik.di.modules.SuggestChangeCityUseCaseProvider.provideSuggestChangeCityUseCase(authInteractor),
              () -> build, () -> user, usecase.city.FindCityByCityIdUseCase::new, usecase.city.FindCityByPlaceIdUseCase::new,
              () -> new usecase.city.GetCityUseCase(cityRepository),
              () -> new app.countries.FetchCountriesUseCase(DoubleCheck.lazy(() -> new app.countries.ResetCountries(
                  DoubleCheck.lazy(countryRepository))), DoubleCheck.lazy(() -> new app.countries.GetCountriesUseCase(
                  DoubleCheck.lazy(countryRepository))))),
          new app.settings2.BooleanParameters(appComponentImpl.parameterSourcesProvider),
          new app.settings2.DoubleParameters(appComponentImpl.parameterSourcesProvider),
          new app.domain.notifications.RegionNotAvailableMapper(
              new app.settings2.StringParameters(appComponentImpl.parameterSourcesProvider),
              appComponentImpl.loginSessionProvider.get()),
          new usecase.address.GetAddressByMapUseCase(
              () -> new app.address.repository.AddressRepositoryImpl(appComponentImpl.transportProvider,
                  appComponentImpl.hostManagerProvider),
              appComponentImpl::orderGuidProvider, () -> user),
          new app.theme.DarkModeChecker(DoubleCheck.lazy(appComponentImpl.buildConfigurationProvider),
              DoubleCheck.lazy(appComponentImpl.preferencesProvider), context));
    }

    /**
     * The order tab's panel: the order's route, time, options, payment method, price and its creation. Its analytics
     * is the component's tripScreenView() (OrderPresenter). The order check's panels are CheckOrderInteractorImpl's.
     */
    private ViewModel orderPanelViewModel() {
      // The application Context, shared by the view model and the dark-mode checker.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule);
      // Shared by the check interactor's country use case, the deep link interactor, the view
      // model and several use cases below.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider));
      // Read once and captured by the city check and the auth token provider.
      BuildConfiguration build = appComponentImpl.buildConfigurationProvider.get();
      // Shared by the view model, the deep link interactor and the city suggestion supplier.
      app.trips2.AuthInteractor auth = appComponentImpl.authInteractorProvider.get();
      // Shared by the view model, the check interactor and the deep link interactor.
      app.trips2.OrderInteractor order = appComponentImpl.orderInteractorProvider.get();
      // The order check interactor gets the order draft, the order interactor and a country use
      // case whose fetch is lazy.
      app.trips2.CheckOrderEventHandler checker = new app.trips2.CheckOrderInteractorImpl(appComponentImpl.orderDraftProvider.get(),
          order, appComponentImpl.tariffsInteractorProvider.get(), appComponentImpl.stringManagerProvider.get(),
          new app.countries.GetUserCountryUseCase(() -> user, DoubleCheck.lazy(() -> new app.countries.FetchCountriesUseCase(
              DoubleCheck.lazy(() -> new app.countries.ResetCountries(DoubleCheck.lazy(appComponentImpl.countryRepositoryProvider))),
              DoubleCheck.lazy(() -> new app.countries.GetCountriesUseCase(DoubleCheck.lazy(appComponentImpl.countryRepositoryProvider)))))));
      // Each get builds a new address repository; the map and my-location use cases both receive
      // it as addresses::get.
      javax.inject.Provider<app.address.repository.AddressRepositoryImpl> addresses = () ->
          new app.address.repository.AddressRepositoryImpl(appComponentImpl.transportProvider, appComponentImpl.hostManagerProvider);
      // Each get asks SuggestChangeCityUseCaseProvider again with the captured auth interactor.
      javax.inject.Provider<usecase.city.SuggestChangeCityUseCase> suggest = () ->
          com.priravik.priravik.di.modules.SuggestChangeCityUseCaseProvider.provideSuggestChangeCityUseCase(auth);
      // Each get builds a new city use case over the city repository provider.
      javax.inject.Provider<usecase.city.GetCityUseCase> city = () ->
          new usecase.city.GetCityUseCase(appComponentImpl.cityRepositoryProvider);
      // Shared by GetMandatoryProfileFieldsUseCase and its cached-profile use case.
      dagger.Lazy<app.actions.FlowController> profile = DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider);
      // Each call makes a new OrderPanelViewModel with new use cases; only the app-wide singletons
      // tie it to other view models.
      return new com.priravik.priravik.feature.order.OrderPanelViewModel(context, appComponentImpl.appScopeProvider.get(), appComponentImpl.tripScreenView(),
          build, appComponentImpl.memoryCacheProvider.get(), appComponentImpl.locationCenterProvider.get(),
          appComponentImpl.firstLocationReceiverProvider.get(), auth, appComponentImpl.loginSessionProvider.get(),
          appComponentImpl.orderDeeplinkRepositoryProvider.get(), order, checker, appComponentImpl.tariffsInteractorProvider.get(),
          appComponentImpl.trackingSessionProvider.get(), appComponentImpl.tripsInteractorProvider.get(),
          new app.trips2.OrderDeeplinkInteractorImpl(appComponentImpl.memoryCacheProvider.get(),
              appComponentImpl.orderDraftProvider.get(), appComponentImpl.orderDeeplinkRepositoryProvider.get(), auth, order,
              new usecase.address.GetAddressByMapUseCase(addresses::get, appComponentImpl::orderGuidProvider, () -> user)),
          appComponentImpl.stringManagerProvider.get(), appComponentImpl.calculateUseCase(),
          new app.calculate.GetLastCalculateUseCase(DoubleCheck.lazy(appComponentImpl.calculateQueueProvider)),
          new app.settings2.StringParameters(appComponentImpl.parameterSourcesProvider),
          new app.settings2.ObjectParameters(appComponentImpl.parameterSourcesProvider),
          new app.settings2.BooleanParameters(appComponentImpl.parameterSourcesProvider), appComponentImpl.eventLogger(),
          new googlepay.GooglePayManager(),
          new app.domain.notifications.UpdateRoutePointDeliveryTimeUseCase(appComponentImpl.priravikApiProvider.get(), user,
              appComponentImpl.isAuthorizedUseCase()),
          new app.domain.notifications.AuthTokenProvider(appComponentImpl.loginSessionProvider.get(), build),
          new app.domain.notifications.OrderNeedsStopCheck(), user, appComponentImpl.isAuthorizedUseCase(),
          new app.domain.notifications.GetMarketPlaceDatasetUseCase(appComponentImpl.deviceManagerProvider.get(),
              appComponentImpl.languageHandlerProvider.get(), appComponentImpl.stringManagerProvider.get(),
              appComponentImpl.locationCenterProvider.get(), appComponentImpl.isAuthorizedUseCase(),
              appComponentImpl.walletAccountProvider.get(),
              new marketplace.GetMarketplaceJwtTokenUseCase(() -> new app.marketplace.MarketplaceRepositoryImpl(
                  DoubleCheck.lazy(appComponentImpl.transportProvider), DoubleCheck.lazy(appComponentImpl.hostManagerProvider))),
              user, new app.theme.DarkModeChecker(DoubleCheck.lazy(appComponentImpl.buildConfigurationProvider),
                  DoubleCheck.lazy(appComponentImpl.preferencesProvider), context),
              appComponentImpl.hostManagerProvider.get(), appComponentImpl.transportProvider.get()),
          new app.profile4.GetMandatoryProfileFieldsUseCase(DoubleCheck.lazy(appComponentImpl.mandatoryProfileFieldsProvider),
              profile, DoubleCheck.lazy(() -> new app.profile4.GetCachedProfileInfoUseCase(profile,
                  DoubleCheck.lazy(appComponentImpl.profileEditQueueProvider), DoubleCheck.lazy(() ->
                      new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)))))),
          new app.payment.usecase.GetPaymentMethodsUseCase(DoubleCheck.lazy(appComponentImpl.paymentMethodsRepositoryProvider)),
          appComponentImpl.fetchPaymentMethodsUseCase(),
          new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(appComponentImpl.memoryCacheProvider)),
          appComponentImpl.paymentMethodResolver(), appComponentImpl.saveSelectedPaymentMethodUseCase(),
          new usecase.city.CheckPointAndChangeCityUseCase(suggest, () -> build, () -> user,
              usecase.city.FindCityByCityIdUseCase::new, usecase.city.FindCityByPlaceIdUseCase::new, city,
              () -> new app.countries.FetchCountriesUseCase(DoubleCheck.lazy(() -> new app.countries.ResetCountries(
                  DoubleCheck.lazy(appComponentImpl.countryRepositoryProvider))), DoubleCheck.lazy(() ->
                  new app.countries.GetCountriesUseCase(DoubleCheck.lazy(appComponentImpl.countryRepositoryProvider))))),
          new usecase.city.ChangeCityByLocationUseCase(suggest, city, () -> user),
          new usecase.address.GetMyLocationUseCase(addresses::get, appComponentImpl::orderGuidProvider),
          new app.identity.GetMiveTecUseCase(DoubleCheck.lazy(() -> new app.identity2.MiveTecRepositoryImpl(
              DoubleCheck.lazy(appComponentImpl.transportProvider), DoubleCheck.lazy(appComponentImpl.hostManagerProvider)))),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(appComponentImpl.authRepositoryProvider)));
    }

    /** The order-service screen (delivery and purchase tariffs) on the order panel's model. */
    private ViewModel orderServiceViewModel() {
      // Shared by the new order panel view model's deep link interactor and this view model.
      app.trips2.AuthInteractor auth = appComponentImpl.authInteractorProvider.get();
      // Shared in the same way as the auth interactor.
      app.trips2.OrderInteractor order = appComponentImpl.orderInteractorProvider.get();
      // Shared by the address-by-map use case of the deep link interactor.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider));
      // Each get builds a new address repository.
      javax.inject.Provider<app.address.repository.AddressRepositoryImpl> addresses = () ->
          new app.address.repository.AddressRepositoryImpl(appComponentImpl.transportProvider, appComponentImpl.hostManagerProvider);
      // orderPanelViewModel() builds a second OrderPanelViewModel just for this one; it is not the
      // instance the order panel fragment gets from the map, and the two share state only through
      // app-wide singletons. The cast is to the type that method constructs.
      return new com.priravik.priravik.feature.order_service.OrderServiceViewModel(
          (com.priravik.priravik.feature.order.OrderPanelViewModel) orderPanelViewModel(), auth, order,
          appComponentImpl.trackingSessionProvider.get(),
          new app.trips2.OrderDeeplinkInteractorImpl(appComponentImpl.memoryCacheProvider.get(),
              appComponentImpl.orderDraftProvider.get(), appComponentImpl.orderDeeplinkRepositoryProvider.get(), auth, order,
              new usecase.address.GetAddressByMapUseCase(addresses::get, appComponentImpl::orderGuidProvider, () -> user)),
          appComponentImpl.eventLogger());
    }

    /**
     * The login code step: the code is sent and checked by the server (the registration repository) and the
     * keyed user is logged in through the app's auth interactor.
     */
    private ViewModel loginCodeViewModel() {
      // The application Context, used for MobileCellHelper.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule);
      // Shared by the view model and the biometric requirement use case.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider));
      // One lazy shared by the confirm, send and code-type use cases, so a view model has one
      // registration repository.
      dagger.Lazy<auth3.RegistrationRepositoryImpl> registration = DoubleCheck.lazy(() -> new auth3.RegistrationRepositoryImpl(
          DoubleCheck.lazy(appComponentImpl.transportProvider), DoubleCheck.lazy(appComponentImpl.hostManagerProvider)));
      // Shared by the send and code-type use cases.
      dagger.Lazy<app.user.GetUserParamsUseCase> userParams = DoubleCheck.lazy(() ->
          new app.user.GetUserParamsUseCase(DoubleCheck.lazy(app.user.GetUserCityParamUseCase::new)));
      // A new login code view model per get, with a new logout interactor.
      return new com.priravik.priravik.feature.login.LoginCodeViewModel(new app.auth.StubAuthGateway(),
          new com.priravik.tools.MobileCellHelper(context), appComponentImpl.connectivityMonitorProvider.get(),
          appComponentImpl.authInteractorProvider.get(), appComponentImpl.loginSessionProvider.get(),
          logoutInteractor(),
          com.priravik.priravik.di.modules.PhoneVerificationViewProvider.providePhoneVerificationView(appComponentImpl.analyticsProvider.get()), user,
          new app.profile4.RecoverProfileUseCase(DoubleCheck.lazy(appComponentImpl.profileRepositoryProvider)),
          new app.domain.notifications.BiometricRequirementUseCase(new app.domain.notifications.LoginCompletenessChecker(
              user, appComponentImpl.memoryCacheProvider.get()), user,
              new app.settings2.ObjectParameters(appComponentImpl.parameterSourcesProvider)),
          new app.auth.usecase.ConfirmAuthCodeUseCase((dagger.Lazy) registration,
              DoubleCheck.lazy(app.user.GetUserCityParamUseCase::new)),
          new app.auth.usecase.SendAuthCodeUseCase((dagger.Lazy) registration, userParams),
          new app.auth.usecase.GetAuthCodeTypesUseCase((dagger.Lazy) registration, userParams),
          appComponentImpl.stringManagerProvider.get(), appComponentImpl.deviceManagerProvider.get(),
          appComponentImpl.languageHandlerProvider.get(), appComponentImpl.isAuthorizedUseCase());
    }

    /**
     * New on every call; the login, profile, biometric and login code view models each get their
     * own interactor.
     */
    private app.trips2.AuthLogout logoutInteractor() {
      // Built from singletons plus a new menu sync use case and a new save-user use case.
      return new app.trips2.LogoutInteractorImpl(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule),
          appComponentImpl.authInteractorProvider.get(),
          appComponentImpl.trackingSessionProvider.get(), appComponentImpl.tripsInteractorProvider.get(),
          appComponentImpl.favoritesInteractorProvider.get(), appComponentImpl.orderInteractorProvider.get(),
          appComponentImpl.shortMessagesManagerProvider.get(), appComponentImpl.chatWebSocketManagerProvider.get(),
          new app.menu.MenuStateSyncUseCase(DoubleCheck.lazy(appComponentImpl.menuRepositoryProvider)),
          new app.user.SaveUserAuthUseCase(DoubleCheck.lazy(appComponentImpl.authStorageProvider)));
    }

    /** The PIN and biometric login: the rider's stored PIN and flags, the logout after three wrong PINs. */
    private ViewModel biometricLoginViewModel() {
      // One lazy shared by the user, PIN, biometrics, auto-login and logout use cases.
      dagger.Lazy<app.auth2.AuthStorage> keys = DoubleCheck.lazy(appComponentImpl.authStorageProvider);
      // A new view model per get, with its own logout interactor and biometric authenticator.
      return new com.priravik.priravik.feature.biometrics.BiometricLoginViewModel(
          appComponentImpl.authInteractorProvider.get(), logoutInteractor(),
          new app.settings2.ObjectParameters(appComponentImpl.parameterSourcesProvider), new app.user.GetUserUseCase(keys),
          new app.user.SetPinUseCase(keys), new app.user.SetBiometricsEnabledUseCase(keys),
          new app.user.SetAutoLoginEnabledUseCase(keys), new app.user.LogoutUseCase(keys),
          new com.priravik.priravik.feature.biometrics.BiometricAuthenticator(appComponentImpl.stringManagerProvider.get(),
              ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule)),
          appComponentImpl.stringManagerProvider.get());
    }

    /** The secure login settings: the rider's PIN and biometric flags, the biometrics parameter and sensors. */
    private ViewModel secureLoginSettingsViewModel() {
      // Shared by the user and auto-login use cases.
      dagger.Lazy<app.auth2.AuthStorage> keys = DoubleCheck.lazy(appComponentImpl.authStorageProvider);
      // A new biometric authenticator per view model.
      return new com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsViewModel(
          new app.user.GetUserUseCase(keys), new app.user.SetAutoLoginEnabledUseCase(keys),
          new app.settings2.ObjectParameters(appComponentImpl.parameterSourcesProvider),
          new com.priravik.priravik.feature.biometrics.BiometricAuthenticator(appComponentImpl.stringManagerProvider.get(),
              ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule)));
    }

    /** The diagnostics run: the build, the transport and hosts, the parameters and remote config, the two log writers. */
    private ViewModel networkDiagnosticsViewModel() {
      // FirebaseRemoteConfig.getInstance() is read when the view model is built and gives the
      // default app's instance.
      return new com.priravik.feature.network.diagnostics.NetworkDiagnosticsViewModel(
          appComponentImpl.buildConfigurationProvider.get(), appComponentImpl.transportProvider.get(),
          appComponentImpl.hostManagerProvider.get(), new app.settings2.ListParameters(appComponentImpl.parameterSourcesProvider),
          com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance(), appComponentImpl.requestLogWriterProvider.get(),
          appComponentImpl.eventLogWriterProvider.get(),
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Always an empty map, so every lookup in it yields null. None of the view models
      // is registered for assisted creation.
      return ImmutableMap.of();
    }
  }

  /**
   * The component of one service.
   */
  private static final class ServiceComponentImpl extends ServiceComponent {

    /**
     * The app-wide component; the push service's members come from its providers.
     */
    private final AppComponentImpl component;

    ServiceComponentImpl(AppComponentImpl component, Service service) {
      // Only the component is stored; the service instance passed in is not kept.
      this.component = component;
    }

    @Override
    public void injectService(PushService pushService) {
      // PushTokenSender gets the token store provider, the same store getTokenStore() and
      // getTokenRepository() use.
      PushServiceFieldInjector.setSavePushTokenUseCase(pushService,
          new PushTokenSender(component.pushTokenStoreProvider));
      // The token source builds its remote repository on first lazy get, with the application
      // Context.
      PushServiceFieldInjector.setGetPushTokenSourceUseCase(pushService,
          new GetPushTokenSourceUseCase(DoubleCheck.lazy(() -> new PushTokenRemoteRepositoryImpl(
              ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule)))));
      // PushMessageFactory gets a method reference, so it obtains a new logger each time it asks.
      PushServiceFieldInjector.setCreatePushMessageUseCase(pushService,
          new PushMessageFactory(component::eventLogger));
      // Stores pushes in the notification store singleton, the store the notification screens read
      // from.
      PushServiceFieldInjector.setSavePushMessageUseCase(pushService,
          new SendPushMessageUseCase(DoubleCheck.lazy(component.notificationStoreProvider)));
      // The app-wide scope, so work the service launches there is not tied to the service.
      PushServiceFieldInjector.setScope(pushService, component.appScopeProvider.get());
    }
  }

  // -------------------------------------------------------------------------
  // Сборщики подкомпонентов
  // -------------------------------------------------------------------------

  private static final class ServiceBuilder implements ServiceComponentBuilder {

    /**
     * Null until service(...) is called; build checks it.
     */
    private Service service;

    /**
     * The app-wide component handed to every ServiceComponentImpl this builder makes.
     */
    private final AppComponentImpl component;

    @Override
    public ServiceComponent build() {
      // The service must be set before build, which fails otherwise.
      Preconditions.requireSet(service, Service.class);
      // A new service component on each build.
      return new ServiceComponentImpl(component, service);
    }

    @Override
    public ServiceBuilder service(Service service) {
      // A null service is refused here, at the call site.
      this.service = Preconditions.requireNonNull(service);
      return this;
    }

    /**
     * Private: serviceComponentBuilder() is the only way to get one.
     */
    private ServiceBuilder(AppComponentImpl component) {
      this.component = component;
    }
  }

  private static final class ViewModelBuilder implements ViewModelComponentBuilder {

    /**
     * Required before build, together with viewModelLifecycle.
     */
    private SavedStateHandle savedStateHandle;

    /**
     * Required before build, together with savedStateHandle.
     */
    private ViewModelLifecycle viewModelLifecycle;

    /**
     * The app-wide component every view-model component reads.
     */
    private final AppComponentImpl component;

    /**
     * The retained parent, the one the activity injector passed in.
     */
    private final ScopedComponentImpl subcomponent;

    @Override
    public ViewModelComponent build() {
      // Both seeds must be set, in any order, before build.
      Preconditions.requireSet(savedStateHandle, SavedStateHandle.class);
      Preconditions.requireSet(viewModelLifecycle, ViewModelLifecycle.class);
      // A new view-model component, and so a new map of view-model factories, on each build.
      return new FeatureComponentImpl(component, subcomponent, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelBuilder savedStateHandle(final SavedStateHandle savedStateHandle) {
      // A null handle is refused here, at the call site.
      this.savedStateHandle = Preconditions.requireNonNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelBuilder viewModelLifecycle(final ViewModelLifecycle viewModelLifecycle) {
      // A null lifecycle is refused here, at the call site.
      this.viewModelLifecycle = Preconditions.requireNonNull(viewModelLifecycle);
      return this;
    }

    /**
     * Created by the activity injector's getHiltInternalFactoryFactory, a new builder on each
     * call.
     */
    private ViewModelBuilder(
        final AppComponentImpl component, final ScopedComponentImpl subcomponent) {
      this.component = component;
      this.subcomponent = subcomponent;
    }
  }

  /**
   * Builds one FragmentComponentImpl per fragment, under the activity injector it was made by.
   */
  private static final class FragmentBuilder implements FragmentComponentBuilder {

    /**
     * Null until fragment(...) is called; build checks it.
     */
    private Fragment fragment;

    private final AppComponentImpl component;

    private final ScopedComponentImpl subcomponent;

    /**
     * The activity injector whose cached trackers and presenters the fragment component reads.
     */
    private final ActivityInjector activitySubcomponent;

    @Override
    public FragmentComponent build() {
      // The fragment must be set before build.
      Preconditions.requireSet(fragment, Fragment.class);
      // A new fragment component on each build.
      return new FragmentComponentImpl(component, subcomponent, activitySubcomponent, fragment);
    }

    @Override
    public FragmentBuilder fragment(Fragment fragment) {
      // A null fragment is refused here, at the call site.
      this.fragment = Preconditions.requireNonNull(fragment);
      return this;
    }

    private FragmentBuilder(AppComponentImpl component, ScopedComponentImpl subcomponent,
                            ActivityInjector activitySubcomponent) {
      // The three parents are stored once; fragmentComponentBuilder passes them in the order
      // application, retained, activity.
      this.component = component;
      this.subcomponent = subcomponent;
      this.activitySubcomponent = activitySubcomponent;
    }
  }

  private static final class ActivityBuilder implements ActivityComponentBuilder {

    /**
     * Null until activity(...) is called; build checks it.
     */
    private Activity activity;

    private final AppComponentImpl component;

    private final ScopedComponentImpl subcomponent;

    @Override
    public ActivityBuilder activity(final Activity activity) {
      // A null activity is refused here, at the call site.
      this.activity = Preconditions.requireNonNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      // The activity must be set before build.
      Preconditions.requireSet(activity, Activity.class);
      // A new ActivityInjector on each build, with its own caches.
      return new ActivityInjector(component, subcomponent, activity);
    }

    private ActivityBuilder(
        final AppComponentImpl component, final ScopedComponentImpl subcomponent) {
      // The retained component passes itself as subcomponent.
      this.component = component;
      this.subcomponent = subcomponent;
    }
  }

  private static final class ComponentBuilder implements ActivityRetainedComponentBuilder {

    /**
     * Null until savedStateHandleHolder(...) is called; build checks it.
     */
    private SavedStateHandleHolder module;

    private final AppComponentImpl component;

    @Override
    public ActivityRetainedComponent build() {
      // The holder must be set before build.
      Preconditions.requireSet(module, SavedStateHandleHolder.class);
      // A new retained component on each build, with its own lifecycle provider.
      return new ScopedComponentImpl(component, module);
    }

    @Override
    public ComponentBuilder savedStateHandleHolder(SavedStateHandleHolder module) {
      // A null holder is refused here, at the call site.
      this.module = Preconditions.requireNonNull(module);
      return this;
    }

    private ComponentBuilder(AppComponentImpl component) {
      // retainedComponentBuilder() creates one per call with the application component as parent.
      this.component = component;
    }
  }

  /**
   * The application-level component: it holds every app-wide provider field, built in
   * initializeCoreBindings, and implements the getters and inject methods the app's entry points
   * call. Child components keep a reference to it and read its provider fields directly.
   */
  private static final class AppComponentImpl extends app.di.ApplicationComponentImpl {
    /** The map's service hub: the image loader, the rider's keys, the string parameters and the meet-point events. */
    @Override
    public coil.ImageLoader getLocationClient() {
      // The shared image loader singleton, the same object screens, dialogs and sheets receive.
      return imageLoaderProvider.get();
    }

    @Override
    public app.user.GetUserUseCase getTracker() {
      // A new user use case on every call, over the auth storage singleton.
      return new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider));
    }

    @Override
    public app.settings2.StringParameters getLocationSource() {
      // A new string parameter reader on every call, over the shared parameter sources.
      return new app.settings2.StringParameters(parameterSourcesProvider);
    }

    @Override
    public app.analytics.BrariTixEvents getMapSettings() {
      // A new events object on every call, over the analytics composite.
      return com.priravik.priravik.di.modules.BrariTixEventsProvider.provideBrariTixEvents(analyticsProvider.get());
    }


    /**
     * Id 0: AppScope.INSTANCE.createScope(). Many singletons below are built on this scope, and
     * getCoroutineScope, getAppScope and getScope all return it.
     */
    InjectableProvider<CoroutineScope> appScopeProvider;

    /**
     * Id 23: a CompositeAnalytics over analyticsTrackers(), i.e. the trackers of ids 24, 25 and
     * 26. Most screens and analytics providers receive this composite.
     */
    InjectableProvider<EventHandler> analyticsProvider;

    /**
     * Id 2: a DeviceManager over the application Context.
     */
    InjectableProvider<device.DeviceManager> deviceManagerProvider;

    /**
     * Id 3: a LanguageHandlerImpl over the application Context.
     */
    InjectableProvider<language.LanguageHandler> languageHandlerProvider;

    /**
     * Id 24: the tracker from analytics5.AnalyticsModule, one of the composite's three.
     */
    InjectableProvider<EventHandler> cloudAnalyticsProvider;

    /**
     * Id 25: the tracker from AnalyticsFactory, given an EventSanitizer and a ParameterEncoder.
     */
    InjectableProvider<EventHandler> attributionAnalyticsProvider;

    /**
     * Id 28: AuthPreferences over two account storages, each created on its own first lazy get.
     */
    InjectableProvider<app.auth2.AuthStorage> authStorageProvider;

    /**
     * A LoginRepositoryImpl with lazy build, device, transport and host dependencies.
     */
    InjectableProvider<auth2.AuthRepository> authRepositoryProvider;

    /**
     * A cache.ObjectCache; the screens, use cases and analytics lookups read the same object.
     */
    InjectableProvider<cache.MemoryCache> memoryCacheProvider;

    /**
     * An OrderDeeplinkRepositoryImpl on the app scope.
     */
    InjectableProvider<app.data.local.OrderDeeplinkRepository> orderDeeplinkRepositoryProvider;

    /**
     * A LocalDataSourceImpl over the trip, favourite and tariff local data sources of the
     * database.
     */
    InjectableProvider<app.data.local.TripCache> tripCacheProvider;

    /**
     * A TripsRepositoryImpl over the trip cache and the memory cache.
     */
    InjectableProvider<app.data.local.TripDao> tripDaoProvider;

    /**
     * A SocketMessagesInteractorImpl over the app scope and the socket message handler singleton.
     */
    InjectableProvider<app.trips2.SocketMessagesInteractor> socketMessagesInteractorProvider;

    /**
     * An OrderRepositoryImpl on the app scope.
     */
    InjectableProvider<app.data.local.OrderDraft> orderDraftProvider;

    /**
     * A TariffsInteractorImpl over the trip cache, preferences, user, login and API client.
     */
    InjectableProvider<app.trips2.TariffsInteractor> tariffsInteractorProvider;

    /**
     * An OrderInteractorImpl over the order draft, tariffs, preferences and API client.
     */
    InjectableProvider<app.trips2.OrderInteractor> orderInteractorProvider;

    /**
     * A NavigateInteractorImpl over the application Context and app scope.
     */
    InjectableProvider<app.trips2.Navigator> navigatorProvider;

    /** The login-data holder: the last successful login answer, kept for the whole process. */
    InjectableProvider<auth.login.LoginSession> loginSessionProvider;

    /**
     * A BelroMexManagerImpl over the build, location centre, settings and list parameters.
     */
    InjectableProvider<session.TrackingSession> trackingSessionProvider;

    /** The last price calculation of the order, shared by the order screens and the map. */
    InjectableProvider<app.item.ItemQueue> calculateQueueProvider;

    /** The server's price calculation (the order's price, prices by tariff and by carrier). */
    InjectableProvider<app.item.TripRepository> priceRepository;

    /** The free cars near a point (the order map's nearby cars). */
    InjectableProvider<app.tariff2.TariffSource> telbeVexRepositoryProvider;

    /**
     * Id 26: the app's own transfer analytics, over analyticsClientProvider and the app scope.
     */
    InjectableProvider<EventHandler> ownAnalyticsProvider;

    /**
     * Built by a lambda in initializeCoreBindings from the analytics config and ids 39, 40, 41, 44
     * and 45.
     */
    InjectableProvider<analytics.impl2.Analytics> analyticsClientProvider;

    /**
     * Id 39: a HostRepository with no arguments.
     */
    InjectableProvider<analytics.HostRepository> analyticsHostRepositoryProvider;

    /**
     * Id 40: a ConfigRepository with no arguments.
     */
    InjectableProvider<analytics.ConfigRepository> analyticsConfigRepositoryProvider;

    /**
     * Id 41: a SessionRepository over the app scope and the analytics API (id 42).
     */
    InjectableProvider<analytics.SessionRepository> analyticsSessionRepositoryProvider;

    /**
     * Id 42: the analytics API over a lazy OkHttp client and the host and config repositories.
     */
    InjectableProvider<api.PriravikAnalyticsApi> analyticsApiProvider;

    /**
     * Id 44: an EventsRepository over the Context, config and session repositories.
     */
    InjectableProvider<analytics.EventsRepository> analyticsEventsRepositoryProvider;

    /**
     * Id 45: a BatchManager over the analytics API and the config, session and events
     * repositories.
     */
    InjectableProvider<domain.BatchManager> analyticsBatchManagerProvider;

    /**
     * Id 4: StorageFactory's default storage for the application Context.
     */
    InjectableProvider<PreferenceStorage> preferencesProvider;

    /**
     * Id 5: installedBuildConfiguration, read from the installed package once.
     */
    InjectableProvider<BuildConfiguration> buildConfigurationProvider;

    /**
     * A LaunchState; getLaunchHelper and getDeepLinkStore both return this one object.
     */
    InjectableProvider<LaunchState> launchStateProvider;

    /**
     * A ScheduledNotificationManager, given providers rather than instances for most of its
     * dependencies.
     */
    InjectableProvider<app.notification.scheduled.ScheduledNotificationManager> scheduledNotificationManagerProvider;

    /**
     * Id 22: a ConnectivityMonitor over the application Context.
     */
    InjectableProvider<connectivity.ConnectivityMonitor> connectivityMonitorProvider;

    /**
     * Id 70: the database, opened with its migrations.
     */
    InjectableProvider<AppDatabase> appDatabaseProvider;

    /**
     * Id 69: the push message local data source over the database's zone DAO.
     */
    InjectableProvider<NotificationDao> notificationDataSourceProvider;

    /**
     * Id 68: the push message repository over a lazy local data source.
     */
    InjectableProvider<MessageStore> notificationStoreProvider;

    /**
     * A NotificationsRepositoryImpl on the IO dispatcher over the database.
     */
    InjectableProvider<app.notification.NotificationStore> notificationInboxProvider;

    /**
     * A TokenStore with no arguments.
     */
    InjectableProvider<TokenRepository> pushTokenStoreProvider;

    /**
     * Id 12: the app's HTTP transport.
     */
    InjectableProvider<http.Transport> transportProvider;

    /**
     * Id 13: the Ktor client over a lazy OkHttp client.
     */
    InjectableProvider<io.ktor.client.HttpClient> httpClientProvider;

    /**
     * Id 14: the OkHttp client with its DNS and interceptor set.
     */
    InjectableProvider<okhttp3.OkHttpClient> okHttpClientProvider;

    /**
     * Id 52: the request interceptor set.
     */
    InjectableProvider<Set<interceptor.RequestInterceptor>> requestInterceptorsProvider;

    /**
     * Id 56: the user params request processor, the first member of the request interceptor set.
     */
    InjectableProvider<network.UserParamsRequestProcessor> userParamsProcessorProvider;

    /**
     * Id 64: the response interceptor set.
     */
    InjectableProvider<Set<interceptor.ResponseInterceptor>> responseInterceptorsProvider;

    /**
     * A StateMapViewFactory built by its no-argument constructor.
     */
    InjectableProvider<MapViewFactory> mapViewFactoryProvider;

    /**
     * Id 117: the string manager.
     */
    InjectableProvider<app.strings.StringManager> stringManagerProvider;

    /**
     * Id 118: the remote string repository the string manager reads through its provider.
     */
    InjectableProvider<calsavo.api.TopUpCodeService> remoteStringServiceProvider;

    /**
     * A FileUploaderRepositoryImpl over lazy transport, host manager and build configuration.
     */
    InjectableProvider<app.upload.UploadService> fileUploadRepository;

    /**
     * The app's API client over the Context, transport, build, host manager, auth storage and
     * language.
     */
    InjectableProvider<app.api2.PriravikApi> priravikApiProvider;

    /**
     * Created by app.factory.Factory.INSTANCE.createPrimaryCache; the request and response loggers
     * receive it.
     */
    InjectableProvider<writer.WriterHolder> requestLogWriterProvider;

    /**
     * A LoginStateHolder shared by the captcha manager and the captcha response interceptor.
     */
    InjectableProvider<app.login3.LoginStateHolder> loginStateHolderProvider;

    /**
     * A WebCaptchaManager on the main dispatcher and app scope.
     */
    InjectableProvider<captcha.WebCaptchaManager> captchaManagerProvider;

    /**
     * Created by app.factory.Factory.INSTANCE.createSecondaryCache.
     */
    InjectableProvider<writer.WriterHolder> eventLogWriterProvider;

    /**
     * A Coil ImageLoader built for the application Context.
     */
    InjectableProvider<coil.ImageLoader> imageLoaderProvider;

    /**
     * Id 11: the host manager.
     */
    InjectableProvider<app.hostmanager.HostsManager> hostManagerProvider;

    /**
     * A HostSourceImpl built by its no-argument constructor.
     */
    InjectableProvider<app.hostmanager.HostSource> analyticsHostProvider;

    /**
     * Id 94: the remote-config hosts receiver.
     */
    InjectableProvider<app.hostmanager.HostsReceiver> rcHostsReceiverProvider;

    /**
     * Id 7: the system parameter sources; every typed parameter reader in this file reads them.
     */
    InjectableProvider<Set<app.source.SettingSource>> parameterSourcesProvider;

    /**
     * Id 33: the location centre.
     */
    InjectableProvider<location.LocationCenter> locationCenterProvider;

    /**
     * A SoundManager over the application Context.
     */
    InjectableProvider<sound.SoundManager> soundManagerProvider;

    // The watches the trips go to: every wear gateway of the build behind one.
    InjectableProvider<app.wear.WearTripGateway> wearTripGatewayProvider;

    /**
     * A PaymentMethodsRepositoryImpl over lazy preferences, transport and host manager.
     */
    InjectableProvider<app.payments.TripRepository> paymentMethodsRepositoryProvider;
    /**
     * A DebtRemoteRepository over lazy build, transport and host manager.
     */
    InjectableProvider<app.debt.repository.DebtRepository> debtRepositoryProvider;
    /**
     * A CalsavoRemoteRepositoryImpl over lazy transport and host manager.
     */
    InjectableProvider<app.account2.UserProfileService> calsavoRemoteRepositoryProvider;

    // The card method the rider switches to once it gains bank cards: one holder for the app.
    InjectableProvider<app.payments.ItemHolder> changePaymentMethodRepositoryProvider;

    /**
     * A SettingsLocalRepositoryImpl on the IO dispatcher over the database; GetSettingsUseCase
     * reads it.
     */
    InjectableProvider<wearable.WearableDataRepository> settingsRepositoryProvider;

    /**
     * A UuidSelection; the push-dialog use cases and dismisser receive it.
     */
    InjectableProvider<tags.UuidStore> pushDialogQueueProvider;

    /**
     * An in-memory ChatHistoryStore.
     */
    InjectableProvider<storage.MessageStorage> chatMessagesProvider;

    /**
     * An in-memory ChatMessageStore.
     */
    InjectableProvider<storage.MessageCache> chatShortMessagesProvider;

    /**
     * A one-element set holding the chat notification interceptor.
     */
    InjectableProvider<Set<app.messages.PushMessageHandler>> pushInterceptorsProvider;

    /**
     * Id 35: the location provider the location centre uses.
     */
    InjectableProvider<app.location3.LocationProvider> platformLocationClientProvider;

    /**
     * A CityRepositoryImpl given the transport and host-manager providers.
     */
    InjectableProvider<geo.location.LocationResolver> cityRepositoryProvider;

    /**
     * A VoIpInteractorImpl over the Context and a lazy driver chat repository.
     */
    InjectableProvider<com.priravik.priravik.feature.voip.VoIpInteractor> voIpInteractorProvider;

    /**
     * A WebSocketClientImpl whose session factory opens one session per socket id.
     */
    InjectableProvider<app.websocket.WebSocketStore> webSocketStoreProvider;

    /**
     * A MenuStateRepositoryImpl on the IO dispatcher over the database.
     */
    InjectableProvider<menu.MenuRepository> menuRepositoryProvider;

    /**
     * A GuidRepositoryImpl over the database's expiring event DAO.
     */
    InjectableProvider<auth.guid.GuidRepository> guidRepositoryProvider;

    /**
     * An AuctionRepositoryImpl over lazy transport and host manager.
     */
    InjectableProvider<offer.OfferRepository> offerRepositoryProvider;

    /**
     * An in-memory IxvoViaLocalRepositoryImpl.
     */
    InjectableProvider<ticket.TicketRepository> ticketRepositoryProvider;

    /**
     * An IxvoViaRemoteRepositoryImpl given the transport and host-manager providers.
     */
    InjectableProvider<ticket.TicketActionService> ticketActionServiceProvider;

    /**
     * A TicketServiceImpl given the transport and host-manager providers.
     */
    InjectableProvider<app.api.TicketService> ticketServiceProvider;

    /**
     * A TripServiceImpl given the transport and host-manager providers; the ticket list use cases
     * read it.
     */
    InjectableProvider<app.api.TripService> ticketListServiceProvider;

    /**
     * A ChatRemoteRepositoryImpl of app.chat6 given the transport and host-manager providers.
     */
    InjectableProvider<app.trip.remote.TripApi> driverChatProvider;

    /**
     * An in-memory HostnameStore.
     */
    InjectableProvider<storage.DeviceTokenStorage> chatHostProvider;

    /**
     * An in-memory TokenStore2.
     */
    InjectableProvider<storage.PushTokenStorage> chatTokenProvider;

    /**
     * An in-memory SessionStore.
     */
    InjectableProvider<storage.DeviceRegistry> chatSocketOptionsProvider;

    /**
     * An in-memory ChatSettingsStore.
     */
    InjectableProvider<storage.SettingsStorage> chatSettingsProvider;

    /**
     * A ChatWebSocketManager over the web-socket store and the chat stores.
     */
    InjectableProvider<app.chat4.ChatWebSocketManager> chatWebSocketManagerProvider;

    /**
     * A SendChatTyping built by its no-argument constructor.
     */
    InjectableProvider<chat.usecase.SendChatTyping> chatTypingProvider;

    /**
     * A NewChatMessageManager over the Context, the chat analytics and the short message store.
     */
    InjectableProvider<app.chat4.NewChatMessageManager> newChatMessageManagerProvider;

    /**
     * A ShortMessagesManager over the chat settings and the short-message update use case.
     */
    InjectableProvider<app.chat4.ShortMessagesManager> shortMessagesManagerProvider;

    /**
     * A SocketMessageHandlerImpl on the app scope.
     */
    InjectableProvider<app.trips2.SocketMessageHandler> socketMessageHandlerProvider;

    /**
     * A MainWebSocketManager over the web-socket store and many app-wide use cases.
     */
    InjectableProvider<websocket.MainWebSocketManager> mainWebSocketManagerProvider;

    /**
     * Built by authInteractor() on the first get.
     */
    InjectableProvider<app.trips2.AuthInteractor> authInteractorProvider;

    /** The answers of the app's HTTP transport, one stream for the app (the trips drop a trip the server no longer knows). */
    InjectableProvider<httpclient.ResponseStore> responseStoreProvider;

    /**
     * An ActionOrderRepositoryImpl on the app scope.
     */
    InjectableProvider<orderactions.OrderActionRepository> orderActionRepositoryProvider;

    /**
     * A TripFieldsHandlerManagerImpl with its own chat send use case.
     */
    InjectableProvider<app.trips2.TripFieldsHandlerManager> tripFieldsHandlerManagerProvider;

    /**
     * A UserMovingAwayNotifier given suppliers for its trip repository, push factory and
     * parameters.
     */
    InjectableProvider<app.notifier.UserMovingAwayNotifier> userMovingAwayNotifierProvider;

    /** The rider's trips: loaded from the server into the stored list, kept up to date, acted on. */
    InjectableProvider<app.trips2.TripsRepository> tripsInteractorProvider;
    /** The trip the edit-trip screen changes: a copy of the booked trip, held until it is saved. */
    InjectableProvider<app.data.local.StateHolder> editableTripRepositoryProvider;
    /** The edited trip's checks: its tariffs, the route as shown, options it may not change, the pre-save check. */
    InjectableProvider<app.trips2.TripDataSource> editableTripInteractorProvider;
    /**
     * A PushHandler; creating it also creates the auth and trips interactors.
     */
    InjectableProvider<app.push3.PushHandler> pushHandlerProvider;
    /**
     * A PushDialogHandler with one dialog interceptor.
     */
    InjectableProvider<app.push3.PushDialogHandler> pushDialogHandlerProvider;

    /** The rider's favourite routes: the server's list kept in the trip cache. */
    InjectableProvider<app.trips2.FavoritesRepository> favoritesInteractorProvider;

    /** The shared intercity trips: search between two points, details, taking and giving back seats. */
    InjectableProvider<app.trips2.TripsService> jointTripsInteractorProvider;

    /**
     * A CountryRepositoryImpl over lazy transport, host manager and language handler.
     */
    InjectableProvider<app.pushmessage.repository.PushMessageRepository> countryRepositoryProvider;

    /**
     * A ProfileRepositoryImpl over lazy build, transport and host manager.
     */
    InjectableProvider<app.actions.FlowController> profileRepositoryProvider;

    /**
     * A TransformRegistry; the profile change use cases queue their edits in it.
     */
    InjectableProvider<app.actions.ActionQueue> profileEditQueueProvider;

    /**
     * An ItemStateHolder; SetMandatoryFieldsUseCase writes it and GetMandatoryProfileFieldsUseCase
     * reads it.
     */
    InjectableProvider<app.actions.ResultsSource> mandatoryProfileFieldsProvider;

    /**
     * An in-memory AccountStore.
     */
    InjectableProvider<app.account2.AccountStorage> walletAccountProvider;

    /**
     * An in-memory InMemoryBannerCache.
     */
    InjectableProvider<banner2.BannerCache> bannerCacheProvider;

    /**
     * A BannerRemoteRepository over lazy transport and host manager.
     */
    InjectableProvider<banner2.BannerTracker> bannerRemoteRepositoryProvider;

    /**
     * A SplashRouter over the biometric requirement and mandatory profile fields use cases.
     */
    InjectableProvider<com.priravik.priravik.feature.splash.SplashRouter> splashRouterProvider;

    /**
     * Created by LocationModule's createPositionTracker over the location centre and app scope.
     */
    InjectableProvider<location.LocationReceiver> firstLocationReceiverProvider;

    /**
     * Set by its field initializer before the constructor body runs, so initializeCoreBindings can
     * already pass it to every SwitchingProvider.
     */
    private final AppComponent.AppComponentImpl self = this;

    /**
     * The module handed in by the Builder; getAppModule and the bindings read it for the
     * application Context.
     */
    private final ApplicationContextModule appModule;

    AppComponentImpl(ApplicationContextModule appModuleParam) {
      // Stored before initializeCoreBindings so that any binding created afterwards finds the
      // module set.
      this.appModule = appModuleParam;
      // Only the provider fields are assigned; no binding is created during construction.
      initializeCoreBindings(appModuleParam);
    }

    static ApplicationContextModule getAppModule(AppComponentImpl component) {
      // Static accessor the nested components use to reach the module.
      return component.appModule;
    }

    /**
     * The ids do not follow assignment order. Each field is tied to its binding by its id, not by
     * its position. Changing an id rebinds the field.
     */
    private void initializeCoreBindings(ApplicationContextModule appModuleParam) {
      // Every line of this method only wraps a factory; nothing is created here. A binding comes
      // into being on the first get() of its field, pulling in the fields it reads, so any get()
      // called before this method has returned could read a field that is still null.
      this.appScopeProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 0));
      // The SwitchingProvider reads component fields only inside create(), so assignment order
      // within this method does not change what gets built.
      this.connectivityMonitorProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 22));
      // The composite (id 23) reads the three tracker fields through analyticsTrackers() when
      // first created, not now.
      this.analyticsProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 23));
      this.deviceManagerProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 2));
      this.languageHandlerProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 3));
      this.cloudAnalyticsProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 24));
      this.attributionAnalyticsProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 25));
      this.ownAnalyticsProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 26));
      // Id 28; the two account storages inside are created on their own first gets.
      this.authStorageProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 28));
      this.analyticsHostRepositoryProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 39));
      this.analyticsConfigRepositoryProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 40));
      this.analyticsSessionRepositoryProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 41));
      this.analyticsApiProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 42));
      this.analyticsEventsRepositoryProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 44));
      // The six analytics ids above (39 to 45) are read by the analytics client lambda that
      // follows.
      this.analyticsBatchManagerProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 45));
      // The app's own analytics client: events are stored, batched and sent once its session
      // starts (the initializer reads the analytics transfer settings from the system parameters).
      this.analyticsClientProvider = LazySingletonProvider.singleton(() ->
          new analytics.impl2.PriravikAnalyticsImpl(
              com.priravik.feature.analytics.priravik.di.PriravikModule.INSTANCE.provideAnalyticsConfigProvider(
                  ApplicationContextModule_ProvideContextFactory.provideContext(appModule),
                  buildConfigurationProvider.get(), deviceManagerProvider.get(), analyticsHostProvider.get(),
                  preferencesProvider.get(), new app.settings2.ListParameters(parameterSourcesProvider)),
              analyticsHostRepositoryProvider.get(), analyticsConfigRepositoryProvider.get(),
              analyticsSessionRepositoryProvider.get(), analyticsEventsRepositoryProvider.get(),
              analyticsBatchManagerProvider.get()));
      // The analytics client's lambda above reads this field; that is sound because a lambda reads
      // component fields when it is called, not when it is created.
      this.preferencesProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 4));
      this.buildConfigurationProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 5));
      // The database (id 70) is opened only when the first binding that reads it is created, for
      // example the push message data source.
      this.appDatabaseProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 70));
      // Id 69 calls appDatabaseProvider.get() when it is itself created, so creating it opens the
      // database.
      this.notificationDataSourceProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 69));
      // Id 68 wraps id 69 in a lazy, so the push store can be created without opening the
      // database.
      this.notificationStoreProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 68));
      // The inbox of received pushes, in the database's session table.
      this.notificationInboxProvider = LazySingletonProvider.singleton(() ->
          new com.priravik.data.repository.notification.impl.NotificationsRepositoryImpl(
              kotlinx.coroutines.Dispatchers.getIO(), DoubleCheck.lazy(() ->
                  new app.database.datasource.NotificationLocalDataSourceImpl(
                      app.di.providers.AddressDaoProvider.provideAddressDao(appDatabaseProvider.get())))));
      // The latest push token is held in memory only: one store for the whole process.
      this.pushTokenStoreProvider = LazySingletonProvider.singleton(TokenStore::new);
      // The transport (id 12) is given the Ktor client, response store and interceptor providers,
      // not instances, so creating it does not create them.
      this.transportProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 12));
      // Id 13 takes the OkHttp client lazily.
      this.httpClientProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 13));
      // Id 14's DNS and interceptor set are both lazy, so the interceptor that reads
      // analyticsProvider and connectivityMonitorProvider does not run those gets when the client
      // object is created.
      this.okHttpClientProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 14));
      // Id 52; its first member is the user params processor (id 56), created when the set is.
      this.requestInterceptorsProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 52));
      this.userParamsProcessorProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 56));
      // Id 64; creating the set reads the login state holder and the request log writer.
      this.responseInterceptorsProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 64));
      // The map screens' view factory: MapLibre's native renderer does not load on the JVM, so the
      // state-keeping stand-in serves it.
      this.mapViewFactoryProvider = LazySingletonProvider.singleton(StateMapViewFactory::new);
      // Id 117; the string manager receives the language and remote-string providers, not
      // instances.
      this.stringManagerProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 117));
      // Id 11; every host manager dependency except the Context is lazy.
      this.hostManagerProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 11));
      // The host the analytics events go to, as the ping answers it.
      this.analyticsHostProvider = LazySingletonProvider.singleton(app.hostmanager.HostSourceImpl::new);
      // Id 94 reads the parameter sources only through its lazies.
      this.rcHostsReceiverProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 94));
      // Id 7; the two sources it holds are read in ImmutableSet's insertion order.
      this.parameterSourcesProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 7));
      // Id 118; all four of its dependencies are lazy.
      this.remoteStringServiceProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 118));
      // Uploads a file in two requests: the upload session, then the file as form data.
      this.fileUploadRepository = LazySingletonProvider.singleton(() -> new fileupload.FileUploaderRepositoryImpl(
          DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider), DoubleCheck.lazy(buildConfigurationProvider)));
      // The captcha's request and token: the response interceptor asks, the captcha manager answers.
      this.loginStateHolderProvider = LazySingletonProvider.singleton(app.login3.LoginStateHolder::new);
      // The captcha manager is created with the app scope, the main dispatcher and the same
      // LoginStateHolder the captcha interceptor (id 64) receives.
      this.captchaManagerProvider = LazySingletonProvider.singleton(() -> new captcha.WebCaptchaManager(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule), appScopeProvider.get(),
          kotlinx.coroutines.Dispatchers.getMain(), buildConfigurationProvider.get(), eventLogger(),
          analyticsProvider.get(), loginStateHolderProvider.get(),
          new app.settings2.StringParameters(parameterSourcesProvider), languageHandlerProvider.get()));
      // The request and event logs the network diagnostics put in their archive.
      this.requestLogWriterProvider = LazySingletonProvider.singleton(app.factory.Factory.INSTANCE::createPrimaryCache);
      // The event log writer; the network diagnostics view model receives it next to the request
      // log writer.
      this.eventLogWriterProvider = LazySingletonProvider.singleton(app.factory.Factory.INSTANCE::createSecondaryCache);
      // The app's API client: each call resolves its host and goes out through the transport.
      this.priravikApiProvider = LazySingletonProvider.singleton(() -> new app.api2.ApiImpl(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule), transportProvider.get(),
          buildConfigurationProvider.get(), hostManagerProvider.get(), authStorageProvider.get(), languageHandlerProvider.get()));
      // The image loader the screens and dialogs share: one memory and disk cache for the app.
      this.imageLoaderProvider = LazySingletonProvider.singleton(() -> new coil.ImageLoader.Builder(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule)).build());
      // Id 33; the location centre takes the platform location client (id 35) through a lazy.
      this.locationCenterProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 33));
      // The rider's payment methods and bank-card bindings, kept for the whole app.
      // The rider's wallet on the backend: opening it, reading it, its top-up methods.
      this.calsavoRemoteRepositoryProvider = LazySingletonProvider.singleton(() ->
          new account.store.CalsavoRemoteRepositoryImpl(DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)));
      // The rider's debt (unpaid rides) as the backend tells it.
      this.debtRepositoryProvider = LazySingletonProvider.singleton(() ->
          new app.debt.remote.DebtRemoteRepository(DoubleCheck.lazy(buildConfigurationProvider),
              DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)));
      // The payment methods repository; most payment use cases in this file wrap it in
      // DoubleCheck.lazy.
      this.paymentMethodsRepositoryProvider = LazySingletonProvider.singleton(() ->
          new app.payment2.PaymentMethodsRepositoryImpl(DoubleCheck.lazy(preferencesProvider),
              DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)));
      // The auto-change repository on the app scope, reached through
      // TryToAutoChangePaymentMethodUseCase.
      this.changePaymentMethodRepositoryProvider = LazySingletonProvider.singleton(() ->
          new app.payment2.ChangePaymentMethodRepository(appScopeProvider.get()));
      // One player for the app: a new sound stops the one playing.
      this.soundManagerProvider = LazySingletonProvider.singleton(() -> new sound.SoundManager(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule)));
      // Id 35, read lazily by the location centre.
      this.platformLocationClientProvider = LazySingletonProvider.singleton(new SwitchingProvider<>(self, 35));
      // wearTripGateways() returns a one-element set, and WearTripGatewayProvider turns it into
      // the single gateway the auth interactor and splash presenter receive.
      this.wearTripGatewayProvider = LazySingletonProvider.singleton(() ->
          com.priravik.priravik.di.modules.WearTripGatewayProvider.provideWearTripGateway(wearTripGateways()));
      // The uuids of the push dialogs waiting to be shown: one queue for the app, so a dialog
      // dismissed or deleted leaves the queue the dialogs are shown from.
      this.pushDialogQueueProvider = LazySingletonProvider.singleton(UuidSelection::new);
      // The chats' full and short messages, in memory: one store each for the app.
      this.chatMessagesProvider = LazySingletonProvider.singleton(app.chat.ChatHistoryStore::new);
      // The short-message store, read by the chat, the unread notifications and the trip view
      // model.
      this.chatShortMessagesProvider = LazySingletonProvider.singleton(app.chat.ChatMessageStore::new);
      // The countries and their cities from the server, kept in memory after the first fetch.
      this.countryRepositoryProvider = LazySingletonProvider.singleton(() -> new country.repository.CountryRepositoryImpl(
          DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider), DoubleCheck.lazy(languageHandlerProvider)));
      // The rider's profile (the last one loaded or saved), its queued edits and the mandatory fields the login names.
      this.profileRepositoryProvider = LazySingletonProvider.singleton(() -> new profile.repository.ProfileRepositoryImpl(
          DoubleCheck.lazy(buildConfigurationProvider), DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)));
      // The edit queue; profile change use cases queue their edits in it, and
      // SaveProfileInfoUseCase and ProfileCacheCleaner read it.
      this.profileEditQueueProvider = LazySingletonProvider.singleton(profile.repository.TransformRegistry::new);
      // The mandatory fields holder, written by SetMandatoryFieldsUseCase in the auth interactor.
      this.mandatoryProfileFieldsProvider = LazySingletonProvider.singleton(profile.repository.ItemStateHolder::new);
      // The wallet account and its top-up methods the login answers, in memory.
      this.walletAccountProvider = LazySingletonProvider.singleton(account.store.AccountStore::new);
      // The banners the server shows (fetched by place code) and their view and click counts.
      this.bannerCacheProvider = LazySingletonProvider.singleton(banner2.InMemoryBannerCache::new);
      // Remote banners over lazy transport and host manager; the banner use cases pair it with the
      // cache.
      this.bannerRemoteRepositoryProvider = LazySingletonProvider.singleton(() -> new banner2.BannerRemoteRepository(
          DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)));
      // The start's router: one for the app, as it keeps the step reached (splash, biometrics, required
      // profile) from the splash screen to the biometric one, and starts over once main is opened.
      // The first location of this run: one for the app, set once (the splash waits up to 3 minutes).
      this.firstLocationReceiverProvider = LazySingletonProvider.singleton(() ->
          app.location2.LocationModule.INSTANCE.createPositionTracker(locationCenterProvider.get(), appScopeProvider.get()));
      // The router's user use case is created once, when the router is, and shared by the
      // completeness checker and the biometric requirement.
      this.splashRouterProvider = LazySingletonProvider.singleton(() -> {
        // Shared by the LoginCompletenessChecker and the BiometricRequirementUseCase inside the
        // router.
        app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider));
        // Profile repository, edit queue and login are all lazy, so creating the router does not
        // create them.
        return new com.priravik.priravik.feature.splash.SplashRouter(
            new app.domain.notifications.BiometricRequirementUseCase(
                new app.domain.notifications.LoginCompletenessChecker(user, memoryCacheProvider.get()), user,
                new app.settings2.ObjectParameters(parameterSourcesProvider)),
            new app.profile4.GetMandatoryProfileFieldsUseCase(DoubleCheck.lazy(mandatoryProfileFieldsProvider),
                DoubleCheck.lazy(profileRepositoryProvider), DoubleCheck.lazy(() -> new app.profile4.GetCachedProfileInfoUseCase(
                    DoubleCheck.lazy(profileRepositoryProvider), DoubleCheck.lazy(profileEditQueueProvider),
                    DoubleCheck.lazy(() -> new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)))))));
      });
      // PushHandler's interceptors: a driver's chat message is shown under the chat header, or
      // dropped when the chat holds it already. (PushHandler itself waits for its TripTokenStore.)
      this.pushInterceptorsProvider = LazySingletonProvider.singleton(() ->
          ImmutableSet.<app.messages.PushMessageHandler>of(new chat.driver.ChatNotificationInterceptor(
              ApplicationContextModule_ProvideContextFactory.provideContext(appModule),
              buildConfigurationProvider.get(), stringManagerProvider.get(),
              new chat.usecase.CheckChatMessageExistsByIdUseCase(DoubleCheck.lazy(chatMessagesProvider),
                  DoubleCheck.lazy(chatShortMessagesProvider)),
              new SendPushMessageUseCase(DoubleCheck.lazy(notificationStoreProvider)),
              deletePushMessageByMessageIdUseCase())));
      // The settings the server sent, stored in the database and cached in memory once read (id 165).
      this.settingsRepositoryProvider = LazySingletonProvider.singleton(() ->
          new com.priravik.data.repository.settings.impl.SettingsLocalRepositoryImpl(
              kotlinx.coroutines.Dispatchers.getIO(), DoubleCheck.lazy(() ->
                  new app.database.datasource.SettingsLocalDataSourceImpl(
                      app.di.providers.DriverDaoProvider.provideDriverDao(appDatabaseProvider.get())))));
      // The trips, shared trips, favourites and tariffs kept in the database, one cache for the app.
      this.tripCacheProvider = LazySingletonProvider.singleton(() -> new app.data.local.LocalDataSourceImpl(
          new app.database.datasource.TripLocalDataSourceImpl(
              app.di.providers.SettingsDaoProvider.provideSettingsDao(appDatabaseProvider.get())),
          new app.database.datasource.FavoriteLocalDataSourceImpl(
              app.di.providers.CacheDaoProvider.provideCacheDao(appDatabaseProvider.get())),
          new app.database.datasource.TariffLocalDataSourceImpl(
              app.di.providers.VehicleDaoProvider.provideVehicleDao(appDatabaseProvider.get())),
          kotlinx.coroutines.Dispatchers.getIO()));
      // The stored trips as one list over the trip cache (id 161).
      this.tripDaoProvider = LazySingletonProvider.singleton(() ->
          new app.data.local.TripsRepositoryImpl(tripCacheProvider.get(), memoryCacheProvider.get()));
      // Built once: it reads and rewrites the launch preferences when it is created.
      this.launchStateProvider = LazySingletonProvider.singleton(() -> new LaunchState(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule),
          preferencesProvider.get(), eventLogger(), buildConfigurationProvider.get()));
      // The next-day reminder to a rider who has not signed in, planned once when it is built.
      this.scheduledNotificationManagerProvider = LazySingletonProvider.singleton(() ->
          new app.notification.scheduled.ScheduledNotificationManager(appScopeProvider.get(),
              ApplicationContextModule_ProvideContextFactory.provideContext(appModule), buildConfigurationProvider,
              launchStateProvider, stringManagerProvider, () -> new PushMessageFactory(this::eventLogger),
              () -> new app.settings2.SourceReloader(parameterSourcesProvider),
              () -> new app.settings2.BooleanParameters(parameterSourcesProvider),
              () -> new notifications.SaveNotificationUseCase(DoubleCheck.lazy(notificationInboxProvider))));

      // The login state (the last hello/auth answer) is held here: one repository for the app.
      this.authRepositoryProvider = LazySingletonProvider.singleton(() -> new auth3.LoginRepositoryImpl(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule),
          DoubleCheck.lazy(buildConfigurationProvider), DoubleCheck.lazy(deviceManagerProvider),
          DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)));
      // The in-memory store the screens share (current order, trips, flags).
      this.memoryCacheProvider = LazySingletonProvider.singleton(cache.ObjectCache::new);
      // The order deep link the main screen stores and the order tab reads.
      this.orderDeeplinkRepositoryProvider = LazySingletonProvider.singleton(() ->
          new app.data.local.OrderDeeplinkRepositoryImpl(appScopeProvider.get()));
      // Socket messages reach the screens that listen through one interactor and its handler.
      // (the main socket's SIP client hands its messages to the same handler).
      this.socketMessageHandlerProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.SocketMessageHandlerImpl(appScopeProvider.get(),
              new SendPushMessageUseCase(DoubleCheck.lazy(notificationStoreProvider))));
      // The interactor reads socketMessageHandlerProvider.get() when created, so the first get of
      // the interactor also creates the handler.
      this.socketMessagesInteractorProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.SocketMessagesInteractorImpl(appScopeProvider.get(), socketMessageHandlerProvider.get()));
      // The order being built, shared by the order screens, the map and the order interactor.
      this.orderDraftProvider = LazySingletonProvider.singleton(() ->
          new app.data.local.OrderRepositoryImpl(appScopeProvider.get()));
      // Tariffs from the server, kept in the trip cache; the rider's last choice in preferences.
      this.tariffsInteractorProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.TariffsInteractorImpl(appScopeProvider.get(),
              new app.data.local.CommonRepositoryImpl(tripCacheProvider.get()), preferencesProvider.get(),
              new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider)),
              new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)), priravikApiProvider.get()));
      // The order interactor gets the order draft and tariffs singletons, the same draft the order
      // screens read through orderDraftProvider.
      this.orderInteractorProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.OrderInteractorImpl(
              ApplicationContextModule_ProvideContextFactory.provideContext(appModule), orderDraftProvider.get(),
              tariffsInteractorProvider.get(), preferencesProvider.get(), priravikApiProvider.get()));
      // Screen changes (main, login) with the data the opened screen reads back.
      this.navigatorProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.NavigateInteractorImpl(
              ApplicationContextModule_ProvideContextFactory.provideContext(appModule), appScopeProvider.get()));
      // LoginSessionProvider builds the session on the app scope with its own login use case.
      this.loginSessionProvider = LazySingletonProvider.singleton(() ->
          com.priravik.priravik.di.modules.LoginSessionProvider.provideLoginSession(appScopeProvider.get(),
              new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider))));
      // The pickup-point suggestion session: one for the app, reset when the order or login changes.
      this.trackingSessionProvider = LazySingletonProvider.singleton(() ->
          new belromex.impl.BelroMexManagerImpl(buildConfigurationProvider.get(), locationCenterProvider.get(),
              getSettingsUseCase(), new app.settings2.ListParameters(parameterSourcesProvider)));
      // The last calculation, held on the app scope; calculateUseCase() writes it and
      // GetLastCalculateUseCase and GetCalculateFlowUseCase read it.
      this.calculateQueueProvider = LazySingletonProvider.singleton(() ->
          new calculate.CalculateLocalRepositoryImpl(appScopeProvider.get()));
      // The server price calculation, read by calculateUseCase() and the tariff and carrier price
      // use cases.
      this.priceRepository = LazySingletonProvider.singleton(() ->
          new calculate.CalculateRemoteRepositoryImpl(DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)));
      // createTelbeVexUseCase() hands this provider, not an instance, to each use case.
      this.telbeVexRepositoryProvider = LazySingletonProvider.singleton(() ->
          new app.tariff2.TelbeVexRepositoryImpl(DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)));
      // The city of a place or point, as the server answers it.
      this.cityRepositoryProvider = LazySingletonProvider.singleton(() ->
          new data.city.CityRepositoryImpl(transportProvider, hostManagerProvider));
      // The internet-call line the main socket registers and drops, and the rider's calls on it (asked of the trip's API).
      this.voIpInteractorProvider = LazySingletonProvider.singleton(() -> new com.priravik.priravik.feature.voip.VoIpInteractorImpl(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule), DoubleCheck.lazy(driverChatProvider)));
      // One response store, given to the transport (id 12) as a provider and to the trips
      // interactor as an instance, so both see the same object.
      this.responseStoreProvider = LazySingletonProvider.singleton(httpclient.ResponseStore::new);
      // The sockets (main and chat) by id: one session each, over the app's OkHttp client.
      this.webSocketStoreProvider = LazySingletonProvider.singleton(() -> new websocket2.WebSocketClientImpl(
          this::eventLogger, new websocket2.WebSocketSessionFactoryImpl(id -> new websocket2.WebSocketSessionImpl(id,
              okHttpClientProvider.get(), connectivityMonitorProvider.get(), new websocket2.JsonMessageCodec(),
              new app.logging2.LoggingInterceptor(), new websocket2.WebSocketLogger()))));
      // The menu state and its clicks, in the database.
      this.menuRepositoryProvider = LazySingletonProvider.singleton(() -> new app.menu.repository.MenuStateRepositoryImpl(
          kotlinx.coroutines.Dispatchers.getIO(), DoubleCheck.lazy(() -> new app.database.datasource.MenuLocalDataSourceImpl(
              DatabaseDaos.INSTANCE.cityDao(appDatabaseProvider.get())))));
      // The guids of the socket events already handled, in the database, each kept a day.
      this.guidRepositoryProvider = LazySingletonProvider.singleton(() -> new auth.guid.GuidRepositoryImpl(
          new app.database.datasource.WebSocketEventLocalDataSource(DatabaseDaos.INSTANCE.expiringEventDao(appDatabaseProvider.get())),
          24 * 60 * 60 * 1000L));
      // The auction offers repository, shared by the trip view model, the main socket and the
      // tracking presenter.
      this.offerRepositoryProvider = LazySingletonProvider.singleton(() -> new auction.impl.AuctionRepositoryImpl(
          DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)));
      // The support tickets' events the main socket brings, in memory.
      this.ticketRepositoryProvider = LazySingletonProvider.singleton(app.ixvovia.IxvoViaLocalRepositoryImpl::new);
      // A ticket's support chat on the server: its messages, sending, read marks and survey actions.
      this.ticketActionServiceProvider = LazySingletonProvider.singleton(() ->
          new app.ixvovia.IxvoViaRemoteRepositoryImpl(transportProvider, hostManagerProvider));
      // Support tickets on the server: a ticket's messages, new tickets and messages, ratings; the types and the list.
      this.ticketServiceProvider = LazySingletonProvider.singleton(() ->
          new app.api.TicketServiceImpl(transportProvider, hostManagerProvider));
      // The ticket list service; ticket types, the rider's tickets and the trip's tickets are all
      // read through it.
      this.ticketListServiceProvider = LazySingletonProvider.singleton(() ->
          new app.api.TripServiceImpl(transportProvider, hostManagerProvider));
      // The chat with a trip's driver on the main host (messages, sending, calls).
      this.driverChatProvider = LazySingletonProvider.singleton(() ->
          new app.chat6.ChatRemoteRepositoryImpl(transportProvider, hostManagerProvider));
      // The chat's host, push token, socket options and settings the login hands on, in memory.
      this.chatHostProvider = LazySingletonProvider.singleton(app.chat.HostnameStore::new);
      // The chat token store, filled by UpdateChatSettings in the auth interactor and read by the
      // chat host use cases.
      this.chatTokenProvider = LazySingletonProvider.singleton(app.chat.TokenStore2::new);
      // The socket options store, read by ChatWebSocketOptions in the chat socket manager.
      this.chatSocketOptionsProvider = LazySingletonProvider.singleton(app.chat.SessionStore::new);
      // The chat settings store, read by GetChatSettings in the short-message manager and the chat
      // screen.
      this.chatSettingsProvider = LazySingletonProvider.singleton(app.chat.ChatSettingsStore::new);
      // The chat socket's typing events, handed on to the chat screen.
      this.chatTypingProvider = LazySingletonProvider.singleton(chat.usecase.SendChatTyping::new);
      // The notifications of the chats' unread messages (the short messages), while no chat screen is in front.
      this.newChatMessageManagerProvider = LazySingletonProvider.singleton(() -> new app.chat4.NewChatMessageManager(
          ApplicationContextModule_ProvideContextFactory.provideContext(getAppModule(this)),
          com.priravik.priravik.di.modules.DravoLioProvider.provideDravoLio(analyticsProvider.get(),
              new app.domain.notifications.TripDescriptionLookup(memoryCacheProvider.get())),
          getConfig(), stringManagerProvider.get(),
          new chat.usecase.GetChatAllShortMessagesUseCase(DoubleCheck.lazy(chatShortMessagesProvider))));
      // The chat socket manager shares the web-socket store with the main socket, and its
      // EventConsumer and EventDispatcher read the same guid repository the main socket's do;
      // entries there are kept 24*60*60*1000 = 86,400,000 ms.
      this.chatWebSocketManagerProvider = LazySingletonProvider.singleton(() -> new app.chat4.ChatWebSocketManager(
          webSocketStoreProvider.get(), new app.chat4.AuthorizationCheckerImpl(isAuthorizedUseCase()),
          new chat.usecase.ChatWebSocketOptions(DoubleCheck.lazy(chatSocketOptionsProvider)),
          updateShortChatMessagesUseCase(), chatTypingProvider.get(),
          new app.notifier.event.EventConsumer(DoubleCheck.lazy(guidRepositoryProvider)),
          new app.notifier.event.EventDispatcher(DoubleCheck.lazy(guidRepositoryProvider))));
      // The short-message manager and the chat socket manager each get their own
      // UpdateShortChatMessagesUseCase over the same stores.
      this.shortMessagesManagerProvider = LazySingletonProvider.singleton(() -> new app.chat4.ShortMessagesManager(
          new chat.usecase.GetChatSettings(DoubleCheck.lazy(chatSettingsProvider)), updateShortChatMessagesUseCase()));
      // The main socket: trip statuses, offers, menu state, tickets, the SIP account, kept alive and fed the location.
      this.mainWebSocketManagerProvider = LazySingletonProvider.singleton(() -> {
        // One IntParameters reader shared by the connection listener and the socket events below.
        app.settings2.IntParameters intParameters = new app.settings2.IntParameters(parameterSourcesProvider);
        // Creating the main socket manager reads the trips interactor, the VoIP interactor and the
        // socket message handler singletons, so all three are created with it.
        return new websocket.MainWebSocketManager(com.priravik.priravik.di.modules.ConnectionListenerProvider.provideConnectionListener(analyticsProvider.get(), intParameters),
            webSocketStoreProvider.get(), new websocket.AuthorizationChecker(isAuthorizedUseCase()),
            com.priravik.priravik.di.modules.SipClientProvider.provideSipClient(
                tripsInteractorProvider.get(), voIpInteractorProvider.get(),
                com.priravik.priravik.di.modules.SocketEventsProvider.provideSocketEvents(analyticsProvider.get(), intParameters), socketMessageHandlerProvider.get()),
            new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)),
            new auction.SaveAuctionOfferUseCase(DoubleCheck.lazy(offerRepositoryProvider)),
            new auction.DismissAuctionOffer(DoubleCheck.lazy(offerRepositoryProvider)),
            new SendPushMessageUseCase(DoubleCheck.lazy(notificationStoreProvider)),
            new app.menu.MenuStateUpdater(DoubleCheck.lazy(menuRepositoryProvider)),
            new app.menu.GetAllMenuItemsClicksUseCase(DoubleCheck.lazy(() -> new app.user.GetUserUseCase(
                DoubleCheck.lazy(authStorageProvider))), DoubleCheck.lazy(menuRepositoryProvider)),
            new app.notifier.event.EventConsumer(DoubleCheck.lazy(guidRepositoryProvider)),
            new app.notifier.event.EventDispatcher(DoubleCheck.lazy(guidRepositoryProvider)),
            new app.brinerex.TicketEventUseCase(DoubleCheck.lazy(ticketRepositoryProvider)),
            id -> new websocket.KeepAliveManager(id, webSocketStoreProvider.get(),
                new settings.PingPongSettingsRepository(new app.settings2.ListParameters(parameterSourcesProvider))),
            (id, scope) -> new websocket.LocationManager2(id, scope,
                ApplicationContextModule_ProvideContextFactory.provideContext(appModule), webSocketStoreProvider.get(),
                locationCenterProvider.get(), new location.LocationCenterStarter(appScopeProvider.get())));
      });
      // The login round trip and what it spreads over the app (user, sockets, city, profile, caches).
      this.authInteractorProvider = LazySingletonProvider.singleton(this::authInteractor);
      // The actions each order has in memory (paid waiting, speed-up, time to go out).
      this.orderActionRepositoryProvider = LazySingletonProvider.singleton(() ->
          new actionorder.ActionOrderRepositoryImpl(appScopeProvider.get()));
      // Adds the "I am out" dialog to the trips it fits and sends its chat message.
      this.tripFieldsHandlerManagerProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.TripFieldsHandlerManagerImpl(
              new app.chat2.SendChatMessageUseCase(DoubleCheck.lazy(() ->
                  new app.chat6.ChatRemoteRepositoryImpl(transportProvider, hostManagerProvider))),
              tariffsInteractorProvider.get(), new app.settings2.IntParameters(parameterSourcesProvider),
              stringManagerProvider.get()));
      // Asks the rider (a dialog push) when they walk away from the first point of the one active trip.
      this.userMovingAwayNotifierProvider = LazySingletonProvider.singleton(() ->
          new app.notifier.UserMovingAwayNotifier(
              () -> com.priravik.priravik.di.modules.TripRepositoryProvider.provideTripRepository(
                  tripsInteractorProvider.get()),
              stringManagerProvider, locationCenterProvider,
              () -> new app.push2.DialogPushFactory(() -> new PushMessageFactory(this::eventLogger)),
              () -> new SendPushMessageUseCase(DoubleCheck.lazy(notificationStoreProvider)),
              () -> new app.settings2.ListParameters(parameterSourcesProvider)));
      // The rider's trips: the server's list merged into the stored one (tripDaoProvider).
      this.tripsInteractorProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.TripsInteractorImpl(appScopeProvider.get(), priravikApiProvider.get(),
              responseStoreProvider.get(), tripFieldsHandlerManagerProvider.get(), tariffsInteractorProvider.get(),
              tripDaoProvider.get(), new app.data.local.ItemStoreImpl(tripCacheProvider.get()),
              connectivityMonitorProvider.get(), memoryCacheProvider.get(),
              new app.settings2.BooleanParameters(parameterSourcesProvider),
              new app.domain.notifications.PaidWaitingNotificationUseCase(orderActionRepositoryProvider.get()),
              new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)),
              new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider)),
              new auth.login.IsAuthorizedUseCase(
                  DoubleCheck.lazy(() -> new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider))),
                  DoubleCheck.lazy(() -> new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider)))),
              getSettingsUseCase(), eventLogger(), buildConfigurationProvider.get(), webSocketStoreProvider.get(),
              userMovingAwayNotifierProvider.get()));
      // Favourites over the API client, the tariffs interactor and a favourites repository over
      // the memory and trip caches.
      this.favoritesInteractorProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.FavoritesInteractorImpl(priravikApiProvider.get(), tariffsInteractorProvider.get(),
              new app.data.local.FavoritesRepositoryImpl(memoryCacheProvider.get(), tripCacheProvider.get())));
      // The edited trip holder, a StateHolderImpl built by its no-argument constructor.
      this.editableTripRepositoryProvider = LazySingletonProvider.singleton(app.data.local.StateHolderImpl::new);
      // The country fetch inside is lazy, so creating this interactor does not read the country
      // repository.
      this.editableTripInteractorProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.EditableTripInteractorImpl(memoryCacheProvider.get(), tariffsInteractorProvider.get(),
              new app.countries.GetUserCountryUseCase(DoubleCheck.lazy(() -> new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider))),
                  DoubleCheck.lazy(() -> new app.countries.FetchCountriesUseCase(DoubleCheck.lazy(() -> new app.countries.ResetCountries(
                      DoubleCheck.lazy(countryRepositoryProvider))), DoubleCheck.lazy(() -> new app.countries.GetCountriesUseCase(
                      DoubleCheck.lazy(countryRepositoryProvider))))))));
      // Shared trips over the API client, a new item store over the trip cache, the login and the
      // settings.
      this.jointTripsInteractorProvider = LazySingletonProvider.singleton(() ->
          new app.trips2.JointTripInteractorImpl(priravikApiProvider.get(), new app.data.local.ItemStoreImpl(tripCacheProvider.get()),
              new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)), getSettingsUseCase()));
      // The push pipeline: PushHandler reads what PushService stores and shows it (a notification, or
      // a dialog that PushDialogHandler puts over the screen in front); PushHandlerInitializer builds both.
      this.pushHandlerProvider = LazySingletonProvider.singleton(() -> {
        // The application Context, shared by the handler, the trip token store, the filter and the
        // notification builder.
        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appModule);
        // Creating the push handler reads the auth and trips interactors through
        // TripTokenStoreProvider, so the first get of this handler also creates them, and with
        // them the main socket manager.
        return new app.push3.PushHandler(context, appScopeProvider.get(), pushInterceptorsProvider.get(),
            analyticsProvider.get(), com.priravik.priravik.di.modules.TripTokenStoreProvider.provideTripTokenStore(
                context, buildConfigurationProvider.get(), hostManagerProvider.get(), authInteractorProvider.get(),
                tripsInteractorProvider.get()),
            eventLogger(), new googlepay.GooglePayManager(),
            new app.push2.ClearPushMessagesUseCase(notificationStoreProvider, pushDialogQueueProvider),
            deletePushMessageByMessageIdUseCase(), pushDialogDismisser(), getTokenRepository(),
            new app.push2.GetPushMessageUseCase(DoubleCheck.lazy(notificationStoreProvider)),
            new app.push.PushMessageValidator(), new no.PushNotificationFilter(context),
            new no.PushMessageHandler(context, analyticsProvider, imageLoaderProvider,
                () -> new no.NotificationBuilder(context, buildConfigurationProvider, languageHandlerProvider),
                languageHandlerProvider),
            getSetPushMessageStatusUseCase(),
            new notifications.SaveNotificationUseCase(DoubleCheck.lazy(notificationInboxProvider)),
            fetchPaymentMethodsUseCase(), new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider)),
            new auth.login.UpdateLoginUseCase(DoubleCheck.lazy(authRepositoryProvider), DoubleCheck.lazy(memoryCacheProvider),
                DoubleCheck.lazy(() -> new app.user.SaveUserAuthUseCase(DoubleCheck.lazy(authStorageProvider)))),
            isAuthorizedUseCase());
      });
      // The dialog handler's delete use case gets the same store and dialog queue providers as the
      // NotificationActionActivity's, so both act on one store and one queue.
      this.pushDialogHandlerProvider = LazySingletonProvider.singleton(() -> new app.push3.PushDialogHandler(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule), appScopeProvider.get(),
          ImmutableSet.<app.messages.DialogHandler>of(new notifier.UserMovingAwayPushDialogInterceptor(DoubleCheck.lazy(() ->
              com.priravik.priravik.di.modules.TripRepositoryProvider.provideTripRepository(
                  tripsInteractorProvider.get())))),
          analyticsProvider.get(), buildConfigurationProvider.get(),
          new app.push2.DeletePushMessageByUuidUseCase(notificationStoreProvider, pushDialogQueueProvider),
          new app.push.PushDialogUseCase(DoubleCheck.lazy(notificationStoreProvider), DoubleCheck.lazy(pushDialogQueueProvider)),
          getSetPushMessageStatusUseCase()));
    }

    /** A screen's auth presenter: the screen follows the login through the app's one auth interactor. */
    auth.presenter.AuthPresenter authPresenter() {
      // A new presenter on each call, over the auth interactor, tracking session, order interactor
      // and navigator singletons.
      return new auth.presenter.AuthPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(appModule),
          authInteractorProvider.get(), trackingSessionProvider.get(), orderInteractorProvider.get(),
          navigatorProvider.get(), new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)));
    }

    /**
     * Called once, by the authInteractorProvider singleton; every other object wanting the auth
     * interactor reads that provider.
     */
    app.trips2.AuthInteractorImpl authInteractor() {
      // The application Context, shared by the interactor, the shortcut publisher and the job
      // canceller.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appModule);
      // Shared: resetCountries.get() below and the FetchCountriesUseCase at the end both get this
      // same ResetCountries, since DoubleCheck.lazy keeps the first value.
      dagger.Lazy<app.countries.ResetCountries> resetCountries = DoubleCheck.lazy(() ->
          new app.countries.ResetCountries(DoubleCheck.lazy(countryRepositoryProvider)));
      // Shared in the same way between the direct argument and the fetch use case.
      dagger.Lazy<app.countries.GetCountriesUseCase> getCountries = DoubleCheck.lazy(() ->
          new app.countries.GetCountriesUseCase(DoubleCheck.lazy(countryRepositoryProvider)));
      // Creating the interactor reads the main socket, chat socket, short-message manager, wear
      // gateway, favourites and tariffs singletons, so they all come into being with it.
      return new app.trips2.AuthInteractorImpl(context, appScopeProvider.get(),
          com.priravik.priravik.di.modules.DebugDeviceAnalyticsProvider.provideDebugDeviceAnalytics(analyticsProvider.get(), eventLogger(), deviceManagerProvider.get(),
              languageHandlerProvider.get()),
          analyticsProvider.get(), priravikApiProvider.get(), hostManagerProvider.get(), wearTripGatewayProvider.get(),
          new app.auth.StubAuthGateway(), new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider)),
          new app.user.SetUserUseCase(DoubleCheck.lazy(authStorageProvider)), isAuthorizedUseCase(),
          mainWebSocketManagerProvider.get(), preferencesProvider.get(), imageLoaderProvider.get(),
          favoritesInteractorProvider.get(), new app.favorites.FavoriteShortcutPublisher(context), tariffsInteractorProvider.get(),
          new app.settings2.BooleanParameters(parameterSourcesProvider),
          new app.domain.notifications.LoginProfileSaver(new app.profile4.ApplyProfileChangesUseCase(
              DoubleCheck.lazy(profileRepositoryProvider), DoubleCheck.lazy(profileEditQueueProvider))),
          new app.profile4.ProfileCacheCleaner(DoubleCheck.lazy(profileEditQueueProvider)),
          new app.settings2.SystemParametersUpdater(parameterSourcesProvider),
          new app.banner2.FetchBannersUseCase(DoubleCheck.lazy(bannerCacheProvider),
              DoubleCheck.lazy(bannerRemoteRepositoryProvider),
              DoubleCheck.lazy(() -> new app.settings2.BooleanParameters(parameterSourcesProvider))),
          new usecase.city.GetCityUseCase(cityRepositoryProvider), new usecase.city.FindCityByCityIdUseCase(),
          new calsavo.usecase.ClearCalsavoAccountUseCase(DoubleCheck.lazy(walletAccountProvider)),
          new calsavo.usecase.SaveCalsavoAccountUseCase(DoubleCheck.lazy(walletAccountProvider)),
          new app.profile4.SetMandatoryFieldsUseCase(DoubleCheck.lazy(mandatoryProfileFieldsProvider)),
          new app.payment.usecase.ClearPaymentMethodsUseCase(DoubleCheck.lazy(this::setPaymentMethodsUseCase)),
          new app.payment.usecase.PaymentMethodSelector(DoubleCheck.lazy(() ->
              new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(memoryCacheProvider)))),
          new no.JobCanceller(context),
          new settings.LoadSettingsUseCase(DoubleCheck.lazy(settingsRepositoryProvider),
              DoubleCheck.lazy(() -> new com.priravik.data.repository.settings.impl.SettingsRepositoryImpl(
                  DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider)))),
          getTokenRepository(),
          new chat.usecase.UpdateChatSettings(DoubleCheck.lazy(chatHostProvider), DoubleCheck.lazy(chatTokenProvider),
              DoubleCheck.lazy(chatSocketOptionsProvider), DoubleCheck.lazy(chatSettingsProvider),
              DoubleCheck.lazy(() -> new app.chat.ChatRemoteRepositoryImpl(DoubleCheck.lazy(transportProvider))),
              DoubleCheck.lazy(languageHandlerProvider)),
          chatWebSocketManagerProvider.get(), shortMessagesManagerProvider.get(),
          new app.menu.MenuStateResetter(DoubleCheck.lazy(menuRepositoryProvider)),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)),
          new auth.login.UpdateLoginUseCase(DoubleCheck.lazy(authRepositoryProvider), DoubleCheck.lazy(memoryCacheProvider),
              DoubleCheck.lazy(() -> new app.user.SaveUserAuthUseCase(DoubleCheck.lazy(authStorageProvider)))),
          new auth.login.ClearLoginUseCase(DoubleCheck.lazy(authRepositoryProvider), DoubleCheck.lazy(memoryCacheProvider)),
          resetCountries.get(), getCountries.get(),
          new app.countries.SyncCountriesFromCache(DoubleCheck.lazy(countryRepositoryProvider)),
          new googlepay.GooglePayManager(),
          new app.onboarding.impl.OnboardingRepositoryImpl(kotlinx.coroutines.Dispatchers.getIO(),
              DoubleCheck.lazy(() -> new app.database.datasource.OnboardingLocalDataSourceImpl(appDatabaseProvider.get().vehicleDao()))),
          new app.countries.FetchCountriesUseCase(resetCountries, getCountries));
    }

    /**
     * A new check on each call; both use cases inside it are created lazily.
     */
    auth.login.IsAuthorizedUseCase isAuthorizedUseCase() {
      // The login and user use cases are built only when the check first reads them.
      return new auth.login.IsAuthorizedUseCase(
          DoubleCheck.lazy(() -> new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider))),
          DoubleCheck.lazy(() -> new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider))));
    }

    /** The driver chat's use cases on the main host: a trip's messages, sending one, a call. */
    chat.driver.ChatUseCases chatUseCases() {
      // Three use cases over one lazy each of the driver chat repository.
      return new chat.driver.ChatUseCases(new app.chat2.GetChatMessagesUseCase(DoubleCheck.lazy(driverChatProvider)),
          new app.chat2.SendChatMessageUseCase(DoubleCheck.lazy(driverChatProvider)),
          new app.chat2.CallToUseCase(DoubleCheck.lazy(driverChatProvider)));
    }

    /** The driver chat screen's view model, for the trip its intent names (a link's id or the ride_id extra). */
    com.priravik.priravik.feature.chat.ChatActivityViewModelFactory chatActivityViewModelFactory() {
      // Created once per factory and shared by every chat view model that factory builds.
      app.user.GetUserUseCase user = new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider));
      // Each intent gets a new view model with its own call use case.
      return intent -> new com.priravik.priravik.feature.chat.ChatActivityViewModel(
          new app.chat2.CallToUseCase(DoubleCheck.lazy(driverChatProvider)), tripsInteractorProvider.get(),
          new app.domain.notifications.LoginCompletenessChecker(user, memoryCacheProvider.get()),
          memoryCacheProvider.get(), intent);
    }

    /** Sending a message in a trip's chat on the chat host. */
    chat.usecase.SendChatMessageUseCase sendChatHostMessageUseCase() {
      // A new send use case on every call, with the chat repository created on its first lazy get.
      return new chat.usecase.SendChatMessageUseCase(DoubleCheck.lazy(chatHostProvider), DoubleCheck.lazy(chatTokenProvider),
          DoubleCheck.lazy(() -> new app.chat.ChatRemoteRepositoryImpl(DoubleCheck.lazy(transportProvider))),
          DoubleCheck.lazy(languageHandlerProvider));
    }

    /** The driver chat screen's view model (chat host; the main host's chat while the login names none), for the trip its arguments name. */
    chat.driver.ChatScreenFactory chatScreenFactory() {
      // Each set of arguments gets a new view model and a new set of chat use cases over the
      // app-wide chat stores.
      return arguments -> new chat.driver.NewChatViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(getAppModule(this)),
          new chat.driver.ChatUseCases2(new chat.usecase.GetChatSettings(DoubleCheck.lazy(chatSettingsProvider)),
              sendChatHostMessageUseCase(), new chat.usecase.UpdateChatMessagesUseCase(DoubleCheck.lazy(chatHostProvider),
                  DoubleCheck.lazy(chatTokenProvider), DoubleCheck.lazy(() -> new app.chat.ChatRemoteRepositoryImpl(
                      DoubleCheck.lazy(transportProvider))), DoubleCheck.lazy(chatMessagesProvider),
                  DoubleCheck.lazy(languageHandlerProvider)),
              updateShortChatMessagesUseCase(), new chat.usecase.GetChatMessagesUseCase(DoubleCheck.lazy(chatMessagesProvider)),
              new chat.usecase.ChatMessageLastId(DoubleCheck.lazy(chatMessagesProvider)),
              new chat.usecase.GetChatShortMessages(DoubleCheck.lazy(chatShortMessagesProvider)),
              new chat.usecase.ChatTypingEvents(DoubleCheck.lazy(chatTypingProvider)), chatMessageMarkAsReadUseCase()),
          chatUseCases(), com.priravik.priravik.di.modules.DravoLioProvider.provideDravoLio(analyticsProvider.get(),
              new app.domain.notifications.TripDescriptionLookup(memoryCacheProvider.get())),
          eventLogger(), stringManagerProvider.get(), chatWebSocketManagerProvider.get(), arguments);
    }

    /** Marking a trip's chat messages read on the chat host, up to the last one shown. */
    chat.usecase.ChatMessageMarkAsReadUseCase chatMessageMarkAsReadUseCase() {
      // A new use case on every call, over the chat host, token and message stores.
      return new chat.usecase.ChatMessageMarkAsReadUseCase(DoubleCheck.lazy(chatHostProvider),
          DoubleCheck.lazy(chatTokenProvider), DoubleCheck.lazy(() -> new app.chat.ChatRemoteRepositoryImpl(
              DoubleCheck.lazy(transportProvider))), DoubleCheck.lazy(chatMessagesProvider),
          DoubleCheck.lazy(languageHandlerProvider));
    }

    /**
     * Fetching a ticket's chat uses the ticket action service and writes to the ticket repository.
     */
    app.brinerex.FetchIxvoViaUseCase fetchIxvoViaUseCase() {
      // Both dependencies are lazy.
      return new app.brinerex.FetchIxvoViaUseCase(DoubleCheck.lazy(ticketActionServiceProvider),
          DoubleCheck.lazy(ticketRepositoryProvider));
    }

    /** A ticket's support chat screen's view model, for the ticket its arguments name. */
    com.priravik.feature.chat.ticket.ChatTicketPresenter chatTicketPresenter() {
      // Each set of arguments gets a new ticket chat view model with new use cases.
      return arguments -> new com.priravik.feature.chat.ticket.IxvoViaViewModel(fetchIxvoViaUseCase(), getIxvoViaUseCase(),
          new app.brinerex.ChatMessageReadUseCase(DoubleCheck.lazy(ticketActionServiceProvider)),
          new app.brinerex.SendActionCodeUseCase(DoubleCheck.lazy(ticketActionServiceProvider)),
          sendTicketMessageUseCase(), languageHandlerProvider.get(), stringManagerProvider.get(), arguments,
          com.priravik.priravik.di.modules.ChatTicketRouterProvider.provideChatTicketRouter(
              tripsInteractorProvider.get(), new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider))));
    }

    /** The ticket screen's view model, for the ticket (or new ticket) its arguments name. */
    com.priravik.priravik.feature.ticket.TicketViewModelFactory ticketViewModelFactory() {
      // Each set of arguments gets a new ticket view model over app-wide services.
      return arguments -> new com.priravik.priravik.feature.ticket.TicketViewModel(memoryCacheProvider.get(),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)), loginSessionProvider.get(),
          tripsInteractorProvider.get(), eventLogger(), new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider)),
          isAuthorizedUseCase(), new app.chat2.CallToUseCase(DoubleCheck.lazy(driverChatProvider)),
          new domain.usecase.tickets.GetTicketsUseCase(DoubleCheck.lazy(ticketListServiceProvider)),
          new domain.usecase.tickets.SendTicketMessageUseCase(DoubleCheck.lazy(ticketServiceProvider)),
          new domain.usecase.tickets.RateTicketMessageUseCase(DoubleCheck.lazy(ticketServiceProvider)),
          new domain.usecase.tickets.GetTicketMessagesUseCase(DoubleCheck.lazy(ticketServiceProvider)),
          getSettingsUseCase(), new app.trip.ClearTripContactsUseCase(DoubleCheck.lazy(this::tripContactsRepository)),
          arguments);
    }

    /** The support screen's view model (ticket types, the rider's tickets), for the trip it is opened from. */
    com.priravik.priravik.feature.feedback.FeedBackViewModelFactory feedBackViewModelFactory() {
      // Each trip id gets a new feedback view model; the two contact use cases get separate
      // repositories, both over the same preferences provider.
      return tripId -> new com.priravik.priravik.feature.feedback.FeedbackViewModel(tripsInteractorProvider.get(),
          loginSessionProvider.get(), com.priravik.priravik.di.modules.SupportEventsProvider.provideSupportEvents(analyticsProvider.get()), eventLogger(), stringManagerProvider.get(), isAuthorizedUseCase(),
          new domain.usecase.tickets.GetTicketTypesUseCase(DoubleCheck.lazy(ticketListServiceProvider)),
          new domain.usecase.tickets.GetTicketsUseCase(DoubleCheck.lazy(ticketListServiceProvider)),
          new domain.usecase.tickets.GetTicketsForTripUseCase(DoubleCheck.lazy(ticketListServiceProvider)),
          new app.trip.HasTripContactsUseCase(DoubleCheck.lazy(this::tripContactsRepository)),
          new app.trip.ClearTripContactsUseCase(DoubleCheck.lazy(this::tripContactsRepository)),
          new app.chat2.CallToUseCase(DoubleCheck.lazy(driverChatProvider)),
          new app.settings2.BooleanParameters(parameterSourcesProvider), tripId);
    }

    /** The shared trip screen's presenter: the trip loaded, seats taken and given back, the driver called. */
    com.priravik.priravik.feature.joint_trip.JointTripInfoPresenter jointTripInfoPresenter() {
      // A new presenter on each call.
      return new com.priravik.priravik.feature.joint_trip.JointTripInfoPresenterImpl(
          ApplicationContextModule_ProvideContextFactory.provideContext(getAppModule(this)), imageLoaderProvider.get(),
          tripsInteractorProvider.get(), jointTripsInteractorProvider.get(), navigatorProvider.get(),
          new app.profile4.ChangeFullNameUseCase(DoubleCheck.lazy(profileEditQueueProvider)),
          new app.profile4.SaveProfileInfoUseCase(DoubleCheck.lazy(profileRepositoryProvider), DoubleCheck.lazy(profileEditQueueProvider)),
          new app.chat2.CallToUseCase(DoubleCheck.lazy(driverChatProvider)),
          new domain.usecase.tickets.GetTicketTypesUseCase(DoubleCheck.lazy(ticketListServiceProvider)),
          new domain.usecase.tickets.GetTicketsForTripUseCase(DoubleCheck.lazy(ticketListServiceProvider)),
          new onboarding.IsOnboardingShownUseCase(new onboarding.OnboardingUseCase(DoubleCheck.lazy(() ->
              new app.onboarding.impl.OnboardingRepositoryImpl(kotlinx.coroutines.Dispatchers.getIO(),
                  DoubleCheck.lazy(() -> new app.database.datasource.OnboardingLocalDataSourceImpl(appDatabaseProvider.get().vehicleDao())))))),
          new app.trip.HasTripContactsUseCase(DoubleCheck.lazy(this::tripContactsRepository)),
          new app.trip.ClearTripContactsUseCase(DoubleCheck.lazy(this::tripContactsRepository)), eventLogger());
    }

    /** Which trips the rider already tried to reach the driver of (kept in the preferences), and the trip's call contacts. */
    dravolio.TripVoipRepository tripContactsRepository() {
      // A new repository on each call; it is given the preferences, transport and host-manager
      // providers rather than instances.
      return new app.trip2.TripContactsRepositoryImpl(preferencesProvider, transportProvider, hostManagerProvider);
    }

    /**
     * Reads the ticket repository lazily.
     */
    app.brinerex.GetIxvoViaUseCase getIxvoViaUseCase() {
      return new app.brinerex.GetIxvoViaUseCase(DoubleCheck.lazy(ticketRepositoryProvider));
    }

    /**
     * Sends through the ticket action service and stores in the ticket repository.
     */
    app.brinerex.SendTicketMessageUseCase sendTicketMessageUseCase() {
      return new app.brinerex.SendTicketMessageUseCase(DoubleCheck.lazy(ticketActionServiceProvider),
          DoubleCheck.lazy(ticketRepositoryProvider));
    }

    /**
     * A new update use case on every call, over the chat host, token and short-message stores.
     */
    chat.usecase.UpdateShortChatMessagesUseCase updateShortChatMessagesUseCase() {
      return new chat.usecase.UpdateShortChatMessagesUseCase(DoubleCheck.lazy(chatHostProvider),
          DoubleCheck.lazy(chatTokenProvider), DoubleCheck.lazy(() -> new app.chat.ChatRemoteRepositoryImpl(
              DoubleCheck.lazy(transportProvider))), DoubleCheck.lazy(chatShortMessagesProvider),
          DoubleCheck.lazy(languageHandlerProvider));
    }

    /**
     * Passes the repository provider itself, not an instance.
     */
    app.telbevex.TelbeVexUseCase createTelbeVexUseCase() {
      return new app.telbevex.TelbeVexUseCase(telbeVexRepositoryProvider);
    }

    /** The guid of the order being built, read from the order interactor on each call. */
    usecase.address.OrderGuidProvider orderGuidProvider() {
      // Returns a new guid provider over the order interactor singleton; callers pass
      // component::orderGuidProvider, which calls this again on each use.
      return com.priravik.priravik.di.modules.OrderGuidProviderProvider.provideOrderGuidProvider(
          orderInteractorProvider.get());
    }

    /**
     * The trip uid an order id names, from the trips the memory store holds; an id not found (or
     * not a number) gives an empty uid.
     */
    trip.lookup.TripResolver tripResolver() {
      // A new resolver on each call over the memory cache.
      return com.priravik.priravik.di.modules.TripResolverProvider.provideTripResolver(
          new app.domain.notifications.TripDescriptionLookup(memoryCacheProvider.get()));
    }

    /**
     * A new fetch use case on every call over the payment methods repository singleton.
     */
    app.payment.usecase.FetchPaymentMethodsUseCase fetchPaymentMethodsUseCase() {
      // One lazy shared by the fetch use case and its SetPaymentMethodsUseCase, so both reach the
      // repository through the same Lazy.
      dagger.Lazy<app.payments.TripRepository> repository = DoubleCheck.lazy(paymentMethodsRepositoryProvider);
      // The set-methods use case is built only on the fetch's first need.
      return new app.payment.usecase.FetchPaymentMethodsUseCase(repository,
          DoubleCheck.lazy(() -> new app.payment.usecase.SetPaymentMethodsUseCase(
              DoubleCheck.lazy(memoryCacheProvider), repository,
              DoubleCheck.lazy(() -> new app.payment.usecase.TryToAutoChangePaymentMethodUseCase(
                  DoubleCheck.lazy(changePaymentMethodRepositoryProvider))))));
    }

    /** The favourites' and addresses' analytics (AnalyticsModule's provideOrderAnalyticsTracker). */
    app.analytics.AddressTracker addressTracker() {
      // A new tracker on each call, with its own OrderIdSupplier over the order draft.
      return com.priravik.priravik.di.modules.AddressTrackerProvider.provideAddressTracker(analyticsProvider.get(),
          new app.domain.notifications.OrderIdSupplier(orderDraftProvider.get()));
    }

    /** The order screens' analytics (AnalyticsModule's provideOrderAnalytics): the route, the price, the order. */
    app.analytics.TripScreenView tripScreenView() {
      // A new order analytics object on each call.
      return com.priravik.priravik.di.modules.TripScreenViewProvider.provideTripScreenView(analyticsProvider.get(), orderInteractorProvider.get(),
          new app.domain.notifications.OrderIdSupplier(orderDraftProvider.get()));
    }

    /** The debt screens' analytics (AnalyticsModule's provideCachedPaymentAnalytics). */
    app.debt.DebtDialogListener debtAnalytics() {
      // A new listener on each call, with its own payment method selector.
      return com.priravik.priravik.di.modules.DebtDialogListenerProvider.provideDebtDialogListener(analyticsProvider.get(), new app.payment.usecase.PaymentMethodSelector(
          DoubleCheck.lazy(() -> new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(memoryCacheProvider)))));
    }

    /** Opens the rider's wallet once its confirm code is checked (the confirm-code step's use case). */
    calsavo.CreateCalsavoAccountUseCase createCalsavoAccountUseCase() {
      // A new use case on each call, over the wallet remote repository.
      return new calsavo.CreateCalsavoAccountUseCase(DoubleCheck.lazy(calsavoRemoteRepositoryProvider));
    }

    /** The personal account's movements (top-ups and paid rides). */
    app.payment.usecase.GetAccountMovementsUseCase getAccountMovementsUseCase() {
      // A new use case on each call.
      return new app.payment.usecase.GetAccountMovementsUseCase(DoubleCheck.lazy(paymentMethodsRepositoryProvider));
    }

    /** The rider's bank cards: bind one (the bank's page), top the account up from one, delete one, make one the default. */
    app.payment.usecase.AlfaCreateBindingUseCase alfaCreateBindingUseCase() {
      // A new use case on each call, over the payment methods repository.
      return new app.payment.usecase.AlfaCreateBindingUseCase(DoubleCheck.lazy(paymentMethodsRepositoryProvider));
    }

    app.payment.usecase.AcquiringAddPayUseCase acquiringAddPayUseCase() {
      // A new use case on each call.
      return new app.payment.usecase.AcquiringAddPayUseCase(DoubleCheck.lazy(paymentMethodsRepositoryProvider));
    }

    app.payment.usecase.DeleteBankCardUseCase deleteBankCardUseCase() {
      // A new use case on each call.
      return new app.payment.usecase.DeleteBankCardUseCase(DoubleCheck.lazy(paymentMethodsRepositoryProvider));
    }

    app.payment.usecase.SetDefaultBankCardUseCase setDefaultBankCardUseCase() {
      // A new use case on each call.
      return new app.payment.usecase.SetDefaultBankCardUseCase(DoubleCheck.lazy(paymentMethodsRepositoryProvider));
    }

    /** Whether the menu offers adding a card (one for the app); a deleted card resets it. */
    private zalbenor.ZalbeNorController zalbeNorController;

    /**
     * synchronized, so concurrent first calls on this component create only one controller; the
     * menu fragment and PaymentDetailsViewModel then receive the same object.
     */
    synchronized zalbenor.ZalbeNorController zalbeNorController() {
      // The null test under the lock guards the single creation.
      if (zalbeNorController == null) {
        // The controller is created on the app scope with its own use cases and readers.
        zalbeNorController = new zalbenor.ZalbeNorController(appScopeProvider.get(),
            new app.payment.usecase.GetPaymentMethodsUseCase(DoubleCheck.lazy(paymentMethodsRepositoryProvider)),
            new app.settings2.BooleanParameters(parameterSourcesProvider), preferencesProvider.get(), isAuthorizedUseCase(),
            new app.payment.usecase.PaymentMethodSelector(DoubleCheck.lazy(() ->
                new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(memoryCacheProvider)))));
      }
      // The cached controller, set either just now or by an earlier call.
      return zalbeNorController;
    }

    /** The chosen payment method: saved by id and type, read back from the cached methods (cash when none fits). */
    app.payment.usecase.SaveSelectedPaymentMethodUseCase saveSelectedPaymentMethodUseCase() {
      // A new use case on each call.
      return new app.payment.usecase.SaveSelectedPaymentMethodUseCase(DoubleCheck.lazy(paymentMethodsRepositoryProvider));
    }

    /**
     * A new resolver on each call.
     */
    app.payment.usecase.PaymentMethodResolver paymentMethodResolver() {
      // One lazy shared by the resolver and GetSelectedPaymentMethodUseCase, so both look methods
      // up through the same by-id use case.
      dagger.Lazy<app.payment.usecase.GetCachedPaymentMethodByIdUseCase> byId = DoubleCheck.lazy(() ->
          new app.payment.usecase.GetCachedPaymentMethodByIdUseCase(DoubleCheck.lazy(() ->
              new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(memoryCacheProvider)))));
      // The selected-method use case is built only on the resolver's first need.
      return new app.payment.usecase.PaymentMethodResolver(byId, DoubleCheck.lazy(() ->
          new app.payment.usecase.GetSelectedPaymentMethodUseCase(DoubleCheck.lazy(paymentMethodsRepositoryProvider), byId)));
    }

    /**
     * The auth interactor's ClearPaymentMethodsUseCase calls this through a DoubleCheck.lazy, so
     * it runs at most once per clear use case.
     */
    app.payment.usecase.SetPaymentMethodsUseCase setPaymentMethodsUseCase() {
      // The auto-change use case is built by the supplier each time it is asked for.
      return new app.payment.usecase.SetPaymentMethodsUseCase(DoubleCheck.lazy(memoryCacheProvider),
          DoubleCheck.lazy(paymentMethodsRepositoryProvider), () -> new app.payment.usecase.TryToAutoChangePaymentMethodUseCase(
              DoubleCheck.lazy(changePaymentMethodRepositoryProvider)));
    }

    /**
     * The debug manager (options read from the debug options store) in a debuggable build, the
     * release NullLogger otherwise.
     */
    EventLogger eventLogger() {
      // The application Context, read on every call; the check below runs each time a logger is
      // requested.
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appModule);
      // The AND with ApplicationInfo.FLAG_DEBUGGABLE isolates that one bit; for example, flags of
      // FLAG_DEBUGGABLE | FLAG_HAS_CODE give a nonzero result and a DebugOptionsLogger, while
      // flags of FLAG_HAS_CODE alone give zero and a NullLogger.
      if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        // A new logger over the named preferences; Android returns one SharedPreferences object
        // per name in a process, so all these loggers read one store.
        return new DebugOptionsLogger(
            context.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE));
      }
      // A new NullLogger per call in a build without the flag.
      return new NullLogger();
    }

    @Override
    public LaunchState getLaunchHelper() {
      // The same LaunchState as getDeepLinkStore returns.
      return launchStateProvider.get();
    }

    /** The attribution SDK's start: the build's key and store, the launch's deep link, the remote debug switch. */
    @Override
    public BuildConfiguration getSettings() {
      // The same build configuration as getConfig and getBuildConfiguration return.
      return buildConfigurationProvider.get();
    }

    @Override
    public LaunchState getDeepLinkStore() {
      // The same LaunchState as getLaunchHelper returns.
      return launchStateProvider.get();
    }

    @Override
    public app.settings2.IntParameters getRemoteConfig() {
      // A new reader on every call.
      return new app.settings2.IntParameters(parameterSourcesProvider);
    }

    @Override
    public device.DeviceManager getUserIds() {
      // The device manager singleton (id 2).
      return deviceManagerProvider.get();
    }

    @Override
    public CoroutineScope getCoroutineScope() {
      // The app scope (id 0), the same one getAppScope and getScope return.
      return appScopeProvider.get();
    }

    @Override
    public captcha.WebCaptchaManager getCaptchaManager() {
      // The captcha manager singleton.
      return captchaManagerProvider.get();
    }

    @Override
    public language.LanguageHandler getLanguageHandler() {
      // The same handler languageHandler() returns.
      return languageHandlerProvider.get();
    }

    /** The language a service's context takes (the service base, DefaultDialogAnalytics). */
    @Override
    public language.LanguageHandler languageHandler() {
      // The language handler singleton (id 3).
      return languageHandlerProvider.get();
    }

    /** Applies the saved theme (night mode) at start. */
    @Override
    public app.theme.ThemeInitializer getInitializeThemeUseCase() {
      // A new initializer on every call, with its own lazy ThemeSetter over the same preferences
      // singleton.
      return new app.theme.ThemeInitializer(DoubleCheck.lazy(buildConfigurationProvider),
          DoubleCheck.lazy(preferencesProvider), DoubleCheck.lazy(() -> new app.theme.ThemeSetter(
              DoubleCheck.lazy(buildConfigurationProvider), DoubleCheck.lazy(preferencesProvider))));
    }

    /**
     * The splash screen's analytics: splash, permission and app start events; a push opened from
     * the launch intent is reported too.
     */
    app.analytics.PermissionEvents appStartAnalytics() {
      // A new analytics object on every call; the push events inside come from PushEventsProvider.
      return com.priravik.priravik.di.modules.PermissionEventsProvider.providePermissionEvents(analyticsProvider.get(), launchStateProvider.get(),
          buildConfigurationProvider.get(), preferencesProvider.get(), com.priravik.priravik.di.modules.PushEventsProvider.providePushEvents(analyticsProvider.get()));
    }

    /** Stores the theme the user picks and applies it (night mode). */
    app.theme.ThemeSetter themeSetter() {
      // A new setter on every call over the same preferences singleton.
      return new app.theme.ThemeSetter(DoubleCheck.lazy(buildConfigurationProvider), DoubleCheck.lazy(preferencesProvider));
    }

    /** The theme the user chose (system, light or dark), from the preferences. */
    app.theme.ThemeProvider themeProvider() {
      // A new provider on every call, reading what the setter stored.
      return new app.theme.ThemeProvider(DoubleCheck.lazy(buildConfigurationProvider), DoubleCheck.lazy(preferencesProvider));
    }

    app.push.PushDialogDismisser pushDialogDismisser() {
      // A new dismisser on each call over the one dialog queue.
      return new app.push.PushDialogDismisser(DoubleCheck.lazy(pushDialogQueueProvider));
    }

    /** The order's price from the server, kept as the last calculation. */
    app.calculate.CalculateUseCase calculateUseCase() {
      // Writes the price into the calculation queue singleton through its lazy.
      return new app.calculate.CalculateUseCase(DoubleCheck.lazy(priceRepository), DoubleCheck.lazy(calculateQueueProvider));
    }

    settings.GetSettingsUseCase getSettingsUseCase() {
      // A new use case on each call over the settings repository singleton.
      return new settings.GetSettingsUseCase(DoubleCheck.lazy(settingsRepositoryProvider));
    }

    @Override
    public BuildConfiguration getConfig() {
      // The build configuration singleton (id 5).
      return buildConfigurationProvider.get();
    }

    @Override
    public app.strings.StringManager getStringProvider() {
      // The string manager singleton (id 117), the same one getAnalytics returns.
      return stringManagerProvider.get();
    }

    /** The app relaunches itself when the system restores its process (restart not disabled). */
    @Override
    public AppRestartConfig getRestartConfig() {
      // The lambda answers false on every call.
      return () -> false;
    }

    @Override
    public CoroutineScope getAppScope() {
      // The app scope (id 0).
      return appScopeProvider.get();
    }

    @Override
    public EventLogger getLoggerSettings() {
      // A new logger on each call.
      return eventLogger();
    }

    /**
     * The trackers the analytics composite (id 23) hands each event to: the cloud analytics (24),
     * the attribution SDK (25) and the app's own analytics (26).
     */
    Set<EventHandler> analyticsTrackers() {
      // Called by id 23 when the composite is first created; the three gets create the trackers of
      // ids 24, 25 and 26 then.
      return ImmutableSet.<EventHandler>of(cloudAnalyticsProvider.get(), attributionAnalyticsProvider.get(),
          ownAnalyticsProvider.get());
    }

    @Override
    public ApplicationOpenTracker getEventTracker() {
      // A new tracker on each call over the analytics composite.
      return new ApplicationOpenTracker(analyticsProvider.get());
    }

    @Override
    public ScreenTracker getScreenTracker() {
      // A new screen tracker on each call, with the application Context.
      return new ScreenTracker(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule),
          analyticsProvider.get());
    }

    @Override
    public ScreenEventTracker getStateTracker() {
      // A new tracker on each call over the analytics composite.
      return new ScreenEventTracker(analyticsProvider.get());
    }

    @Override
    public CoroutineScope getScope() {
      // The app scope (id 0).
      return appScopeProvider.get();
    }

    /** The added-card tracker's start-up: the payment methods, the owned current one, analytics, the login state. */
    @Override
    public app.payment.usecase.GetPaymentMethodsUseCase getCardRepository() {
      // A new use case on each call.
      return new app.payment.usecase.GetPaymentMethodsUseCase(DoubleCheck.lazy(paymentMethodsRepositoryProvider));
    }

    @Override
    public app.payment.usecase.PaymentMethodSelector getCardMapper() {
      // A new selector on each call, over a lazily built cached-methods use case.
      return new app.payment.usecase.PaymentMethodSelector(
          DoubleCheck.lazy(() -> new app.payment.usecase.GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(memoryCacheProvider))));
    }

    @Override
    public analytics2.EventHandler getAnalyticsTracker() {
      // The analytics composite (id 23).
      return analyticsProvider.get();
    }

    @Override
    public auth.login.IsAuthorizedUseCase getAbTestSource() {
      // A new authorization check on each call.
      return isAuthorizedUseCase();
    }

    @Override
    public app.chat4.ChatWebSocketManager getChatSettings() {
      // The chat socket manager singleton.
      return chatWebSocketManagerProvider.get();
    }

    @Override
    public app.chat4.ShortMessagesManager getChatRepository() {
      // The short-message manager singleton.
      return shortMessagesManagerProvider.get();
    }

    @Override
    public app.chat4.NewChatMessageManager getChatStore() {
      // The unread chat notification manager singleton.
      return newChatMessageManagerProvider.get();
    }

    @Override
    public app.push3.PushHandler getPushHandlerService() {
      // The first call creates the push handler and, through it, the auth and trips interactors.
      return pushHandlerProvider.get();
    }

    @Override
    public app.push3.PushDialogHandler getPushHandlerStore() {
      // The push dialog handler singleton.
      return pushDialogHandlerProvider.get();
    }

    @Override
    public BuildConfiguration getBuildConfiguration() {
      // The build configuration singleton (id 5).
      return buildConfigurationProvider.get();
    }

    /** The push token read at start-up: the push SDK's token, kept in the local token store. */
    @Override
    public app.push2.GetPushTokenUseCase getTokenRepository() {
      // The token store, the remote token repository and the sender are each created on their own
      // first lazy get.
      return new app.push2.GetPushTokenUseCase(DoubleCheck.lazy(pushTokenStoreProvider),
          DoubleCheck.lazy(() -> new PushTokenRemoteRepositoryImpl(
              ApplicationContextModule_ProvideContextFactory.provideContext(appModule))),
          DoubleCheck.lazy(this::getTokenStore));
    }

    @Override
    public PushTokenSender getTokenStore() {
      // A new sender on each call over the one token store.
      return new PushTokenSender(pushTokenStoreProvider);
    }

    @Override
    public GetPushMessageByUuidUseCase getPushMessageByUuidUseCase() {
      // Given the store provider, not an instance.
      return new GetPushMessageByUuidUseCase(notificationStoreProvider);
    }

    /** The push message's status goes to the backend (SetMessageStatus) on the resolved host. */
    @Override
    public PushMessageStatusUseCase getSetPushMessageStatusUseCase() {
      // The supplier builds a new status repository each time the use case asks.
      return new PushMessageStatusUseCase(() -> new app.pushmessage.impl.PushMessageStatusRepositoryImpl(
          DoubleCheck.lazy(transportProvider), DoubleCheck.lazy(hostManagerProvider),
          DoubleCheck.lazy(languageHandlerProvider)));
    }

    @Override
    public notifications.ClearExpiredNotificationsUseCase getCleaner() {
      // A new use case on each call over the inbox singleton.
      return new notifications.ClearExpiredNotificationsUseCase(DoubleCheck.lazy(notificationInboxProvider));
    }

    @Override
    public app.notification.scheduled.ScheduledNotificationManager getScheduler() {
      // The first call creates the scheduler.
      return scheduledNotificationManagerProvider.get();
    }

    /** The reminder worker: the stored reminder, the push pipeline it goes out on, the rider and the login screen. */
    @Override
    public notifications.GetNotificationByUuidUseCase getNotificationRepository() {
      // A new use case on each call over the inbox singleton.
      return new notifications.GetNotificationByUuidUseCase(DoubleCheck.lazy(notificationInboxProvider));
    }

    @Override
    public SendPushMessageUseCase getScheduledRepository() {
      // Writes to the same notification store the push service uses.
      return new SendPushMessageUseCase(DoubleCheck.lazy(notificationStoreProvider));
    }

    @Override
    public app.user.GetUserUseCase getUserRepository() {
      // A new use case on each call.
      return new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider));
    }

    @Override
    public app.settings2.SourceReloader getNotificationSender() {
      // A new reloader on each call over the shared parameter sources.
      return new app.settings2.SourceReloader(parameterSourcesProvider);
    }

    @Override
    public app.strings.StringManager getAnalytics() {
      // The string manager singleton, the same one getStringProvider returns.
      return stringManagerProvider.get();
    }

    @Override
    public app.scope.Toggleable getPreferences() {
      // A new object on each call, from ToggleableProvider with the application Context.
      return com.priravik.priravik.di.modules.ToggleableProvider.provideToggleable(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule));
    }

    @Override
    public sound.SoundManager getPlayer() {
      // The sound manager singleton.
      return soundManagerProvider.get();
    }

    /** The tracking service's presenter: the trips, the trip alerts' checks (over the order actions) and its notification. */
    @Override
    public tracking.TrackingServicePresenter getTrackingServicePresenter() {
      // Shared by the cancel, speed-up, paid-waiting and time-to-go-out checks below.
      orderactions.OrderActionRepository actions = orderActionRepositoryProvider.get();
      // Shared by the presenter and the trip checks.
      app.trips2.TripsRepository trips = tripsInteractorProvider.get();
      // Shared by the presenter and two of the checks.
      app.settings2.ListParameters listParameters = new app.settings2.ListParameters(parameterSourcesProvider);
      // A new presenter on each call; the cost estimator and trip update callback both read the
      // stored trips.
      return new tracking.TrackingServicePresenterImpl(buildConfigurationProvider.get(), stringManagerProvider.get(),
          loginSessionProvider.get(), trips, tariffsInteractorProvider.get(), listParameters,
          new app.settings2.StringParameters(parameterSourcesProvider), new app.settings2.BooleanParameters(parameterSourcesProvider),
          locationCenterProvider.get(),
          com.priravik.priravik.di.modules.CostEstimatorProvider.provideCostEstimator(tripDaoProvider.get()),
          com.priravik.priravik.di.modules.TripUpdateCallbackProvider.provideTripUpdateCallback(tripDaoProvider.get()),
          new app.domain.notifications.CanShowCancelOrderNotificationUseCase(actions, trips),
          new app.domain.notifications.CanShowSpeedUpNotificationUseCase(trips),
          new app.domain.notifications.SpeedUpNotificationUseCase(actions),
          new app.domain.notifications.IsSpeedUpNotificationAlreadyShownUseCase(actions),
          new app.domain.notifications.CanShowOrderPaidWaitingNotificationUseCase(
              new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)), listParameters, trips),
          new app.domain.notifications.PaidWaitingNotificationUseCase(actions),
          new app.domain.notifications.IsPaidWaitingNotificationAlreadyShownUseCase(actions),
          new app.domain.notifications.CanShowOrderTimeToGoOutNotificationUseCase(listParameters, trips),
          new app.domain.notifications.ShowTimeToGoOutNotificationUseCase(actions),
          new app.domain.notifications.IsTimeToGoOutNotificationAlreadyShownUseCase(actions),
          isAuthorizedUseCase(), new auction.ObserveAuctionOffersUseCase(offerRepositoryProvider),
          new app.theme.DarkModeChecker(DoubleCheck.lazy(buildConfigurationProvider), DoubleCheck.lazy(preferencesProvider),
              ApplicationContextModule_ProvideContextFactory.provideContext(appModule)),
          new auth.login.GetLoginUseCase(DoubleCheck.lazy(authRepositoryProvider)),
          new app.user.GetUserUseCase(DoubleCheck.lazy(authStorageProvider)));
    }

    /**
     * A one-element set; each call creates a new gateway inside it.
     */
    Set<app.wear.WearTripGateway> wearTripGateways() {
      // Guava's ImmutableSet.of keeps insertion order.
      return com.google.common.collect.ImmutableSet.of(googleWearManager());
    }

    app.wear.WearTripGateway googleWearManager() {
      // A new wear manager over the Context and the string manager.
      return new com.priravik.feature.wear.google.GoogleWearManager(
          ApplicationContextModule_ProvideContextFactory.provideContext(appModule), stringManagerProvider.get());
    }

    DeletePushMessageByMessageIdUseCase deletePushMessageByMessageIdUseCase() {
      // Given the store and dialog queue providers, not instances.
      return new DeletePushMessageByMessageIdUseCase(notificationStoreProvider, pushDialogQueueProvider);
    }

    @Override
    public void injectReceiver(DeleteNotificationBroadcastReceiver receiver) {
      // The app scope, so the receiver's work is not tied to the receiver.
      DeleteNotificationReceiverFieldInjector.setScope(receiver, appScopeProvider.get());
      // Built on the first lazy get.
      DeleteNotificationReceiverFieldInjector.setNotificationUseCase(receiver,
          DoubleCheck.lazy(this::deletePushMessageByMessageIdUseCase));
      // Built on the first lazy get.
      DeleteNotificationReceiverFieldInjector.setGetPushMessageByUuidUseCase(receiver,
          DoubleCheck.lazy(this::getPushMessageByUuidUseCase));
    }

    /** No flag disables Hilt's fragment getContext fix. */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set on every call.
      return ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder on each call, bound to this component.
      return new ComponentBuilder(self);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // A new builder on each call, bound to this component.
      return new ServiceBuilder(self);
    }

    /**
     * Maps an integer id to the binding it builds. It caches nothing: get() calls create() every
     * time, and one instance per binding comes only from the singleton wrapper
     * initializeCoreBindings puts around it.
     */
    private static final class SwitchingProvider<T> implements InjectableProvider<T> {

      /**
       * The component whose fields create() reads.
       */
      private final AppComponentImpl component;

      /**
       * Fixed at construction; the switch in create() picks the binding by it.
       */
      private final int id;

      /**
       * Ids follow the binding, not the field order; changing one makes the field build another
       * binding.
       */
      SwitchingProvider(AppComponentImpl component, int id) {
        this.component = component;
        this.id = id;
      }

      @Override
      public T get() {
        // A new object on every call.
        return create();
      }

      /**
       * The installed package's version code and name (0 and "" when the package manager does not
       * know them), debug when the package is debuggable; the watch companion ships with the app.
       * The build time is the one the build wrote into buildconfig/build.properties, else the
       * package's install or update time.
       */
      @SuppressWarnings("deprecation")
      private static BuildConfiguration installedBuildConfiguration(Context context) {
        // The same FLAG_DEBUGGABLE test as eventLogger(), read once for this build configuration.
        boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // getPackageInfo throws NameNotFoundException when the package manager does not know the
        // package; the catch below handles that.
        try {
          // Flags 0 ask for the basic package information only.
          android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
          // A null versionName becomes an empty string; the time is builtAt's, with the package's
          // last update time as its fallback.
          return BuildConfiguration.installed(info.versionCode, info.versionName == null ? "" : info.versionName, debug, true,
              builtAt(info.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
          // This fallback passes 0L as the time and does not read the properties file.
          return BuildConfiguration.installed(0, "", debug, true, 0L);
        }
      }

      /** When the build was made (buildconfig/build.properties' time, UTC), or [otherwise] when it can't be read. */
      private static long builtAt(long otherwise) {
        // getResourceAsStream gives null when the resource is missing, and try-with-resources
        // skips close for a null resource.
        try (java.io.InputStream in = BuildConfiguration.class.getResourceAsStream("/buildconfig/build.properties")) {
          // Properties stay empty when the stream is null.
          java.util.Properties properties = new java.util.Properties();
          // Loads only when the resource was found.
          if (in != null) properties.load(in);
          // The pattern needs the literal Z at the end: a value ending in +00:00 does not match
          // and falls back to otherwise.
          java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
          // The text is read as UTC, whatever the device's time zone.
          format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
          // A missing time key gives "" through the default, and parsing "" throws ParseException,
          // which lands in the catch.
          return format.parse(properties.getProperty("time", "")).getTime();
        } catch (Exception e) {
          // Any failure, reading or parsing, gives the caller's fallback time.
          return otherwise;
        }
      }

      // Creates the binding that belongs to this provider's id.
      @SuppressWarnings("unchecked")
      private T create() {
        // Example: new SwitchingProvider<>(component, 1).get() matches no case and throws
        // AssertionError(1).
        switch (id) {
          case 0:
            // The app scope comes from AppScope.INSTANCE.
            return (T) AppScope.INSTANCE.createScope();
          case 2:
            // Each case reads the Context through getAppModule, as above.
            return (T) new device.DeviceManager(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)));
          case 3:
            return (T) new language.LanguageHandlerImpl(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)));
          case 4:
            return (T) account.StorageFactory.INSTANCE.defaultStorage(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)));
          case 5:
            // Built once, through the singleton wrapper.
            return (T) installedBuildConfiguration(ApplicationContextModule_ProvideContextFactory.provideContext(
                AppComponentImpl.getAppModule(component)));
          case 12:
            // The app's HTTP transport: request interceptors, the Ktor client (or the native
            // client), response interceptors.
            return (T) new httpclient.ApiClientImpl(component.httpClientProvider, tc.NativeHttpClient::new,
                component.responseStoreProvider, component.requestInterceptorsProvider,
                component.responseInterceptorsProvider);
          case 13:
            // The OkHttp client is passed lazily.
            return (T) httpclient.KtorClientModule.provideHttpClient(DoubleCheck.lazy(component.okHttpClientProvider));
          case 14:
            // DNS refuses the hosts the "doh_hosts" parameter lists; the interceptors: user agent,
            // performance metrics, request timing and error analytics.
            return (T) httpclient.OkHttpModule.provideOkHttpClient(
                DoubleCheck.lazy(() -> new app.dns.DohDns(
                    DoubleCheck.lazy(() -> new app.settings2.ListParameters(component.parameterSourcesProvider)))),
                DoubleCheck.lazy(() -> ImmutableSet.<okhttp3.Interceptor>of(new app.network.UserAgentInterceptor(),
                    new network.MetricsInterceptor(), new app.network2.RequestLoggingInterceptor(
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            AppComponentImpl.getAppModule(component)),
                        new app.settings2.ListParameters(component.parameterSourcesProvider),
                        new app.settings2.BooleanParameters(component.parameterSourcesProvider),
                        component.connectivityMonitorProvider.get(), component.analyticsProvider.get(),
                        component.buildConfigurationProvider.get()))));
          case 52:
            // The request interceptors in the build: the rider's auth parameters, the common device
            // and app parameters, the theme header, the https rule for ping, the trace header and
            // the signature (priority -1, last).
            return (T) ImmutableSet.<interceptor.RequestInterceptor>of(component.userParamsProcessorProvider.get(),
                new network.interceptors.CommonParamsInterceptor(DoubleCheck.lazy(component.buildConfigurationProvider),
                    DoubleCheck.lazy(component.deviceManagerProvider), DoubleCheck.lazy(component.locationCenterProvider),
                    DoubleCheck.lazy(component.languageHandlerProvider)),
                new network.DarkThemeRequestProcessor(new app.theme.DarkModeChecker(
                    DoubleCheck.lazy(component.buildConfigurationProvider), DoubleCheck.lazy(component.preferencesProvider),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        AppComponentImpl.getAppModule(component)))),
                new network.interceptors.HttpsSchemeInterceptor(DoubleCheck.lazy(component::eventLogger)),
                new network.interceptors.DebugHeaderInterceptor(DoubleCheck.lazy(component::eventLogger)),
                new com.priravik.core.network.interceptor.impl.request.SigInterceptor(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        AppComponentImpl.getAppModule(component))),
                // The request log (the diagnostics' request writer; nothing is written without one).
                new logging.RequestLogger(component.requestLogWriterProvider.get()));
          // The first member of the request interceptor set (id 52).
          case 56:
            // Each user params processor gets its own user and user-params use cases.
            return (T) new network.UserParamsRequestProcessor(
                new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider)),
                new app.user.GetUserParamsUseCase(DoubleCheck.lazy(app.user.GetUserCityParamUseCase::new)));
          case 64:
            // A dialog a response carries is saved as a push message and shown. A response that
            // asks for a captcha waits for the token the captcha manager posts to the login state.
            return (T) ImmutableSet.<interceptor.ResponseInterceptor>of(new app.push3.PushResponseInterceptor(
                new app.push2.DialogueResponseParser(),
                new SendPushMessageUseCase(DoubleCheck.lazy(component.notificationStoreProvider))),
                new captcha.WebCaptchaInterceptor(component.loginStateHolderProvider.get()),
                new logging.ResponseLogger(component.requestLogWriterProvider.get()));
          // Remote config is read lazily, so FirebaseRemoteConfig.getInstance() runs only on the
          // source's first need.
          case 7:
            // The system-parameter sources in precedence order: remote config, then the server's
            // GetParameters.
            return (T) ImmutableSet.<app.source.SettingSource>of(
                new app.remoteconfig.RemoteConfigSource(
                    DoubleCheck.lazy(com.google.firebase.remoteconfig.FirebaseRemoteConfig::getInstance)),
                new app.parameters.RemoteParameterSource(DoubleCheck.lazy(component.buildConfigurationProvider),
                    DoubleCheck.lazy(component.deviceManagerProvider), DoubleCheck.lazy(component.hostManagerProvider),
                    DoubleCheck.lazy(component.transportProvider)));
          // The host manager (id 11).
          case 11:
            // Every dependency except the Context is lazy. The user's city (for the ping) is read
            // from the stored user.
            return (T) new app.hostmanager.HostManagerImpl(DoubleCheck.lazy(component.transportProvider),
                DoubleCheck.lazy(component.analyticsHostProvider), DoubleCheck.lazy(component::eventLogger),
                DoubleCheck.lazy(component.deviceManagerProvider), DoubleCheck.lazy(component.rcHostsReceiverProvider),
                DoubleCheck.lazy(component.preferencesProvider),
                DoubleCheck.lazy(() -> profile.ProfileProvider.INSTANCE.create(
                    new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider)))),
                DoubleCheck.lazy(component.buildConfigurationProvider), DoubleCheck.lazy(component.locationCenterProvider),
                DoubleCheck.lazy(component.languageHandlerProvider),
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)));
          case 94:
            // Hosts from the remote config's "hosts"/"hosts_<mcc>" parameters.
            return (T) new app.hostmanager.RCHostsReceiverImpl(
                DoubleCheck.lazy(() -> new app.settings2.SourceReloader(component.parameterSourcesProvider)),
                DoubleCheck.lazy(() -> new app.settings2.StringParameters(component.parameterSourcesProvider)));
          // The string manager (id 117).
          case 117:
            // The remote strings (id 118) are read only when a screen asks for one.
            return (T) new app.strings.StringManagerImpl(component.languageHandlerProvider,
                component.remoteStringServiceProvider,
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)));
          // The remote string repository (id 118).
          case 118:
            // All four dependencies are lazy.
            return (T) new com.priravik.core.stringmanager.remote.impl.RemoteStringRepositoryImpl(
                DoubleCheck.lazy(component.languageHandlerProvider), DoubleCheck.lazy(component.buildConfigurationProvider),
                DoubleCheck.lazy(component.hostManagerProvider), DoubleCheck.lazy(component.transportProvider));
          // The push message repository (id 68).
          case 68:
            // The data source (id 69) is created only on the repository's first lazy get.
            return (T) new PushMessageRepositoryImpl(DoubleCheck.lazy(component.notificationDataSourceProvider));
          // The push message data source (id 69).
          case 69:
            // Opening the database happens here, through appDatabaseProvider.get().
            return (T) new PushMessageLocalDataSourceImpl(
                ZoneDaoProvider.provideZoneDao(component.appDatabaseProvider.get()));
          case 70:
            // The migrations (ids 71 to 91): one step each, from version 3 up to 24.
            return (T) DatabaseProvider.provideAppDatabase(
                DatabaseDaos.INSTANCE.migrations(ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component))),
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)));
          // The connectivity monitor (id 22).
          case 22:
            return (T) new connectivity.ConnectivityMonitor(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)));
          // The analytics composite (id 23).
          case 23:
            // analyticsTrackers() creates the trackers of ids 24, 25 and 26 when it runs.
            return (T) new CompositeAnalytics(component.analyticsTrackers());
          // The cloud tracker (id 24).
          case 24:
            // The tracker gets a new logger and a new user use case.
            return (T) analytics5.AnalyticsModule.INSTANCE.createTracker(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)),
                component.eventLogger(), component.deviceManagerProvider.get(),
                new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider)),
                component.languageHandlerProvider.get(), new analytics6.EventSanitizer());
          // The attribution tracker (id 25).
          case 25:
            return (T) app.analytics.factory.AnalyticsFactory.INSTANCE.createTracker(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)),
                component.deviceManagerProvider.get(), component.eventLogger(),
                component.buildConfigurationProvider.get(), new analytics6.EventSanitizer(),
                new analytics6.ParameterEncoder());
          // The app's own analytics (id 26).
          case 26:
            // Reads analyticsClientProvider.get(), so creating this tracker also creates the
            // analytics client and its repositories.
            return (T) com.priravik.feature.analytics.priravik.di.PriravikModule.INSTANCE.provideTransferAnalytics(
                component.deviceManagerProvider.get(), component.eventLogger(),
                component.locationCenterProvider.get(),
                new app.user.GetUserUseCase(DoubleCheck.lazy(component.authStorageProvider)),
                component.analyticsClientProvider.get(), new analytics6.EventSanitizer(),
                component.languageHandlerProvider.get(), component.appScopeProvider.get());
          // The auth storage (id 28).
          case 28:
            // Each storage is wrapped twice: the singleton keeps it, and the lazy delays its
            // creation to the first read.
            return (T) new app.auth3.AuthPreferences(
                DoubleCheck.lazy(LazySingletonProvider.singleton(() ->
                    account.StorageFactory.INSTANCE.accountStorage(
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            AppComponentImpl.getAppModule(component))))),
                DoubleCheck.lazy(LazySingletonProvider.singleton(() ->
                    account.StorageFactory.INSTANCE.longTermAccountStorage(
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            AppComponentImpl.getAppModule(component))))));
          // The location centre (id 33).
          case 33:
            // The location client is the platform one (35): the choice of the fused client (34)
            // waits for the system parameters.
            return (T) new location.LocationCenterImpl(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)),
                component.appScopeProvider.get(), DoubleCheck.lazy(component.platformLocationClientProvider),
                app.location2.LocationModule.INSTANCE.createLocationSource(component.eventLogger()));
          // The braces give this case its own block, so its local context variable does not clash
          // with other cases in the switch.
          case 35: {
            // The fused provider where Play services are there and the system parameter does not
            // turn it off; the platform's location manager otherwise.
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(
                AppComponentImpl.getAppModule(component));
            // The platform location manager provider is built here even when the fused provider is
            // chosen; the constructor's numbers are passed as they stand.
            return (T) app.location4.LocationProviderFactory.INSTANCE.provideLocationProvider(context,
                new app.settings2.BooleanParameters(component.parameterSourcesProvider),
                new location.provider.LocationManagerProvider(context, 5000L, 5f));
          }
          // The analytics host repository (id 39).
          case 39:
            return (T) new analytics.HostRepository();
          // The analytics config repository (id 40).
          case 40:
            return (T) new analytics.ConfigRepository();
          // The analytics session repository (id 41).
          case 41:
            // Reads the analytics API (id 42) when created.
            return (T) new analytics.SessionRepository(component.appScopeProvider.get(),
                component.analyticsApiProvider.get());
          // The analytics API (id 42).
          case 42:
            // The OkHttp client is lazy here too.
            return (T) new api.PriravikAnalyticsApi(DoubleCheck.lazy(component.okHttpClientProvider),
                component.analyticsHostRepositoryProvider.get(), component.analyticsConfigRepositoryProvider.get());
          // The analytics events repository (id 44).
          case 44:
            return (T) new analytics.EventsRepository(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getAppModule(component)),
                component.analyticsConfigRepositoryProvider.get(), component.analyticsSessionRepositoryProvider.get());
          // The analytics batch manager (id 45).
          case 45:
            // Reads the API and the three repositories, creating any that do not exist yet.
            return (T) new domain.BatchManager(component.analyticsApiProvider.get(),
                component.analyticsConfigRepositoryProvider.get(), component.analyticsSessionRepositoryProvider.get(),
                component.analyticsEventsRepositoryProvider.get());
          // Any id not listed falls here.
          default:
            // The error carries the unknown id.
            throw new AssertionError(id);
        }
      }
    }
  }
}
