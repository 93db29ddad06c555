/*
 * Supplies dependencies to the app's screen classes (fragments, panels and dialogs) at the
 * fragment level. FragmentComponentImpl keeps references to an application-level component and an
 * activity-level component. Each public inject override hands its screen to a private method. That
 * method sets fields through static injector helpers, taking shared objects from the application
 * component's fields via get(), interactors from its factory methods, and the activity interactor
 * from the activity component. The factory methods in this class build a new use case or
 * interactor on each call, from repositories held by the application component.
 */
package app.di;

import com.priravik.feature.about.ui.AboutContentFragment;
import com.priravik.feature.chat.ticket.ChatTicketFragment;
import com.priravik.feature.chat.ticket.ChatTicketPresenter;
import com.priravik.feature.dialog.ui.EditTextBottomSheetDialog;
import com.priravik.feature.webview.ui.WebViewFragment;
import com.priravik.feature.webview.ui.WebViewFragmentViewModelFactory;
import com.priravik.priravik.feature.address_text_search.AddressMapPresenter;
import com.priravik.priravik.feature.address_text_search.AddressMapSearchFragment;
import com.priravik.priravik.feature.address_text_search.AddressTextSearchFragment;
import com.priravik.priravik.feature.biometrics.BiometricEnrollFragment;
import com.priravik.priravik.feature.biometrics.BiometricPinFragment;
import com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsFragment;
import com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsFragmentInjector;
import com.priravik.priravik.feature.core.BaseViewFragment;
import com.priravik.priravik.feature.core.BaseViewFragmentInjector;
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel;
import com.priravik.priravik.feature.emergency.AddContactFragment;
import com.priravik.priravik.feature.emergency.EmergencyFragment;
import com.priravik.priravik.feature.joint_trip.JointTripFragment;
import com.priravik.priravik.feature.joint_trip.JointTripFragmentInjector;
import com.priravik.priravik.feature.joint_trip.JointTripInfoFragmentInjector;
import com.priravik.priravik.feature.joint_trip.ResultsJointTripFragment;
import com.priravik.priravik.feature.calsavo.CreateCalsavoPersonalInfoFragment;
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpPanel;
import com.priravik.priravik.feature.login.LoginPhoneFragment;
import com.priravik.priravik.feature.main.favorites.FavoritesFragment;
import com.priravik.priravik.feature.main.menu.MenuFragment;
import com.priravik.priravik.feature.options.recreate.RecreateOptionsDialog;
import com.priravik.priravik.feature.order.DeniedCreateOrderPanel;
import com.priravik.priravik.feature.order.OrderPanelFragment;
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel;
import com.priravik.priravik.feature.order_service.OrderServiceFragment;
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel;
import com.priravik.priravik.feature.premium.PremiumProgramFragment;
import com.priravik.priravik.feature.profile.ProfileFragment;
import com.priravik.priravik.feature.profile.required.ProfileScreenFactory;
import com.priravik.priravik.feature.profile.required.RequiredProfileFragment;
import com.priravik.priravik.feature.profile.required.RequiredProfileFragmentFieldSetters;
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel;
import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel;
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment;
import com.priravik.priravik.feature.trip.call.CallMethodsPanel;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel;
import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel;
import com.priravik.priravik.ui.fragments.BaseDialogFragment;
import com.priravik.priravik.ui.fragments.BaseFragmentInjector;
import com.priravik.priravik.ui.fragments.BasePanelInjector;
import com.priravik.priravik.ui.fragments.FioPanel;
import com.priravik.priravik.ui.fragments.RadioButtonListPanel;
import com.priravik.priravik.ui.fragments.SuggestCardPaymentPanel;
import com.priravik.priravik.ui.fragments.SuggestCardPaymentPanelInjector;

