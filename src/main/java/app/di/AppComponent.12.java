/*
 * Wires activity-level dependencies for the app's screens on top of an application-wide component.
 * ActivityInjector stores the application component and an activity-retained component, takes each
 * supported activity through an overloaded inject method, and forwards most of them to a helper
 * for that activity type. Its create methods build a new use case, helper or mapper on every call
 * and pull repositories and services from the application component's providers. Most of those
 * providers are wrapped with Dagger's DoubleCheck.lazy, so a dependency is resolved only when the
 * use case first asks for it. getViewModelKeys builds, on each call, a lookup from view model
 * class keys to Boolean flags.
 */
package app.di;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import com.priravik.feature.about.ui.AboutActivity;
import com.priravik.feature.chat.ticket.ChatTicketActivity;
import com.priravik.feature.debt.ui.DebtDetailsActivity;
import com.priravik.feature.network.diagnostics.NetworkDiagnosticsActivity;
import com.priravik.feature.notification.ui.NotificationActionActivity;
import com.priravik.feature.webview.ui.HtmlActivity;
import com.priravik.feature.webview.ui.WebViewActivity;
import com.priravik.priravik.feature.address_search.AddressSearchActivity;
import com.priravik.priravik.feature.address_text_search.AddressTextSearchActivity;
import com.priravik.priravik.feature.biometrics.BiometricLoginActivity;
import com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsActivity;
import com.priravik.priravik.feature.chat.ChatActivity;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity;
import com.priravik.priravik.feature.cpf.CPFActivity;
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity;
import com.priravik.priravik.feature.edittrip.EditTripActivity;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity;
import com.priravik.priravik.feature.joint_trip.JointTripActivity;
import com.priravik.priravik.feature.joint_trip.JointTripInfoActivity;
import com.priravik.priravik.feature.joint_trip.JointTripScreen;
import com.priravik.priravik.feature.joint_trip.JointTripScreenNamesAlt;
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity;
import com.priravik.priravik.feature.calsavo.CalsavoConfirmCodeFlags;
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodActivity;
import com.priravik.priravik.feature.login.LoginActivity;
import com.priravik.priravik.feature.login.LoginFeatureToggles;
import com.priravik.priravik.feature.login.LoginRootClassNames;
import com.priravik.priravik.feature.login.LoginScreenRouteNamesAlt;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.notifications.NotificationsActivity;
import com.priravik.priravik.feature.onboarding.OnboardingActivity;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity;
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity;
import com.priravik.priravik.feature.photo.ViewPhotoActivity;
import com.priravik.priravik.feature.premium.PremiumDetailsActivity;
import com.priravik.priravik.feature.profile.ProfileActivity;
import com.priravik.priravik.feature.profile.ProfileFeatureFlags;
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity;
import com.priravik.priravik.feature.splash.SplashScreen;
import com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsActivity;
import com.priravik.priravik.feature.template.EditFavoriteAddressActivity;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.trip.TripActivity;
import com.priravik.priravik.feature.trip.TripFeatureFlags;
import com.priravik.priravik.feature.trip.TripPanelClassNameAlias;
import com.priravik.priravik.feature.trip.review.ReviewTripActivity;
import com.priravik.priravik.feature.voip.VoIpCallActivity;
import com.priravik.priravik.utils.applinks.AppLinkActivity;
import com.priravik.priravik.utils.applinks.HostsActivity;
import com.priravik.priravik.utils.applinks.LoginProxyActivity;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import app.di.FragmentComponentBuilder;
import app.di.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import provision.core.Preconditions;
import dagger.internal.Provider;

import java.util.Map;

import payments.PaymentSettingsKeyFlag;
import payments.PaymentSettingsKeyName;
import payments.PaymentTypeKeyFlag;
import payments.PaymentTypeKeyName;

import promo.PromoKeyFlag;
import promo.PromoKeyName;

/**
 * Acts as a namespace for the nested activity injector and keeps no state of its own.
 */
public final class AppComponent {

