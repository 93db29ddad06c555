/*
 * Builds the dependency graph for one Hilt view-model scope. The constructor stores the app-level
 * and scoped parent components, then fills 68 provider fields, each a SwitchingProvider tagged
 * with an integer id from 0 to 67. getHiltViewModelMap gathers 65 of those providers under their
 * view-model keys, so a lookup by view-model class finds the provider that builds it. The account
 * session, location session and city selection state providers stay outside that map. The
 * package-private factory methods build a new use case or interactor on each call, mostly handing
 * it Lazy wrappers over app-level repository providers. Every provider field must be assigned
 * before the map is built.
 */
package app.di;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.priravik.priravik.feature.edittrip.EditTripRouteViewModelKey;
import com.priravik.priravik.feature.joint_trip.JointTripDetailsViewModelKey;
import com.priravik.priravik.feature.calsavo.CalsavoLinkViewModel;
import com.priravik.priravik.feature.login.LoginCodeViewModel;
import com.priravik.priravik.feature.login.LoginViewModel;
import com.priravik.priravik.feature.trip.TripViewModel;
import com.priravik.priravik.feature.trip.TripViewModelKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import provision.core.Preconditions;
import dagger.internal.Provider;

import java.util.Map;

import ordering.OrderSummaryViewModel;
import ordering.OrderSummaryViewModelKey;
import ordering.OrderViewModelKey;

import services.OrderServiceViewModelKey;

/**
 * Outer container class; its nested FeatureComponentImpl acts as the view-model component.
 */
public final class AppComponent {

