/*
 * Fills the dependency fields of screens and panels that already exist. There is one private
 * method per screen class: it takes the instance, passes it through a chain of static injector
 * calls and returns that same instance. Values come from three places: the application-level
 * component, the hosting activity's subcomponent, and five provider fields kept on this fragment
 * component. The nine full screens first receive thirteen base fragment values and two base screen
 * values, then their own. Eight panels receive four base panel values before their own, while the
 * trip panel sets its fields through its own injector only.
 */
package app.di;

import com.priravik.priravik.feature.core.BaseFragmentInjector;
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpPanel;
import com.priravik.priravik.feature.login.LoginCodeFragment;
import com.priravik.priravik.feature.login.LoginCodeFragmentInjector;
import com.priravik.priravik.feature.login.LoginPhoneFragment;
import com.priravik.priravik.feature.login.LoginPhoneFragmentInjector;
import com.priravik.priravik.feature.login.LoginPhoneViewModelFactory;
import com.priravik.priravik.feature.main.menu.MenuFragment;
import com.priravik.priravik.feature.order.OrderPanelFragment;
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel;
import com.priravik.priravik.feature.order_service.OrderServiceFragment;
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel;
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel;
import com.priravik.priravik.feature.premium.PremiumProgramFragment;
import com.priravik.priravik.feature.premium.PremiumProgramFragmentInjector;
import com.priravik.priravik.feature.profile.ProfileFragment;
import com.priravik.priravik.feature.profile.ProfileFragmentInjector;
import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripPanel;
import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel;
import com.priravik.priravik.ui.fragments.BasePanelInjector;
import com.priravik.priravik.ui.fragments.BaseScreenInjector;
import com.priravik.priravik.ui.fragments.GenderPanel;
import com.priravik.priravik.ui.fragments.RadioButtonListPanel;

import app.order.ui.OrderPanelFragmentInjector;
import auth.presenter.AuthView;
import builders.ActivityBuilder;
import lifecycle.RetainedLifecycle;
import managers.ComponentSavedStateHolder;
import managers.RetainedLifecycleModule;
import braritix.MeetPointsPanelInjector;
import braritix.MeetPointsViewModelFactory;
import menu.MenuFragmentInjector;
import modules.OrderMapModule;
import app.map.model.OrderMapFragment;
import order.map.OrderMapFragmentInjector;
import orderservice.OrderServiceFragmentInjector;
import payment.PaymentScreen;
import payment.PaymentScreenInjector;
import payments.PaymentMethodsPanelInjector;
import pricedetails.PriceDetailsPanelInjector;
import provision.core.InjectableProvider;
import provision.core.LazySingletonProvider;
import trip.cancel.PrepareCancelTripPanelInjector;
import trip.cancel.PrepareCancelTripViewModelFactory;
import chat.driver.ChatScreenFactory;
import trip.panel.TripPanel;
import trip.panel.TripPanelInjector;

/**
 * Encloses FragmentComponentImpl, which does all of the injection work in this class; the
 * application graph it reads from is reached through the AppComponentImpl reference held by that
 * nested class.
 */
public final class AppComponent {

    // Members injection for the fragments and panels hosted by an activity.
    private static final class FragmentComponentImpl extends FragmentComponent {
        /**
         * Application-wide graph. Every value that is not activity-specific or held in the five
         * provider fields below is read from here, through a provider field's get() or a getX()
         * method, so screens in different activities draw on the same sources.
         */
        private final AppComponentImpl component;
        private final ScopedComponentImpl subcomponent;
        /**
         * Source of the activity context handed to every screen and panel, and of the activity
         * helper given to the order map fragment; values from here belong to the one activity this
         * component was built for.
         */
        private final ActivityComponentImpl activitySubcomponent;

        /**
         * Only stores the three parents. The five provider fields below are not assigned here, so
         * they must be set before any inject method that reads them runs; otherwise get() on a
         * null field throws NullPointerException.
         */
        private FragmentComponentImpl(AppComponentImpl component, ScopedComponentImpl subcomponent,
                ActivityComponentImpl activitySubcomponent) {
            this.component = component;
            this.subcomponent = subcomponent;
            this.activitySubcomponent = activitySubcomponent;
        }