    /**
     * Activity-level injector built from two parent components. Its constructor is private, so
     * only code inside AppComponent can create it. Every create method here reads providers from
     * the application component, and one of them also reads a provider held by this injector.
     */
    private static final class ActivityInjector extends ActivityComponentImpl {
        /**
         * Activity-level providers for presenters, view model factories and the city-change
         * handler. The fields are package-private inside a private nested class, so code anywhere
         * in AppComponent can read or assign them. createSetCurrentCityUseCase reads
         * cityChangeHandlerProvider from this group.
         */
        Provider<com.priravik.feature.appupdate.AppUpdateViewModelFactory> appUpdateViewModelFactoryProvider;
        /**
         * The launch, joint trip info, main and splash presenters each have two fields: one
         * provider typed by the Impl class and one typed by the interface.
         */
        Provider<launch.LaunchPresenterImpl> launchPresenterImplProvider;
        Provider<launch.LaunchPresenter> launchPresenterProvider;
        Provider<city.CityChangeHandler> cityChangeHandlerProvider;
        Provider<com.priravik.priravik.feature.address_search.AddressSearchFactory> addressSearchFactoryProvider;
        Provider<com.priravik.priravik.feature.address_text_search.AddressTextSearchPresenter> addressTextSearchPresenterProvider;
        Provider<com.priravik.priravik.feature.chat.ChatActivityViewModelFactory> chatActivityViewModelFactoryProvider;
        Provider<com.priravik.priravik.feature.cities.CitiesPresenter> citiesPresenterProvider;
        Provider<com.priravik.priravik.feature.confirm_driver.ConfirmDriverViewModelFactory> confirmDriverViewModelFactoryProvider;
        Provider<com.priravik.priravik.feature.feedback.FeedBackViewModel> feedBackViewModelProvider;
        Provider<com.priravik.priravik.feature.joint_trip.JointTripInfoPresenterImpl> jointTripInfoPresenterImplProvider;
        Provider<com.priravik.priravik.feature.joint_trip.JointTripInfoPresenter> jointTripInfoPresenterProvider;
        Provider<com.priravik.priravik.feature.main.MainPresenterImpl> mainPresenterImplProvider;
        Provider<com.priravik.priravik.feature.main.MainPresenter> mainPresenterProvider;
        Provider<com.priravik.priravik.feature.splash.SplashPresenterImpl> splashPresenterImplProvider;
        Provider<com.priravik.priravik.feature.splash.SplashPresenter> splashPresenterProvider;
        Provider<com.priravik.priravik.feature.tariffs.TariffDescriptionViewModelFactory> tariffDescriptionViewModelFactoryProvider;
        private final ActivityInjector self = this;
        /**
         * Application-wide component. Each create method reads its providers or helpers, such as
         * appContext(), tokenProvider() and getLoginUseCase.
         */
        private final ApplicationComponentImpl component;
        /**
         * Activity-retained component this injector was created under; it is fixed for the
         * injector's lifetime.
         */
        private final ScopedComponentImpl activityRetainedComponent;

