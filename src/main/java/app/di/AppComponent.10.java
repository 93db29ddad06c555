/*
 * Fills the injectable fields of seven activity types with dependencies drawn from one shared
 * singleton-scope component. ActivityComponentImpl holds that component plus an AuthView provider
 * of its own. Each private inject method takes an activity that already exists and writes the same
 * twenty-nine base dependencies through the static setters of CoreActivityInjector and
 * CoreActivityDependencies. It then adds whatever its screen needs and hands the same object back.
 * Values come from provider fields on the singleton component read with get(), from methods on
 * that component, and from this component's own screenRouter(), errorHandler() and
 * dialogManager(), while authViewProvider must be assigned before any inject method runs.
 */
package app.di;

import auth.presenter.AuthView;
import com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsActivity;
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity;
import com.priravik.priravik.feature.permission.PermissionsWizardActivity;
import com.priravik.priravik.feature.permission.PermissionsWizardFieldInjector;
import com.priravik.priravik.feature.premium.PremiumDetailsActivity;
import com.priravik.priravik.feature.premium.PremiumDetailsActivityInjector;
import com.priravik.priravik.feature.profile.ProfileActivity;
import com.priravik.priravik.feature.profile.ProfileActivityInjector;
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity;
import com.priravik.priravik.feature.profile.required.RequiredProfileActivityInjector;
import com.priravik.priravik.feature.trip.review.ReviewTripActivity;
import provision.core.InjectableProvider;

/**
 * Serves here only as the outer type that encloses the activity-level component; the shared
 * dependencies it reads come from the SingletonComponentImpl it is handed.
 */
public final class AppComponent {
    /**
     * Activity-level component: apart from authViewProvider it holds no dependencies itself and
     * forwards every other lookup to the singleton component given to its constructor. Every
     * activity injected through one instance therefore sees the same singleton component.
     */
    private static final class ActivityComponentImpl extends ActivityComponent {
        /**
         * Provider of the AuthView written into each activity. It is package-private and not final
         * and is not set by the constructor, so it is assigned after construction. Every inject
         * method calls get() on it, which throws NullPointerException while it is still null.
         */
        InjectableProvider<AuthView> authViewProvider;
        /**
         * Supplies the stores, repositories, providers and interactors. It is final and set once
         * in the constructor, so it cannot change between injections.
         */
        private final SingletonComponentImpl component;

        /**
         * Stores only the singleton component; authViewProvider stays null here, so an instance
         * cannot inject anything until that field is assigned.
         */
        ActivityComponentImpl(SingletonComponentImpl component) {
            this.component = component;
        }

        /**
         * Fills a PaymentAccountActivity with the base dependencies, then its presenter and
         * payment-methods interactor. It returns the same instance it was given, so a caller can
         * pass the result on directly. The method only hands values to static setters and never
         * constructs the activity.
         */
        private PaymentAccountActivity injectPaymentAccount(PaymentAccountActivity instance) {
            // The first sixteen calls go through CoreActivityInjector and the next thirteen
            // through CoreActivityDependencies. All seven inject methods repeat exactly this
            // block, so a new base dependency has to be added to each of them or some screens will
            // lack it.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserStateProvider(instance, component.userStateProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSettingsProvider(instance, component.settingsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
            // AuthView is the only base dependency taken from a field of this component rather
            // than from the singleton component, so two ActivityComponentImpl instances can hand
            // their activities different AuthView providers.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(instance, authViewProvider.get());
            // A .get() on a singleton provider field leaves it to that provider whether the
            // activity receives a shared or a new object; nothing in this method decides it.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCardService(instance, component.cardService.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectClock(instance, component.clock.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectGateway(instance, component.gateway.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
            // languageInteractor() is a method on the singleton component, not a provider field,
            // so it is called afresh each time an activity is injected.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLanguageInteractor(instance, component.languageInteractor());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocationProvider(instance, component.locationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationProvider(instance, component.notificationProvider.get());
            // screenRouter(), errorHandler() and dialogManager() are called on this activity
            // component rather than on the singleton one, so these three values are resolved at
            // activity level.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectScreenRouter(instance, screenRouter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectErrorHandler(instance, errorHandler());
            // chatRepository, cityStore, tariffStore, cityRepository, carRepository and
            // paymentsProvider are provider fields read with get(). accountInteractor(),
            // pushInteractor(), sessionInteractor() and billingInteractor() are method calls. Keep
            // that split when copying lines between methods, because each name exists on the
            // singleton component in only one of the two forms.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectChatRepository(instance, component.chatRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityStore(instance, component.cityStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectTariffStore(instance, component.tariffStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAccountInteractor(instance, component.accountInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogManager(instance, dialogManager());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushInteractor(instance, component.pushInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(instance, component.cityRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCarRepository(instance, component.carRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSessionInteractor(instance, component.sessionInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectBillingInteractor(instance, component.billingInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsProvider(instance, component.paymentsProvider.get());
            // Screen-specific part: the presenter comes from paymentAccountPresenter() and the
            // interactor from paymentMethodsInteractor(), both on the singleton component. Both
            // are set last, after every base field is in place.
            com.priravik.priravik.feature.payments.account.PaymentAccountActivityInjector.injectPresenter(instance, component.paymentAccountPresenter());
            com.priravik.priravik.feature.payments.account.PaymentAccountActivityInjector.injectPaymentMethodsInteractor(instance, component.paymentMethodsInteractor());
            return instance;
        }