        /**
         * Read only when the cancel-trip preparation panel is injected; whatever get() returns at
         * that moment is what the panel keeps.
         */
        InjectableProvider<PrepareCancelTripViewModelFactory> prepareCancelTripViewModelFactory;
        /**
         * Read only by the meet points panel injection, at the moment that panel is injected.
         */
        InjectableProvider<MeetPointsViewModelFactory> meetPointsViewModelFactory;
        /**
         * Supplies the view-model factory for the phone login fragment; the code login fragment
         * takes its factory from the application component instead.
         */
        InjectableProvider<LoginPhoneViewModelFactory> loginPhoneViewModelFactory;
        /**
         * Yields the AuthView that each of the nine full screens receives through injectAuthView;
         * no panel method reads it.
         */
        InjectableProvider<AuthView> activityHelperProvider;
        /**
         * Read only by the trip panel injection, which uses it for the chat screen factory.
         */
        InjectableProvider<ChatScreenFactory> chatScreenFactory;

        /**
         * Sets the menu fragment's shared base fields, then its card, banner and menu view-model
         * dependencies. Returning the same instance lets a caller inject and keep using the
         * fragment in one expression.
         */
        private MenuFragment injectMenuFragment2(MenuFragment menuFragment){
            // Thirteen base fragment assignments, repeated in this same order in all nine
            // full-screen methods. A new base dependency has to be added to every copy, or some
            // screens will be left without it.
            BaseFragmentInjector.injectAuthStore(menuFragment, component.authStore.get());
            BaseFragmentInjector.injectAuthView(menuFragment, activityHelperProvider.get());
            BaseFragmentInjector.injectAccountExternalProvider(menuFragment, component.accountExternalProvider.get());
            BaseFragmentInjector.injectCardService(menuFragment, component.cardService.get());
            BaseFragmentInjector.injectClock(menuFragment, component.clock.get());
            BaseFragmentInjector.injectDeviceInfo(menuFragment, component.deviceInfo.get());
            BaseFragmentInjector.injectCityStore(menuFragment, component.cityStore2.get());
            BaseFragmentInjector.injectTariffStore(menuFragment, component.tariffStore.get());
            // Location helper is fetched through a getter on the component rather than a provider
            // field's get(); how that getter builds or caches the helper is decided by the
            // component.
            BaseFragmentInjector.injectLocationHelper(menuFragment, component.getLocationHelper());
            BaseFragmentInjector.injectGateway(menuFragment, component.gateway.get());
            BaseFragmentInjector.injectDriverStore(menuFragment, component.driverStore.get());
            BaseFragmentInjector.injectBaseUi(menuFragment, component.baseUiProvider.get());
            BaseFragmentInjector.injectBaseExtras(menuFragment, component.baseExtrasProvider.get());
            // Screen-level fields follow the base block. The activity context comes from the
            // activity subcomponent, so a fragment injected for one activity holds that activity's
            // context.
            BaseScreenInjector.injectExchangeHelper(menuFragment, component.getExchangeHelper());
            BaseScreenInjector.injectActivityContext(menuFragment, activitySubcomponent.getActivityContext());
            // Menu-specific values start here: the add-card and banner helpers come from component
            // getters.
            MenuFragmentInjector.injectAddCardHelper(menuFragment, component.getAddCardHelper());
            MenuFragmentInjector.injectBannerHelper(menuFragment, component.getBannerHelper());
            // Unlike the cancel-trip, meet points and phone login factories, this view-model
            // factory is read from the application component, not from a field of this fragment
            // component.
            MenuFragmentInjector.injectMenuViewModelFactory(menuFragment, component.menuViewModelFactory.get());
            return menuFragment;
        }