        /**
         * Only records the two parent components. Nothing is resolved here, so creating the
         * injector does not make any repository, presenter or use case.
         */
        private ActivityInjector(ApplicationComponentImpl component, ScopedComponentImpl activityRetainedComponent) {
            this.component = component;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        // Class keys of the view models available to this activity, each mapped to its flag.
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // Builds a new map each time this method runs. The Guava builder is sized for 65
            // entries, and 65 pairs are put, each a feature's KEY_NAME string with the Boolean its
            // static provide() returns at that moment. Guava's build() throws
            // IllegalArgumentException if two KEY_NAME constants hold the same string, so adding a
            // screen whose key matches an existing one fails here at runtime. LazyClassKeyMap then
            // exposes the String-keyed map under Class keys.
            return LazyClassKeyMap.of(com.google.common.collect.ImmutableMap.<String, Boolean>builderWithExpectedSize(65)
                    .put(com.priravik.feature.about.ui.AboutKeyName.KEY_NAME, com.priravik.feature.about.ui.AboutKeyFlag.provide())
                    .put(com.priravik.priravik.feature.options.additional.AdditionalOptionsKeyName.KEY_NAME,
                    com.priravik.priravik.feature.options.additional.AdditionalOptionsActivityNameAlt.provide())
                    .put(com.priravik.priravik.utils.applinks.AppLinkKeyName.KEY_NAME, com.priravik.priravik.utils.applinks.AppLinkKeyFlag.provide())
                    .put(auth.AuthKeyName.KEY_NAME, auth.AuthKeyFlag.provide())
                    .put(com.priravik.priravik.feature.feedback.bindtrip.BindTripKeyName.KEY_NAME,
                    com.priravik.priravik.feature.feedback.bindtrip.HashProvider.provide())
                    .put(com.priravik.priravik.feature.biometrics.BiometricLoginKeyName.KEY_NAME, com.priravik.priravik.feature.biometrics.BiometricSupport.provide())
                    .put(com.priravik.priravik.feature.cpf.CpfKeyName.KEY_NAME, com.priravik.priravik.feature.cpf.CpfClassNameHolderFour.provide())
                    .put(callback.CallbackKeyName.KEY_NAME, callback.CallbackKeyFlag.provide())
                    .put(com.priravik.priravik.feature.trip.cancel.penalty.CancelPenaltyKeyName.KEY_NAME,
                    com.priravik.priravik.feature.trip.cancel.penalty.FeatureToggle.provide())
                    .put(com.priravik.priravik.feature.cpf.ConfirmIdentityKeyName.KEY_NAME, com.priravik.priravik.feature.cpf.CpfClassNameHolderTwo.provide())
                    .put(com.priravik.priravik.feature.calsavo.CreateCalsavoWalletKeyName.KEY_NAME, com.priravik.priravik.feature.calsavo.CreateCalsavoWalletKeyFlag.provide())
                    .put(com.priravik.priravik.feature.calsavo.CalsavoWalletKeyName.KEY_NAME, com.priravik.priravik.feature.calsavo.CalsavoWalletKeyFlag.provide())
                    .put(payments.PaymentCardKeyName.KEY_NAME, payments.PaymentCardKeyFlag.provide()).put(com.priravik.feature.debt.ui.DebtDetailsKeyName.KEY_NAME, com.priravik.feature.debt.ui.DebtDetailsKeyFlag.provide())
                    .put(com.priravik.feature.debt.ui.DebtPaymentKeyName.KEY_NAME, com.priravik.feature.debt.ui.DebtPaymentKeyFlag.provide())
                    .put(com.priravik.priravik.feature.template.EditFavoriteAddressKeyName.KEY_NAME, com.priravik.priravik.feature.template.EditFavoriteAddressKeyFlag.provide())
                    .put(com.priravik.priravik.feature.edittrip.EditTripKeyName.KEY_NAME, com.priravik.priravik.feature.edittrip.EditTripEnabledFlag.provide())
                    .put(com.priravik.priravik.feature.edittrip.EditTripOptionsKeyName.KEY_NAME, com.priravik.priravik.feature.edittrip.EditTripEnabledFlagTwo.provide())
                    .put(email.EmailKeyName.KEY_NAME, email.EmailKeyFlag.provide())
                    .put(com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsKeyName.KEY_NAME,
                    com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsKeyFlag.provide()).put(favorites.FavoritesKeyName.KEY_NAME, favorites.FavoritesKeyFlag.provide())
                    .put(gift.GiftKeyName.KEY_NAME, gift.GiftKeyFlag.provide()).put(gift.GiftDetailsKeyName.KEY_NAME, gift.GiftDetailsKeyFlag.provide())
                    .put(com.priravik.priravik.utils.applinks.HostsKeyName.KEY_NAME, com.priravik.priravik.utils.applinks.HostsKeyFlag.provide())
                    .put(com.priravik.priravik.feature.joint_trip.JointTripKeyName.KEY_NAME, com.priravik.priravik.feature.joint_trip.JointTripKeyFlag.provide())
                    .put(com.priravik.priravik.feature.calsavo.CalsavoTopUpKeyName.KEY_NAME, com.priravik.priravik.feature.calsavo.CalsavoTopUpKeyFlag.provide())
                    .put(com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodKeyName.KEY_NAME, CalsavoConfirmCodeFlags.provide()).put(payments.PaymentLinkKeyName.KEY_NAME, payments.PaymentLinkKeyFlag.provide())
                    .put(payments.PaymentListKeyName.KEY_NAME, payments.PaymentListKeyFlag.provide()).put(LoginScreenRouteNamesAlt.KEY_NAME, com.priravik.priravik.feature.login.LoginKeyFlag.provide()).put(LoginRootClassNames.KEY_NAME, LoginFeatureToggles.provide())
                    .put(messages.MessagesKeyName.KEY_NAME, messages.MessagesKeyFlag.provide())
                    .put(com.priravik.feature.network.diagnostics.NetworkDiagnosticsKeyName.KEY_NAME, com.priravik.feature.network.diagnostics.DiagnosticsFlags.provide())
                    .put(com.priravik.priravik.feature.notifications.NotificationsKeyName.KEY_NAME, com.priravik.priravik.feature.notifications.NotificationsFlags.provide())
                    .put(com.priravik.priravik.feature.onboarding.OnboardingKeyName.KEY_NAME, com.priravik.priravik.feature.onboarding.OnboardingKeyFlag.provide())
                    .put(payments.PaymentOptionsKeyName.KEY_NAME, payments.PaymentOptionsKeyFlag.provide()).put(payments.PaymentResultKeyName.KEY_NAME, payments.PaymentResultKeyFlag.provide()).put(ordering.OrderingKeyName.KEY_NAME, ordering.OrderingKeyFlag.provide()).put(PaymentSettingsKeyName.KEY_NAME, PaymentSettingsKeyFlag.provide())
                    .put(panels.PanelKeyName.KEY_NAME, panels.PanelKeyFlag.provide()).put(PromoKeyName.KEY_NAME, PromoKeyFlag.provide()).put(PaymentTypeKeyName.KEY_NAME, PaymentTypeKeyFlag.provide()).put(partners.PartnersKeyName.KEY_NAME, partners.PartnersKeyFlag.provide())
                    .put(com.priravik.priravik.feature.payments.account.PaymentAccountKeyName.KEY_NAME,
                    com.priravik.priravik.feature.payments.account.PaymentAccountKeyFlag.provide()).put(paymentcards.PaymentCardsKeyName.KEY_NAME, paymentcards.PaymentCardsKeyFlag.provide()).put(phone.PhoneKeyName.KEY_NAME, phone.PhoneKeyFlag.provide())
                    .put(places.PlacesKeyName.KEY_NAME, places.PlacesKeyFlag.provide())
                    .put(com.priravik.priravik.feature.preferences.PreferencesKeyName.KEY_NAME, com.priravik.priravik.feature.preferences.PreferencesKeyFlag.provide())
                    .put(com.priravik.priravik.feature.premium.PremiumDetailsKeyName.KEY_NAME, com.priravik.priravik.feature.premium.PremiumDetailsKeyFlag.provide())
                    .put(com.priravik.priravik.feature.premium.PremiumKeyName.KEY_NAME, com.priravik.priravik.feature.premium.PremiumKeyFlag.provide())
                    .put(privacy.PrivacyKeyName.KEY_NAME, privacy.PrivacyKeyFlag.provide())
                    .put(com.priravik.priravik.feature.profile.ProfileKeyName.KEY_NAME, com.priravik.priravik.feature.profile.ProfileKeyFlag.provide())
                    .put(com.priravik.priravik.feature.profile.ProfileEditKeyName.KEY_NAME, ProfileFeatureFlags.provide()).put(rating.RatingKeyName.KEY_NAME, rating.RatingKeyFlag.provide())
                    .put(referral.ReferralKeyName.KEY_NAME, referral.ReferralKeyFlag.provide()).put(JointTripScreenNamesAlt.KEY_NAME, JointTripScreen.provide())
                    .put(com.priravik.priravik.feature.trip.review.ReviewTripKeyName.KEY_NAME, com.priravik.priravik.feature.trip.review.ReviewTripKeyFlag.provide())
                    .put(com.priravik.priravik.feature.joint_trip.JointTripRouteKeyName.KEY_NAME, com.priravik.priravik.feature.joint_trip.TripDebugFlags.provide())
                    .put(com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsKeyName.KEY_NAME,
                    com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsKeyFlag.provide()).put(share.ShareKeyName.KEY_NAME, share.ShareKeyFlag.provide())
                    .put(panels.PanelDetailsKeyName.KEY_NAME, panels.PanelDetailsKeyFlag.provide()).put(TripPanelClassNameAlias.KEY_NAME, TripFeatureFlags.provide()).put(tips.TipsKeyName.KEY_NAME, tips.TipsKeyFlag.provide()).put(wallet.WalletKeyName.KEY_NAME, wallet.WalletKeyFlag.provide())
                    .put(wallet.WalletHistoryKeyName.KEY_NAME, wallet.WalletHistoryKeyFlag.provide()).build());
        }

