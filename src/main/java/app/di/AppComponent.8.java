/*
 * Wires each of seven activity types with its dependencies after the activity object exists,
 * taking shared objects from an application-wide component and a few values from this injector's
 * own members. Six of the inject methods run the same fixed sequence: sixteen CoreActivityInjector
 * calls, then thirteen BaseActivityInjector calls, then any calls that only their own activity
 * needs. The HTML activity is the exception and receives a single push dialog helper. Every value
 * is fetched at the moment of its injector call, not cached by the injector. Each method hands
 * back the instance it was given.
 */
package app.di;

import appinfo.AppInfo;
import com.priravik.feature.webview.ui.HtmlActivity;
import com.priravik.feature.webview.ui.HtmlActivityInjector;
import com.priravik.priravik.feature.core.BaseActivityInjector;
import com.priravik.priravik.feature.core.CoreActivityInjector;
import com.priravik.priravik.feature.edittrip.EditTripActivity;
import com.priravik.priravik.feature.edittrip.EditTripActivityInjector;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.feedback.FeedBackActivityInjector;
import com.priravik.priravik.feature.feedback.FeedBackViewModel;
import com.priravik.priravik.feature.joint_trip.JointTripActivity;
import com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsActivity;
import com.priravik.priravik.feature.template.EditFavoriteAddressActivity;
import com.priravik.priravik.feature.template.EditFavoriteAddressActivityInjector;
import com.priravik.priravik.utils.applinks.HostsActivity;

/**
 * Encloses the injector. Because that nested class and its constructor are private, only code
 * inside this class can create one.
 */
public final class AppComponent {
  // Fills the injected members of the activities from the application component.
  private static final class ActivityInjector extends ActivityComponentImpl {
    /**
     * Supplies the value for injectAppProvider in six inject methods, and get() is called once per
     * injected activity. Neither this field nor feedBackViewModelProvider is set by the
     * constructor, so both must be assigned before any inject method runs. A null field fails with
     * a NullPointerException partway through an injection, after earlier fields on the activity
     * have already been set.
     */
    du.e_2<AppInfo> appProvider;

    /**
     * Read only by the feedback injection. Its get() result, not the field itself, is what the
     * activity receives.
     */
    du.e_2<FeedBackViewModel> feedBackViewModelProvider;

    /**
     * Source of almost every injected value. It is reached in two ways: provider fields read with
     * get(), such as authStore or clock, and methods called directly, such as screenTracker() or
     * userInteractor(). Keep each dependency on the same route when editing, because the two
     * routes are not interchangeable here.
     */
    private final AppComponentImpl component;

    private final ScopedComponentImpl activityRetainedComponent;