        /**
         * Takes an OrderMapFragment. After the base and screen fields it receives route, options,
         * support, activity and map helpers, plus a module dependency.
         */
        private OrderMapFragment injectTripOrderPanel2(OrderMapFragment orderMapFragment){
            BaseFragmentInjector.injectAuthStore(orderMapFragment, component.authStore.get());
            BaseFragmentInjector.injectAuthView(orderMapFragment, activityHelperProvider.get());
            BaseFragmentInjector.injectAccountExternalProvider(orderMapFragment, component.accountExternalProvider.get());
            BaseFragmentInjector.injectCardService(orderMapFragment, component.cardService.get());
            BaseFragmentInjector.injectClock(orderMapFragment, component.clock.get());
            BaseFragmentInjector.injectDeviceInfo(orderMapFragment, component.deviceInfo.get());
            BaseFragmentInjector.injectCityStore(orderMapFragment, component.cityStore2.get());
            BaseFragmentInjector.injectTariffStore(orderMapFragment, component.tariffStore.get());
            BaseFragmentInjector.injectLocationHelper(orderMapFragment, component.getLocationHelper());
            BaseFragmentInjector.injectGateway(orderMapFragment, component.gateway.get());
            BaseFragmentInjector.injectDriverStore(orderMapFragment, component.driverStore.get());
            BaseFragmentInjector.injectBaseUi(orderMapFragment, component.baseUiProvider.get());
            BaseFragmentInjector.injectBaseExtras(orderMapFragment, component.baseExtrasProvider.get());
            BaseScreenInjector.injectExchangeHelper(orderMapFragment, component.getExchangeHelper());
            BaseScreenInjector.injectActivityContext(orderMapFragment, activitySubcomponent.getActivityContext());
            // Map-specific values start here; route, options, support and map helpers all come
            // from component getters.
            OrderMapFragmentInjector.injectRouteHelper(orderMapFragment, component.getRouteHelper());
            OrderMapFragmentInjector.injectOptionsHelper(orderMapFragment, component.getOptionsHelper());
            OrderMapFragmentInjector.injectSupportHelper(orderMapFragment, component.getSupportHelper());
            // This activity helper comes from the activity subcomponent. It is a separate value
            // from the AuthView that the base block took from activityHelperProvider.
            OrderMapFragmentInjector.injectActivityHelper(orderMapFragment, activitySubcomponent.getActivityHelper());
            OrderMapFragmentInjector.injectMapHelper(orderMapFragment, component.getMapHelper());
            // Module dependency comes from a static OrderMapModule.provide() call evaluated at
            // each injection, not from either parent component.
            OrderMapFragmentInjector.injectModuleDependency(orderMapFragment, OrderMapModule.provide());
            return orderMapFragment;
        }

        /**
         * Trip panel is the only panel that skips BasePanelInjector. It sets gateway, activity
         * context and device info through TripPanelInjector, adds the chat screen factory, and
         * does not receive the account external provider that the other panels get.
         */
        private TripPanel injectTripPanel2(TripPanel tripPanel){
            TripPanelInjector.injectChatScreenFactory(tripPanel, chatScreenFactory.get());
            TripPanelInjector.injectGateway(tripPanel, component.gateway.get());
            TripPanelInjector.injectActivityContext(tripPanel, activitySubcomponent.getActivityContext());
            TripPanelInjector.injectDeviceInfo(tripPanel, component.deviceInfo.get());
            return tripPanel;
        }

        /**
         * Fills an order service fragment: base fields, then pref, order, trip, driver, pricing,
         * car and options helpers plus the BrariTix update use case.
         */
        private OrderServiceFragment injectOrderServiceFragment2(OrderServiceFragment orderServiceFragment){
            BaseFragmentInjector.injectAuthStore(orderServiceFragment, component.authStore.get());
            BaseFragmentInjector.injectAuthView(orderServiceFragment, activityHelperProvider.get());
            BaseFragmentInjector.injectAccountExternalProvider(orderServiceFragment, component.accountExternalProvider.get());
            BaseFragmentInjector.injectCardService(orderServiceFragment, component.cardService.get());
            BaseFragmentInjector.injectClock(orderServiceFragment, component.clock.get());
            BaseFragmentInjector.injectDeviceInfo(orderServiceFragment, component.deviceInfo.get());
            BaseFragmentInjector.injectCityStore(orderServiceFragment, component.cityStore2.get());
            BaseFragmentInjector.injectTariffStore(orderServiceFragment, component.tariffStore.get());
            BaseFragmentInjector.injectLocationHelper(orderServiceFragment, component.getLocationHelper());
            BaseFragmentInjector.injectGateway(orderServiceFragment, component.gateway.get());
            BaseFragmentInjector.injectDriverStore(orderServiceFragment, component.driverStore.get());
            BaseFragmentInjector.injectBaseUi(orderServiceFragment, component.baseUiProvider.get());
            BaseFragmentInjector.injectBaseExtras(orderServiceFragment, component.baseExtrasProvider.get());
            BaseScreenInjector.injectExchangeHelper(orderServiceFragment, component.getExchangeHelper());
            BaseScreenInjector.injectActivityContext(orderServiceFragment, activitySubcomponent.getActivityContext());
            // prefHelper and updateBrariTixForOrderUseCase are provider fields read with get(),
            // while the other helpers in this block come from getter methods on the component.
            OrderServiceFragmentInjector.injectPrefHelper(orderServiceFragment, component.prefHelper.get());
            OrderServiceFragmentInjector.injectOrderHelper(orderServiceFragment, component.getOrderHelper());
            OrderServiceFragmentInjector.injectTripHelper(orderServiceFragment, component.getTripHelper());
            OrderServiceFragmentInjector.injectDriverHelper(orderServiceFragment, component.getDriverHelper());
            OrderServiceFragmentInjector.injectPricingHelper(orderServiceFragment, component.getPricingHelper());
            OrderServiceFragmentInjector.injectCarHelper(orderServiceFragment, component.getCarHelper());
            // Same use case instance source as the order panel fragment, so both screens update
            // BrariTix data through whatever the component's provider returns.
            OrderServiceFragmentInjector.injectUpdateBrariTixForOrderUseCase(orderServiceFragment, component.updateBrariTixForOrderUseCase.get());
            OrderServiceFragmentInjector.injectOptionsHelper(orderServiceFragment, component.getOptionsHelper());
            return orderServiceFragment;
        }