        /**
         * Passes both repositories as DoubleCheck.lazy wrappers, so neither provider's get() runs
         * while the use case is built. The first get() on each Lazy resolves the dependency and
         * caches it, and later calls on that same Lazy return the cached instance. The same
         * provider used lazily here is fetched eagerly in createPreferencesB.
         */
        config.ConfigPreferencesUseCase createConfigPreferencesUseCase() {
            return new config.ConfigPreferencesUseCase(DoubleCheck.lazy(component.configRepositoryProvider), DoubleCheck.lazy(component.preferencesProvider));
        }

        /**
         * Each inject overload is chosen by the argument's compile-time type. Each non-empty
         * overload forwards the activity to a helper named after that type. An activity passed as
         * a more general type resolves to whichever overload fits that type instead.
         */
        @Override
        public void inject(AddressSearchActivity activity) {
            injectAddressSearchActivity(activity);
        }

        /**
         * Builds a new use case on every call, with a new Lazy around the trip contacts provider.
         * Two calls therefore give two use cases whose Lazy wrappers each resolve the provider
         * separately. Whether they end up with the same repository depends on how that provider is
         * scoped.
         */
        app.trip.HasTripContactsUseCase createHasTripContactsUseCase() {
            return new app.trip.HasTripContactsUseCase(DoubleCheck.lazy(component.tripContactsRepositoryProvider));
        }