import app.auth.usecase.SendAuthCodeUseCase;
import auth.presenter.AuthView;
import tariffs.carriers.CarriersPanelViewModelFactory;
import carriers.TaxseeCarriersPanelInjector;
import chat.ChatFragment;
import chat.ChatInfoInteractor;
import chat.ChatInteractor;
import chat.ChatViewModelFactory;
import app.auth.hint.HintPickerHelper;
import phonehint.IdentityWrapper;
import chat.usecase.ChatMessageMarkAsReadUseCase;
import chat.usecase.SendChatMessageUseCase;
import chat.usecase.UpdateChatMessagesUseCase;
import app.order.OrderCommentViewModelFactory;
import passport.upload.UploadPassportManager;
import app.payment.usecase.CreateAlfaBindingUseCase;
import phonehint2.PhoneHintService;
import app.calculate.CalculatePricesCarriersUseCase;
import app.calculate.CalculatePricesTariffsUseCase;
import app.profile4.BirthdayUpdateUseCase;
import app.profile4.ChangeIdentityCardPhotoUseCase;
import app.profile4.ChangeIdentityCardUseCase;
import app.profile4.ChangeNameUseCase;
import app.profile4.EmailUpdateUseCase;
import recreateoptions.RecreateOptionsDialogInjector;
import app.replenish.ui.ReplenishFragment;
import replenish.ReplenishFragmentInjector;
import tariffs.TariffsPanelInjector;
import tariff.TariffsPanelViewModelFactory;
import app.brinerex.ChatMessageReadUseCase;
import app.brinerex.SendActionCodeUseCase;
import app.brinerex.SendTicketMessageUseCase;
import upload.FileUploadUseCase;
import app.webview.WebViewGetDatasetFromDeeplinkUseCase;
import app.webview.WebViewSendActionUseCase;
import app.webview.WebViewUrlBuilder;

/**
 * Outer final holder; all of the injection logic shown here lives in its nested
 * FragmentComponentImpl.
 */
public final class AppComponent {
  /**
   * One instance serves the fragments of one activity, since activitySubcomponent is fixed at
   * construction. The inject methods only write into the instance passed in and then return it, so
   * injecting the same screen twice sets every field again from fresh get() calls.
   */
  private static final class FragmentComponentImpl extends FragmentComponent {
    /**
     * Application-level source of stores (authStore, gateway, analytics, deviceInfo and others)
     * read through get(), of interactor factory methods such as fragmentInteractor(), and of
     * repositories passed to the use cases built below.
     */
    private final ApplicationComponentImpl component;
    private final ScopedComponentImpl subcomponent;
    /**
     * Gives each base fragment and panel its activityInteractor(), gives ChatInfoInteractor its
     * activityScope(), and answers builder().
     */
    private final ActivityComponentImpl activitySubcomponent;
    private final FragmentComponentImpl self = this;
    /**
     * These provider fields are not assigned by the constructor. Each must hold a provider before
     * any inject or factory method that reads it runs, or get() throws a NullPointerException.
     */
    du.e_2<ChatViewModelFactory> chatViewModelFactoryProvider;
    du.e_2<ChatTicketPresenter> chatTicketProvider;
    /**
     * Only read by webViewGetDatasetFromDeeplinkUseCase, which passes the field itself, wrapped,
     * instead of a get() value.
     */
    du.e_2<CreateAlfaBindingUseCase> sessionProvider;
    du.e_2<WebViewFragmentViewModelFactory> webViewProvider;
    /**
     * Read by every injection that goes through BaseViewFragmentInjector.injectActivityHelper, so
     * it is the one fragment-level provider all base view fragments need.
     */
    du.e_2<AuthView> activityHelperProvider;
    du.e_2<AddressMapPresenter> addressSearchProvider;
    du.e_2<OrderCommentViewModelFactory> orderCommentProvider;
    /**
     * Read only when a RequiredProfileFragment is injected.
     */
    du.e_2<ProfileScreenFactory> profileProvider;
    /**
     * Despite its name, it yields the TariffsPanelViewModelFactory that TariffsPanel receives.
     */
    du.e_2<TariffsPanelViewModelFactory> ordersProvider;
    /**
     * Yields the view model factory that PriravikCarriersPanel receives through
     * TaxseeCarriersPanelInjector.
     */
    du.e_2<CarriersPanelViewModelFactory> carriersProvider;

    /**
     * Private, so instances come only from within the enclosing AppComponent. It stores the three
     * parents and nothing else; every provider field is still null when it returns.
     */
    private FragmentComponentImpl(ApplicationComponentImpl component,
        ScopedComponentImpl subcomponent, ActivityComponentImpl activitySubcomponent) {
      this.component = component;
      this.subcomponent = subcomponent;
      this.activitySubcomponent = activitySubcomponent;
    }

