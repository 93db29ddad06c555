/*
 * Wires dependencies into fragments and panels that already exist: each private inject method
 * takes one instance, passes it values through static injector helpers, and returns that same
 * object. The values come from three places. The app-wide component supplies provider fields and
 * provide methods. The activity subcomponent supplies activity-level objects. The du.e_2 fields
 * declared here supply presenters and factories. Screens share a leading block of setters:
 * base-view fragments get thirteen base setters plus analytics and a second activity helper,
 * bottom-sheet panels get four, and the dialog base, chat, about and debt screens have their own
 * lists, followed by screen-specific fields. Every du.e_2 field must hold a provider before a
 * method that reads it runs, because each read calls get() on it directly.
 */
package app.di;

import com.priravik.feature.about.ui.AboutFragment;
import com.priravik.feature.about.ui.AboutFragmentMembersInjector;
import com.priravik.feature.chat.ticket.ChatTicketFragment;
import com.priravik.feature.chat.ticket.ChatTicketFragmentMembersInjector;
import com.priravik.feature.chat.ticket.ChatTicketPresenter;
import com.priravik.feature.debt.ui.DebtInfoPanel;
import com.priravik.feature.debt.ui.DebtInfoPanelMembersInjector;
import com.priravik.priravik.feature.address_text_search.AddressMapPresenter;
import com.priravik.priravik.feature.address_text_search.AddressMapSearchFragment;
import com.priravik.priravik.feature.address_text_search.AddressTextSearchFragment;
import com.priravik.priravik.feature.biometrics.BiometricEnrollFragment;
import com.priravik.priravik.feature.biometrics.BiometricPinFragment;
import com.priravik.priravik.feature.core.BaseViewFragment;
import com.priravik.priravik.feature.core.BaseViewFragmentInjector;
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel;
import com.priravik.priravik.feature.emergency.EmergencyFragment;
import com.priravik.priravik.feature.calsavo.CreateCalsavoConfirmCodeFragment;
import com.priravik.priravik.feature.calsavo.CreateCalsavoPersonalInfoFragment;
import com.priravik.priravik.feature.calsavo.CalsavoConfirmCodeFragmentInjections;
import com.priravik.priravik.feature.calsavo.CalsavoPersonalInfoFragmentInjections;
import com.priravik.priravik.feature.main.favorites.FavoritesFragment;
import com.priravik.priravik.feature.order.DeniedCreateOrderPanel;
import com.priravik.priravik.feature.trip.call.CallMethodsPanel;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel;
import com.priravik.priravik.ui.fragments.BaseBottomSheetMembersInjector;
import com.priravik.priravik.ui.fragments.BaseDialogFragment;
import com.priravik.priravik.ui.fragments.BaseDialogFragmentMembersInjector;
import com.priravik.priravik.ui.fragments.BaseFragmentInjector;
import com.priravik.priravik.ui.fragments.FioPanel;
import com.priravik.priravik.ui.fragments.FioPanelMembersInjector;

import cancel.CancelReasonsPanelFieldInjector;
import cancel.CancelReasonsPresenter;
import delivery.DeliveryOptionsPanelFieldInjector;
import app.order.OrderCommentViewModelFactory;
import emergency.EmergencyFragmentMembersInjector;
import favorites.FavoritesFragmentMembersInjector;
import auth.presenter.AuthView;
import order.DeniedCreateOrderPanelFieldInjector;
import speech.SpeechRecognizerImpl;

/**
 * Outer holder that, in this file, only nests FragmentComponentImpl and adds no members of its
 * own.
 */
public final class AppComponent {

  /**
   * Fragment-level component built from the app component, a scoped component and an activity
   * injector; its inject methods are private, so only code inside this class can call them.
   */
  private static final class FragmentComponentImpl extends FragmentComponent {
    /**
     * Source of most singletons: provider fields are read with get(), and provide methods such as
     * provideAppUpdate() are called once per injection that needs them.
     */
    private final AppComponentImpl component;
    private final ScopedComponentImpl subcomponent;
    /**
     * Supplies the activity helper given to BaseFragmentInjector, BaseBottomSheetMembersInjector
     * and ChatTicketFragmentMembersInjector; each inject method that sets one calls
     * getActivityHelper() itself.
     */
    private final ActivityInjector activitySubcomponent;