        /**
         * Uses the same tickets repository provider as createSendTicketMessageUseCase, but each
         * use case gets its own Lazy around it.
         */
        domain.usecase.tickets.RateTicketMessageUseCase createRateTicketMessageUseCase() {
            return new domain.usecase.tickets.RateTicketMessageUseCase(DoubleCheck.lazy(component.ticketsRepositoryProvider));
        }

        @Override
        public void inject(CPFActivity activity) {
            injectCPFActivity(activity);
        }

        /**
         * createGetBonusesUseCase and createObserveBonusesUseCase take the same bonuses repository
         * provider, each through a separate Lazy.
         */
        bonuses.GetBonusesUseCase createGetBonusesUseCase() {
            return new bonuses.GetBonusesUseCase(DoubleCheck.lazy(component.bonusesRepositoryProvider));
        }

        /**
         * Differs from createGetBonusesUseCase only in the class it constructs. The dependency and
         * the laziness are the same.
         */
        bonuses.ObserveBonusesUseCase createObserveBonusesUseCase() {
            return new bonuses.ObserveBonusesUseCase(DoubleCheck.lazy(component.bonusesRepositoryProvider));
        }

        @Override
        public void inject(PremiumDetailsActivity activity) {
            injectPremiumDetailsActivity(activity);
        }

        /**
         * Takes the profile API and the profile repository as two separate lazies, so building
         * this use case resolves neither of them.
         */
        app.profile4.SaveProfileInfoUseCase createSaveProfileInfoUseCase() {
            return new app.profile4.SaveProfileInfoUseCase(DoubleCheck.lazy(component.profileApiProvider), DoubleCheck.lazy(component.profileRepositoryProvider));
        }

        @Override
        public void inject(TripActivity activity) {
            injectTripActivity(activity);
        }

        /**
         * Shares ticketsRepositoryProvider with createRateTicketMessageUseCase. Each call still
         * makes a new use case and a new Lazy.
         */
        domain.usecase.tickets.SendTicketMessageUseCase createSendTicketMessageUseCase() {
            return new domain.usecase.tickets.SendTicketMessageUseCase(DoubleCheck.lazy(component.ticketsRepositoryProvider));
        }

        @Override
        public void inject(ChatActivity activity) {
            injectChatActivity(activity);
        }

        /**
         * Unlike the lazily wired factories, this calls get() on the API service and push socket
         * providers immediately and calls component.tokenProvider(). Those dependencies are
         * therefore obtained when this method runs, and a failure in one of them surfaces here
         * rather than on first use.
         */
        app.domain.notifications.UpdateRoutePointDeliveryTimeUseCase createUpdateRoutePointDeliveryTimeUseCase() {
            return new app.domain.notifications.UpdateRoutePointDeliveryTimeUseCase(component.apiServiceProvider.get(), component.pushSocketManagerProvider.get(), component.tokenProvider());
        }

        @Override
        public void inject(MainActivityV2 activity) {
            injectMainActivityV2(activity);
        }

        @Override
        public void inject(VoIpCallActivity activity) {
            injectVoIpCallActivity(activity);
        }

        @Override
        public void inject(CalsavoWalletTopUpMethodActivity activity) {
            injectCalsavoWalletTopUpMethodActivity(activity);
        }

        @Override
        public void inject(WebViewActivity activity) {
            injectWebViewActivity(activity);
        }