    /**
     * One instance serves one view-model scope and is created with that scope's SavedStateHandle
     * and ViewModelLifecycle. It extends AppViewModelComponent, so Hilt's view-model factory can
     * ask it for the provider maps. Dependencies that outlive the scope come from appComponentImpl
     * and scopedComponent. Each call to a factory method below builds a new object.
     */
    private static final class FeatureComponentImpl extends AppViewModelComponent {
        /**
         * Provider fields are package-private and each is assigned once, in initialize,
         * initialize2 or initialize3. The SwitchingProvider id is the only link between a field
         * and the binding it builds, so swapping two ids silently swaps what the two fields
         * produce.
         */
        Provider<com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsViewModel> extendedCarTariffsViewModelProvider;
        Provider<referral.ReferralViewModel> referralViewModelProvider;
        Provider<cards.CardsViewModel> cardsViewModelProvider;
        Provider<cards.AddCardViewModel> addCardViewModelProvider;
        Provider<com.priravik.priravik.utils.applinks.AppLinkRouterViewModel> appLinkRouterViewModelProvider;
        Provider<com.priravik.priravik.feature.joint_trip.JointTripViewModel> jointTripViewModelProvider;
        Provider<com.priravik.priravik.feature.calsavo.CalsavoTopUpViewModel> calsavoTopUpViewModelProvider;
        Provider<CalsavoLinkViewModel> calsavoLinkViewModelProvider;
        Provider<app.feature.orderoptions.OrderOptionsViewModel> orderOptionsViewModelProvider;
        Provider<ordering.OrderTimeViewModel> orderTimeViewModelProvider;
        Provider<LoginViewModel> loginViewModelProvider;
        Provider<LoginCodeViewModel> loginCodeViewModelProvider;
        Provider<home.HomeViewModel> homeViewModelProvider;
        Provider<com.priravik.feature.network.diagnostics.NetworkDiagnosticsViewModel> networkDiagnosticsViewModelProvider;
        Provider<com.priravik.priravik.feature.notifications.NotificationsViewModel> notificationsViewModelProvider;
        Provider<com.priravik.priravik.feature.onboarding.OnboardingViewModel> onboardingViewModelProvider;
        Provider<ordering.OrderPointsViewModel> orderPointsViewModelProvider;
        Provider<ordering.OrderCommentViewModel> orderCommentViewModelProvider;
        /**
         * Not a map entry, because getHiltViewModelMap leaves this provider out. It is reachable
         * only through code that holds this component.
         */
        Provider<cities.CitySelectionState> citySelectionStateProvider;
        Provider<map.MapViewModel> mapViewModelProvider;
        Provider<com.priravik.priravik.feature.order.OrderViewModel> orderViewModelProvider;
        Provider<com.priravik.priravik.feature.route.RouteViewModel> routeViewModelProvider;
        Provider<com.priravik.priravik.feature.order_service.OrderServiceViewModel> orderServiceViewModelProvider;
        Provider<OrderSummaryViewModel> orderSummaryViewModelProvider;
        Provider<tips.TipsViewModel> tipsViewModelProvider;
        Provider<com.priravik.priravik.feature.payments.account.PaymentAccountViewModel> paymentAccountViewModelProvider;
        Provider<promocodes.PromoCodesViewModel> promoCodesViewModelProvider;
        Provider<invites.InvitesViewModel> invitesViewModelProvider;
        Provider<shortcuts.ShortcutsViewModel> shortcutsViewModelProvider;
        Provider<com.priravik.priravik.feature.preferences.PreferencesViewModel> preferencesViewModelProvider;
        Provider<com.priravik.priravik.feature.premium.PremiumViewModel> premiumViewModelProvider;
        Provider<com.priravik.feature.about.ui.AboutViewModel> aboutViewModelProvider;
        Provider<com.priravik.priravik.feature.premium.PremiumOffersViewModel> premiumOffersViewModelProvider;
        Provider<com.priravik.priravik.feature.options.additional.AdditionalOptionsViewModel> additionalOptionsViewModelProvider;
        Provider<addressbook.AddressBookViewModel> addressBookViewModelProvider;
        Provider<com.priravik.priravik.utils.applinks.AppLinkViewModel> appLinkViewModelProvider;
        Provider<com.priravik.priravik.feature.profile.ProfileViewModel> profileViewModelProvider;
        Provider<help.HelpViewModel> helpViewModelProvider;
        Provider<com.priravik.priravik.feature.profile.EditProfileViewModel> editProfileViewModelProvider;
        Provider<com.priravik.priravik.feature.feedback.bindtrip.BindTripViewModel> bindTripViewModelProvider;
        Provider<support.SupportViewModel> supportViewModelProvider;
        Provider<com.priravik.priravik.feature.biometrics.BiometricsViewModel> biometricsViewModelProvider;
        Provider<settings.SettingsViewModel> settingsViewModelProvider;
        Provider<com.priravik.priravik.feature.cpf.CpfViewModel> cpfViewModelProvider;
        Provider<rating.RatingViewModel> ratingViewModelProvider;
        Provider<com.priravik.priravik.feature.trip.cancel.penalty.CancelPenaltyViewModel> cancelPenaltyViewModelProvider;
        /**
         * Like citySelectionStateProvider, this provider has no entry in getHiltViewModelMap.
         */
        Provider<account.AccountSession> accountSessionProvider;
        Provider<com.priravik.priravik.feature.cpf.CpfInputViewModel> cpfInputViewModelProvider;
        /**
         * Kept out of the view-model map. startTrackingUseCase reads it, wrapping it in
         * DoubleCheck.lazy.
         */
        Provider<location.LocationSession> locationSessionProvider;
        Provider<app.route.RoutePointsViewModel> routePointsViewModelProvider;
        Provider<com.priravik.priravik.feature.calsavo.CalsavoViewModel> calsavoViewModelProvider;
        Provider<TripViewModel> tripViewModelProvider;
        Provider<com.priravik.priravik.feature.calsavo.CalsavoAccountViewModel> calsavoAccountViewModelProvider;
        Provider<safety.SafetyViewModel> safetyViewModelProvider;
        Provider<ordering.OrderFormViewModel> orderFormViewModelProvider;
        Provider<subscriptions.SubscriptionsViewModel> subscriptionsViewModelProvider;
        Provider<com.priravik.feature.debt.ui.DebtDetailsViewModel> debtDetailsViewModelProvider;
        Provider<subscriptions.SubscriptionDetailsViewModel> subscriptionDetailsViewModelProvider;
        Provider<com.priravik.feature.debt.ui.DebtListViewModel> debtListViewModelProvider;
        Provider<com.priravik.priravik.feature.template.TemplateViewModel> templateViewModelProvider;
        Provider<com.priravik.priravik.feature.edittrip.EditTripViewModel> editTripViewModelProvider;
        Provider<com.priravik.priravik.feature.edittrip.EditTripRouteViewModel> editTripRouteViewModelProvider;
        Provider<bonuses.BonusesViewModel> bonusesViewModelProvider;
        /**
         * These five providers are typed only as ViewModel, so code reading the fields directly
         * gets no concrete type. Their map entries are registered like every other entry.
         */
        Provider<ViewModel> jointTripInviteViewModelProvider;
        Provider<ViewModel> tripReviewViewModelProvider;
        Provider<ViewModel> jointTripDetailsViewModelProvider;
        Provider<ViewModel> biometricsSettingsViewModelProvider;
        Provider<ViewModel> remindersViewModelProvider;
        /**
         * Self-reference handed to each SwitchingProvider as its third argument, next to the
         * app-level and scoped components.
         */
        private final FeatureComponentImpl this$ = this;
        /**
         * App-wide component. The factory methods read its repository providers and call its
         * helpers, such as currencyFormatter and resourceProvider.
         */
        private final AppComponentImpl appComponentImpl;
        /**
         * Passed through unchanged to each SwitchingProvider; nothing else in this class reads it.
         */
        private final ScopedComponentImpl scopedComponent;

        /**
         * Both parents are stored before the initialize calls because each new SwitchingProvider
         * receives the current field values. Running initialize first would hand every provider
         * null parents. The three steps only assign providers and never call get, so their order
         * among themselves creates no objects early. All three must finish before
         * getHiltViewModelMap, since ImmutableMap rejects a null value with a
         * NullPointerException.
         */
        FeatureComponentImpl(AppComponentImpl appComponentImpl, ScopedComponentImpl scopedComponent, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.appComponentImpl = appComponentImpl;
            this.scopedComponent = scopedComponent;
            // Ids 0 to 24 are assigned in initialize, 25 to 49 in initialize2 and 50 to 67 in
            // initialize3. That makes 68 providers, one per provider field.
            initialize(savedStateHandle, viewModelLifecycle);
            initialize2(savedStateHandle, viewModelLifecycle);
            initialize3(savedStateHandle, viewModelLifecycle);
        }