        /**
         * Shares the pref, order, BrariTix use case and options dependencies with the order
         * service fragment and adds the support helper. It gets no trip, driver, pricing or car
         * helper.
         */
        private OrderPanelFragment injectOrderPanelFragment2(OrderPanelFragment orderPanelFragment){
            BaseFragmentInjector.injectAuthStore(orderPanelFragment, component.authStore.get());
            BaseFragmentInjector.injectAuthView(orderPanelFragment, activityHelperProvider.get());
            BaseFragmentInjector.injectAccountExternalProvider(orderPanelFragment, component.accountExternalProvider.get());
            BaseFragmentInjector.injectCardService(orderPanelFragment, component.cardService.get());
            BaseFragmentInjector.injectClock(orderPanelFragment, component.clock.get());
            BaseFragmentInjector.injectDeviceInfo(orderPanelFragment, component.deviceInfo.get());
            BaseFragmentInjector.injectCityStore(orderPanelFragment, component.cityStore2.get());
            BaseFragmentInjector.injectTariffStore(orderPanelFragment, component.tariffStore.get());
            BaseFragmentInjector.injectLocationHelper(orderPanelFragment, component.getLocationHelper());
            BaseFragmentInjector.injectGateway(orderPanelFragment, component.gateway.get());
            BaseFragmentInjector.injectDriverStore(orderPanelFragment, component.driverStore.get());
            BaseFragmentInjector.injectBaseUi(orderPanelFragment, component.baseUiProvider.get());
            BaseFragmentInjector.injectBaseExtras(orderPanelFragment, component.baseExtrasProvider.get());
            BaseScreenInjector.injectExchangeHelper(orderPanelFragment, component.getExchangeHelper());
            BaseScreenInjector.injectActivityContext(orderPanelFragment, activitySubcomponent.getActivityContext());
            // Order-panel-specific values begin after the two screen-level fields; they are set
            // through OrderPanelFragmentInjector from the app.order.ui package.
            OrderPanelFragmentInjector.injectPrefHelper(orderPanelFragment, component.prefHelper.get());
            OrderPanelFragmentInjector.injectOrderHelper(orderPanelFragment, component.getOrderHelper());
            OrderPanelFragmentInjector.injectUpdateBrariTixForOrderUseCase(orderPanelFragment, component.updateBrariTixForOrderUseCase.get());
            OrderPanelFragmentInjector.injectSupportHelper(orderPanelFragment, component.getSupportHelper());
            OrderPanelFragmentInjector.injectOptionsHelper(orderPanelFragment, component.getOptionsHelper());
            return orderPanelFragment;
        }

        /**
         * Panel injection: four base panel fields, then the auth store and identity helper. Panels
         * get the auth store through their own injector because the base panel injector does not
         * set it.
         */
        private PaymentMethodsPanel injectPaymentMethodsPanel(PaymentMethodsPanel paymentMethodsPanel){
            // Four base panel assignments in fixed order: gateway, activity context, device info
            // and account external provider. They are repeated across eight panel methods, and a
            // new base panel value must be added to each.
            BasePanelInjector.injectGateway(paymentMethodsPanel, component.gateway.get());
            BasePanelInjector.injectActivityContext(paymentMethodsPanel, activitySubcomponent.getActivityContext());
            BasePanelInjector.injectDeviceInfo(paymentMethodsPanel, component.deviceInfo.get());
            BasePanelInjector.injectAccountExternalProvider(paymentMethodsPanel, component.accountExternalProvider.get());
            PaymentMethodsPanelInjector.injectAuthStore(paymentMethodsPanel, component.authStore.get());
            PaymentMethodsPanelInjector.injectIdentityHelper(paymentMethodsPanel, component.getIdentityHelper());
            return paymentMethodsPanel;
        }