        @Override
        public void inject(CreateCalsavoWalletActivity activity) {
            injectCreateCalsavoWalletActivity(activity);
        }

        @Override
        public void inject(BiometricLoginActivity activity) {
            injectBiometricLoginActivity(activity);
        }

        @Override
        public void inject(ProfileActivity activity) {
            injectProfileActivity(activity);
        }

        @Override
        public void inject(ExtendedCarTariffsActivity activity) {
            injectExtendedCarTariffsActivity(activity);
        }

        @Override
        public void inject(NetworkDiagnosticsActivity activity) {
            injectNetworkDiagnosticsActivity(activity);
        }

        @Override
        public void inject(JointTripActivity activity) {
            injectJointTripActivity(activity);
        }

        @Override
        public void inject(AdditionalOptionsActivity activity) {
            injectAdditionalOptionsActivity(activity);
        }

        @Override
        public void inject(ViewPhotoActivity activity) {
            injectViewPhotoActivity(activity);
        }

        @Override
        public void inject(AddressTextSearchActivity activity) {
            injectAddressTextSearchActivity(activity);
        }

        @Override
        public void inject(AboutActivity activity) {
            injectAboutActivity(activity);
        }

        @Override
        public void inject(EditTripActivity activity) {
            injectEditTripActivity(activity);
        }

        @Override
        public void inject(BindTripActivity activity) {
            injectBindTripActivity(activity);
        }

        @Override
        public void inject(JointTripInfoActivity activity) {
            injectJointTripInfoActivity(activity);
        }

        @Override
        public void inject(CitiesActivity activity) {
            injectCitiesActivity(activity);
        }

        /**
         * Pairs with createHasTripContactsUseCase: both read tripContactsRepositoryProvider, each
         * through its own Lazy.
         */
        app.trip.ClearTripContactsUseCase createClearTripContactsUseCase() {
            return new app.trip.ClearTripContactsUseCase(DoubleCheck.lazy(component.tripContactsRepositoryProvider));
        }

        @Override
        public void inject(DebtDetailsActivity activity) {}

        /**
         * Resolves preferencesProvider eagerly with get(), whereas createConfigPreferencesUseCase
         * hands the same provider over as a Lazy.
         */
        com.priravik.priravik.feature.preferences.PreferencesUseCase createPreferencesB() {
            return new com.priravik.priravik.feature.preferences.PreferencesUseCase(component.preferencesProvider.get());
        }

        @Override
        public void inject(PaymentAccountActivity activity) {
            injectPaymentAccountActivity(activity);
        }

        /**
         * The call repository stays unresolved until the use case first reads its Lazy.
         */
        app.chat2.CallToUseCase createCallToUseCase() {
            return new app.chat2.CallToUseCase(DoubleCheck.lazy(component.callRepositoryProvider));
        }

        @Override
        public void inject(TicketActivity activity) {
            injectTicketActivity(activity);
        }

        /**
         * The third argument uses a method reference to createGetCachedProfileInfoUseCase as the
         * provider. The cached-profile use case is therefore built on the first get() of that Lazy
         * and reused only by this use case instance. The mandatory-fields and profile providers
         * are also wrapped lazily.
         */
        app.profile4.GetMandatoryProfileFieldsUseCase createGetMandatoryProfileFieldsUseCase() {
            // The mandatory fields the login sent (ItemStateHolder), the profile, the cached profile info.
            return new app.profile4.GetMandatoryProfileFieldsUseCase(DoubleCheck.lazy(component.mandatoryProfileFieldsProvider),
                    DoubleCheck.lazy(component.profileRepositoryProvider), DoubleCheck.lazy(this::createGetCachedProfileInfoUseCase));
        }

        /**
         * Wraps component::getLoginUseCase the same way, so the application component is asked for
         * the login use case only when this use case first needs it. A new instance is built on
         * each direct call, and also the first time a GetMandatoryProfileFieldsUseCase reads its
         * Lazy.
         */
        app.profile4.GetCachedProfileInfoUseCase createGetCachedProfileInfoUseCase() {
            return new app.profile4.GetCachedProfileInfoUseCase(DoubleCheck.lazy(component.profileRepositoryProvider),
                    DoubleCheck.lazy(component.changeProfileRepositoryProvider), DoubleCheck.lazy(component::getLoginUseCase));
        }

        @Override
        public void inject(NotificationsActivity activity) {
            injectNotificationsActivity(activity);
        }