    /**
     * Panel-style injection: the four BasePanelInjector fields, then the dialog's own interactor.
     * It returns the same instance it was given.
     */
    private RecreateOptionsDialog injectRecreateOptionsDialog2(RecreateOptionsDialog instance) {
      // The same four base panel fields appear in this order in every panel injector in this
      // class: gateway, activity interactor, device info, analytics.
      BasePanelInjector.injectGateway(instance, component.gateway.get());
      BasePanelInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      BasePanelInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BasePanelInjector.injectAnalytics(instance, component.analytics.get());
      // This is a factory call on the application component, not a provider get(). Whether each
      // injection gets a new interactor depends on that method.
      RecreateOptionsDialogInjector.injectRecreateOptionsInteractor(instance, component.recreateOptionsInteractor());
      return instance;
    }

    /**
     * Full base-fragment injection: thirteen BaseViewFragmentInjector fields, two
     * BaseFragmentInjector fields, then the replenish interactor. The next four fragment injectors
     * repeat the first fifteen calls unchanged, so a new base field has to be added to each of
     * them.
     */
    private ReplenishFragment injectReplenishFragment(ReplenishFragment instance) {
      BaseViewFragmentInjector.injectAuthStore(instance, component.authStore.get());
      // The only base view field taken from this class's own provider instead of the application
      // component. It needs activityHelperProvider to be set.
      BaseViewFragmentInjector.injectActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.injectAnalytics(instance, component.analytics.get());
      BaseViewFragmentInjector.injectVehicleStore(instance, component.vehicleStore.get());
      BaseViewFragmentInjector.injectClock(instance, component.clock.get());
      BaseViewFragmentInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      // The city store comes from the field named cityStore2.
      BaseViewFragmentInjector.injectCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.injectBaseFragmentInteractor(instance, component.baseFragmentInteractor());
      BaseViewFragmentInjector.injectGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.injectDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.injectAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.injectFeatureFlags(instance, component.featureFlags.get());
      // The BaseFragmentInjector layer adds a fragment interactor from a component factory and the
      // activity-scoped interactor.
      BaseFragmentInjector.injectFragmentInteractor(instance, component.fragmentInteractor());
      BaseFragmentInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      // Subclass-specific field, set after all base fields.
      ReplenishFragmentInjector.injectReplenishInteractor(instance, component.replenishInteractor());
      return instance;
    }

    /**
     * Same fifteen base calls as the other fragments, followed by three profile-specific ones. Two
     * of these depend on this class: profileProvider and uploadPassportManager().
     */
    private RequiredProfileFragment injectRequiredProfileFragment(RequiredProfileFragment instance) {
      BaseViewFragmentInjector.injectAuthStore(instance, component.authStore.get());
      BaseViewFragmentInjector.injectActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.injectAnalytics(instance, component.analytics.get());
      BaseViewFragmentInjector.injectVehicleStore(instance, component.vehicleStore.get());
      BaseViewFragmentInjector.injectClock(instance, component.clock.get());
      BaseViewFragmentInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseViewFragmentInjector.injectCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.injectBaseFragmentInteractor(instance, component.baseFragmentInteractor());
      BaseViewFragmentInjector.injectGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.injectDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.injectAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.injectFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.injectFragmentInteractor(instance, component.fragmentInteractor());
      BaseFragmentInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      RequiredProfileFragmentFieldSetters.injectRequiredProfileInteractor(instance, component.requiredProfileInteractor());
      // Needs profileProvider to be set before this fragment is injected.
      RequiredProfileFragmentFieldSetters.injectProfileScreenFactory(instance, profileProvider.get());
      // Each injection builds a separate UploadPassportManager with its own FileUploadUseCase;
      // nothing is shared between two fragments.
      RequiredProfileFragmentFieldSetters.injectUploadPassportManager(instance, uploadPassportManager());
      return instance;
    }