        /**
         * Only panel-specific value is the price details provider, read from the component with
         * get() each time this panel is injected.
         */
        private PriceDetailsPanel injectPriceDetailsPanel2(PriceDetailsPanel priceDetailsPanel){
            BasePanelInjector.injectGateway(priceDetailsPanel, component.gateway.get());
            BasePanelInjector.injectActivityContext(priceDetailsPanel, activitySubcomponent.getActivityContext());
            BasePanelInjector.injectDeviceInfo(priceDetailsPanel, component.deviceInfo.get());
            BasePanelInjector.injectAccountExternalProvider(priceDetailsPanel, component.accountExternalProvider.get());
            // Price details data reaches the panel solely through this provider, since the base
            // panel fields carry no pricing values.
            PriceDetailsPanelInjector.injectPriceDetailsProvider(priceDetailsPanel, component.priceDetailsProvider.get());
            return priceDetailsPanel;
        }

        /**
         * Cancel helper, support helper and clock come from the component; the view-model factory
         * comes from this fragment component's own provider field.
         */
        private PrepareCancelTripPanel injectPrepareCancelTripPanel2(PrepareCancelTripPanel prepareCancelTripPanel){
            BasePanelInjector.injectGateway(prepareCancelTripPanel, component.gateway.get());
            BasePanelInjector.injectActivityContext(prepareCancelTripPanel, activitySubcomponent.getActivityContext());
            BasePanelInjector.injectDeviceInfo(prepareCancelTripPanel, component.deviceInfo.get());
            BasePanelInjector.injectAccountExternalProvider(prepareCancelTripPanel, component.accountExternalProvider.get());
            PrepareCancelTripPanelInjector.injectCancelHelper(prepareCancelTripPanel, component.getCancelHelper());
            // Throws NullPointerException if prepareCancelTripViewModelFactory was never assigned,
            // because this is its only read.
            PrepareCancelTripPanelInjector.injectViewModelFactory(prepareCancelTripPanel, prepareCancelTripViewModelFactory.get());
            PrepareCancelTripPanelInjector.injectSupportHelper(prepareCancelTripPanel, component.getSupportHelper());
            PrepareCancelTripPanelInjector.injectClock(prepareCancelTripPanel, component.clock.get());
            return prepareCancelTripPanel;
        }

        /**
         * Receives only the four base panel values; no panel-specific injector is called for it.
         */
        private CalsavoWalletTopUpPanel injectCalsavoWalletTopUpPanel(CalsavoWalletTopUpPanel calsavoWalletTopUpPanel){
            BasePanelInjector.injectGateway(calsavoWalletTopUpPanel, component.gateway.get());
            BasePanelInjector.injectActivityContext(calsavoWalletTopUpPanel, activitySubcomponent.getActivityContext());
            BasePanelInjector.injectDeviceInfo(calsavoWalletTopUpPanel, component.deviceInfo.get());
            BasePanelInjector.injectAccountExternalProvider(calsavoWalletTopUpPanel, component.accountExternalProvider.get());
            return calsavoWalletTopUpPanel;
        }

        /**
         * Base screen fields plus the promo helper, which the phone and code login fragments also
         * receive from the same component getter.
         */
        private PremiumProgramFragment injectPremiumProgramFragment2(PremiumProgramFragment premiumProgramFragment){
            BaseFragmentInjector.injectAuthStore(premiumProgramFragment, component.authStore.get());
            BaseFragmentInjector.injectAuthView(premiumProgramFragment, activityHelperProvider.get());
            BaseFragmentInjector.injectAccountExternalProvider(premiumProgramFragment, component.accountExternalProvider.get());
            BaseFragmentInjector.injectCardService(premiumProgramFragment, component.cardService.get());
            BaseFragmentInjector.injectClock(premiumProgramFragment, component.clock.get());
            BaseFragmentInjector.injectDeviceInfo(premiumProgramFragment, component.deviceInfo.get());
            BaseFragmentInjector.injectCityStore(premiumProgramFragment, component.cityStore2.get());
            BaseFragmentInjector.injectTariffStore(premiumProgramFragment, component.tariffStore.get());
            BaseFragmentInjector.injectLocationHelper(premiumProgramFragment, component.getLocationHelper());
            BaseFragmentInjector.injectGateway(premiumProgramFragment, component.gateway.get());
            BaseFragmentInjector.injectDriverStore(premiumProgramFragment, component.driverStore.get());
            BaseFragmentInjector.injectBaseUi(premiumProgramFragment, component.baseUiProvider.get());
            BaseFragmentInjector.injectBaseExtras(premiumProgramFragment, component.baseExtrasProvider.get());
            BaseScreenInjector.injectExchangeHelper(premiumProgramFragment, component.getExchangeHelper());
            BaseScreenInjector.injectActivityContext(premiumProgramFragment, activitySubcomponent.getActivityContext());
            PremiumProgramFragmentInjector.injectPromoHelper(premiumProgramFragment, component.getPromoHelper());
            return premiumProgramFragment;
        }