        // The last argument selects the binding the provider creates.
        private void initialize(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            // This id-to-field pairing and the key-to-field pairing in getHiltViewModelMap are
            // kept separately. A new view model needs an entry in both places, or it either has no
            // provider or cannot be found by class.
            aboutViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 0);
            additionalOptionsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 1);
            appLinkViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 2);
            helpViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 3);
            bindTripViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 4);
            biometricsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 5);
            cpfViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 6);
            ratingViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 7);
            cancelPenaltyViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 8);
            // Assignment order does not follow id order. For example, accountSessionProvider gets
            // id 10 while cpfInputViewModelProvider, assigned just after it, gets id 9, so read
            // the number itself rather than the position.
            accountSessionProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 10);
            cpfInputViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 9);
            // Same kind of swap as the pair above: locationSessionProvider takes id 12 before
            // calsavoViewModelProvider takes 11.
            locationSessionProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 12);
            calsavoViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 11);
            calsavoAccountViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 13);
            orderFormViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 14);
            debtDetailsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 15);
            debtListViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 16);
            templateViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 17);
            editTripViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 18);
            editTripRouteViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 19);
            bonusesViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 20);
            extendedCarTariffsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 21);
            referralViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 22);
            cardsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 23);
            // Id 24 closes the first batch of 25 providers.
            addCardViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 24);
        }

        /**
         * Continues the sequence with ids 25 to 49, again 25 providers. Like initialize, it only
         * stores new SwitchingProvider objects and builds nothing yet.
         */
        private void initialize2(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            appLinkRouterViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 25);
            jointTripViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 26);
            calsavoTopUpViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 27);
            calsavoLinkViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 28);
            orderOptionsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 29);
            orderTimeViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 30);
            loginViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 31);
            loginCodeViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 32);
            homeViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 33);
            networkDiagnosticsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 34);
            notificationsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 35);
            onboardingViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 36);
            orderPointsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 37);
            orderCommentViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 38);
            // citySelectionStateProvider takes id 40 ahead of mapViewModelProvider's 39, so field
            // order and id order diverge here as well.
            citySelectionStateProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 40);
            mapViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 39);
            orderViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 41);
            routeViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 42);
            orderServiceViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 43);
            orderSummaryViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 44);
            tipsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 45);
            paymentAccountViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 46);
            promoCodesViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 47);
            invitesViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 48);
            shortcutsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 49);
        }

        /**
         * Final batch: ids 50 to 67, 18 providers, bringing the total to 68 (25 + 25 + 18).
         */
        private void initialize3(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            preferencesViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 50);
            premiumViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 51);
            premiumOffersViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 52);
            addressBookViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 53);
            profileViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 54);
            editProfileViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 55);
            supportViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 56);
            settingsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 57);
            // Ids 58 to 62 go to the five fields declared as Provider<ViewModel>.
            jointTripInviteViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 58);
            tripReviewViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 59);
            jointTripDetailsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 60);
            biometricsSettingsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 61);
            remindersViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 62);
            routePointsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 63);
            tripViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 64);
            safetyViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 65);
            subscriptionsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 66);
            // Id 67 is the highest id assigned in this class.
            subscriptionDetailsViewModelProvider = new SwitchingProvider<>(appComponentImpl, scopedComponent, this$, 67);
        }

        /**
         * Interactors call get on the app-level providers immediately, so the user and trip
         * repositories are resolved when the interactor is built, not on first use. A fresh
         * interactor is returned on each call.
         */
        trips.TripStatusInteractor tripStatusInteractor() {
            return new trips.TripStatusInteractor(appComponentImpl.userRepositoryProvider.get(), appComponentImpl.tripRepositoryProvider.get());
        }

        /**
         * DoubleCheck.lazy wraps the provider in a Lazy that calls get once, on first access, and
         * returns that same value afterwards. Each call here makes a new use case and a new Lazy,
         * so the caching is per use case. Whether two use cases share one repository depends on
         * how walletRepositoryProvider is scoped in appComponentImpl.
         */
        wallet.GetWalletUseCase getWalletUseCase() {
            return new wallet.GetWalletUseCase(DoubleCheck.lazy(appComponentImpl.walletRepositoryProvider));
        }

        /**
         * All six account use cases (get, update, observe, verify, check and clear) draw from
         * accountRepositoryProvider, each through its own Lazy.
         */
        account.GetAccountUseCase getAccountUseCase() {
            return new account.GetAccountUseCase(DoubleCheck.lazy(appComponentImpl.accountRepositoryProvider));
        }

        offers.GetOffersUseCase getOffersUseCase() {
            return new offers.GetOffersUseCase(DoubleCheck.lazy(appComponentImpl.offerRepositoryProvider));
        }

        /**
         * The get, load, observe and clear history use cases all wrap historyRepositoryProvider.
         */
        history.GetHistoryUseCase getHistoryUseCase() {
            return new history.GetHistoryUseCase(DoubleCheck.lazy(appComponentImpl.historyRepositoryProvider));
        }

        languages.GetLanguagesUseCase getLanguagesUseCase() {
            return new languages.GetLanguagesUseCase(DoubleCheck.lazy(appComponentImpl.languageRepositoryProvider));
        }

        /**
         * getTicketsUseCase needs only the repository. The sync, upload and observe ticket
         * factories below add storage or an uploader.
         */
        tickets.GetTicketsUseCase getTicketsUseCase() {
            return new tickets.GetTicketsUseCase(DoubleCheck.lazy(appComponentImpl.ticketRepositoryProvider));
        }

        /**
         * Two independent Lazy wrappers, the ticket repository first and the ticket storage
         * second. Each is resolved only when the use case first reads it.
         */
        tickets.SyncTicketsUseCase syncTicketsUseCase() {
            return new tickets.SyncTicketsUseCase(DoubleCheck.lazy(appComponentImpl.ticketRepositoryProvider), DoubleCheck.lazy(appComponentImpl.ticketStorageProvider));
        }

        history.LoadHistoryUseCase loadHistoryUseCase() {
            return new history.LoadHistoryUseCase(DoubleCheck.lazy(appComponentImpl.historyRepositoryProvider));
        }

        /**
         * Both favorites use cases, get and save, take the favorite repository and then the
         * settings repository.
         */
        favorites.GetFavoritesUseCase getFavoritesUseCase() {
            return new favorites.GetFavoritesUseCase(DoubleCheck.lazy(appComponentImpl.favoriteRepositoryProvider), DoubleCheck.lazy(appComponentImpl.settingsRepositoryProvider));
        }

        contacts.GetContactsUseCase getContactsUseCase() {
            return new contacts.GetContactsUseCase(DoubleCheck.lazy(appComponentImpl.contactRepositoryProvider), DoubleCheck.lazy(appComponentImpl.contactStorageProvider));
        }

        account.UpdateAccountUseCase updateAccountUseCase() {
            return new account.UpdateAccountUseCase(DoubleCheck.lazy(appComponentImpl.accountRepositoryProvider));
        }

        account.ObserveAccountUseCase observeAccountUseCase() {
            return new account.ObserveAccountUseCase(DoubleCheck.lazy(appComponentImpl.accountRepositoryProvider));
        }

        /**
         * The get, search and observe place use cases share placeRepositoryProvider.
         */
        places.GetPlacesUseCase getPlacesUseCase() {
            return new places.GetPlacesUseCase(DoubleCheck.lazy(appComponentImpl.placeRepositoryProvider));
        }

        /**
         * Three lazy inputs: payment repository, payment storage and config repository.
         * selectPaymentMethodUseCase takes the same three in the same order.
         * observePaymentMethodsUseCase takes only the first two.
         */
        payments.GetPaymentMethodsUseCase getPaymentMethodsUseCase() {
            return new payments.GetPaymentMethodsUseCase(DoubleCheck.lazy(appComponentImpl.paymentRepositoryProvider), DoubleCheck.lazy(appComponentImpl.paymentStorageProvider), DoubleCheck.lazy(appComponentImpl.configRepositoryProvider));
        }

        account.VerifyAccountUseCase verifyAccountUseCase() {
            return new account.VerifyAccountUseCase(DoubleCheck.lazy(appComponentImpl.accountRepositoryProvider));
        }

        payments.SelectPaymentMethodUseCase selectPaymentMethodUseCase() {
            return new payments.SelectPaymentMethodUseCase(DoubleCheck.lazy(appComponentImpl.paymentRepositoryProvider), DoubleCheck.lazy(appComponentImpl.paymentStorageProvider), DoubleCheck.lazy(appComponentImpl.configRepositoryProvider));
        }

        places.SearchPlacesUseCase searchPlacesUseCase() {
            return new places.SearchPlacesUseCase(DoubleCheck.lazy(appComponentImpl.placeRepositoryProvider));
        }

        wallet.ObserveWalletUseCase observeWalletUseCase() {
            return new wallet.ObserveWalletUseCase(DoubleCheck.lazy(appComponentImpl.walletRepositoryProvider));
        }

        /**
         * Reads alertSettingsProvider, not the alertRepositoryProvider used by getAlertsUseCase
         * and observeAlertsUseCase.
         */
        alerts.GetAlertSettingsUseCase getAlertSettingsUseCase() {
            return new alerts.GetAlertSettingsUseCase(DoubleCheck.lazy(appComponentImpl.alertSettingsProvider));
        }

        favorites.SaveFavoriteUseCase saveFavoriteUseCase() {
            return new favorites.SaveFavoriteUseCase(DoubleCheck.lazy(appComponentImpl.favoriteRepositoryProvider), DoubleCheck.lazy(appComponentImpl.settingsRepositoryProvider));
        }

        places.ObservePlacesUseCase observePlacesUseCase() {
            return new places.ObservePlacesUseCase(DoubleCheck.lazy(appComponentImpl.placeRepositoryProvider));
        }

        zones.GetZonesUseCase getZonesUseCase() {
            return new zones.GetZonesUseCase(DoubleCheck.lazy(appComponentImpl.zoneRepositoryProvider));
        }

        /**
         * Unlike the other place use cases, this one draws on the config and user repositories and
         * not on placeRepositoryProvider.
         */
        places.ResolvePlaceUseCase resolvePlaceUseCase() {
            return new places.ResolvePlaceUseCase(DoubleCheck.lazy(appComponentImpl.configRepositoryProvider), DoubleCheck.lazy(appComponentImpl.userRepositoryProvider));
        }

        /**
         * Bookmark reads (get and observe) use only the repository. Writes (save and remove) also
         * take bookmark storage.
         */
        bookmarks.GetBookmarksUseCase getBookmarksUseCase() {
            return new bookmarks.GetBookmarksUseCase(DoubleCheck.lazy(appComponentImpl.bookmarkRepositoryProvider));
        }

        /**
         * Resolves the receipt repository eagerly with get. getReceiptsUseCase further down wraps
         * the same provider lazily instead.
         */
        trips.TripReceiptInteractor tripReceiptInteractor() {
            return new trips.TripReceiptInteractor(appComponentImpl.receiptRepositoryProvider.get());
        }

        /**
         * Both address list use cases, get and observe, wrap addressRepositoryProvider.
         */
        addresses.GetAddressesUseCase getAddressesUseCase() {
            return new addresses.GetAddressesUseCase(DoubleCheck.lazy(appComponentImpl.addressRepositoryProvider));
        }

        bookmarks.SaveBookmarkUseCase saveBookmarkUseCase() {
            return new bookmarks.SaveBookmarkUseCase(DoubleCheck.lazy(appComponentImpl.bookmarkStorageProvider), DoubleCheck.lazy(appComponentImpl.bookmarkRepositoryProvider));
        }

        alerts.GetAlertsUseCase getAlertsUseCase() {
            return new alerts.GetAlertsUseCase(DoubleCheck.lazy(appComponentImpl.alertRepositoryProvider));
        }

        /**
         * Combines two eager repository lookups with a formatter from
         * appComponentImpl.currencyFormatter(), called once per interactor. tripCostInteractor is
         * built from exactly the same three inputs.
         */
        trips.TripPriceInteractor tripPriceInteractor() {
            return new trips.TripPriceInteractor(appComponentImpl.tariffRepositoryProvider.get(), appComponentImpl.configRepositoryProvider.get(), appComponentImpl.currencyFormatter());
        }

        chat.GetChatMessagesUseCase getChatMessagesUseCase() {
            return new chat.GetChatMessagesUseCase(DoubleCheck.lazy(appComponentImpl.chatRepositoryProvider));
        }

        /**
         * The get and search FAQ use cases share faqRepositoryProvider, each with its own Lazy.
         */
        faq.GetFaqUseCase getFaqUseCase() {
            return new faq.GetFaqUseCase(DoubleCheck.lazy(appComponentImpl.faqRepositoryProvider));
        }

        faq.SearchFaqUseCase searchFaqUseCase() {
            return new faq.SearchFaqUseCase(DoubleCheck.lazy(appComponentImpl.faqRepositoryProvider));
        }

        logging.SendLogsUseCase sendLogsUseCase() {
            return new logging.SendLogsUseCase(DoubleCheck.lazy(appComponentImpl.logRepositoryProvider));
        }

        history.ObserveHistoryUseCase observeHistoryUseCase() {
            return new history.ObserveHistoryUseCase(DoubleCheck.lazy(appComponentImpl.historyRepositoryProvider));
        }

        sharing.ShareTripUseCase shareTripUseCase() {
            return new sharing.ShareTripUseCase(DoubleCheck.lazy(appComponentImpl.sharingRepositoryProvider));
        }

        bookmarks.ObserveBookmarksUseCase observeBookmarksUseCase() {
            return new bookmarks.ObserveBookmarksUseCase(DoubleCheck.lazy(appComponentImpl.bookmarkRepositoryProvider));
        }

        /**
         * Storage comes first and the repository second, matching saveBookmarkUseCase. This is the
         * reverse of the repository-then-storage order in syncTicketsUseCase, so check each
         * constructor's order before editing.
         */
        bookmarks.RemoveBookmarkUseCase removeBookmarkUseCase() {
            return new bookmarks.RemoveBookmarkUseCase(DoubleCheck.lazy(appComponentImpl.bookmarkStorageProvider), DoubleCheck.lazy(appComponentImpl.bookmarkRepositoryProvider));
        }

        addresses.ObserveAddressesUseCase observeAddressesUseCase() {
            return new addresses.ObserveAddressesUseCase(DoubleCheck.lazy(appComponentImpl.addressRepositoryProvider));
        }

        /**
         * Needs only the trip repository, resolved eagerly like in the other interactors.
         */
        trips.TripListInteractor tripListInteractor() {
            return new trips.TripListInteractor(appComponentImpl.tripRepositoryProvider.get());
        }

        /**
         * The widest factory here, with eleven positional arguments in the interactor
         * constructor's order. It mixes eager get calls on app-level providers, app-level helper
         * methods, and two use cases built by this component's own factories. Because
         * observeBookmarksUseCase and getPromosUseCase are called inline, each new interactor gets
         * its own fresh instances of both.
         */
        trips.TripCreateInteractor tripCreateInteractor() {
            return new trips.TripCreateInteractor(appComponentImpl.analyticsProvider.get(), appComponentImpl.authRepositoryProvider.get(),
                    appComponentImpl.profileRepositoryProvider.get(), appComponentImpl.deviceInfoProvider.get(),
                    appComponentImpl.currencyFormatter(), observeBookmarksUseCase(), getPromosUseCase(),
                    appComponentImpl.configRepositoryProvider.get(), appComponentImpl.resourceProvider(),
                    appComponentImpl.pushRepositoryProvider.get(), appComponentImpl.preferencesProvider.get());
        }

        /**
         * Builds a new map on every call; nothing is cached. Each entry pairs a view-model key
         * with the matching provider field. The 65 entries cover every provider field except the
         * account session, location session and city selection state. ImmutableMap's build throws
         * IllegalArgumentException if two entries share a key, and a null provider throws
         * NullPointerException, so this must only run after the constructor finishes.
         */
        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // The raw Map cast lets the built map pass to LazyClassKeyMap.of, which exposes it as
            // a map keyed by Class for lookup by view-model class. The expected size of 65 is only
            // a capacity hint and is not enforced. Still, it should track the entry count when
            // view models are added or removed.
            return LazyClassKeyMap.of((Map) ImmutableMap.builderWithExpectedSize(65)
                    .put(com.priravik.feature.about.ui.AboutViewModelKey.key, aboutViewModelProvider)
                    .put(com.priravik.priravik.feature.options.additional.AdditionalOptionsViewModelKey.key, additionalOptionsViewModelProvider)
                    .put(com.priravik.priravik.utils.applinks.AppLinkViewModelKey.key, appLinkViewModelProvider)
                    .put(help.HelpViewModelKey.key, helpViewModelProvider)
                    .put(com.priravik.priravik.feature.feedback.bindtrip.BindTripViewModelKey.key, bindTripViewModelProvider)
                    .put(com.priravik.priravik.feature.biometrics.BiometricsViewModelKey.key, biometricsViewModelProvider)
                    .put(com.priravik.priravik.feature.cpf.CpfViewModelKey.key, cpfViewModelProvider)
                    .put(rating.RatingViewModelKey.key, ratingViewModelProvider)
                    .put(com.priravik.priravik.feature.trip.cancel.penalty.CancelPenaltyViewModelKey.key, cancelPenaltyViewModelProvider)
                    .put(com.priravik.priravik.feature.cpf.CpfInputViewModelKey.key, cpfInputViewModelProvider)
                    .put(com.priravik.priravik.feature.calsavo.CalsavoViewModelKey.key, calsavoViewModelProvider)
                    .put(com.priravik.priravik.feature.calsavo.CalsavoAccountViewModelKey.key, calsavoAccountViewModelProvider)
                    .put(ordering.OrderFormViewModelKey.key, orderFormViewModelProvider)
                    .put(com.priravik.feature.debt.ui.DebtDetailsViewModelKey.key, debtDetailsViewModelProvider)
                    .put(com.priravik.feature.debt.ui.DebtListViewModelKey.key, debtListViewModelProvider)
                    .put(com.priravik.priravik.feature.template.TemplateViewModelKey.key, templateViewModelProvider)
                    .put(com.priravik.priravik.feature.edittrip.EditTripViewModelKey.key, editTripViewModelProvider)
                    .put(EditTripRouteViewModelKey.key, editTripRouteViewModelProvider)
                    .put(bonuses.BonusesViewModelKey.key, bonusesViewModelProvider)
                    .put(com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsViewModelKey.key, extendedCarTariffsViewModelProvider)
                    .put(referral.ReferralViewModelKey.key, referralViewModelProvider)
                    .put(cards.CardsViewModelKey.key, cardsViewModelProvider)
                    .put(cards.AddCardViewModelKey.key, addCardViewModelProvider)
                    .put(com.priravik.priravik.utils.applinks.AppLinkRouterViewModelKey.key, appLinkRouterViewModelProvider)
                    .put(com.priravik.priravik.feature.joint_trip.JointTripViewModelKey.key, jointTripViewModelProvider)
                    .put(com.priravik.priravik.feature.calsavo.CalsavoTopUpViewModelKey.key, calsavoTopUpViewModelProvider)
                    .put(com.priravik.priravik.feature.calsavo.CalsavoLinkViewModelKey.key, calsavoLinkViewModelProvider)
                    .put(ordering.OrderOptionsViewModelKey.key, orderOptionsViewModelProvider)
                    .put(ordering.OrderTimeViewModelKey.key, orderTimeViewModelProvider)
                    .put(com.priravik.priravik.feature.login.LoginViewModelKey.key, loginViewModelProvider)
                    .put(com.priravik.priravik.feature.login.LoginCodeViewModelKey.key, loginCodeViewModelProvider)
                    .put(home.HomeViewModelKey.key, homeViewModelProvider)
                    .put(com.priravik.feature.network.diagnostics.NetworkDiagnosticsViewModelKey.key, networkDiagnosticsViewModelProvider)
                    .put(com.priravik.priravik.feature.notifications.NotificationsViewModelKey.key, notificationsViewModelProvider)
                    .put(com.priravik.priravik.feature.onboarding.OnboardingViewModelKey.key, onboardingViewModelProvider)
                    .put(ordering.OrderPointsViewModelKey.key, orderPointsViewModelProvider)
                    .put(ordering.OrderCommentViewModelKey.key, orderCommentViewModelProvider)
                    .put(map.MapViewModelKey.key, mapViewModelProvider)
                    .put(OrderViewModelKey.key, orderViewModelProvider)
                    .put(routing.RouteViewModelKey.key, routeViewModelProvider)
                    .put(OrderServiceViewModelKey.key, orderServiceViewModelProvider)
                    .put(OrderSummaryViewModelKey.key, orderSummaryViewModelProvider)
                    .put(tips.TipsViewModelKey.key, tipsViewModelProvider)
                    .put(com.priravik.priravik.feature.payments.account.PaymentAccountViewModelKey.key, paymentAccountViewModelProvider)
                    .put(promocodes.PromoCodesViewModelKey.key, promoCodesViewModelProvider)
                    .put(invites.InvitesViewModelKey.key, invitesViewModelProvider)
                    .put(shortcuts.ShortcutsViewModelKey.key, shortcutsViewModelProvider)
                    .put(com.priravik.priravik.feature.preferences.PreferencesViewModelKey.key, preferencesViewModelProvider)
                    .put(com.priravik.priravik.feature.premium.PremiumViewModelKey.key, premiumViewModelProvider)
                    .put(com.priravik.priravik.feature.premium.PremiumOffersViewModelKey.key, premiumOffersViewModelProvider)
                    .put(addressbook.AddressBookViewModelKey.key, addressBookViewModelProvider)
                    .put(com.priravik.priravik.feature.profile.ProfileViewModelKey.key, profileViewModelProvider)
                    .put(com.priravik.priravik.feature.profile.EditProfileViewModelKey.key, editProfileViewModelProvider)
                    .put(support.SupportViewModelKey.key, supportViewModelProvider)
                    .put(settings.SettingsViewModelKey.key, settingsViewModelProvider)
                    .put(com.priravik.priravik.feature.joint_trip.JointTripInviteViewModelKey.key, jointTripInviteViewModelProvider)
                    .put(com.priravik.priravik.feature.trip.review.TripReviewViewModelKey.key, tripReviewViewModelProvider)
                    .put(JointTripDetailsViewModelKey.key, jointTripDetailsViewModelProvider)
                    .put(com.priravik.priravik.feature.biometrics.settings.BiometricsSettingsViewModelKey.key, biometricsSettingsViewModelProvider)
                    .put(reminders.RemindersViewModelKey.key, remindersViewModelProvider)
                    .put(routing.RoutePointsViewModelKey.key, routePointsViewModelProvider)
                    .put(TripViewModelKey.key, tripViewModelProvider)
                    .put(safety.SafetyViewModelKey.key, safetyViewModelProvider)
                    .put(subscriptions.SubscriptionsViewModelKey.key, subscriptionsViewModelProvider)
                    .put(subscriptions.SubscriptionDetailsViewModelKey.key, subscriptionDetailsViewModelProvider).build());
        }

        /**
         * Also called from tripCreateInteractor, which therefore gets a new promo use case for
         * each interactor it builds.
         */
        promos.GetPromosUseCase getPromosUseCase() {
            return new promos.GetPromosUseCase(DoubleCheck.lazy(appComponentImpl.promoRepositoryProvider));
        }

        /**
         * Returns an empty map, so no view model in this component is registered for assisted
         * creation and lookups here find no entry.
         */
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }

        messages.GetMessagesUseCase getMessagesUseCase() {
            return new messages.GetMessagesUseCase(DoubleCheck.lazy(appComponentImpl.messageRepositoryProvider));
        }

        /**
         * Third wallet use case over walletRepositoryProvider, after getWalletUseCase and
         * observeWalletUseCase. Each one wraps the provider in its own Lazy.
         */
        wallet.RefreshWalletUseCase refreshWalletUseCase() {
            return new wallet.RefreshWalletUseCase(DoubleCheck.lazy(appComponentImpl.walletRepositoryProvider));
        }

        payments.ObservePaymentMethodsUseCase observePaymentMethodsUseCase() {
            return new payments.ObservePaymentMethodsUseCase(DoubleCheck.lazy(appComponentImpl.paymentRepositoryProvider), DoubleCheck.lazy(appComponentImpl.paymentStorageProvider));
        }

        account.CheckAccountUseCase checkAccountUseCase() {
            return new account.CheckAccountUseCase(DoubleCheck.lazy(appComponentImpl.accountRepositoryProvider));
        }

        news.GetNewsUseCase getNewsUseCase() {
            return new news.GetNewsUseCase(DoubleCheck.lazy(appComponentImpl.newsRepositoryProvider));
        }

        alerts.ObserveAlertsUseCase observeAlertsUseCase() {
            return new alerts.ObserveAlertsUseCase(DoubleCheck.lazy(appComponentImpl.alertRepositoryProvider));
        }

        /**
         * Offers have get, load and observe use cases, all built over offerRepositoryProvider.
         */
        offers.LoadOffersUseCase loadOffersUseCase() {
            return new offers.LoadOffersUseCase(DoubleCheck.lazy(appComponentImpl.offerRepositoryProvider));
        }

        history.ClearHistoryUseCase clearHistoryUseCase() {
            return new history.ClearHistoryUseCase(DoubleCheck.lazy(appComponentImpl.historyRepositoryProvider));
        }

        offers.ObserveOffersUseCase observeOffersUseCase() {
            return new offers.ObserveOffersUseCase(DoubleCheck.lazy(appComponentImpl.offerRepositoryProvider));
        }

        /**
         * Load, observe and find each take the zone repository and then zone storage.
         * getZonesUseCase takes the repository alone.
         */
        zones.LoadZonesUseCase loadZonesUseCase() {
            return new zones.LoadZonesUseCase(DoubleCheck.lazy(appComponentImpl.zoneRepositoryProvider), DoubleCheck.lazy(appComponentImpl.zoneStorageProvider));
        }

        /**
         * The one factory that wraps a provider field of this component rather than of
         * appComponentImpl. locationSessionProvider sits beside the tracking repository and
         * network state providers and is not requested until the tracking use case first reads it.
         */
        tracking.StartTrackingUseCase startTrackingUseCase() {
            return new tracking.StartTrackingUseCase(DoubleCheck.lazy(appComponentImpl.trackingRepositoryProvider), DoubleCheck.lazy(appComponentImpl.networkStateProvider), DoubleCheck.lazy(locationSessionProvider));
        }

        zones.ObserveZonesUseCase observeZonesUseCase() {
            return new zones.ObserveZonesUseCase(DoubleCheck.lazy(appComponentImpl.zoneRepositoryProvider), DoubleCheck.lazy(appComponentImpl.zoneStorageProvider));
        }

        receipts.GetReceiptsUseCase getReceiptsUseCase() {
            return new receipts.GetReceiptsUseCase(DoubleCheck.lazy(appComponentImpl.receiptRepositoryProvider));
        }

        zones.FindZoneUseCase findZoneUseCase() {
            return new zones.FindZoneUseCase(DoubleCheck.lazy(appComponentImpl.zoneRepositoryProvider), DoubleCheck.lazy(appComponentImpl.zoneStorageProvider));
        }

        /**
         * Adds a clock from clockProvider to the eagerly resolved trip repository. The same trip
         * repository provider also feeds tripStatusInteractor and tripListInteractor.
         */
        trips.TripHistoryInteractor tripHistoryInteractor() {
            return new trips.TripHistoryInteractor(appComponentImpl.tripRepositoryProvider.get(), appComponentImpl.clockProvider.get());
        }

        /**
         * addressSearchProvider feeds both this use case and resolveAddressUseCase, which takes
         * the address repository as its second input.
         */
        addresses.SearchAddressUseCase searchAddressUseCase() {
            return new addresses.SearchAddressUseCase(DoubleCheck.lazy(appComponentImpl.addressSearchProvider));
        }

        /**
         * Pairs the ticket repository with ticketUploaderProvider. Across the ticket use cases,
         * three different app-level providers are reached: repository, storage and uploader.
         */
        tickets.UploadTicketUseCase uploadTicketUseCase() {
            return new tickets.UploadTicketUseCase(DoubleCheck.lazy(appComponentImpl.ticketRepositoryProvider), DoubleCheck.lazy(appComponentImpl.ticketUploaderProvider));
        }

        addresses.ResolveAddressUseCase resolveAddressUseCase() {
            return new addresses.ResolveAddressUseCase(DoubleCheck.lazy(appComponentImpl.addressSearchProvider), DoubleCheck.lazy(appComponentImpl.addressRepositoryProvider));
        }

        account.ClearAccountUseCase clearAccountUseCase() {
            return new account.ClearAccountUseCase(DoubleCheck.lazy(appComponentImpl.accountRepositoryProvider));
        }

        banners.GetBannersUseCase getBannersUseCase() {
            return new banners.GetBannersUseCase(DoubleCheck.lazy(appComponentImpl.bannerRepositoryProvider));
        }

        /**
         * Same inputs and resolution as tripPriceInteractor: two eager repository lookups and a
         * freshly obtained currency formatter.
         */
        trips.TripCostInteractor tripCostInteractor() {
            return new trips.TripCostInteractor(appComponentImpl.tariffRepositoryProvider.get(), appComponentImpl.configRepositoryProvider.get(), appComponentImpl.currencyFormatter());
        }

        /**
         * Unlike the other ticket use cases, this one receives ticket storage directly through
         * get, resolved at construction, and no repository.
         */
        tickets.ObserveTicketsUseCase observeTicketsUseCase() {
            return new tickets.ObserveTicketsUseCase(appComponentImpl.ticketStorageProvider.get());
        }

        /**
         * Lazy over surveyRepositoryProvider; as with every factory method here, each call returns
         * a new instance.
         */
        surveys.GetSurveysUseCase getSurveysUseCase() {
            return new surveys.GetSurveysUseCase(DoubleCheck.lazy(appComponentImpl.surveyRepositoryProvider));
        }
    }
}
