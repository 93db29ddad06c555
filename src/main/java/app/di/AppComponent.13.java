/*
 * Wires feature screens to their dependencies in two layers, both drawing shared objects from the
 * application-wide AppComponentImpl. ActivityInjector serves an activity: its inject methods
 * forward each activity to a members routine, its get*UseCase methods wrap repositories in lazy
 * handles, and its SwitchingProvider builds a view model or a view-model factory chosen by a
 * numeric id. FragmentComponentImpl serves a fragment: its constructor stores the application,
 * scoped and activity components, then initialize builds providers that capture them. Its
 * inject*Members methods then push values into fragments and panels, base-class fields first and
 * subclass fields last.
 */
package app.di;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import com.priravik.feature.about.ui.AboutContentFragment;
import com.priravik.feature.appupdate.AppUpdateActivity;
import com.priravik.feature.webview.ui.WebViewFragment;
import com.priravik.priravik.feature.emergency.AddContactFragment;
import com.priravik.priravik.feature.main.favorites.AddFavoritePanel;
import com.priravik.priravik.feature.main.trips.TripsFragment;
import com.priravik.priravik.feature.permission.PermissionsWizardActivity;
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity;
import com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyActivity;
import com.priravik.priravik.feature.trip.wait_driver_offer.GarreRixPanel;
import com.priravik.priravik.feature.trip.wait_driver_offer.WaitTimeNotificationPanel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import provision.core.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

/**
 * Holds no state of its own; all wiring lives in the two nested component classes, which share
 * nothing static.
 */
public final class AppComponent {

    /**
     * Activity-level component: per-activity objects are built from the application component
     * passed to the constructor plus the use cases this class creates on demand.
     */
    private static final class ActivityInjector extends ActivityComponent {
        /**
         * Provider slots that other code in this file reads directly, for example cityProvider,
         * which case 2 of SwitchingProvider calls for the address search view model.
         */
        Provider<com.priravik.feature.appupdate.AppUpdateViewModelFactory> appUpdateProvider;
        Provider<app.trips2.Navigator> navigatorProvider;
        Provider<city.CitySelection> cityProvider;
        Provider<com.priravik.priravik.feature.address_search.AddressSearchFactory> addressSearchProvider;
        Provider<com.priravik.priravik.feature.address_text_search.AddressTextSearchFactory> addressTextSearchProvider;
        Provider<com.priravik.priravik.feature.main.MainViewModel> mainViewModelProvider;
        Provider<com.priravik.priravik.feature.ticket.TicketViewModelFactory> ticketProvider;
        private final ActivityInjector self = this;
        /**
         * Application-wide component; every use-case getter and every SwitchingProvider case
         * reaches shared repositories, stores and formatters through its provider fields.
         */
        private final AppComponentImpl component;