    /**
     * Reached through injectJointTripPanel. The results interactor is set through
     * JointTripFragmentInjector, while JointTripFragment itself uses
     * JointTripInfoFragmentInjector, so go by these calls rather than by the class names.
     */
    private ResultsJointTripFragment injectResultsJointTripFragment(ResultsJointTripFragment instance) {
      BaseViewFragmentInjector.injectAuthStore(instance, component.authStore.get());
      BaseViewFragmentInjector.injectActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.injectAnalytics(instance, component.analytics.get());
      BaseViewFragmentInjector.injectVehicleStore(instance, component.vehicleStore.get());
      BaseViewFragmentInjector.injectClock(instance, component.clock.get());
      BaseViewFragmentInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseViewFragmentInjector.injectCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.injectBaseFragmentInteractor(instance, component.baseFragmentInteractor());
      BaseViewFragmentInjector.injectGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.injectDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.injectAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.injectFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.injectFragmentInteractor(instance, component.fragmentInteractor());
      BaseFragmentInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      JointTripFragmentInjector.injectJointTripResultsInteractor(instance, component.jointTripResultsInteractor());
      return instance;
    }

    /**
     * Reached through injectJointTripDetails. Its only extra field is the joint trip interactor
     * set through JointTripInfoFragmentInjector.
     */
    private JointTripFragment injectJointTripFragment(JointTripFragment instance) {
      BaseViewFragmentInjector.injectAuthStore(instance, component.authStore.get());
      BaseViewFragmentInjector.injectActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.injectAnalytics(instance, component.analytics.get());
      BaseViewFragmentInjector.injectVehicleStore(instance, component.vehicleStore.get());
      BaseViewFragmentInjector.injectClock(instance, component.clock.get());
      BaseViewFragmentInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseViewFragmentInjector.injectCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.injectBaseFragmentInteractor(instance, component.baseFragmentInteractor());
      BaseViewFragmentInjector.injectGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.injectDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.injectAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.injectFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.injectFragmentInteractor(instance, component.fragmentInteractor());
      BaseFragmentInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      JointTripInfoFragmentInjector.injectJointTripInteractor(instance, component.jointTripInteractor());
      return instance;
    }

    /**
     * Reached through injectSecureLoginSettings. Base fields come first, then the biometric
     * interactor from the application component.
     */
    private SecureLoginSettingsFragment injectSecureLoginSettingsFragment(
        SecureLoginSettingsFragment instance) {
      BaseViewFragmentInjector.injectAuthStore(instance, component.authStore.get());
      BaseViewFragmentInjector.injectActivityHelper(instance, activityHelperProvider.get());
      BaseViewFragmentInjector.injectAnalytics(instance, component.analytics.get());
      BaseViewFragmentInjector.injectVehicleStore(instance, component.vehicleStore.get());
      BaseViewFragmentInjector.injectClock(instance, component.clock.get());
      BaseViewFragmentInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BaseViewFragmentInjector.injectCityStore(instance, component.cityStore2.get());
      BaseViewFragmentInjector.injectTariffStore(instance, component.tariffStore.get());
      BaseViewFragmentInjector.injectBaseFragmentInteractor(instance, component.baseFragmentInteractor());
      BaseViewFragmentInjector.injectGateway(instance, component.gateway.get());
      BaseViewFragmentInjector.injectDriverStore(instance, component.driverStore.get());
      BaseViewFragmentInjector.injectAppSettings(instance, component.appSettings.get());
      BaseViewFragmentInjector.injectFeatureFlags(instance, component.featureFlags.get());
      BaseFragmentInjector.injectFragmentInteractor(instance, component.fragmentInteractor());
      BaseFragmentInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      SecureLoginSettingsFragmentInjector.injectBiometricInteractor(instance, component.biometricInteractor());
      return instance;
    }

    /**
     * Panel injection plus the suggest-card-payment interactor. There is no public override for it
     * in this class, so it runs only when called from inside this class.
     */
    private SuggestCardPaymentPanel injectSuggestCardPaymentPanel(SuggestCardPaymentPanel instance) {
      BasePanelInjector.injectGateway(instance, component.gateway.get());
      BasePanelInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      BasePanelInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BasePanelInjector.injectAnalytics(instance, component.analytics.get());
      SuggestCardPaymentPanelInjector.injectSuggestCardPaymentInteractor(instance, component.suggestCardPaymentInteractor());
      return instance;
    }