    /**
     * Only stores the two references, with no null checks. A null component is not caught here and
     * fails at the first component access inside an inject method.
     */
    private ActivityInjector(AppComponentImpl component,
        ScopedComponentImpl activityRetainedComponent) {
      this.component = component;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    /**
     * Fills a JointTripActivity with exactly the shared set of 29 fields and nothing
     * activity-specific. The sequence is written out in full rather than shared, so adding or
     * removing a common dependency means editing every inject method that carries the full set.
     */
    private JointTripActivity injectJointTripActivity2(JointTripActivity instance) {
      // The core block starts here. Each line fetches one value and hands it to a static setter.
      // The value is obtained at this moment, so whatever the component's provider returns now is
      // what the activity keeps.
      CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
      CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
      CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
      CoreActivityInjector.injectNotificationsProvider(instance, component.notificationsProvider.get());
      CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
      CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
      // The only core value that does not come from component. It uses this injector's own
      // appProvider, which is why that field must be ready before injection.
      CoreActivityInjector.injectAppProvider(instance, appProvider.get());
      CoreActivityInjector.injectCardService(instance, component.cardService.get());
      CoreActivityInjector.injectClock(instance, component.clock.get());
      CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      CoreActivityInjector.injectGateway(instance, component.gateway.get());
      CoreActivityInjector.injectLocaleProvider(instance, component.localeProvider.get());
      // Obtained by calling a component method instead of get() on a provider field, unlike its
      // neighbours.
      CoreActivityInjector.injectScreenTracker(instance, component.screenTracker());
      CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
      CoreActivityInjector.injectPermissionsProvider(instance, component.permissionsProvider.get());
      CoreActivityInjector.injectFeatureFlagsProvider(instance, component.featureFlagsProvider.get());
      // The base block starts here. Of its thirteen values, three (snack helper, push dialog
      // helper and object parameters) come from methods on this injector. The remaining ten come
      // from component, some via provider get() and some via component methods.
      BaseActivityInjector.injectDisplaySnackHelper(instance, displaySnackHelper());
      BaseActivityInjector.injectDisplayPushDialogHelper(instance, displayPushDialogHelper());
      BaseActivityInjector.injectChatRepository(instance, component.chatRepository.get());
      // The city store value is read from the field named cityStore2. That is the field to change
      // if the city store binding moves.
      BaseActivityInjector.injectCityStore(instance, component.cityStore2.get());
      BaseActivityInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseActivityInjector.injectUserInteractor(instance, component.userInteractor());
      BaseActivityInjector.injectObjectParameters(instance, objectParameters());
      BaseActivityInjector.injectTripsInteractor(instance, component.tripsInteractor());
      BaseActivityInjector.injectCityRepository(instance, component.cityRepository.get());
      BaseActivityInjector.injectCarRepository(instance, component.carRepository.get());
      BaseActivityInjector.injectAccountInteractor(instance, component.accountInteractor());
      BaseActivityInjector.injectCallsInteractor(instance, component.callsInteractor());
      BaseActivityInjector.injectPaymentsProvider(instance, component.paymentsProvider.get());
      // Returns the argument itself, so a caller can inject and use the activity in one
      // expression.
      return instance;
    }

    /**
     * Identical in body to the joint-trip injection, with all 29 shared fields and no extras. A
     * change to the shared sequence must be mirrored here.
     */
    private ExtendedCarTariffsActivity injectExtendedCarTariffsActivity2(
        ExtendedCarTariffsActivity instance) {
      // Same sixteen core setters, same order, same sources as in the other full injections.
      CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
      CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
      CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
      CoreActivityInjector.injectNotificationsProvider(instance, component.notificationsProvider.get());
      CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
      CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
      CoreActivityInjector.injectAppProvider(instance, appProvider.get());
      CoreActivityInjector.injectCardService(instance, component.cardService.get());
      CoreActivityInjector.injectClock(instance, component.clock.get());
      CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      CoreActivityInjector.injectGateway(instance, component.gateway.get());
      CoreActivityInjector.injectLocaleProvider(instance, component.localeProvider.get());
      CoreActivityInjector.injectScreenTracker(instance, component.screenTracker());
      CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
      CoreActivityInjector.injectPermissionsProvider(instance, component.permissionsProvider.get());
      CoreActivityInjector.injectFeatureFlagsProvider(instance, component.featureFlagsProvider.get());
      // Same thirteen base setters. The three helper values again come from this injector's own
      // methods.
      BaseActivityInjector.injectDisplaySnackHelper(instance, displaySnackHelper());
      BaseActivityInjector.injectDisplayPushDialogHelper(instance, displayPushDialogHelper());
      BaseActivityInjector.injectChatRepository(instance, component.chatRepository.get());
      BaseActivityInjector.injectCityStore(instance, component.cityStore2.get());
      BaseActivityInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseActivityInjector.injectUserInteractor(instance, component.userInteractor());
      BaseActivityInjector.injectObjectParameters(instance, objectParameters());
      BaseActivityInjector.injectTripsInteractor(instance, component.tripsInteractor());
      BaseActivityInjector.injectCityRepository(instance, component.cityRepository.get());
      BaseActivityInjector.injectCarRepository(instance, component.carRepository.get());
      BaseActivityInjector.injectAccountInteractor(instance, component.accountInteractor());
      BaseActivityInjector.injectCallsInteractor(instance, component.callsInteractor());
      BaseActivityInjector.injectPaymentsProvider(instance, component.paymentsProvider.get());
      return instance;
    }

    /**
     * Another full 29-field injection with no activity-specific members.
     */
    private HostsActivity injectHostsActivity(HostsActivity instance) {
      // Core block, identical in source and order to the other full injections.
      CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
      CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
      CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
      CoreActivityInjector.injectNotificationsProvider(instance, component.notificationsProvider.get());
      CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
      CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
      CoreActivityInjector.injectAppProvider(instance, appProvider.get());
      CoreActivityInjector.injectCardService(instance, component.cardService.get());
      CoreActivityInjector.injectClock(instance, component.clock.get());
      CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      CoreActivityInjector.injectGateway(instance, component.gateway.get());
      CoreActivityInjector.injectLocaleProvider(instance, component.localeProvider.get());
      CoreActivityInjector.injectScreenTracker(instance, component.screenTracker());
      CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
      CoreActivityInjector.injectPermissionsProvider(instance, component.permissionsProvider.get());
      CoreActivityInjector.injectFeatureFlagsProvider(instance, component.featureFlagsProvider.get());
      // Base block, identical to the others.
      BaseActivityInjector.injectDisplaySnackHelper(instance, displaySnackHelper());
      BaseActivityInjector.injectDisplayPushDialogHelper(instance, displayPushDialogHelper());
      BaseActivityInjector.injectChatRepository(instance, component.chatRepository.get());
      BaseActivityInjector.injectCityStore(instance, component.cityStore2.get());
      BaseActivityInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseActivityInjector.injectUserInteractor(instance, component.userInteractor());
      BaseActivityInjector.injectObjectParameters(instance, objectParameters());
      BaseActivityInjector.injectTripsInteractor(instance, component.tripsInteractor());
      BaseActivityInjector.injectCityRepository(instance, component.cityRepository.get());
      BaseActivityInjector.injectCarRepository(instance, component.carRepository.get());
      BaseActivityInjector.injectAccountInteractor(instance, component.accountInteractor());
      BaseActivityInjector.injectCallsInteractor(instance, component.callsInteractor());
      BaseActivityInjector.injectPaymentsProvider(instance, component.paymentsProvider.get());
      return instance;
    }

    /**
     * Runs the shared 29 calls and then two feedback-only setters, for 16 + 13 + 2 = 31 calls per
     * FeedBackActivity. The extras come last, so they are set after every shared field.
     */
    private FeedBackActivity injectFeedBackActivity(FeedBackActivity instance) {
      CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
      CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
      CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
      CoreActivityInjector.injectNotificationsProvider(instance, component.notificationsProvider.get());
      CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
      CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
      CoreActivityInjector.injectAppProvider(instance, appProvider.get());
      CoreActivityInjector.injectCardService(instance, component.cardService.get());
      CoreActivityInjector.injectClock(instance, component.clock.get());
      CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      CoreActivityInjector.injectGateway(instance, component.gateway.get());
      CoreActivityInjector.injectLocaleProvider(instance, component.localeProvider.get());
      CoreActivityInjector.injectScreenTracker(instance, component.screenTracker());
      CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
      CoreActivityInjector.injectPermissionsProvider(instance, component.permissionsProvider.get());
      CoreActivityInjector.injectFeatureFlagsProvider(instance, component.featureFlagsProvider.get());
      // Base block for the feedback screen, unchanged from the shared sequence.
      BaseActivityInjector.injectDisplaySnackHelper(instance, displaySnackHelper());
      BaseActivityInjector.injectDisplayPushDialogHelper(instance, displayPushDialogHelper());
      BaseActivityInjector.injectChatRepository(instance, component.chatRepository.get());
      BaseActivityInjector.injectCityStore(instance, component.cityStore2.get());
      BaseActivityInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseActivityInjector.injectUserInteractor(instance, component.userInteractor());
      BaseActivityInjector.injectObjectParameters(instance, objectParameters());
      BaseActivityInjector.injectTripsInteractor(instance, component.tripsInteractor());
      BaseActivityInjector.injectCityRepository(instance, component.cityRepository.get());
      BaseActivityInjector.injectCarRepository(instance, component.carRepository.get());
      BaseActivityInjector.injectAccountInteractor(instance, component.accountInteractor());
      BaseActivityInjector.injectCallsInteractor(instance, component.callsInteractor());
      BaseActivityInjector.injectPaymentsProvider(instance, component.paymentsProvider.get());
      // Produced by a component method call for each injection, not read from a provider field.
      FeedBackActivityInjector.injectFeedbackInteractor(instance, component.feedbackInteractor());
      // The setter is named for a provider but receives the result of
      // feedBackViewModelProvider.get(). The activity therefore holds a FeedBackViewModel value
      // fetched at injection time.
      FeedBackActivityInjector.injectViewModelProvider(instance, feedBackViewModelProvider.get());
      return instance;
    }

    /**
     * The only inject method that skips the core and base blocks. An HtmlActivity gets just its
     * push dialog helper, through HtmlActivityInjector rather than BaseActivityInjector. This is
     * the same helper source the other activities use.
     */
    private HtmlActivity injectHtmlActivity(HtmlActivity instance) {
      // Uses displayPushDialogHelper() on this injector, so this method also depends on that
      // method being usable before any of the other fields.
      HtmlActivityInjector.injectDisplayPushDialogHelper(instance, displayPushDialogHelper());
      return instance;
    }

    /**
     * Runs the shared 29 calls and then three edit-trip setters, for 32 calls in total.
     */
    private EditTripActivity injectEditTripActivity2(EditTripActivity instance) {
      // Core block, unchanged from the shared sequence.
      CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
      CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
      CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
      CoreActivityInjector.injectNotificationsProvider(instance, component.notificationsProvider.get());
      CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
      CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
      CoreActivityInjector.injectAppProvider(instance, appProvider.get());
      CoreActivityInjector.injectCardService(instance, component.cardService.get());
      CoreActivityInjector.injectClock(instance, component.clock.get());
      CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      CoreActivityInjector.injectGateway(instance, component.gateway.get());
      CoreActivityInjector.injectLocaleProvider(instance, component.localeProvider.get());
      CoreActivityInjector.injectScreenTracker(instance, component.screenTracker());
      CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
      CoreActivityInjector.injectPermissionsProvider(instance, component.permissionsProvider.get());
      CoreActivityInjector.injectFeatureFlagsProvider(instance, component.featureFlagsProvider.get());
      // Base block, unchanged from the shared sequence.
      BaseActivityInjector.injectDisplaySnackHelper(instance, displaySnackHelper());
      BaseActivityInjector.injectDisplayPushDialogHelper(instance, displayPushDialogHelper());
      BaseActivityInjector.injectChatRepository(instance, component.chatRepository.get());
      BaseActivityInjector.injectCityStore(instance, component.cityStore2.get());
      BaseActivityInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseActivityInjector.injectUserInteractor(instance, component.userInteractor());
      BaseActivityInjector.injectObjectParameters(instance, objectParameters());
      BaseActivityInjector.injectTripsInteractor(instance, component.tripsInteractor());
      BaseActivityInjector.injectCityRepository(instance, component.cityRepository.get());
      BaseActivityInjector.injectCarRepository(instance, component.carRepository.get());
      BaseActivityInjector.injectAccountInteractor(instance, component.accountInteractor());
      BaseActivityInjector.injectCallsInteractor(instance, component.callsInteractor());
      BaseActivityInjector.injectPaymentsProvider(instance, component.paymentsProvider.get());
      // Both edit-trip interactors are obtained by calling component methods during this
      // injection.
      EditTripActivityInjector.injectEditTripInteractor(instance, component.editTripInteractor());
      EditTripActivityInjector.injectAddressesInteractor(instance, component.addressesInteractor());
      // Unlike the two interactors above it, the trip repository is read through a provider
      // field's get(). The same route distinction as in the shared blocks applies here.
      EditTripActivityInjector.injectTripRepository(instance, component.tripRepository.get());
      return instance;
    }

    /**
     * Runs the shared 29 calls plus one addresses setter, for 30 calls.
     */
    private EditFavoriteAddressActivity injectEditFavoriteAddressActivity(
        EditFavoriteAddressActivity instance) {
      // Core block, unchanged from the shared sequence.
      CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
      CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
      CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
      CoreActivityInjector.injectNotificationsProvider(instance, component.notificationsProvider.get());
      CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
      CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
      CoreActivityInjector.injectAppProvider(instance, appProvider.get());
      CoreActivityInjector.injectCardService(instance, component.cardService.get());
      CoreActivityInjector.injectClock(instance, component.clock.get());
      CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      CoreActivityInjector.injectGateway(instance, component.gateway.get());
      CoreActivityInjector.injectLocaleProvider(instance, component.localeProvider.get());
      CoreActivityInjector.injectScreenTracker(instance, component.screenTracker());
      CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
      CoreActivityInjector.injectPermissionsProvider(instance, component.permissionsProvider.get());
      CoreActivityInjector.injectFeatureFlagsProvider(instance, component.featureFlagsProvider.get());
      // Base block, unchanged from the shared sequence.
      BaseActivityInjector.injectDisplaySnackHelper(instance, displaySnackHelper());
      BaseActivityInjector.injectDisplayPushDialogHelper(instance, displayPushDialogHelper());
      BaseActivityInjector.injectChatRepository(instance, component.chatRepository.get());
      BaseActivityInjector.injectCityStore(instance, component.cityStore2.get());
      BaseActivityInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseActivityInjector.injectUserInteractor(instance, component.userInteractor());
      BaseActivityInjector.injectObjectParameters(instance, objectParameters());
      BaseActivityInjector.injectTripsInteractor(instance, component.tripsInteractor());
      BaseActivityInjector.injectCityRepository(instance, component.cityRepository.get());
      BaseActivityInjector.injectCarRepository(instance, component.carRepository.get());
      BaseActivityInjector.injectAccountInteractor(instance, component.accountInteractor());
      BaseActivityInjector.injectCallsInteractor(instance, component.callsInteractor());
      BaseActivityInjector.injectPaymentsProvider(instance, component.paymentsProvider.get());
      // Obtained through the same component.addressesInteractor() call used by the edit-trip
      // injection, but invoked separately here. Each activity gets the result of its own call.
      EditFavoriteAddressActivityInjector.injectAddressesInteractor(instance, component.addressesInteractor());
      // Returns the same EditFavoriteAddressActivity that was passed in, now with all 30 fields
      // set.
      return instance;
    }
  }
}