        /**
         * Payment screen: base fields, then identity, options and payments helpers. It shares the
         * identity helper source with the payment methods panel.
         */
        private PaymentScreen injectPaymentScreen(PaymentScreen paymentScreen){
            BaseFragmentInjector.injectAuthStore(paymentScreen, component.authStore.get());
            BaseFragmentInjector.injectAuthView(paymentScreen, activityHelperProvider.get());
            BaseFragmentInjector.injectAccountExternalProvider(paymentScreen, component.accountExternalProvider.get());
            BaseFragmentInjector.injectCardService(paymentScreen, component.cardService.get());
            BaseFragmentInjector.injectClock(paymentScreen, component.clock.get());
            BaseFragmentInjector.injectDeviceInfo(paymentScreen, component.deviceInfo.get());
            BaseFragmentInjector.injectCityStore(paymentScreen, component.cityStore2.get());
            BaseFragmentInjector.injectTariffStore(paymentScreen, component.tariffStore.get());
            BaseFragmentInjector.injectLocationHelper(paymentScreen, component.getLocationHelper());
            BaseFragmentInjector.injectGateway(paymentScreen, component.gateway.get());
            BaseFragmentInjector.injectDriverStore(paymentScreen, component.driverStore.get());
            BaseFragmentInjector.injectBaseUi(paymentScreen, component.baseUiProvider.get());
            BaseFragmentInjector.injectBaseExtras(paymentScreen, component.baseExtrasProvider.get());
            BaseScreenInjector.injectExchangeHelper(paymentScreen, component.getExchangeHelper());
            BaseScreenInjector.injectActivityContext(paymentScreen, activitySubcomponent.getActivityContext());
            PaymentScreenInjector.injectIdentityHelper(paymentScreen, component.getIdentityHelper());
            PaymentScreenInjector.injectOptionsHelper(paymentScreen, component.getOptionsHelper());
            // Payments helper is read only here; it is not passed to the payment methods panel.
            PaymentScreenInjector.injectPaymentsHelper(paymentScreen, component.getPaymentsHelper());
            return paymentScreen;
        }

        /**
         * Takes a LoginPhoneFragment. After the base fields it receives its view-model factory,
         * login settings, secure helper, promo helper and router.
         */
        private LoginPhoneFragment injectLoginScreen(LoginPhoneFragment loginPhoneFragment){
            BaseFragmentInjector.injectAuthStore(loginPhoneFragment, component.authStore.get());
            BaseFragmentInjector.injectAuthView(loginPhoneFragment, activityHelperProvider.get());
            BaseFragmentInjector.injectAccountExternalProvider(loginPhoneFragment, component.accountExternalProvider.get());
            BaseFragmentInjector.injectCardService(loginPhoneFragment, component.cardService.get());
            BaseFragmentInjector.injectClock(loginPhoneFragment, component.clock.get());
            BaseFragmentInjector.injectDeviceInfo(loginPhoneFragment, component.deviceInfo.get());
            BaseFragmentInjector.injectCityStore(loginPhoneFragment, component.cityStore2.get());
            BaseFragmentInjector.injectTariffStore(loginPhoneFragment, component.tariffStore.get());
            BaseFragmentInjector.injectLocationHelper(loginPhoneFragment, component.getLocationHelper());
            BaseFragmentInjector.injectGateway(loginPhoneFragment, component.gateway.get());
            BaseFragmentInjector.injectDriverStore(loginPhoneFragment, component.driverStore.get());
            BaseFragmentInjector.injectBaseUi(loginPhoneFragment, component.baseUiProvider.get());
            BaseFragmentInjector.injectBaseExtras(loginPhoneFragment, component.baseExtrasProvider.get());
            BaseScreenInjector.injectExchangeHelper(loginPhoneFragment, component.getExchangeHelper());
            BaseScreenInjector.injectActivityContext(loginPhoneFragment, activitySubcomponent.getActivityContext());
            // View-model factory comes from this fragment component's provider field, so it must
            // be set before a phone login screen is injected.
            LoginPhoneFragmentInjector.injectViewModelFactory(loginPhoneFragment, loginPhoneViewModelFactory.get());
            // Login settings are read from the component with get(); only this phone login method
            // reads them.
            LoginPhoneFragmentInjector.injectLoginSettings(loginPhoneFragment, component.loginSettingsProvider.get());
            LoginPhoneFragmentInjector.injectSecureHelper(loginPhoneFragment, component.getSecureHelper());
            LoginPhoneFragmentInjector.injectPromoHelper(loginPhoneFragment, component.getPromoHelper());
            // loginPhoneRouter() is invoked on each injection rather than read from a stored
            // provider field.
            LoginPhoneFragmentInjector.injectRouter(loginPhoneFragment, loginPhoneRouter());
            return loginPhoneFragment;
        }