    /**
     * Panel fields, then three TariffsPanel fields. The auth store has to be set here because
     * BasePanelInjector does not provide it, unlike BaseViewFragmentInjector.
     */
    private TariffsPanel injectTariffsPanel2(TariffsPanel instance) {
      BasePanelInjector.injectGateway(instance, component.gateway.get());
      BasePanelInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      BasePanelInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BasePanelInjector.injectAnalytics(instance, component.analytics.get());
      // Needs ordersProvider to be set before any TariffsPanel is injected.
      TariffsPanelInjector.injectViewModelFactory(instance, ordersProvider.get());
      TariffsPanelInjector.injectTariffsInteractor(instance, component.tariffsInteractor());
      TariffsPanelInjector.injectAuthStore(instance, component.authStore.get());
      return instance;
    }

    /**
     * Only adds a view model factory. It goes through TaxseeCarriersPanelInjector and needs
     * carriersProvider to be set.
     */
    private PriravikCarriersPanel injectPriravikCarriersPanel2(PriravikCarriersPanel instance) {
      BasePanelInjector.injectGateway(instance, component.gateway.get());
      BasePanelInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      BasePanelInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BasePanelInjector.injectAnalytics(instance, component.analytics.get());
      TaxseeCarriersPanelInjector.injectViewModelFactory(instance, carriersProvider.get());
      return instance;
    }

    /**
     * Although the class is named a fragment, it is injected as a panel and receives only the four
     * base panel fields.
     */
    private TicketTypesFragment injectTicketTypesFragment2(TicketTypesFragment instance) {
      BasePanelInjector.injectGateway(instance, component.gateway.get());
      BasePanelInjector.injectActivityInteractor(instance, activitySubcomponent.activityInteractor());
      BasePanelInjector.injectDeviceInfo(instance, component.deviceInfo.get());
      BasePanelInjector.injectAnalytics(instance, component.analytics.get());
      return instance;
    }

    /**
     * Every public override below follows the same pattern: it passes its argument to a private
     * injector and throws away the returned instance, so the caller keeps its own reference.
     */
    @Override
    public void injectBaseDialogFragment(BaseDialogFragment baseDialogFragment) {
      injectBaseDialogFragment2(baseDialogFragment);
    }

    @Override
    public void injectProfileFragment(ProfileFragment profileFragment) {
      injectProfileFragment2(profileFragment);
    }

    @Override
    public void injectRadioButtonListPanel(RadioButtonListPanel radioButtonListPanel) {
      injectRadioButtonListPanel2(radioButtonListPanel);
    }

    /**
     * The override name and the injector name differ; a JointTripFragment is injected here.
     */
    @Override
    public void injectJointTripDetails(JointTripFragment jointTripFragment) {
      injectJointTripFragment(jointTripFragment);
    }

    @Override
    public void injectBiometricEnrollFragment(BiometricEnrollFragment biometricEnrollFragment) {
      injectBiometricEnrollFragment2(biometricEnrollFragment);
    }

    /**
     * Builds a new use case on each call. The ticket repository is passed wrapped by du.b_2.b, not
     * read with get(), so nothing is fetched from it at this point.
     */
    ChatMessageReadUseCase chatMessageReadUseCase() {
      return new ChatMessageReadUseCase(du.b_2.b(component.ticketRepository));
    }

    @Override
    public void injectMeetPointsPanel(MeetPointsPanel meetPointsPanel) {
      injectMeetPointsPanel2(meetPointsPanel);
    }

    /**
     * Builds a new ChatInteractor on each call, together with new send, update and mark-as-read
     * use cases. The chat messages cache and chat notifications, however, are taken with get()
     * from the application component. Two separate calls therefore return interactors with
     * separate use cases but the same cache and notifications objects that the component provides.
     */
    ChatInteractor chatInteractor() {
      return new ChatInteractor(component.chatConnection(), sendChatMessageUseCase(), updateChatMessagesUseCase(), component.chatSettings(), component.chatMessagesCache.get(), chatHistorySource(), component.chatNotifications.get(), chatEventsSource(), chatMessageMarkAsReadUseCase());
    }

    @Override
    public void injectPay2DriverPanel(Pay2DriverPanel pay2DriverPanel) {
      injectPay2DriverPanel2(pay2DriverPanel);
    }