        /**
         * Only the application component is stored here; the provider fields above stay unset
         * until assigned elsewhere, so reading them earlier yields null.
         */
        ActivityInjector(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * Each activity inject override only forwards to its matching members routine, so what the
         * activity receives is decided there, not here.
         */
        @Override
        public void injectPermissionsWizardActivity(PermissionsWizardActivity activity) {
            injectPermissionsWizardActivityMembers(activity);
        }

        /**
         * Returns a new use case on each call; DoubleCheck.lazy defers the repository lookup until
         * the use case first asks for it, then memoizes that result for this Lazy only.
         */
        support.TicketMessagesUseCase getTicketMessagesUseCase() {
            return new support.TicketMessagesUseCase(DoubleCheck.lazy(component.ticketMessagesRepository));
        }

        /**
         * Entry point for the app-update screen; forwards to injectAppUpdateActivityMembers like
         * the other activity overrides.
         */
        @Override
        public void injectAppUpdateActivity(AppUpdateActivity activity) {
            injectAppUpdateActivityMembers(activity);
        }

        /**
         * Builds a fresh use case over a lazy handle to supportRepository; the repository is not
         * fetched while the use case is only being constructed, which keeps view-model
         * construction cheap.
         */
        support.TicketsForTripUseCase getTicketsForTripUseCase() {
            return new support.TicketsForTripUseCase(DoubleCheck.lazy(component.supportRepository));
        }

        @Override
        public void injectCancelTripPenaltyActivity(CancelTripPenaltyActivity activity) {
            injectCancelTripPenaltyActivityMembers(activity);
        }

        /**
         * Shares the supportRepository provider with the tickets-for-trip and ticket-types use
         * cases; each call still gets its own Lazy, so whether they see one repository instance
         * depends on how that provider is scoped.
         */
        support.TripFeedbackUseCase getTripFeedbackUseCase() {
            return new support.TripFeedbackUseCase(DoubleCheck.lazy(component.supportRepository));
        }

        @Override
        public void injectTariffDescriptionActivity(TariffDescriptionActivity activity) {
            injectTariffDescriptionActivityMembers(activity);
        }

        /**
         * Same pattern as the other support getters: a new use case per call, repository resolved
         * lazily on first use.
         */
        support.TicketTypesUseCase getTicketTypesUseCase() {
            return new support.TicketTypesUseCase(DoubleCheck.lazy(component.supportRepository));
        }

        /**
         * One provider class serves many bindings: the id fixed at construction picks which object
         * get() builds, so a single class stands in for a separate provider per type.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl component;
            private final ScopedComponentImpl subcomponent;
            private final ActivityInjector activitySubcomponent;
            /**
             * Selects the branch in get(); it must match the type parameter T the caller expects,
             * because the casts in get() are unchecked.
             */
            private final int id;

            SwitchingProvider(AppComponentImpl component, ScopedComponentImpl subcomponent,
                    ActivityInjector activitySubcomponent, int id) {
                this.component = component;
                this.subcomponent = subcomponent;
                this.activitySubcomponent = activitySubcomponent;
                this.id = id;
            }

            // Creates the binding selected by id.
            @Override
            public T get() {
                // Each branch casts to T without a check, so a provider created with a mismatched
                // id and T fails only later, with a ClassCastException where the caller uses the
                // result.
                switch (id) {
                    case 0:
                        // Returns a stateless factory; account store and device info are read from
                        // their providers each time create runs, and the caller's Intent is passed
                        // last.
                        return (T) new com.priravik.feature.appupdate.AppUpdateViewModelFactory() {
                            @Override
                            public com.priravik.feature.appupdate.AppUpdateViewModel create(Intent intent) {
                                return new com.priravik.feature.appupdate.AppUpdateViewModel(component.accountStore.get(),
                                        component.deviceInfo.get(), intent);
                            }
                        };
                    case 1:
                        // Unlike the factory cases, this builds the navigator immediately at get()
                        // time from geo, payment, order draft, order and driver stores.
                        return (T) new navigation.AppNavigator(au.b_2.a(component.applicationContextModule),
                                component.geoRepository.get(), component.paymentMethodsRepository.get(),
                                component.orderDraftStore.get(), component.orderStore.get(),
                                component.driverStore.get());
                    case 2:
                        // The factory defers building the view model until create receives the
                        // Bundle; the long argument list is positional, so its order must match
                        // the view model constructor exactly, mixing application-level providers
                        // with activity-level use cases.
                        return (T) new com.priravik.priravik.feature.address_search.AddressSearchFactory() {
                            @Override
                            public com.priravik.priravik.feature.address_search.AddressSearchViewModel create(Bundle bundle) {
                                return new com.priravik.priravik.feature.address_search.AddressSearchViewModel(
                                        component.geoRepository.get(), component.analytics.get(),
                                        component.channelRepository.get(), component.orderDraftStore.get(),
                                        activitySubcomponent.getSearchResult(),
                                        activitySubcomponent.getTelbeVexUseCaseOf(),
                                        activitySubcomponent.getTextSearchDelay(),
                                        activitySubcomponent.cityProvider.get(), component.clock.get(),
                                        component.cardService.get(), component.getLegacy(),
                                        activitySubcomponent.getAddressFormatter(),
                                        activitySubcomponent.getTelbeVex(), component.moneyFormatter.get(),
                                        component.paymentsRepository.get(), activitySubcomponent.getRoutes(),
                                        activitySubcomponent.getEditRoute(), component.locationStore.get(),
                                        component.deviceInfo.get(), bundle);
                            }
                        };
                    case 3:
                        // Needs no dependencies; a new CitySelection is made each time this branch
                        // runs.
                        return (T) new city.CitySelection();
                    case 4:
                        // Shares getTextSearchDelay, getRoutes and getEditRoute with case 2, so
                        // changing those helpers affects both address screens.
                        return (T) new com.priravik.priravik.feature.address_text_search.AddressTextSearchFactory() {
                            @Override
                            public com.priravik.priravik.feature.address_text_search.AddressTextSearchViewModel create(
                                    Bundle bundle) {
                                return new com.priravik.priravik.feature.address_text_search.AddressTextSearchViewModel(
                                        component.cardService.get(), component.moneyFormatter.get(),
                                        component.deviceInfo.get(), component.getLegacy(),
                                        activitySubcomponent.getRoutes(), activitySubcomponent.getEditRoute(),
                                        component.orderDraftStore.get(), activitySubcomponent.getTextSearchDelay(),
                                        bundle);
                            }
                        };
                    case 5:
                        // The chat view model takes the activity's tickets use case together with
                        // application-level trips, notification settings and session, plus the
                        // Intent handed to create.
                        return (T) new com.priravik.priravik.feature.chat.ChatViewModelFactory() {
                            @Override
                            public com.priravik.priravik.feature.chat.ChatViewModel create(Intent intent) {
                                return new com.priravik.priravik.feature.chat.ChatViewModel(
                                        activitySubcomponent.getTicketsUseCase(), component.tripsRepository.get(),
                                        component.getNotificationSettings(), component.sessionRepository.get(),
                                        intent);
                            }
                        };
                    case 6:
                        // Each create call pulls fresh values from every provider, then appends
                        // the Bundle as the last argument.
                        return (T) new com.priravik.priravik.feature.cities.CitiesViewModelFactory() {
                            @Override
                            public com.priravik.priravik.feature.cities.CitiesViewModel create(Bundle bundle) {
                                return new com.priravik.priravik.feature.cities.CitiesViewModel(
                                        component.geoRepository.get(), component.sessionRepository.get(),
                                        component.cardService.get(), component.getCityRepository(),
                                        component.tariffStore.get(), component.moneyFormatter.get(),
                                        component.cityChangeInteractor.get(), component.paymentsRepository.get(),
                                        component.locationStore.get(), activitySubcomponent.getCitiesUseCase(),
                                        component.citySearchStore.get(), component.cityPreferences.get(), bundle);
                            }
                        };
                    case 7:
                        // The trip id is a boxed Long here, so a null id passes through create
                        // without an unboxing error at this level.
                        return (T) new com.priravik.priravik.feature.confirm_driver.ConfirmDriverViewModelFactory() {
                            @Override
                            public com.priravik.priravik.feature.confirm_driver.ConfirmDriverViewModel create(Long tripId) {
                                return new com.priravik.priravik.feature.confirm_driver.ConfirmDriverViewModel(
                                        component.tripsRepository.get(), component.sessionRepository.get(), tripId);
                            }
                        };
                    case 8:
                        // Unlike case 7, the trip id is a primitive long, so callers holding a
                        // Long must unbox it before calling create.
                        return (T) new com.priravik.priravik.feature.feedback.FeedbackViewModelFactory() {
                            @Override
                            public com.priravik.priravik.feature.feedback.FeedbackViewModel create(long tripId) {
                                return new com.priravik.priravik.feature.feedback.FeedbackViewModel(
                                        component.tripsRepository.get(), component.analytics.get(),
                                        component.getRatingSettings(), component.clock.get(),
                                        component.deviceInfo.get(), component.getDebugManagerFactory(),
                                        activitySubcomponent.getTicketsForTripUseCase(),
                                        activitySubcomponent.getTicketTypesUseCase(),
                                        activitySubcomponent.getTripFeedbackUseCase(),
                                        activitySubcomponent.getRateTripUseCase(),
                                        activitySubcomponent.getAddContactUseCase(),
                                        activitySubcomponent.getTicketsUseCase(), component.tariffStore.get(), tripId);
                            }
                        };
                    case 9:
                        // Built directly rather than through a factory, so it takes no runtime
                        // argument and draws everything from the application component and
                        // activity use cases.
                        return (T) new com.priravik.priravik.feature.joint_trip.JointTripViewModel(
                                au.b_2.a(component.applicationContextModule), component.gateway.get(),
                                component.tripsRepository.get(), component.jointTripStore.get(),
                                component.orderStore.get(), activitySubcomponent.getBindTripUseCase(),
                                activitySubcomponent.getTripNotesUseCase(), activitySubcomponent.getTicketsUseCase(),
                                activitySubcomponent.getTicketsForTripUseCase(),
                                activitySubcomponent.getTripFeedbackUseCase(), activitySubcomponent.getFreeSeatsUseCase(),
                                activitySubcomponent.getRateTripUseCase(), activitySubcomponent.getAddContactUseCase(),
                                component.clock.get());
                    case 10:
                        // Combines many application stores with activity-level menu, user, city
                        // and settings use cases; getCityStore comes from the activity injector,
                        // not from component.cityStore.
                        return (T) new com.priravik.priravik.feature.main.MainViewModelImpl(
                                au.b_2.a(component.applicationContextModule), component.userStore.get(),
                                component.accountStore.get(), component.profileStore.get(), component.pushStore.get(),
                                component.geoRepository.get(), component.analytics.get(),
                                component.paymentMethodsRepository.get(), component.orderDraftStore.get(),
                                component.tripsRepository.get(), component.orderStore.get(),
                                component.channelRepository.get(), component.promoStore.get(),
                                component.trackingStore.get(), component.getPushSettings(),
                                component.moneyFormatter.get(), component.getAuthorizedUseCase(),
                                component.getDebugManagerFactory(), component.getDeepLinks(),
                                activitySubcomponent.getMainMenuUseCase(), component.mainSettingsStore.get(),
                                activitySubcomponent.getUserUseCase(), activitySubcomponent.getCityUseCase(),
                                activitySubcomponent.getCityStore(), activitySubcomponent.getSettingsUseCase(),
                                component.driverStore.get(), component.logger.get(), component.appStateStore.get());
                    case 11:
                        // Built eagerly at get() time; each call to get() for this id makes a new
                        // splash view model.
                        return (T) new com.priravik.priravik.feature.splash.SplashViewModel(
                                au.b_2.a(component.applicationContextModule), component.analytics.get(),
                                component.orderStore.get(), component.tripsRepository.get(), component.gateway.get(),
                                component.appConfig.get(), component.cardService.get(), component.migrationStore.get(),
                                component.getPushSettings(), component.getAuthorizedUseCase(),
                                component.moneyFormatter.get(), component.getNotificationSettings(),
                                activitySubcomponent.getAppAnalytics(), activitySubcomponent.getLocationCenterOf(),
                                component.getTripNotifier(), component.onboardingStore.get(),
                                component.profileStore.get(), component.settingsRepository.get(),
                                component.getSplashHelper(), component.driverStore.get(),
                                activitySubcomponent.getFirstLocationReceiver());
                    case 12:
                        // tariffId and classId are both int and passed in that order, so swapping
                        // them at a call site still compiles and silently yields the wrong
                        // description.
                        return (T) new com.priravik.priravik.feature.tariffs.TariffDescriptionViewModelFactory() {
                            @Override
                            public com.priravik.priravik.feature.tariffs.TariffDescriptionViewModel create(int tariffId,
                                    int classId) {
                                return new com.priravik.priravik.feature.tariffs.TariffDescriptionViewModel(
                                        component.channelRepository.get(), tariffId, classId);
                            }
                        };
                    case 13:
                        // Wires six activity-level ticket and contact use cases with application
                        // stores; the Bundle from create is the final argument.
                        return (T) new com.priravik.priravik.feature.ticket.TicketViewModelFactory() {
                            @Override
                            public com.priravik.priravik.feature.ticket.TicketViewModel create(Bundle bundle) {
                                return new com.priravik.priravik.feature.ticket.TicketViewModel(
                                        component.sessionRepository.get(), component.driverStore.get(),
                                        component.analytics.get(), component.tripsRepository.get(),
                                        component.clock.get(), component.moneyFormatter.get(),
                                        component.getDebugManagerFactory(), activitySubcomponent.getTicketsUseCase(),
                                        activitySubcomponent.getTicketTypesUseCase(),
                                        activitySubcomponent.getTicketSettingsUseCase(),
                                        activitySubcomponent.getRateTicketUseCase(),
                                        activitySubcomponent.getTicketMessagesUseCase(),
                                        component.paymentsRepository.get(), activitySubcomponent.getAddContactUseCase(),
                                        bundle);
                            }
                        };
                    default:
                        // Any id outside the handled range fails at once with the offending id in
                        // the error.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Fragment-level component: holds helpers for one fragment and reaches upward to the activity
     * injector and the application component for everything else.
     */
    private static final class FragmentComponentImpl extends FragmentComponent {
        /**
         * Each provider field is filled once in initialize; most are wrapped so the helper is
         * created on first use and reused for this fragment component.
         */
        Provider<cars.CarSelectorHelper> carSelectorProvider;
        Provider<com.priravik.feature.chat.ticket.IxvoViaHelper> chatTicketProvider;
        Provider<dialogs.DialogsHelper> dialogsHelperProvider;
        Provider<com.priravik.feature.webview.ui.WebViewHelper> webViewHelperProvider;
        Provider<app.trips2.Navigator> navigatorProvider;
        Provider<com.priravik.priravik.feature.address_text_search.AddressTextSearchHelper> addressTextSearchHelperProvider;
        Provider<orders.OrdersHelper> ordersHelperProvider;
        Provider<com.priravik.priravik.feature.login.LoginHelper> loginHelperProvider;
        Provider<phone.PhoneVerificationHelper> phoneVerificationProvider;
        Provider<com.priravik.priravik.feature.profile.required.RequiredProfileHelper> requiredProfileProvider;
        Provider<payments.PaymentsHelper> paymentsHelperProvider;
        Provider<mycars.MyCarsHelper> myCarsProvider;
        Provider<notifications.NotificationsHelper> notificationsProvider;
        Provider<calls.CallDriverHelper> callDriverProvider;
        private final FragmentComponentImpl self = this;
        /**
         * The three parent references are captured by every provider built in initialize.
         */
        private final AppComponentImpl component;
        private final ScopedComponentImpl subcomponent;
        private final ActivityInjector activitySubcomponent;

        /**
         * The fields must be assigned before initialize runs, because initialize hands component,
         * subcomponent and activitySubcomponent to each new provider; calling it first would give
         * them nulls.
         */
        FragmentComponentImpl(AppComponentImpl component, ScopedComponentImpl subcomponent,
                ActivityInjector activitySubcomponent, Fragment fragment) {
            this.component = component;
            this.subcomponent = subcomponent;
            this.activitySubcomponent = activitySubcomponent;
            initialize(fragment);
        }

        private void initialize(Fragment fragment) {
            // SingleCheck.provider caches the first value without locking, so one helper is reused
            // within this component on a single thread.
            carSelectorProvider = SingleCheck.provider(new SwitchingProvider<cars.CarSelectorHelper>(component,
                    subcomponent, activitySubcomponent, self, 0));
            chatTicketProvider = SingleCheck.provider(new SwitchingProvider<com.priravik.feature.chat.ticket.IxvoViaHelper>(
                    component, subcomponent, activitySubcomponent, self, 1));
            // Left without a SingleCheck wrapper, so no caching is added here and each get()
            // returns whatever the switching provider produces for id 3.
            dialogsHelperProvider = new SwitchingProvider<>(component, subcomponent, activitySubcomponent, self, 3);
            // Ids are not assigned in field order (dialogs uses 3, web view 2); only the id passed
            // in decides which helper is built.
            webViewHelperProvider = SingleCheck.provider(new SwitchingProvider<com.priravik.feature.webview.ui.WebViewHelper>(
                    component, subcomponent, activitySubcomponent, self, 2));
            // DoubleCheck.provider memoizes with locking, so every fragment injected through this
            // component receives the same navigator instance.
            navigatorProvider = DoubleCheck.provider(activitySubcomponent.navigatorSwitchingProvider);
            addressTextSearchHelperProvider = SingleCheck.provider(
                    new SwitchingProvider<com.priravik.priravik.feature.address_text_search.AddressTextSearchHelper>(
                            component, subcomponent, activitySubcomponent, self, 4));
            ordersHelperProvider = SingleCheck.provider(new SwitchingProvider<orders.OrdersHelper>(component,
                    subcomponent, activitySubcomponent, self, 5));
            loginHelperProvider = SingleCheck.provider(new SwitchingProvider<com.priravik.priravik.feature.login.LoginHelper>(
                    component, subcomponent, activitySubcomponent, self, 6));
            phoneVerificationProvider = SingleCheck.provider(new SwitchingProvider<phone.PhoneVerificationHelper>(
                    component, subcomponent, activitySubcomponent, self, 7));
            requiredProfileProvider = SingleCheck.provider(
                    new SwitchingProvider<com.priravik.priravik.feature.profile.required.RequiredProfileHelper>(component,
                            subcomponent, activitySubcomponent, self, 8));
            paymentsHelperProvider = SingleCheck.provider(new SwitchingProvider<payments.PaymentsHelper>(component,
                    subcomponent, activitySubcomponent, self, 9));
            myCarsProvider = SingleCheck.provider(new SwitchingProvider<mycars.MyCarsHelper>(component, subcomponent,
                    activitySubcomponent, self, 10));
            notificationsProvider = SingleCheck.provider(new SwitchingProvider<notifications.NotificationsHelper>(
                    component, subcomponent, activitySubcomponent, self, 11));
            callDriverProvider = SingleCheck.provider(new SwitchingProvider<calls.CallDriverHelper>(component,
                    subcomponent, activitySubcomponent, self, 12));
        }

        /**
         * Fills fields in layers: base-fragment fields first, then list-fragment fields, then
         * trips-specific ones; every value is fetched at injection time, so providers must be
         * ready before this runs.
         */
        private TripsFragment injectTripsFragmentMembers(TripsFragment fragment) {
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectAccountStore(fragment, component.accountStore.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectNavigator(fragment, navigatorProvider.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectAuthStore(fragment, component.authStore.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectCardService(fragment, component.cardService.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectClock(fragment, component.clock.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectDeviceInfo(fragment, component.deviceInfo.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectCityStore(fragment, component.cityStore.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectTariffStore(fragment, component.tariffStore.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectTripNotifier(fragment, component.getTripNotifier());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectGateway(fragment, component.gateway.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectDriverStore(fragment, component.driverStore.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectMoneyFormatter(fragment,
                    component.moneyFormatter.get());
            com.priravik.priravik.feature.core.BaseFragmentInjector.injectAnalytics(fragment, component.analytics.get());
            // The debug and string managers come from getter methods rather than provider fields,
            // so a new value may be produced per injection.
            com.priravik.priravik.ui.fragments.BaseListFragmentInjector.injectDebugManager(fragment,
                    component.getDebugManagerOf());
            com.priravik.priravik.ui.fragments.BaseListFragmentInjector.injectStringManager(fragment,
                    activitySubcomponent.getStringManagerOf());
            // Trips-specific fields last; both come from component getters instead of memoized
            // providers.
            trips.TripsFragmentInjector.injectTripsRepository(fragment, component.getTripsRepositoryOf());
            trips.TripsFragmentInjector.injectAnalyticsHelper(fragment, component.getAnalyticsOf());
            return fragment;
        }

        /**
         * Uses only the about screen's own injector, with five application-level values and no
         * base-fragment layer.
         */
        private AboutContentFragment injectAboutContentFragmentMembers(AboutContentFragment fragment) {
            com.priravik.feature.about.ui.AboutContentFragmentInjector.injectDriverStore(fragment,
                    component.driverStore.get());
            com.priravik.feature.about.ui.AboutContentFragmentInjector.injectDeviceInfo(fragment,
                    component.deviceInfo.get());
            com.priravik.feature.about.ui.AboutContentFragmentInjector.injectAuthStore(fragment, component.authStore.get());
            com.priravik.feature.about.ui.AboutContentFragmentInjector.injectAccountStore(fragment,
                    component.accountStore.get());
            com.priravik.feature.about.ui.AboutContentFragmentInjector.injectClock(fragment, component.clock.get());
            return fragment;
        }

        /**
         * Starts with the four base-panel fields shared by all panels here, then adds the driver
         * offer settings specific to this panel.
         */
        private GarreRixPanel injectGarreRixPanelMembers(GarreRixPanel panel) {
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectGateway(panel, component.gateway.get());
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectStringManager(panel,
                    activitySubcomponent.getStringManagerOf());
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectDeviceInfo(panel, component.deviceInfo.get());
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectAuthStore(panel, component.authStore.get());
            offer.GarreRixPanelInjector.injectDriverOfferSettings(panel, component.getDriverOfferSettings());
            return panel;
        }

        /**
         * Base contact fields first, then the emergency contacts repository specific to this
         * fragment; the same fragment is returned so callers can chain.
         */
        private AddContactFragment injectAddContactFragmentMembers(AddContactFragment fragment) {
            com.priravik.priravik.ui.fragments.BaseContactFragmentInjector.injectSettingsRepository(fragment,
                    component.settingsRepository.get());
            com.priravik.priravik.ui.fragments.BaseContactFragmentInjector.injectGeoRepository(fragment,
                    component.geoRepository.get());
            com.priravik.priravik.ui.fragments.BaseContactFragmentInjector.injectGateway(fragment, component.gateway.get());
            com.priravik.priravik.ui.fragments.BaseContactFragmentInjector.injectClock(fragment, component.clock.get());
            com.priravik.priravik.ui.fragments.BaseContactFragmentInjector.injectContactsStore(fragment,
                    component.contactsStore.get());
            com.priravik.priravik.ui.fragments.BaseContactFragmentInjector.injectPushSettings(fragment,
                    component.getPushSettings());
            com.priravik.priravik.ui.fragments.BaseContactFragmentInjector.injectDeviceInfo(fragment,
                    component.deviceInfo.get());
            com.priravik.priravik.ui.fragments.BaseContactFragmentInjector.injectAuthStore(fragment,
                    component.authStore.get());
            contacts.AddContactFragmentInjector.injectEmergencyContactsRepository(fragment,
                    component.emergencyContactsRepository.get());
            return fragment;
        }

        /**
         * Only the shared base-panel fields; this panel has no subclass-specific dependencies.
         */
        private WaitTimeNotificationPanel injectWaitTimeNotificationPanelMembers(WaitTimeNotificationPanel panel) {
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectGateway(panel, component.gateway.get());
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectStringManager(panel,
                    activitySubcomponent.getStringManagerOf());
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectDeviceInfo(panel, component.deviceInfo.get());
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectAuthStore(panel, component.authStore.get());
            return panel;
        }

        /**
         * Same base-panel sequence as the other panels, so a new base-panel dependency must be
         * added to all three panel methods; the favorites repository is added last.
         */
        private AddFavoritePanel injectAddFavoritePanelMembers(AddFavoritePanel panel) {
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectGateway(panel, component.gateway.get());
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectStringManager(panel,
                    activitySubcomponent.getStringManagerOf());
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectDeviceInfo(panel, component.deviceInfo.get());
            com.priravik.priravik.ui.fragments.BasePanelInjector.injectAuthStore(panel, component.authStore.get());
            favorites.AddFavoritePanelInjector.injectFavoritesRepository(panel, component.getFavoritesRepository());
            return panel;
        }

        /**
         * Web-view fields come from a single injector; the helper is taken from the fragment
         * component's cached provider.
         */
        private WebViewFragment injectWebViewFragmentMembers(WebViewFragment fragment) {
            com.priravik.feature.webview.ui.WebViewFragmentInjector.injectAccountStore(fragment,
                    component.accountStore.get());
            com.priravik.feature.webview.ui.WebViewFragmentInjector.injectSettingsRepository(fragment,
                    component.settingsRepository.get());
            com.priravik.feature.webview.ui.WebViewFragmentInjector.injectDeviceInfo(fragment, component.deviceInfo.get());
            // Because webViewHelperProvider is SingleCheck-wrapped, repeated injections through
            // one fragment component share a single helper.
            com.priravik.feature.webview.ui.WebViewFragmentInjector.injectWebViewHelper(fragment,
                    webViewHelperProvider.get());
            return fragment;
        }
    }
}