        /**
         * Takes a LoginCodeFragment. It receives the base fields, then a view-model factory, the
         * promo helper and the options helper.
         */
        private LoginCodeFragment injectLoginActivity(LoginCodeFragment loginCodeFragment){
            BaseFragmentInjector.injectAuthStore(loginCodeFragment, component.authStore.get());
            BaseFragmentInjector.injectAuthView(loginCodeFragment, activityHelperProvider.get());
            BaseFragmentInjector.injectAccountExternalProvider(loginCodeFragment, component.accountExternalProvider.get());
            BaseFragmentInjector.injectCardService(loginCodeFragment, component.cardService.get());
            BaseFragmentInjector.injectClock(loginCodeFragment, component.clock.get());
            BaseFragmentInjector.injectDeviceInfo(loginCodeFragment, component.deviceInfo.get());
            BaseFragmentInjector.injectCityStore(loginCodeFragment, component.cityStore2.get());
            BaseFragmentInjector.injectTariffStore(loginCodeFragment, component.tariffStore.get());
            BaseFragmentInjector.injectLocationHelper(loginCodeFragment, component.getLocationHelper());
            BaseFragmentInjector.injectGateway(loginCodeFragment, component.gateway.get());
            BaseFragmentInjector.injectDriverStore(loginCodeFragment, component.driverStore.get());
            BaseFragmentInjector.injectBaseUi(loginCodeFragment, component.baseUiProvider.get());
            BaseFragmentInjector.injectBaseExtras(loginCodeFragment, component.baseExtrasProvider.get());
            BaseScreenInjector.injectExchangeHelper(loginCodeFragment, component.getExchangeHelper());
            BaseScreenInjector.injectActivityContext(loginCodeFragment, activitySubcomponent.getActivityContext());
            // Unlike the phone step, the code step's view-model factory is read from the
            // application component.
            LoginCodeFragmentInjector.injectLoginCodeViewModelFactory(loginCodeFragment, component.loginCodeViewModelFactory.get());
            LoginCodeFragmentInjector.injectPromoHelper(loginCodeFragment, component.getPromoHelper());
            LoginCodeFragmentInjector.injectOptionsHelper(loginCodeFragment, component.getOptionsHelper());
            return loginCodeFragment;
        }