    /**
     * Ties the chat info interactor to the activity component's scope, so it shares that
     * activity's lifetime and not the application's.
     */
    ChatInfoInteractor chatInfoInteractor() {
      return new ChatInfoInteractor(chatInfoSource(), component.chatOrderSource(), activitySubcomponent.activityScope());
    }


    /**
     * Uses no component state: it builds a new IdentityWrapper and HintPickerHelper each time.
     */
    PhoneHintService phoneHintService() {
      return new PhoneHintService(new IdentityWrapper(), new HintPickerHelper());
    }

    /**
     * Although the override is named for a base fragment, it takes a ReplenishFragment and runs
     * the full ReplenishFragment injection.
     */
    @Override
    public void injectBaseFragment(ReplenishFragment baseFragment) {
      injectReplenishFragment(baseFragment);
    }

    /**
     * Shares the wrapped ticket repository with the read and ticket-message use cases, and is
     * rebuilt on every call.
     */
    SendActionCodeUseCase sendActionCodeUseCase() {
      return new SendActionCodeUseCase(du.b_2.b(component.ticketRepository));
    }

    @Override
    public void injectCallMethodsPanel(CallMethodsPanel callMethodsPanel) {
      injectCallMethodsPanel2(callMethodsPanel);
    }

    /**
     * Builds a new use case with the auth repository and the auth code storage, both wrapped by
     * du.b_2.b.
     */
    SendAuthCodeUseCase sendAuthCodeUseCase() {
      return new SendAuthCodeUseCase(du.b_2.b(component.authRepository), du.b_2.b(component.authCodeStorage));
    }

    /**
     * Takes five wrapped dependencies from the application component. The chat, messages, unread
     * counter and analytics dependencies are the same ones the send and update use cases receive.
     */
    ChatMessageMarkAsReadUseCase chatMessageMarkAsReadUseCase() {
      return new ChatMessageMarkAsReadUseCase(du.b_2.b(component.chatRepository), du.b_2.b(component.chatMessagesRepository), du.b_2.b(component.chatUnreadCounter), du.b_2.b(component.chatReadStatusRepository), du.b_2.b(component.analytics));
    }

    @Override
    public void injectWebViewFragment(WebViewFragment webViewFragment) {
      injectWebViewFragment2(webViewFragment);
    }

    /**
     * Rebuilt each time chatInteractor() runs. It needs no read-status repository, unlike the
     * mark-as-read and update use cases.
     */
    SendChatMessageUseCase sendChatMessageUseCase() {
      return new SendChatMessageUseCase(du.b_2.b(component.chatRepository), du.b_2.b(component.chatMessagesRepository), du.b_2.b(component.chatUnreadCounter), du.b_2.b(component.analytics));
    }

    @Override
    public void injectDeliveryOptionsPanel(DeliveryOptionsPanel deliveryOptionsPanel) {
      injectDeliveryOptionsPanel2(deliveryOptionsPanel);
    }

    /**
     * Combines the wrapped ticket repository with the wrapped ticket attachments repository.
     */
    SendTicketMessageUseCase sendTicketMessageUseCase() {
      return new SendTicketMessageUseCase(du.b_2.b(component.ticketRepository), du.b_2.b(component.ticketAttachmentsRepository));
    }

    @Override
    public void injectOrderPanelFragment(OrderPanelFragment orderPanelFragment) {
      injectOrderPanelFragment2(orderPanelFragment);
    }

    /**
     * Takes the widest set of chat dependencies in this class: six wrapped ones, including chat
     * history and read status.
     */
    UpdateChatMessagesUseCase updateChatMessagesUseCase() {
      return new UpdateChatMessagesUseCase(du.b_2.b(component.chatRepository), du.b_2.b(component.chatMessagesRepository), du.b_2.b(component.chatHistoryRepository), du.b_2.b(component.chatReadStatusRepository), du.b_2.b(component.chatUnreadCounter),
          du.b_2.b(component.analytics));
    }

    @Override
    public void injectAddressTextSearchFragment(
        AddressTextSearchFragment addressTextSearchFragment) {
      injectAddressTextSearchFragment2(addressTextSearchFragment);
    }