        /**
         * The only factory here that reads a provider field of this injector.
         * cityChangeHandlerProvider appears next to six application-level providers, and all seven
         * are wrapped lazily. The field is read when this method runs, but its get() waits until
         * the use case first needs the handler.
         */
        city.SetCurrentCityUseCase createSetCurrentCityUseCase() {
            return new city.SetCurrentCityUseCase(DoubleCheck.lazy(component.citiesRepositoryProvider), DoubleCheck.lazy(component.analyticsHelperProvider),
                    DoubleCheck.lazy(component.pushSocketManagerProvider), DoubleCheck.lazy(component.currentCityRepositoryProvider),
                    DoubleCheck.lazy(cityChangeHandlerProvider), DoubleCheck.lazy(component.cityEventsProvider),
                    DoubleCheck.lazy(component.citySettingsProvider));
        }

        @Override
        public void inject(HostsActivity activity) {
            injectHostsActivity(activity);
        }

        /**
         * Resolves the orders repository, the favorites repository and the order draft immediately
         * through get(), in that argument order.
         */
        app.domain.notifications.CreateOrderFromFavoriteUseCase createCreateOrderFromFavoriteUseCase() {
            return new app.domain.notifications.CreateOrderFromFavoriteUseCase(component.ordersRepositoryProvider.get(), component.favoritesRepositoryProvider.get(), component.orderDraftProvider.get());
        }

        @Override
        public void inject(AppLinkActivity activity) {
            injectAppLinkActivity(activity);
        }

        /**
         * Fetches the regions repository and the strings source with get() at call time instead of
         * deferring them.
         */
        app.domain.notifications.RegionNotAvailableMapper createRegionNotAvailableMapper() {
            return new app.domain.notifications.RegionNotAvailableMapper(component.regionsRepositoryProvider.get(), component.stringsProvider.get());
        }

        @Override
        public void inject(FeedBackActivity activity) {
            injectFeedBackActivity(activity);
        }

        /**
         * Calls createDisplaySnackHelper directly, so each push dialog helper gets its own new
         * snack helper. The context and the notification helper come from the application
         * component at call time.
         */
        app.push.display.DisplayPushDialogHelper createDisplayPushDialogHelper() {
            return new app.push.display.DisplayPushDialogHelper(component.appContext(), component.notificationHelperProvider.get(), createDisplaySnackHelper());
        }

        /**
         * Wraps whatever snackHelperProvider returns when this runs. createTariffsMessageUseCase
         * takes the same provider lazily instead.
         */
        app.snackbar.DisplaySnackHelper createDisplaySnackHelper() {
            return new app.snackbar.DisplaySnackHelper(component.snackHelperProvider.get());
        }

        @Override
        public void inject(HtmlActivity activity) {
            injectHtmlActivity(activity);
        }

        /**
         * The countries repository and the navigator are both deferred, so neither is resolved
         * until the use case first uses it.
         */
        app.countries.FetchCountriesInfoUseCase createFetchCountriesInfoUseCase() {
            return new app.countries.FetchCountriesInfoUseCase(DoubleCheck.lazy(component.countriesRepositoryProvider), DoubleCheck.lazy(component.navigatorProvider));
        }

        @Override
        public void inject(LoginActivity activity) {
            injectLoginActivity(activity);
        }

        /**
         * Takes the same three lazily wrapped providers, in the same order, as
         * createGetAddressesByTextUseCase. The two factories differ only in the class they build.
         */
        address.GetAddressByMapUseCase createGetAddressByMapUseCase() {
            return new address.GetAddressByMapUseCase(DoubleCheck.lazy(component.addressSearchRepositoryProvider), DoubleCheck.lazy(component.addressRepositoryProvider), DoubleCheck.lazy(component.pushSocketManagerProvider));
        }

        @Override
        public void inject(ConfirmIdentityActivity activity) {
            injectConfirmIdentityActivity(activity);
        }

        /**
         * Each call wraps the address search, address and push socket providers in new Lazy
         * instances, independent of those made by createGetAddressByMapUseCase.
         */
        usecase.address.GetAddressesByTextUseCase createGetAddressesByTextUseCase() {
            return new usecase.address.GetAddressesByTextUseCase(DoubleCheck.lazy(component.addressSearchRepositoryProvider), DoubleCheck.lazy(component.addressRepositoryProvider), DoubleCheck.lazy(component.pushSocketManagerProvider));
        }