    /**
     * Only stores the three references; the du.e_2 provider fields stay null until assigned, so no
     * inject method that reads one may run before that.
     */
    FragmentComponentImpl(
        AppComponentImpl component,
        ScopedComponentImpl subcomponent,
        ActivityInjector activitySubcomponent) {
      this.component = component;
      this.subcomponent = subcomponent;
      this.activitySubcomponent = activitySubcomponent;
    }

    /**
     * Provider of the AuthView handed to BaseViewFragmentInjector.setActivityHelper; it is read
     * once in each base-view inject method and is separate from the helper that
     * activitySubcomponent supplies.
     */
    du.e_2<AuthView> activityHelperProvider;

    /**
     * Address map search: the shared base-view set first, then analytics and the activity helper,
     * then three map-specific fields.
     */
    private com.priravik.priravik.feature.address_text_search.AddressMapSearchFragment injectAddressMapSearch(
        com.priravik.priravik.feature.address_text_search.AddressMapSearchFragment instance) {
      // The thirteen BaseViewFragmentInjector calls repeat injectBaseViewFragment2 line for line
      // rather than calling it. A dependency added to the base set must go into every copy:
      // address map and text search, both biometric, both Calsavo, emergency and favorites.
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setAuthStore(instance, component.authStore.get());
      // Unlike the BaseFragmentInjector helper set further down, this activity helper comes from
      // this class's own activityHelperProvider.
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setActivityHelper(instance, activityHelperProvider.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setAppSettings(instance, component.appSettings.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setCardService(instance, component.cardService.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setClock(instance, component.clock.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDeviceInfo(instance, component.deviceInfo.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setCityStore(instance, component.cityStore2.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setTariffStore(instance, component.tariffStore.get());
      // Device state comes from a method call on the app component rather than a provider field,
      // so it is obtained at the moment of injection.
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDeviceState(instance, component.provideDeviceState());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setGateway(instance, component.gateway.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDriverStore(instance, component.driverStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setRemoteConfig(instance, component.remoteConfig.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setFeatureFlags(instance, component.featureFlags.get());
      // Base-view screens take analytics from provideAnalyticsTracker(), while BaseDialogFragment
      // takes its analytics from the analyticsSink provider instead.
      BaseFragmentInjector.setAnalytics(instance, component.provideAnalyticsTracker());
      BaseFragmentInjector.setActivityHelper(instance, activitySubcomponent.getActivityHelper());
      // The address map presenter comes from this class's addressSearchProvider, whereas the map
      // presenter on the next line comes from the app component.
      com.priravik.priravik.feature.address_text_search.AddressMapSearchFragmentFieldInjector.injectAddressMapPresenter(instance, addressSearchProvider.get());
      com.priravik.priravik.feature.address_text_search.AddressMapSearchFragmentFieldInjector.injectMapPresenter(instance, component.provideMapPresenter());
      com.priravik.priravik.feature.address_text_search.AddressMapSearchFragmentFieldInjector.injectAddressRepository(instance, component.provideAddressRepository());
      // Returning the argument lets a caller inject and use the fragment in a single expression.
      return instance;
    }

    /**
     * Provider of AddressMapPresenter, read only by injectAddressMapSearch.
     */
    du.e_2<AddressMapPresenter> addressSearchProvider;

    /**
     * Text-search variant: the same base, analytics and activity-helper steps as the map search,
     * but no presenters; it adds a speech recognizer and the address repository.
     */
    private com.priravik.priravik.feature.address_text_search.AddressTextSearchFragment injectAddressTextSearch(
        com.priravik.priravik.feature.address_text_search.AddressTextSearchFragment instance) {
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setAuthStore(instance, component.authStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setActivityHelper(instance, activityHelperProvider.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setAppSettings(instance, component.appSettings.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setCardService(instance, component.cardService.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setClock(instance, component.clock.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDeviceInfo(instance, component.deviceInfo.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setCityStore(instance, component.cityStore2.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setTariffStore(instance, component.tariffStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDeviceState(instance, component.provideDeviceState());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setGateway(instance, component.gateway.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDriverStore(instance, component.driverStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setRemoteConfig(instance, component.remoteConfig.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.setAnalytics(instance, component.provideAnalyticsTracker());
      BaseFragmentInjector.setActivityHelper(instance, activitySubcomponent.getActivityHelper());
      // A new SpeechRecognizerImpl is constructed for each fragment injected, so text-search
      // fragments never share one through this path.
      com.priravik.priravik.feature.address_text_search.AddressTextSearchFragmentFieldInjector.injectSpeechRecognizer(instance, new SpeechRecognizerImpl());
      // The same repository call as the map search fragment; each injection calls
      // provideAddressRepository() again.
      com.priravik.priravik.feature.address_text_search.AddressTextSearchFragmentFieldInjector.injectAddressRepository(instance, component.provideAddressRepository());
      return instance;
    }


    /**
     * Dialog base injection with eight fields; it reads only the app component, never
     * activitySubcomponent or the local du.e_2 providers.
     */
    private BaseDialogFragment injectBaseDialogFragment2(
        BaseDialogFragment instance) {
      BaseDialogFragmentMembersInjector.injectAnalyticsSink(instance, component.analyticsSink.get());
      // The session manager and the app links store on the lines after it appear in no other
      // inject method in this class.
      BaseDialogFragmentMembersInjector.injectSessionManager(instance, component.sessionManager.get());
      BaseDialogFragmentMembersInjector.injectGateway(instance, component.gateway.get());
      BaseDialogFragmentMembersInjector.injectClock(instance, component.clock.get());
      BaseDialogFragmentMembersInjector.injectAppLinksStore(instance, component.appLinksStore.get());
      BaseDialogFragmentMembersInjector.injectDialogHelper(instance, component.provideDialogHelper());
      BaseDialogFragmentMembersInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseDialogFragmentMembersInjector.injectAppSettings(instance, component.appSettings.get());
      return instance;
    }

    /**
     * Applies only the thirteen base-view setters, without the BaseFragmentInjector analytics and
     * activity helper that the screen-specific methods add after the same block.
     */
    private BaseViewFragment injectBaseViewFragment2(BaseViewFragment instance) {
      BaseViewFragmentInjector.setAuthStore(instance, component.authStore.get());
      BaseViewFragmentInjector.setActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.setAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.setCardService(instance, component.cardService.get());
      BaseViewFragmentInjector.setClock(instance, component.clock.get());
      BaseViewFragmentInjector.setDeviceInfo(instance, component.deviceInfo.get());
      BaseViewFragmentInjector.setCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.setTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.setDeviceState(instance, component.provideDeviceState());
      BaseViewFragmentInjector.setGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.setDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.setRemoteConfig(instance, component.remoteConfig.get());
      BaseViewFragmentInjector.setFeatureFlags(instance, component.featureFlags.get());
      return instance;
    }

    /**
     * Biometric enrollment: the base-view set, analytics and activity helper, then the biometric
     * manager and app update that it shares with the PIN fragment.
     */
    private com.priravik.priravik.feature.biometrics.BiometricEnrollFragment injectBiometricEnrollFragment2(
        com.priravik.priravik.feature.biometrics.BiometricEnrollFragment instance) {
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setAuthStore(instance, component.authStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setActivityHelper(instance, activityHelperProvider.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setAppSettings(instance, component.appSettings.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setCardService(instance, component.cardService.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setClock(instance, component.clock.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDeviceInfo(instance, component.deviceInfo.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setCityStore(instance, component.cityStore2.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setTariffStore(instance, component.tariffStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDeviceState(instance, component.provideDeviceState());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setGateway(instance, component.gateway.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDriverStore(instance, component.driverStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setRemoteConfig(instance, component.remoteConfig.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.setAnalytics(instance, component.provideAnalyticsTracker());
      BaseFragmentInjector.setActivityHelper(instance, activitySubcomponent.getActivityHelper());
      // biometricManager is a provider field on the app component, while the app update on the
      // next line is fetched by calling provideAppUpdate().
      com.priravik.priravik.feature.biometrics.BiometricEnrollFragmentFieldInjector.injectBiometricManager(instance, component.biometricManager.get());
      com.priravik.priravik.feature.biometrics.BiometricEnrollFragmentFieldInjector.injectAppUpdate(instance, component.provideAppUpdate());
      return instance;
    }

    /**
     * PIN fragment injection matches the enrollment one step for step and differs only in the
     * field injector class that receives the biometric manager and app update.
     */
    private BiometricPinFragment injectBiometricPinFragment2(
        BiometricPinFragment instance) {
      // This method uses the short class name and the enrollment method uses the fully qualified
      // one; both refer to the imported BaseViewFragmentInjector.
      BaseViewFragmentInjector.setAuthStore(instance, component.authStore.get());
      BaseViewFragmentInjector.setActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.setAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.setCardService(instance, component.cardService.get());
      BaseViewFragmentInjector.setClock(instance, component.clock.get());
      BaseViewFragmentInjector.setDeviceInfo(instance, component.deviceInfo.get());
      BaseViewFragmentInjector.setCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.setTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.setDeviceState(instance, component.provideDeviceState());
      BaseViewFragmentInjector.setGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.setDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.setRemoteConfig(instance, component.remoteConfig.get());
      BaseViewFragmentInjector.setFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.setAnalytics(instance, component.provideAnalyticsTracker());
      BaseFragmentInjector.setActivityHelper(instance, activitySubcomponent.getActivityHelper());
      com.priravik.priravik.feature.biometrics.BiometricPinFragmentFieldInjector.injectBiometricManager(instance, component.biometricManager.get());
      com.priravik.priravik.feature.biometrics.BiometricPinFragmentFieldInjector.injectAppUpdate(instance, component.provideAppUpdate());
      return instance;
    }

    /**
     * Only the bottom-sheet base block, which every panel here using
     * BaseBottomSheetMembersInjector shares; its activity helper comes from activitySubcomponent,
     * not from activityHelperProvider.
     */
    private CallMethodsPanel injectCallMethodsPanel2(CallMethodsPanel instance) {
      BaseBottomSheetMembersInjector.injectGateway(instance, component.gateway.get());
      BaseBottomSheetMembersInjector.injectActivityHelper(instance, activitySubcomponent.getActivityHelper());
      BaseBottomSheetMembersInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseBottomSheetMembersInjector.injectAppSettings(instance, component.appSettings.get());
      return instance;
    }

    /**
     * Cancel-reasons panel: the bottom-sheet base block, then a router from the app component and
     * a presenter from this class's own provider.
     */
    private CancelReasonsPanel injectCancelReasonsPanel2(CancelReasonsPanel instance) {
      BaseBottomSheetMembersInjector.injectGateway(instance, component.gateway.get());
      BaseBottomSheetMembersInjector.injectActivityHelper(instance, activitySubcomponent.getActivityHelper());
      BaseBottomSheetMembersInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseBottomSheetMembersInjector.injectAppSettings(instance, component.appSettings.get());
      CancelReasonsPanelFieldInjector.injectRouter(instance, component.provideCancelRouter());
      // The presenter comes from notificationsProvider, the local field typed for
      // CancelReasonsPresenter.
      CancelReasonsPanelFieldInjector.injectPresenter(instance, notificationsProvider.get());
      return instance;
    }

    /**
     * Provider of CancelReasonsPresenter, read only by the cancel-reasons panel injection.
     */
    du.e_2<CancelReasonsPresenter> notificationsProvider;

    /**
     * The chat ticket screen uses no base block; all five fields, including gateway, auth store
     * and activity helper, are set through ChatTicketFragmentMembersInjector.
     */
    private com.priravik.feature.chat.ticket.ChatTicketFragment injectChatTicketFragment2(
        com.priravik.feature.chat.ticket.ChatTicketFragment instance) {
      // The presenter is the only value here that comes from a local provider; the router, gateway
      // and auth store come from the app component.
      ChatTicketFragmentMembersInjector.injectPresenter(instance, chatTicketProvider.get());
      ChatTicketFragmentMembersInjector.injectRouter(instance, component.provideChatRouter());
      ChatTicketFragmentMembersInjector.injectGateway(instance, component.gateway.get());
      ChatTicketFragmentMembersInjector.injectAuthStore(instance, component.authStore.get());
      ChatTicketFragmentMembersInjector.injectActivityHelper(instance, activitySubcomponent.getActivityHelper());
      return instance;
    }

    /**
     * Provider of ChatTicketPresenter, read only by injectChatTicketFragment2.
     */
    du.e_2<ChatTicketPresenter> chatTicketProvider;

    /**
     * The about screen receives nothing but device info.
     */
    private com.priravik.feature.about.ui.AboutFragment injectAboutFragment2(
        com.priravik.feature.about.ui.AboutFragment instance) {
      AboutFragmentMembersInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      return instance;
    }

    /**
     * Calsavo confirm-code: the base-view set, analytics and activity helper, then a factory from
     * the app component.
     */
    private CreateCalsavoConfirmCodeFragment injectCreateCalsavoConfirmCodeFragment2(
        CreateCalsavoConfirmCodeFragment instance) {
      BaseViewFragmentInjector.setAuthStore(instance, component.authStore.get());
      BaseViewFragmentInjector.setActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.setAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.setCardService(instance, component.cardService.get());
      BaseViewFragmentInjector.setClock(instance, component.clock.get());
      BaseViewFragmentInjector.setDeviceInfo(instance, component.deviceInfo.get());
      BaseViewFragmentInjector.setCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.setTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.setDeviceState(instance, component.provideDeviceState());
      BaseViewFragmentInjector.setGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.setDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.setRemoteConfig(instance, component.remoteConfig.get());
      BaseViewFragmentInjector.setFeatureFlags(instance, component.featureFlags.get());
      // Analytics followed by the activity helper comes after the base set in the same order in
      // every base-view screen method in this class.
      BaseFragmentInjector.setAnalytics(instance, component.provideAnalyticsTracker());
      BaseFragmentInjector.setActivityHelper(instance, activitySubcomponent.getActivityHelper());
      // The Calsavo confirm-code and personal-info fragments share the full base set. They differ
      // only in which Injections class receives provideCalsavoFactory().
      CalsavoConfirmCodeFragmentInjections.setFactory(instance, component.provideCalsavoFactory());
      return instance;
    }

    private CreateCalsavoPersonalInfoFragment injectCreateCalsavoPersonalInfoFragment2(
        CreateCalsavoPersonalInfoFragment instance) {
      BaseViewFragmentInjector.setAuthStore(instance, component.authStore.get());
      BaseViewFragmentInjector.setActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.setAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.setCardService(instance, component.cardService.get());
      BaseViewFragmentInjector.setClock(instance, component.clock.get());
      BaseViewFragmentInjector.setDeviceInfo(instance, component.deviceInfo.get());
      BaseViewFragmentInjector.setCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.setTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.setDeviceState(instance, component.provideDeviceState());
      BaseViewFragmentInjector.setGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.setDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.setRemoteConfig(instance, component.remoteConfig.get());
      BaseViewFragmentInjector.setFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.setAnalytics(instance, component.provideAnalyticsTracker());
      BaseFragmentInjector.setActivityHelper(instance, activitySubcomponent.getActivityHelper());
      // The factory is requested from the app component again here; whether it is the same object
      // the confirm-code fragment gets depends on provideCalsavoFactory().
      CalsavoPersonalInfoFragmentInjections.setFactory(instance, component.provideCalsavoFactory());
      return instance;
    }

    /**
     * The debt panel takes neither the bottom-sheet nor the base-view block, only an auth store,
     * gateway and permissions set through its own members injector.
     */
    private DebtInfoPanel injectDebtInfoPanel2(DebtInfoPanel instance) {
      DebtInfoPanelMembersInjector.injectAuthStore(instance, component.authStore.get());
      DebtInfoPanelMembersInjector.injectGateway(instance, component.gateway.get());
      // Permissions come from a provide method called on the app component at injection time.
      DebtInfoPanelMembersInjector.injectPermissions(instance, component.providePermissions());
      return instance;
    }


    /**
     * Delivery options panel: the bottom-sheet base block, then a view model factory from a local
     * provider and a tax policy from the app component.
     */
    private DeliveryOptionsPanel injectDeliveryOptionsPanel2(DeliveryOptionsPanel instance) {
      BaseBottomSheetMembersInjector.injectGateway(instance, component.gateway.get());
      BaseBottomSheetMembersInjector.injectActivityHelper(instance, activitySubcomponent.getActivityHelper());
      BaseBottomSheetMembersInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseBottomSheetMembersInjector.injectAppSettings(instance, component.appSettings.get());
      // The factory passed in is typed OrderCommentViewModelFactory and comes from
      // deliveryViewModelFactoryProvider.
      DeliveryOptionsPanelFieldInjector.injectViewModelFactory(instance, deliveryViewModelFactoryProvider.get());
      DeliveryOptionsPanelFieldInjector.injectTaxPolicy(instance, component.provideTaxPolicy());
      return instance;
    }

    /**
     * Provider of OrderCommentViewModelFactory, read only by the delivery options panel injection.
     */
    du.e_2<OrderCommentViewModelFactory> deliveryViewModelFactoryProvider;

    /**
     * Denied-order panel: the bottom-sheet base block, then a router and the city store.
     */
    private DeniedCreateOrderPanel injectDeniedCreateOrderPanel2(DeniedCreateOrderPanel instance) {
      BaseBottomSheetMembersInjector.injectGateway(instance, component.gateway.get());
      BaseBottomSheetMembersInjector.injectActivityHelper(instance, activitySubcomponent.getActivityHelper());
      BaseBottomSheetMembersInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseBottomSheetMembersInjector.injectAppSettings(instance, component.appSettings.get());
      DeniedCreateOrderPanelFieldInjector.injectRouter(instance, component.provideDeniedOrderRouter());
      // This reads the same cityStore2 provider as setCityStore in the base-view set, so any
      // change to that field affects both families.
      DeniedCreateOrderPanelFieldInjector.injectCityStore(instance, component.cityStore2.get());
      return instance;
    }

    /**
     * Emergency screen: the full base-view sequence, then a router, app update and config store.
     */
    private com.priravik.priravik.feature.emergency.EmergencyFragment injectEmergencyFragment2(
        com.priravik.priravik.feature.emergency.EmergencyFragment instance) {
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setAuthStore(instance, component.authStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setActivityHelper(instance, activityHelperProvider.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setAppSettings(instance, component.appSettings.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setCardService(instance, component.cardService.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setClock(instance, component.clock.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDeviceInfo(instance, component.deviceInfo.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setCityStore(instance, component.cityStore2.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setTariffStore(instance, component.tariffStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDeviceState(instance, component.provideDeviceState());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setGateway(instance, component.gateway.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setDriverStore(instance, component.driverStore.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setRemoteConfig(instance, component.remoteConfig.get());
      com.priravik.priravik.feature.core.BaseViewFragmentInjector.setFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.setAnalytics(instance, component.provideAnalyticsTracker());
      BaseFragmentInjector.setActivityHelper(instance, activitySubcomponent.getActivityHelper());
      EmergencyFragmentMembersInjector.injectRouter(instance, component.provideEmergencyRouter());
      EmergencyFragmentMembersInjector.injectAppUpdate(instance, component.provideAppUpdate());
      // configStore2 is read by this method alone in this class.
      EmergencyFragmentMembersInjector.injectConfigStore(instance, component.configStore2.get());
      return instance;
    }

    /**
     * Favorites screen: the full base-view sequence, then a router, repository and app update.
     */
    private FavoritesFragment injectFavoritesFragment2(FavoritesFragment instance) {
      BaseViewFragmentInjector.setAuthStore(instance, component.authStore.get());
      BaseViewFragmentInjector.setActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.setAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.setCardService(instance, component.cardService.get());
      BaseViewFragmentInjector.setClock(instance, component.clock.get());
      BaseViewFragmentInjector.setDeviceInfo(instance, component.deviceInfo.get());
      BaseViewFragmentInjector.setCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.setTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.setDeviceState(instance, component.provideDeviceState());
      BaseViewFragmentInjector.setGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.setDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.setRemoteConfig(instance, component.remoteConfig.get());
      BaseViewFragmentInjector.setFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.setAnalytics(instance, component.provideAnalyticsTracker());
      BaseFragmentInjector.setActivityHelper(instance, activitySubcomponent.getActivityHelper());
      FavoritesFragmentMembersInjector.injectFavoritesRouter(instance, component.provideFavoritesRouter());
      // The repository is a provider field on the app component, while the router and app update
      // come from provide method calls.
      FavoritesFragmentMembersInjector.injectFavoritesRepository(instance, component.favoritesRepository.get());
      FavoritesFragmentMembersInjector.injectAppUpdate(instance, component.provideAppUpdate());
      return instance;
    }

    /**
     * FIO panel: the bottom-sheet base block plus app update.
     */
    private FioPanel injectFioPanel2(FioPanel instance) {
      BaseBottomSheetMembersInjector.injectGateway(instance, component.gateway.get());
      BaseBottomSheetMembersInjector.injectActivityHelper(instance, activitySubcomponent.getActivityHelper());
      BaseBottomSheetMembersInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseBottomSheetMembersInjector.injectAppSettings(instance, component.appSettings.get());
      // Comes from the same provideAppUpdate() call that the biometric, emergency and favorites
      // injections use.
      FioPanelMembersInjector.injectAppUpdate(instance, component.provideAppUpdate());
      return instance;
    }
  }
}