    /**
     * Built new for each UploadPassportManager. It receives the wrapped file upload repository.
     */
    FileUploadUseCase fileUploadUseCase() {
      return new FileUploadUseCase(du.b_2.b(component.fileUploadRepository));
    }

    @Override
    public void injectTicketTypesFragment(TicketTypesFragment ticketTypesFragment) {
      injectTicketTypesFragment2(ticketTypesFragment);
    }

    /**
     * The application module reaches the manager through ApplicationComponentImpl.getAppModule and
     * au.b_2.a. The auth store and device info are read with get() when the manager is built.
     */
    UploadPassportManager uploadPassportManager() {
      return new UploadPassportManager(au.b_2.a(ApplicationComponentImpl.getAppModule(component)), component.authStore.get(), component.deviceInfo.get(), fileUploadUseCase());
    }

    @Override
    public void injectLoginFragment(LoginPhoneFragment loginPhoneFragment) {
      injectLoginPhoneFragment2(loginPhoneFragment);
    }

    /**
     * Passes this class's sessionProvider field wrapped by du.b_2.b. Unlike device info, that
     * provider comes from the fragment level, not from the application component.
     */
    WebViewGetDatasetFromDeeplinkUseCase webViewGetDatasetFromDeeplinkUseCase() {
      return new WebViewGetDatasetFromDeeplinkUseCase(du.b_2.b(component.deviceInfo), du.b_2.b(sessionProvider));
    }

    @Override
    public void injectChatFragment(ChatFragment chatFragment) {
      injectChatFragment2(chatFragment);
    }

    /**
     * Combines three wrapped application-level dependencies: app links store, app settings and
     * analytics.
     */
    WebViewUrlBuilder webViewUrlBuilder() {
      return new WebViewUrlBuilder(du.b_2.b(component.appLinksStore), du.b_2.b(component.appSettings), du.b_2.b(component.analytics));
    }

    @Override
    public void injectMenuFragment(MenuFragment menuFragment) {
      injectMenuFragment2(menuFragment);
    }

    /**
     * Uses only the wrapped web view action repository, and is rebuilt on each call.
     */
    WebViewSendActionUseCase webViewSendActionUseCase() {
      return new WebViewSendActionUseCase(du.b_2.b(component.webViewActionRepository));
    }

    @Override
    public void injectAddContactFragment(AddContactFragment addContactFragment) {
      injectAddContactFragment2(addContactFragment);
    }

    @Override
    public void injectCancelReasonsPanel(CancelReasonsPanel cancelReasonsPanel) {
      injectCancelReasonsPanel2(cancelReasonsPanel);
    }

    @Override
    public void injectAddressMapSearchFragment(
        AddressMapSearchFragment addressMapSearchFragment) {
      injectAddressMapSearchFragment2(addressMapSearchFragment);
    }

    @Override
    public void injectPremiumProgramFragment(PremiumProgramFragment premiumProgramFragment) {
      injectPremiumProgramFragment2(premiumProgramFragment);
    }

    @Override
    public void injectBiometricPinFragment(BiometricPinFragment biometricPinFragment) {
      injectBiometricPinFragment2(biometricPinFragment);
    }

    @Override
    public void injectChatTicketFragment(ChatTicketFragment chatTicketFragment) {
      injectChatTicketFragment2(chatTicketFragment);
    }

    @Override
    public void injectOrderServiceFragment(OrderServiceFragment orderServiceFragment) {
      injectOrderServiceFragment2(orderServiceFragment);
    }

    /**
     * Returns the activity component's builder unchanged; this class adds nothing to it.
     */
    @Override
    public yt.a_2.c_2 builder() {
      return activitySubcomponent.builder();
    }

    /**
     * Takes any BaseViewFragment and passes it to injectBaseViewFragment2.
     */
    @Override
    public void injectCoreDialog(BaseViewFragment baseViewFragment) {
      injectBaseViewFragment2(baseViewFragment);
    }

    @Override
    public void injectDeniedCreateOrderPanel(DeniedCreateOrderPanel deniedCreateOrderPanel) {
      injectDeniedCreateOrderPanel2(deniedCreateOrderPanel);
    }

    @Override
    public void injectFavoritesFragment(FavoritesFragment favoritesFragment) {
      injectFavoritesFragment2(favoritesFragment);
    }