        @Override
        public void inject(OnboardingActivity activity) {
            injectOnboardingActivity(activity);
        }

        /**
         * The payment methods repository is resolved on the use case's first read of its Lazy.
         */
        app.payment.usecase.GetCachedPaymentMethodByTypeUseCase createGetCachedPaymentMethodByTypeUseCase() {
            return new app.payment.usecase.GetCachedPaymentMethodByTypeUseCase(DoubleCheck.lazy(component.paymentMethodsRepositoryProvider));
        }

        @Override
        public void inject(SecureLoginSettingsActivity activity) {
            injectSecureLoginSettingsActivity(activity);
        }

        /**
         * DoubleParameters, LongParameters and ObjectParameters each wrap
         * parametersStorageProvider in a separate Lazy, so each typed accessor resolves the
         * storage on its own first use.
         */
        app.settings2.DoubleParameters createDoubleParameters() {
            return new app.settings2.DoubleParameters(DoubleCheck.lazy(component.parametersStorageProvider));
        }

        @Override
        public void inject(LoginProxyActivity activity) {
            injectLoginProxyActivity(activity);
        }

        /**
         * Same storage provider as createDoubleParameters, with an independent Lazy.
         */
        app.settings2.LongParameters createLongParameters() {
            return new app.settings2.LongParameters(DoubleCheck.lazy(component.parametersStorageProvider));
        }

        @Override
        public void inject(EditFavoriteAddressActivity activity) {
            injectEditFavoriteAddressActivity(activity);
        }

        /**
         * Receives the snack helper lazily, unlike createDisplaySnackHelper, which resolves the
         * same provider immediately.
         */
        tariffs.TariffsMessageUseCase createTariffsMessageUseCase() {
            return new tariffs.TariffsMessageUseCase(DoubleCheck.lazy(component.tariffsRepositoryProvider), DoubleCheck.lazy(component.snackHelperProvider));
        }

        @Override
        public void inject(ChatTicketActivity activity) {}

        /**
         * The third typed accessor over parametersStorageProvider, again with its own Lazy.
         */
        app.settings2.ObjectParameters createObjectParameters() {
            return new app.settings2.ObjectParameters(DoubleCheck.lazy(component.parametersStorageProvider));
        }

        @Override
        public void inject(ReviewTripActivity activity) {
            injectReviewTripActivity(activity);
        }

        /**
         * The menu repository is deferred behind a Lazy created per call.
         */
        app.menu.MenuStateFlowUseCase createMenuStateFlowUseCase() {
            return new app.menu.MenuStateFlowUseCase(DoubleCheck.lazy(component.menuRepositoryProvider));
        }

        @Override
        public void inject(SplashScreen screen) {
            injectSplashScreen(screen);
        }

        app.telbevex.TelbeVexUseCase createTelbeVexUseCase() {
            return new app.telbevex.TelbeVexUseCase(DoubleCheck.lazy(component.telbeVexRepositoryProvider));
        }

        @Override
        public void inject(RequiredProfileActivity activity) {
            injectRequiredProfileActivity(activity);
        }

        /**
         * createGetNotificationsUseCase and createGetNotificationFlowUseCase read the same
         * notifications repository provider, each through a separate Lazy.
         */
        notifications.GetNotificationsUseCase createGetNotificationsUseCase() {
            return new notifications.GetNotificationsUseCase(DoubleCheck.lazy(component.notificationsRepositoryProvider));
        }

        @Override
        public void inject(ConfirmDriverActivity activity) {
            injectConfirmDriverActivity(activity);
        }

        /**
         * Mirrors createGetNotificationsUseCase except for the class it builds.
         */
        notifications.GetNotificationFlowUseCase createGetNotificationFlowUseCase() {
            return new notifications.GetNotificationFlowUseCase(DoubleCheck.lazy(component.notificationsRepositoryProvider));
        }

        @Override
        public void inject(NotificationActionActivity activity) {
            injectNotificationActionActivity(activity);
        }

        /**
         * ThemeProvider receives analytics and appearance settings as lazies, so both stay
         * unresolved until it first reads them.
         */
        app.theme.ThemeProvider createThemeProvider() {
            return new app.theme.ThemeProvider(DoubleCheck.lazy(component.analyticsHelperProvider), DoubleCheck.lazy(component.appearanceSettingsProvider));
        }
    }
}