        /**
         * Profile fragment: base fields, then the profile store, the options helper and a
         * view-model factory.
         */
        private ProfileFragment injectProfileFragment2(ProfileFragment profileFragment){
            BaseFragmentInjector.injectAuthStore(profileFragment, component.authStore.get());
            BaseFragmentInjector.injectAuthView(profileFragment, activityHelperProvider.get());
            BaseFragmentInjector.injectAccountExternalProvider(profileFragment, component.accountExternalProvider.get());
            BaseFragmentInjector.injectCardService(profileFragment, component.cardService.get());
            BaseFragmentInjector.injectClock(profileFragment, component.clock.get());
            BaseFragmentInjector.injectDeviceInfo(profileFragment, component.deviceInfo.get());
            BaseFragmentInjector.injectCityStore(profileFragment, component.cityStore2.get());
            BaseFragmentInjector.injectTariffStore(profileFragment, component.tariffStore.get());
            BaseFragmentInjector.injectLocationHelper(profileFragment, component.getLocationHelper());
            BaseFragmentInjector.injectGateway(profileFragment, component.gateway.get());
            BaseFragmentInjector.injectDriverStore(profileFragment, component.driverStore.get());
            BaseFragmentInjector.injectBaseUi(profileFragment, component.baseUiProvider.get());
            BaseFragmentInjector.injectBaseExtras(profileFragment, component.baseExtrasProvider.get());
            BaseScreenInjector.injectExchangeHelper(profileFragment, component.getExchangeHelper());
            BaseScreenInjector.injectActivityContext(profileFragment, activitySubcomponent.getActivityContext());
            // Profile store comes from a component getter; only this method reads it.
            ProfileFragmentInjector.injectProfileStore(profileFragment, component.getProfileStore());
            ProfileFragmentInjector.injectOptionsHelper(profileFragment, component.getOptionsHelper());
            // profileViewModelFactory() is called on this component at injection time instead of
            // being read from a provider field.
            ProfileFragmentInjector.injectViewModelFactory(profileFragment, profileViewModelFactory());
            return profileFragment;
        }

        /**
         * Meet points panel: base panel fields, then its view-model factory, BrariTix store, auth
         * store and config store.
         */
        private MeetPointsPanel injectMeetPointsPanel2(MeetPointsPanel meetPointsPanel){
            BasePanelInjector.injectGateway(meetPointsPanel, component.gateway.get());
            BasePanelInjector.injectActivityContext(meetPointsPanel, activitySubcomponent.getActivityContext());
            BasePanelInjector.injectDeviceInfo(meetPointsPanel, component.deviceInfo.get());
            BasePanelInjector.injectAccountExternalProvider(meetPointsPanel, component.accountExternalProvider.get());
            // View-model factory is read from this fragment component's own provider; the stores
            // in the next lines come from the application component.
            MeetPointsPanelInjector.injectViewModelFactory(meetPointsPanel, meetPointsViewModelFactory.get());
            // BrariTix store comes from a getter, while the auth and config stores come from
            // provider fields read with get().
            MeetPointsPanelInjector.injectBrariTixStore(meetPointsPanel, component.getBrariTixStore());
            MeetPointsPanelInjector.injectAuthStore(meetPointsPanel, component.authStore.get());
            MeetPointsPanelInjector.injectConfigStore(meetPointsPanel, component.configStore2.get());
            return meetPointsPanel;
        }

        /**
         * Receives only the four base panel values, the same as the wallet top-up panel.
         */
        private Pay2DriverPanel injectPay2DriverPanel2(Pay2DriverPanel pay2DriverPanel){
            BasePanelInjector.injectGateway(pay2DriverPanel, component.gateway.get());
            BasePanelInjector.injectActivityContext(pay2DriverPanel, activitySubcomponent.getActivityContext());
            BasePanelInjector.injectDeviceInfo(pay2DriverPanel, component.deviceInfo.get());
            BasePanelInjector.injectAccountExternalProvider(pay2DriverPanel, component.accountExternalProvider.get());
            return pay2DriverPanel;
        }

        /**
         * Only the four base panel values are set; nothing specific to the radio list is supplied
         * here.
         */
        private RadioButtonListPanel injectRadioButtonListPanel2(RadioButtonListPanel radioButtonListPanel){
            BasePanelInjector.injectGateway(radioButtonListPanel, component.gateway.get());
            BasePanelInjector.injectActivityContext(radioButtonListPanel, activitySubcomponent.getActivityContext());
            BasePanelInjector.injectDeviceInfo(radioButtonListPanel, component.deviceInfo.get());
            BasePanelInjector.injectAccountExternalProvider(radioButtonListPanel, component.accountExternalProvider.get());
            return radioButtonListPanel;
        }

        /**
         * Gender panel, like the radio button list panel, gets just the four base panel values and
         * is returned unchanged otherwise.
         */
        private GenderPanel injectGenderPanel(GenderPanel genderPanel){
            BasePanelInjector.injectGateway(genderPanel, component.gateway.get());
            BasePanelInjector.injectActivityContext(genderPanel, activitySubcomponent.getActivityContext());
            BasePanelInjector.injectDeviceInfo(genderPanel, component.deviceInfo.get());
            BasePanelInjector.injectAccountExternalProvider(genderPanel, component.accountExternalProvider.get());
            return genderPanel;
        }

    }

}