    @Override
    public void injectEmergencyFragment(EmergencyFragment emergencyFragment) {
      injectEmergencyFragment2(emergencyFragment);
    }

    /**
     * The override name and the injector name differ; it injects a ResultsJointTripFragment.
     */
    @Override
    public void injectJointTripPanel(ResultsJointTripFragment resultsJointTripFragment) {
      injectResultsJointTripFragment(resultsJointTripFragment);
    }

    @Override
    public void injectAboutContentFragment(AboutContentFragment aboutContentFragment) {
      injectAboutContentFragment2(aboutContentFragment);
    }

    @Override
    public void injectRecreateOptionsDialog(RecreateOptionsDialog recreateOptionsDialog) {
      injectRecreateOptionsDialog2(recreateOptionsDialog);
    }

    @Override
    public void injectSecureLoginSettings(SecureLoginSettingsFragment secureLoginSettingsFragment) {
      injectSecureLoginSettingsFragment(secureLoginSettingsFragment);
    }

    @Override
    public void injectCreateCalsavoPersonalInfoFragment(
        CreateCalsavoPersonalInfoFragment createCalsavoPersonalInfoFragment) {
      injectCreateCalsavoPersonalInfoFragment2(createCalsavoPersonalInfoFragment);
    }

    @Override
    public void injectPriravikCarriersPanel(PriravikCarriersPanel priravikCarriersPanel) {
      injectPriravikCarriersPanel2(priravikCarriersPanel);
    }

    /**
     * Rebuilt on each call. It uses the same wrapped price repository as
     * calculatePricesTariffsUseCase.
     */
    CalculatePricesCarriersUseCase calculatePricesCarriersUseCase() {
      return new CalculatePricesCarriersUseCase(du.b_2.b(component.priceRepository));
    }

    @Override
    public void injectCalsavoWalletTopUpPanel(CalsavoWalletTopUpPanel calsavoWalletTopUpPanel) {
      injectCalsavoWalletTopUpPanel2(calsavoWalletTopUpPanel);
    }

    /**
     * Rebuilt on each call, from the same wrapped price repository as the carriers variant.
     */
    CalculatePricesTariffsUseCase calculatePricesTariffsUseCase() {
      return new CalculatePricesTariffsUseCase(du.b_2.b(component.priceRepository));
    }

    @Override
    public void injectRequiredProfile(RequiredProfileFragment requiredProfileFragment) {
      injectRequiredProfileFragment(requiredProfileFragment);
    }

    /**
     * Unlike the du.b_2.b-wrapped use cases, the profile use cases here read profileRepository
     * with get() at construction time, so the repository is fetched as soon as the use case is
     * built.
     */
    BirthdayUpdateUseCase birthdayUpdateUseCase() {
      return new BirthdayUpdateUseCase(component.profileRepository.get());
    }

    @Override
    public void injectTariffsPanel(TariffsPanel tariffsPanel) {
      injectTariffsPanel2(tariffsPanel);
    }

    EmailUpdateUseCase emailUpdateUseCase() {
      return new EmailUpdateUseCase(component.profileRepository.get());
    }

    @Override
    public void injectFioPanel(FioPanel fioPanel) {
      injectFioPanel2(fioPanel);
    }

    ChangeIdentityCardUseCase changeIdentityCardUseCase() {
      // Same construction as the other profile use cases: a new instance over
      // profileRepository.get().
      return new ChangeIdentityCardUseCase(component.profileRepository.get());
    }

    ChangeIdentityCardPhotoUseCase changeIdentityCardPhotoUseCase() {
      return new ChangeIdentityCardPhotoUseCase(component.profileRepository.get());
    }

    @Override
    public void injectEditTextBottomSheet(EditTextBottomSheetDialog editTextBottomSheetDialog) {
    }

    /**
     * Follows the same pattern as the other profile use cases, over profileRepository.get().
     */
    ChangeNameUseCase changeNameUseCase() {
      return new ChangeNameUseCase(component.profileRepository.get());
    }

    /**
     * The last override: it delegates to injectPriceDetailsPanel2, like the others.
     */
    @Override
    public void injectPriceDetailsPanel(PriceDetailsPanel priceDetailsPanel) {
      injectPriceDetailsPanel2(priceDetailsPanel);
    }
  }
}