        /**
         * Fills a PermissionsWizardActivity with the same twenty-nine base dependencies as every
         * other screen, plus one extra, the wizard presenter. Unlike the other extras in this
         * class, its setter lives on PermissionsWizardFieldInjector, not on a class named after
         * the activity.
         */
        private PermissionsWizardActivity injectPermissionsWizard(PermissionsWizardActivity instance) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserStateProvider(instance, component.userStateProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSettingsProvider(instance, component.settingsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
            // As in every inject method, authViewProvider.get() runs once for each activity
            // injected, so a provider that builds new objects gives each activity its own
            // AuthView.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(instance, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCardService(instance, component.cardService.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectClock(instance, component.clock.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectGateway(instance, component.gateway.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLanguageInteractor(instance, component.languageInteractor());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocationProvider(instance, component.locationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationProvider(instance, component.notificationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectScreenRouter(instance, screenRouter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectErrorHandler(instance, errorHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectChatRepository(instance, component.chatRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityStore(instance, component.cityStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectTariffStore(instance, component.tariffStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAccountInteractor(instance, component.accountInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogManager(instance, dialogManager());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushInteractor(instance, component.pushInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(instance, component.cityRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCarRepository(instance, component.carRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSessionInteractor(instance, component.sessionInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectBillingInteractor(instance, component.billingInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsProvider(instance, component.paymentsProvider.get());
            // The only screen-specific dependency; it is obtained from
            // permissionsWizardPresenter() on the singleton component each time a wizard activity
            // is injected.
            PermissionsWizardFieldInjector.injectPresenter(instance, component.permissionsWizardPresenter());
            return instance;
        }

        /**
         * Fills a PremiumDetailsActivity with the shared base block followed by a single
         * presenter, and returns the same object.
         */
        private PremiumDetailsActivity injectPremiumDetails(PremiumDetailsActivity instance) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserStateProvider(instance, component.userStateProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSettingsProvider(instance, component.settingsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(instance, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCardService(instance, component.cardService.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectClock(instance, component.clock.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectGateway(instance, component.gateway.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLanguageInteractor(instance, component.languageInteractor());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocationProvider(instance, component.locationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationProvider(instance, component.notificationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectScreenRouter(instance, screenRouter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectErrorHandler(instance, errorHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectChatRepository(instance, component.chatRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityStore(instance, component.cityStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectTariffStore(instance, component.tariffStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAccountInteractor(instance, component.accountInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogManager(instance, dialogManager());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushInteractor(instance, component.pushInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(instance, component.cityRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCarRepository(instance, component.carRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSessionInteractor(instance, component.sessionInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectBillingInteractor(instance, component.billingInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsProvider(instance, component.paymentsProvider.get());
            // The presenter comes from premiumDetailsPresenter() through
            // PremiumDetailsActivityInjector; no other screen-specific field is set for this
            // activity.
            PremiumDetailsActivityInjector.injectPresenter(instance, component.premiumDetailsPresenter());
            return instance;
        }

        /**
         * Fills a ProfileActivity with the base block and a presenter from profilePresenter().
         * injectRequiredProfile calls the same singleton method, so a change to profilePresenter()
         * affects both screens.
         */
        private ProfileActivity injectProfile(ProfileActivity instance) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserStateProvider(instance, component.userStateProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSettingsProvider(instance, component.settingsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(instance, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCardService(instance, component.cardService.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectClock(instance, component.clock.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectGateway(instance, component.gateway.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLanguageInteractor(instance, component.languageInteractor());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocationProvider(instance, component.locationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationProvider(instance, component.notificationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectScreenRouter(instance, screenRouter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectErrorHandler(instance, errorHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectChatRepository(instance, component.chatRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityStore(instance, component.cityStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectTariffStore(instance, component.tariffStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAccountInteractor(instance, component.accountInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogManager(instance, dialogManager());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushInteractor(instance, component.pushInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(instance, component.cityRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCarRepository(instance, component.carRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSessionInteractor(instance, component.sessionInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectBillingInteractor(instance, component.billingInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsProvider(instance, component.paymentsProvider.get());
            // The setter here is named injectPresenter, while RequiredProfileActivityInjector
            // names its counterpart injectProfilePresenter; both receive the result of
            // profilePresenter().
            ProfileActivityInjector.injectPresenter(instance, component.profilePresenter());
            return instance;
        }

        /**
         * Fills a RequiredProfileActivity with the base block, then a profile presenter and a
         * splash provider. It is one of two screens in this class with more than one
         * screen-specific dependency; the other is PaymentAccountActivity.
         */
        private RequiredProfileActivity injectRequiredProfile(RequiredProfileActivity instance) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserStateProvider(instance, component.userStateProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSettingsProvider(instance, component.settingsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(instance, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCardService(instance, component.cardService.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectClock(instance, component.clock.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectGateway(instance, component.gateway.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLanguageInteractor(instance, component.languageInteractor());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocationProvider(instance, component.locationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationProvider(instance, component.notificationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectScreenRouter(instance, screenRouter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectErrorHandler(instance, errorHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectChatRepository(instance, component.chatRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityStore(instance, component.cityStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectTariffStore(instance, component.tariffStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAccountInteractor(instance, component.accountInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogManager(instance, dialogManager());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushInteractor(instance, component.pushInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(instance, component.cityRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCarRepository(instance, component.carRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSessionInteractor(instance, component.sessionInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectBillingInteractor(instance, component.billingInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsProvider(instance, component.paymentsProvider.get());
            // Calls profilePresenter() again rather than reusing anything from injectProfile, so
            // this activity gets whatever that method yields on this call.
            RequiredProfileActivityInjector.injectProfilePresenter(instance, component.profilePresenter());
            // splashProvider is the only screen-specific value read through a provider get();
            // every other extra in this class comes from a method on the singleton component.
            RequiredProfileActivityInjector.injectSplashProvider(instance, component.splashProvider.get());
            return instance;
        }

        /**
         * Fills a ReviewTripActivity with the twenty-nine base dependencies only. No
         * screen-specific setter is called, so any further field the activity declares is left
         * untouched here.
         */
        private ReviewTripActivity injectReviewTrip(ReviewTripActivity instance) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserStateProvider(instance, component.userStateProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSettingsProvider(instance, component.settingsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(instance, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCardService(instance, component.cardService.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectClock(instance, component.clock.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectGateway(instance, component.gateway.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLanguageInteractor(instance, component.languageInteractor());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocationProvider(instance, component.locationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationProvider(instance, component.notificationProvider.get());
            // These three activity-level values are looked up again for this activity; nothing is
            // cached between inject calls inside this class.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectScreenRouter(instance, screenRouter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectErrorHandler(instance, errorHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectChatRepository(instance, component.chatRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityStore(instance, component.cityStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectTariffStore(instance, component.tariffStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAccountInteractor(instance, component.accountInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogManager(instance, dialogManager());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushInteractor(instance, component.pushInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(instance, component.cityRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCarRepository(instance, component.carRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSessionInteractor(instance, component.sessionInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectBillingInteractor(instance, component.billingInteractor());
            // Last base setter; unlike most screens, this method returns straight after the base
            // block.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsProvider(instance, component.paymentsProvider.get());
            return instance;
        }

        /**
         * Fills a SecureLoginSettingsActivity with the base dependencies only, exactly as
         * injectReviewTrip does, and returns the same instance.
         */
        private SecureLoginSettingsActivity injectSecureLoginSettings(SecureLoginSettingsActivity instance) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksStore(instance, component.appLinksStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthStore(instance, component.authStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserStateProvider(instance, component.userStateProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSettingsProvider(instance, component.settingsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectBundleProvider(instance, component.bundleProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppLinksProvider(instance, component.appLinksProvider.get());
            // If authViewProvider was never assigned, the NullPointerException is thrown here. The
            // six setters above have already run by then, so the activity is left with those
            // fields set and the remaining twenty-three unset.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(instance, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCardService(instance, component.cardService.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectClock(instance, component.clock.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeviceInfo(instance, component.deviceInfo.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectGateway(instance, component.gateway.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalyticsProvider(instance, component.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLanguageInteractor(instance, component.languageInteractor());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDriverStore(instance, component.driverStore.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocationProvider(instance, component.locationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationProvider(instance, component.notificationProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectScreenRouter(instance, screenRouter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectErrorHandler(instance, errorHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectChatRepository(instance, component.chatRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityStore(instance, component.cityStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectTariffStore(instance, component.tariffStore.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAccountInteractor(instance, component.accountInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogManager(instance, dialogManager());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushInteractor(instance, component.pushInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(instance, component.cityRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCarRepository(instance, component.carRepository.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSessionInteractor(instance, component.sessionInteractor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectBillingInteractor(instance, component.billingInteractor());
            // Final base setter for this screen; as with injectReviewTrip, any screen-specific
            // wiring would have to be added after this line.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsProvider(instance, component.paymentsProvider.get());
            return instance;
        }
    }
}
