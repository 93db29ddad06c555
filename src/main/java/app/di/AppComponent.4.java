/*
 * Builds the application's objects on demand. AppComponentImpl keeps one Provider field per
 * dependency, and each SwitchingProvider pairs that component with an integer id whose switch
 * branch constructs one type: repositories, DAOs over query objects, mappers, use cases,
 * interactors and factories. A branch takes its dependencies from the component's fields, either
 * eagerly with get() while constructing or wrapped in DoubleCheck.lazy so they resolve only when
 * the new object first asks. Branches feed one another by type; for example, the
 * PaymentMethodSelector of id 102 needs the GetCachedPaymentMethodsUseCase type that id 103
 * builds. An id with no case ends in an AssertionError.
 */
package app.di;

import usecase.city.FindCityByCityIdUseCase;
import usecase.city.GetCityUseCase;

import com.priravik.priravik.di.modules.S0EpModule;
import com.priravik.priravik.feature.voip.VoIpInteractorImpl;
import com.priravik.tools.MobileCellHelper;

import app.countries.SyncCountriesFromCache;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

import app.data.local.TripsRepositoryImpl;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import app.payment.usecase.GetCachedPaymentMethodsUseCase;
import app.payment.usecase.PaymentMethodSelector;
import payment.SetPaymentMethodsUseCase;
import app.payment.usecase.TryToAutoChangePaymentMethodUseCase;

import app.push2.SendPushMessageUseCase;

import app.trips2.OrderDeeplinkInteractorImpl;
import app.trips2.SocketMessageHandlerImpl;
import trips.TariffsInteractor;
import app.trips2.TripFieldsHandlerManagerImpl;
import app.trips2.TripsInteractorImpl;

/**
 * Outer holder whose only member is the private nested component implementation, so all wiring
 * lives in AppComponentImpl and its SwitchingProvider.
 */
public final class AppComponent {

    /**
     * Extends chat.model.AppSingletonComponent and stores one Provider per binding in mutable
     * package-private fields, so any SwitchingProvider branch can reach any other binding through
     * its component reference. The code below only reads these fields. Every field that a branch
     * touches must therefore be assigned before that branch runs, and an eager get() on a field
     * that is still null throws NullPointerException while the object is being built.
     */
    private static final class AppComponentImpl extends chat.model.AppSingletonComponent {
        Provider<config.ConfigStore> configStoreProvider;
        Provider<GetCachedPaymentMethodsUseCase> getCachedPaymentMethodsUseCaseProvider;
        Provider<dao.TripsDao> tripsDaoProvider;
        /**
         * Read lazily by id 188, so no city repository is built until GetCityUseCase first asks
         * its Lazy for one.
         */
        Provider<data.city.CityRepositoryImpl> cityRepositoryImplProvider;
        Provider<PaymentMethodSelector> paymentMethodSelectorProvider;
        Provider<daoimpl.DriversDaoImpl> driversDaoImplProvider;
        Provider<GetCityUseCase> getCityUseCaseProvider;
        Provider<routes.RouteBuilder> routeBuilderProvider;
        Provider<appearance.AppearanceManager> appearanceManagerProvider;
        Provider<dao.DriversDao> driversDaoProvider;
        Provider<FindCityByCityIdUseCase> findCityByCityIdUseCaseProvider;
        /**
         * This is one of three providers typed storage.KeyValueStore, named app, user and cache.
         * Because they share one type, only the field name decides which store a consumer
         * receives, and swapping two of them still compiles.
         */
        Provider<storage.KeyValueStore> appKeyValueStoreProvider;
        Provider<dao.PlacesDao> placesDaoProvider;
        Provider<devicesettings.DeviceSettingsStore> deviceSettingsStoreProvider;
        /**
         * Passed lazily to TryToAutoChangePaymentMethodUseCase in id 194; its type is the one id
         * 195 builds over the application scope.
         */
        Provider<paymentdata.PaymentMethodsCache> paymentMethodsCacheProvider;
        Provider<location.LocationTracker> locationTrackerProvider;
        Provider<local.AppDatabase> appDatabaseProvider;
        Provider<TryToAutoChangePaymentMethodUseCase> tryToAutoChangePaymentMethodUseCaseProvider;
        Provider<handlers.OrderEventHandler> orderEventHandlerProvider;
        Provider<local.OrdersLocalSource> ordersLocalSourceProvider;
        Provider<OkHttpClient> okHttpClientProvider;
        Provider<storage.KeyValueStore> userKeyValueStoreProvider;
        Provider<TariffsInteractor> tariffsInteractorProvider;
        Provider<handlers.DriverEventHandler> driverEventHandlerProvider;
        Provider<mappers.StatusMapper> statusMapperProvider;
        /**
         * The implementation and its interface are held in separate fields; TripsInteractorImpl in
         * id 151 reads the interface field tripFieldsHandlerManagerProvider, not this one.
         */
        Provider<TripFieldsHandlerManagerImpl> tripFieldsHandlerManagerImplProvider;
        Provider<mappers.OrderMapper> orderMapperProvider;
        Provider<app.trips2.TripFieldsHandlerManager> tripFieldsHandlerManagerProvider;
        Provider<countries.CountriesInteractor> countriesInteractorProvider;
        Provider<TripsRepositoryImpl> tripsRepositoryImplProvider;
        Provider<SyncCountriesFromCache> syncCountriesFromCacheProvider;
        Provider<com.priravik.core.stringmanager.remote.impl.RemoteStringManagerImpl> remoteStringManagerImplProvider;
        Provider<local.TripsLocalSource> tripsLocalSourceProvider;
        Provider<handlers.ChatEventHandler> chatEventHandlerProvider;
        Provider<app.strings.StringManager> stringManagerProvider;
        Provider<countries.CountriesRepository> countriesRepositoryProvider;
        Provider<api.ApiClientFactory> apiClientFactoryProvider;
        Provider<local.DriversLocalSource> driversLocalSourceProvider;
        Provider<api.ApiClientPool> apiClientPoolProvider;
        Provider<media.SoundPlayer> soundPlayerProvider;
        Provider<logging.Logger> loggerProvider;
        Provider<api.ApiGateway> apiGatewayProvider;
        Provider<voice.VoiceAssistant> voiceAssistantProvider;
        Provider<dao.SettingsDao> settingsDaoProvider;
        Provider<payment.PaymentMethodsInteractor> paymentMethodsInteractorProvider;
        Provider<com.priravik.data.repository.settings.impl.LocalSettingsRepositoryImpl> localSettingsRepositoryImplProvider;
        Provider<Set<Interceptor>> interceptorsProvider;
        Provider<handlers.PaymentEventHandler> paymentEventHandlerProvider;
        Provider<settings.SettingsInteractor> settingsInteractorProvider;
        Provider<keychain.KeyChain> keyChainProvider;
        Provider<dao.CacheDao> cacheDaoProvider;
        Provider<trips.TripStateHolder> tripStateHolderProvider;
        Provider<http.RequestSigner> requestSignerProvider;
        Provider<events.EventBus> eventBusProvider;
        Provider<http.RequestHeaders> requestHeadersProvider;
        Provider<cityinfo.CityInfoInteractor> cityInfoInteractorProvider;
        Provider<app.push2.GetPushTokenUseCase> getPushTokenUseCaseProvider;
        Provider<handlers.StatusEventHandler> statusEventHandlerProvider;
        Provider<dispatch.DispatchInteractor> dispatchInteractorProvider;
        Provider<dao.NotificationsDao> notificationsDaoProvider;
        Provider<remote.RemoteApiHeaders> remoteApiHeadersProvider;
        Provider<handlers.LocationEventHandler> locationEventHandlerProvider;
        Provider<com.priravik.data.repository.notification.impl.NotificationRepositoryImpl> notificationRepositoryImplProvider;
        Provider<MobileCellHelper> mobileCellHelperProvider;
        /**
         * This is one of three CoroutineScope providers, named push, application and tracking. Ids
         * 130 and 138 take scopes from PushScopeModule and TrackingScopeModule. Each consumer
         * picks its scope by field: PushHandler takes the push scope, MainInteractor takes the
         * tracking scope, and most others take the application scope.
         */
        Provider<CoroutineScope> pushScopeProvider;
        Provider<push.PushTokenStore> pushTokenStoreProvider;
        /**
         * Requested eagerly by many constructors below, for example LocationTracker, SoundPlayer,
         * ConnectionStateHolder and PaymentMethodsCache, so each of them holds this scope from the
         * moment it is built.
         */
        Provider<CoroutineScope> applicationScopeProvider;
        Provider<inbox.InboxInteractor> inboxInteractorProvider;
        Provider<userdata.UserDataStore> userDataStoreProvider;
        Provider<appinfo.AppInfo> appInfoProvider;
        Provider<locale.LocaleStore> localeStoreProvider;
        Provider<contacts.ContactsReader> contactsReaderProvider;
        Provider<device.DeviceInfo> deviceInfoProvider;
        Provider<push.PushHistoryUseCase> pushHistoryUseCaseProvider;
        Provider<network.FileStorage> fileStorageProvider;
        Provider<history.HistoryLocalSource> historyLocalSourceProvider;
        Provider<history.HistoryRepositoryImpl> historyRepositoryImplProvider;
        Provider<dao.RecentsDao> recentsDaoProvider;
        Provider<prefs.Preferences> preferencesProvider;
        Provider<SendPushMessageUseCase> sendPushMessageUseCaseProvider;
        Provider<push.PushHistoryRepository> pushHistoryRepositoryProvider;
        Provider<billing.BillingManager> billingManagerProvider;
        Provider<CoroutineScope> trackingScopeProvider;
        Provider<app.chat.SessionStore> sessionStoreProvider;
        Provider<links.DeepLinkParser> deepLinkParserProvider;
        Provider<mappers.DriverMapper> driverMapperProvider;
        Provider<chat.ChatSession.Factory> chatSessionFactoryProvider;
        Provider<session.SessionManager> sessionManagerProvider;
        Provider<citydata.CityListUseCase> cityListUseCaseProvider;
        Provider<connectivity.ConnectionStateHolder> connectionStateHolderProvider;
        Provider<serialization.JsonSerializer> jsonSerializerProvider;
        Provider<citydata.CityStatusUseCase> cityStatusUseCaseProvider;
        Provider<chat.ChatChannel.Factory> chatChannelFactoryProvider;
        Provider<remote.RemoteApi> remoteApiProvider;
        Provider<chat.ChatInteractor> chatInteractorProvider;
        Provider<trips.TripsPoller> tripsPollerProvider;
        Provider<handlers.BalanceEventHandler> balanceEventHandlerProvider;
        Provider<profile.ProfileRepository> profileRepositoryProvider;
        Provider<permissions.PermissionsManager> permissionsManagerProvider;
        Provider<workers.WorkScheduler> workSchedulerProvider;
        Provider<storage.KeyValueStore> cacheKeyValueStoreProvider;
        Provider<profile.ProfileStore> profileStoreProvider;
        Provider<analytics.AnalyticsTracker> analyticsTrackerProvider;
        Provider<OrderDeeplinkInteractorImpl> orderDeeplinkInteractorImplProvider;
        Provider<profile.ProfileInteractor> profileInteractorProvider;
        Provider<handlers.ConnectionEventHandler> connectionEventHandlerProvider;
        Provider<presence.OnlineStatusTracker> onlineStatusTrackerProvider;
        Provider<local.MessagesLocalSource> messagesLocalSourceProvider;
        /**
         * Source of the application Context. Branches pass it through getApplicationContextModule
         * to ApplicationContextModule_ProvideContextFactory.provideContext for Android-facing
         * classes such as LocationTracker, ContactsReader and NotificationHelperImpl. Being final,
         * it stays the same for the component's lifetime.
         */
        private final ApplicationContextModule applicationContextModule;

        /**
         * One class stands in for many bindings by switching on an id. T is only a compile-time
         * label: each branch's cast is unchecked and erased, so a provider given an id whose
         * branch builds another type fails with ClassCastException where the caller uses the
         * value, not inside get(). For example, a SwitchingProvider<time.TimeSource> needs id 104;
         * given 103, it would hand back a GetCachedPaymentMethodsUseCase.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            /**
             * Back-reference that every branch uses to fetch dependencies. Fields are read through
             * it when get() runs, not when the provider is created, so fields assigned later are
             * still seen.
             */
            private final AppComponentImpl component;

            /**
             * Chooses the branch in get100To199; meaningful values are the case labels that appear
             * in the switch.
             */
            private final int id;

            /**
             * Stores the pair without checking it, so an id with no case is only detected when
             * get() is first called.
             */
            SwitchingProvider(AppComponentImpl component, int id) {
                this.component = component;
                this.id = id;
            }

            /**
             * Static accessor that the anonymous factories of ids 122, 177 and 178 use inside
             * their create methods to reach the component of the enclosing provider,
             * SwitchingProvider.this.
             */
            private static AppComponentImpl componentOf(SwitchingProvider<?> provider) {
                return provider.component;
            }

            /**
             * Runs the switch again on every call, and this class caches nothing itself, so each
             * call that reaches a branch using new constructs a fresh object.
             */
            @Override
            public T get() {
                return get100To199();
            }

            // Creates the binding with an id from 100 to 199.
            private T get100To199() {
                // Dependencies arrive in two forms. component.xProvider.get() resolves them at
                // once, while DoubleCheck.lazy(provider) passes a Lazy that calls the provider on
                // its first get() and returns that same value on later calls to that Lazy. Helper
                // calls such as component.getProfileUseCase() are evaluated anew each time a
                // branch runs.
                switch (id) {
                    case 100:
                        // The use case receives its repository lazily; the repository type is the
                        // one id 101 builds.
                        return (T) new app.payment.usecase.GetPaymentMethodsUseCase(DoubleCheck.lazy(component.paymentMethodsRepositoryImplProvider));
                    case 101:
                        // Device info, remote API and error handler are all wrapped lazily, so
                        // building the repository calls none of their providers.
                        return (T) new app.payment2.PaymentMethodsRepositoryImpl(DoubleCheck.lazy(component.deviceInfoProvider),
                                DoubleCheck.lazy(component.remoteApiProvider), DoubleCheck.lazy(component.errorHandlerProvider));
                    case 102:
                        // Ids 102, 103 and 104 form a chain. The selector lazily needs the
                        // cached-methods use case, which lazily needs a time source. Building the
                        // selector therefore builds neither of the other two until the selector
                        // first uses its Lazy.
                        return (T) new PaymentMethodSelector(DoubleCheck.lazy(component.getCachedPaymentMethodsUseCaseProvider));
                    case 103:
                        return (T) new GetCachedPaymentMethodsUseCase(DoubleCheck.lazy(component.timeSourceProvider));
                    case 104:
                        // No-argument time source; branches 103, 105, 151, 161, 182 and 193 all
                        // read timeSourceProvider.
                        return (T) new time.TimeSource();
                    case 105:
                        // Every argument is resolved eagerly, including the helper calls
                        // getProfileUseCase() and updateProfileUseCase(). Building the appearance
                        // manager therefore requests the billing, device info, time source and
                        // profile repository bindings at once, and an exception from any of them
                        // aborts this construction.
                        return (T) new appearance.AppearanceManager(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                component.applicationScopeProvider.get(), component.loggerProvider.get(),
                                component.billingManagerProvider.get(), component.deviceInfoProvider.get(),
                                component.timeSourceProvider.get(), component.getProfileUseCase(), component.updateProfileUseCase(),
                                component.profileRepositoryProvider.get());
                    case 106:
                        // The widget updater needs only the application Context and the logger,
                        // both resolved at construction.
                        return (T) new widgets.WidgetUpdater(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                component.loggerProvider.get());
                    case 107:
                        return (T) new crash.CrashReporter(component.loggerProvider.get());
                    case 108:
                        // Both dependencies are lazy, so constructing DeviceSettingsStore calls
                        // neither preferencesProvider nor deviceInfoProvider.
                        return (T) new devicesettings.DeviceSettingsStore(DoubleCheck.lazy(component.preferencesProvider),
                                DoubleCheck.lazy(component.deviceInfoProvider));
                    case 109:
                        // dispatchers.DefaultDispatcherModule.provide() is called directly rather
                        // than through a provider field, so it runs on every construction. The
                        // eight remaining dependencies are all requested eagerly.
                        return (T) new location.LocationTracker(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                component.applicationScopeProvider.get(), dispatchers.DefaultDispatcherModule.provide(),
                                component.preferencesProvider.get(), component.userDataStoreProvider.get(),
                                component.loggerProvider.get(), component.deepLinkParserProvider.get(),
                                component.profileStoreProvider.get(), component.configStoreProvider.get());
                    case 110:
                        // Ids 110 to 115 build no-argument mappers, so each get() reaching one of
                        // them returns a new mapper.
                        return (T) new mappers.RouteMapper();
                    case 111:
                        return (T) new mappers.AddressMapper();
                    case 112:
                        return (T) new mappers.ServiceMapper();
                    case 113:
                        return (T) new mappers.CarMapper();
                    case 114:
                        return (T) new mappers.StatusMapper();
                    case 115:
                        return (T) new mappers.OrderMapper();
                    case 116:
                        // Unlike the no-argument mappers above, PriceMapper needs the remote API,
                        // which it takes lazily.
                        return (T) new mappers.PriceMapper(DoubleCheck.lazy(component.remoteApiProvider));
                    case 118:
                        // All four dependencies (config, preferences, error handler and remote
                        // API) are lazy, so the remote string manager can be built without
                        // touching any of them.
                        return (T) new com.priravik.core.stringmanager.remote.impl.RemoteStringManagerImpl(
                                DoubleCheck.lazy(component.configStoreProvider), DoubleCheck.lazy(component.preferencesProvider),
                                DoubleCheck.lazy(component.errorHandlerProvider), DoubleCheck.lazy(component.remoteApiProvider));
                    case 119:
                        // Mixes one eager provider, apiGatewayProvider, with six component helper
                        // calls that are evaluated each time this branch runs.
                        return (T) new cityinfo.CityInfoInteractor(component.apiGatewayProvider.get(), component.getCityInfoUseCase(),
                                component.getCurrentCityUseCase(), component.cityInfoSource(), component.updateCityUseCase(),
                                component.getDiscountsUseCase(), component.discountsInteractor());
                    case 120:
                        // Ids 120, 121 and 122 form a gateway chain. The gateway takes the user
                        // data store lazily but asks for the client pool at once. The pool in turn
                        // needs the ApiClientFactory type that id 122 builds.
                        return (T) new api.ApiGateway(DoubleCheck.lazy(component.userDataStoreProvider), component.apiClientPoolProvider.get());
                    case 121:
                        return (T) new api.ApiClientPool(component.apiClientFactoryProvider.get());
                    case 122:
                        // Inline factory that does not touch the component until create(url) is
                        // called. Each call then asks the component for the OkHttpClient, user
                        // agent and JSON serializer, and makes a new ApiRequestBuilder and
                        // ApiResponseParser. Two calls with the same URL therefore yield two
                        // separate ApiClient objects.
                        return (T) new api.ApiClientFactory() {
                            @Override
                            public api.ApiClient create(String url) {
                                return new api.ApiClient(url, SwitchingProvider.componentOf(SwitchingProvider.this).okHttpClientProvider.get(),
                                        SwitchingProvider.componentOf(SwitchingProvider.this).userAgentProvider.get(), new api.ApiRequestBuilder(),
                                        SwitchingProvider.componentOf(SwitchingProvider.this).jsonSerializerProvider.get(), new api.ApiResponseParser());
                            }
                        };
                    case 123:
                        return (T) new mappers.PaymentMapper();
                    case 124:
                        return (T) new mappers.TariffMapper();
                    case 125:
                        // The cache repository gets the application scope, an IO dispatcher taken
                        // straight from IoDispatcherModule, and the CacheDao type that id 126
                        // builds, all eagerly.
                        return (T) new cache.CacheRepositoryImpl(component.applicationScopeProvider.get(), dispatchers.IoDispatcherModule.provide(),
                                component.cacheDaoProvider.get());
                    case 126:
                        // The DAO implementations of ids 126, 128, 157 to 160, 166 and 175 each
                        // wrap a query object from a component method such as cacheQueries(),
                        // which is called whenever the branch runs.
                        return (T) new daoimpl.CacheDaoImpl(component.cacheQueries());
                    case 127:
                        // Unlike the cache repository, this repository takes its DAO lazily, so
                        // the notifications DAO of id 128 is built only on first use.
                        return (T) new com.priravik.data.repository.notification.impl.NotificationRepositoryImpl(dispatchers.IoDispatcherModule.provide(),
                                DoubleCheck.lazy(component.notificationsDaoProvider));
                    case 128:
                        return (T) new daoimpl.NotificationsDaoImpl(component.notificationsQueries());
                    case 129:
                        // Takes the push scope and the Context eagerly and seven other
                        // dependencies lazily. Building the handler therefore resolves only the
                        // scope and context; preferences, billing, strings, token store, profile
                        // data and inbox resolve on first use.
                        return (T) new app.push3.PushHandler(component.pushScopeProvider.get(),
                                ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                DoubleCheck.lazy(component.preferencesProvider), DoubleCheck.lazy(component.billingManagerProvider),
                                DoubleCheck.lazy(component.stringManagerProvider), DoubleCheck.lazy(component.pushTokenStoreProvider),
                                DoubleCheck.lazy(component.profileRepositoryProvider), DoubleCheck.lazy(component.profileManagerProvider),
                                DoubleCheck.lazy(component.inboxInteractorProvider));
                    case 130:
                        // Scope for push work, supplied by PushScopeModule and consumed by
                        // PushHandler through pushScopeProvider.
                        return (T) scopes.PushScopeModule.provide();
                    case 131:
                        // The token store reaches user data only through a Lazy; id 169 in turn
                        // wraps pushTokenStoreProvider lazily for GetPushTokenUseCase.
                        return (T) new push.PushTokenStore(DoubleCheck.lazy(component.userDataStoreProvider));
                    case 132:
                        // The inbox interactor depends lazily on
                        // notificationRepositoryImplProvider, whose type id 127 builds over the
                        // DAO of id 128.
                        return (T) new inbox.InboxInteractor(DoubleCheck.lazy(component.notificationRepositoryImplProvider));
                    case 133:
                        return (T) new contacts.ContactsReader(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                DoubleCheck.lazy(component.preferencesProvider));
                    case 134:
                        // PushHistoryUseCase reads historyLocalSourceProvider, while
                        // PushHistoryRepository in id 135 reads historyRepositoryImplProvider, the
                        // type id 136 builds; both wrap their dependency lazily.
                        return (T) new push.PushHistoryUseCase(DoubleCheck.lazy(component.historyLocalSourceProvider));
                    case 135:
                        return (T) new push.PushHistoryRepository(DoubleCheck.lazy(component.historyRepositoryImplProvider));
                    case 136:
                        return (T) new history.HistoryRepositoryImpl(DoubleCheck.lazy(component.remoteApiProvider),
                                DoubleCheck.lazy(component.errorHandlerProvider), DoubleCheck.lazy(component.configStoreProvider));
                    case 137:
                        // Takes the tracking scope rather than the application scope. All
                        // arguments are eager, and the inline new geo.GeoUtils() gives every
                        // MainInteractor its own GeoUtils instance instead of a shared one.
                        return (T) new main.MainInteractor(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                component.trackingScopeProvider.get(), component.startupTasks(), component.loggerProvider.get(),
                                component.trackingSettings(), component.userDataStoreProvider.get(),
                                component.onlineStatusTrackerProvider.get(), component.pushChannelManager(),
                                component.pushNotificationFactory(), component.geoInteractor(), component.pushSettings(),
                                component.pushPermissionChecker(), new geo.GeoUtils(), component.getOnboardingStateUseCase(),
                                component.onboardingInteractor(), component.pushHistoryRepositoryProvider.get(),
                                component.inboxInteractorProvider.get(), component.paymentMethodsInteractorProvider.get(),
                                component.localeManagerProvider.get(), component.getAuthStateUseCase(), component.authStateHolder());
                    case 138:
                        // Tracking scope supplied by TrackingScopeModule; MainInteractor in id 137
                        // is the consumer shown here.
                        return (T) tracking.TrackingScopeModule.provide();
                    case 139:
                        // All dependencies are eager, including the pushNotificationFactory() and
                        // getCitiesUseCase() helper calls, which are evaluated per construction.
                        return (T) new permissions.PermissionsManager(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                component.preferencesProvider.get(), component.stringManagerProvider.get(), component.getCitiesUseCase(),
                                component.sendPushMessageUseCaseProvider.get(), component.pushNotificationFactory());
                    case 140:
                        // CityListUseCase lazily depends on the DriverMapper type that id 141
                        // builds, and CityStatusUseCase in id 142 on the StatusMapper type that id
                        // 114 builds.
                        return (T) new citydata.CityListUseCase(DoubleCheck.lazy(component.driverMapperProvider));
                    case 141:
                        return (T) new mappers.DriverMapper();
                    case 142:
                        return (T) new citydata.CityStatusUseCase(DoubleCheck.lazy(component.statusMapperProvider));
                    case 143:
                        return (T) new navigation.Navigator();
                    case 144:
                        // The widest constructor in this switch, with 44 arguments and none of
                        // them lazy. Building TripsManager requests the order, chat, trips,
                        // tariffs, city, payment, auth and country bindings at once, and an
                        // exception from any one aborts the build. Arguments are positional, so an
                        // edit must keep their order in step with the constructor.
                        return (T) new trips.TripsManager(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                component.applicationScopeProvider.get(), component.analyticsTrackerProvider.get(),
                                component.loggerProvider.get(), component.orderRepositoryProvider.get(),
                                component.errorHandlerProvider.get(), component.orderPluginProvider.get(),
                                component.mapStyleHolderProvider.get(), component.localeManagerProvider.get(),
                                component.localeInteractor(), component.authStateHolder(), component.chatInteractorProvider.get(),
                                component.deviceInfoProvider.get(), component.workSchedulerProvider.get(),
                                component.tripsInteractorProvider.get(), component.notificationHelperProvider.get(),
                                component.tariffsInteractorProvider.get(), component.profileManagerProvider.get(),
                                component.getTripOptionsUseCase(), component.setTipsUseCase(), component.observeProfileUseCase(),
                                component.getZonesUseCase(), component.getCityUseCaseProvider.get(),
                                component.findCityByCityIdUseCaseProvider.get(), component.applyPromoCodeUseCase(),
                                component.getPromoCodeUseCase(), component.getTipsUseCase(), component.checkPaymentMethodUseCase(),
                                component.paymentMethodSelectorProvider.get(), component.completeOnboardingUseCase(),
                                component.getSettingsUseCase(), component.pushSettings(), component.observeCityUseCase(),
                                component.cityInfoInteractorProvider.get(), component.cityInfoFormatter(),
                                component.markMessagesReadUseCase(), component.authManagerProvider.get(),
                                component.getAuthStateUseCase(), component.logoutUseCase(), component.getCountriesUseCase(),
                                component.countriesInteractorProvider.get(), component.syncCountriesFromCacheProvider.get(),
                                component.onlineStatusTrackerProvider.get(), component.countriesRepositoryProvider.get());
                    case 145:
                        // DataModule.provide receives the logger, user data store, app info and
                        // config store, all resolved before the call.
                        return (T) com.priravik.priravik.di.modules.DataModule.provide(component.loggerProvider.get(),
                                component.userDataStoreProvider.get(), component.appInfoProvider.get(), component.configStoreProvider.get());
                    case 146:
                        // The order repository takes all six dependencies eagerly, including the
                        // online status tracker that id 147 builds from the profile store.
                        return (T) new orders.OrderRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                component.remoteApiProvider.get(), component.preferencesProvider.get(), component.errorHandlerProvider.get(),
                                component.onlineStatusTrackerProvider.get(), component.configStoreProvider.get());
                    case 147:
                        return (T) new presence.OnlineStatusTracker(component.profileStoreProvider.get());
                    case 148:
                        // PluginsModule.provide receives the result of component.orderPlugins(),
                        // which is evaluated each time this branch runs.
                        return (T) com.priravik.priravik.di.modules.PluginsModule.provide(component.orderPlugins());
                    case 149:
                        return (T) new maps.MapStyleHolder();
                    case 150:
                        // The chat interactor takes the ChatSession.Factory and
                        // ChatChannel.Factory types built by ids 177 and 178, eagerly like its
                        // other dependencies.
                        return (T) new chat.ChatInteractor(component.chatMessagesStore(), component.apiGatewayProvider.get(),
                                component.chatRepository(), component.imageLoader(), component.authManagerProvider.get(),
                                component.getWalletUseCase(), component.walletBalanceUseCase(),
                                component.sendPushMessageUseCaseProvider.get(), component.sendMessageUseCase(),
                                component.getMessagesUseCase(), component.getDiscountsUseCase(), component.discountsInteractor(),
                                component.featureChecker(), component.chatSessionFactoryProvider.get(),
                                component.chatChannelFactoryProvider.get());
                    case 151:
                        // Its 19 arguments are all eager, among them the
                        // tripFieldsHandlerManagerProvider interface, the tariffs interactor and
                        // the dispatch interactor. Constructing it therefore resolves every one of
                        // those bindings first.
                        return (T) new TripsInteractorImpl(component.applicationScopeProvider.get(), component.orderRepositoryProvider.get(),
                                component.remoteApiHeadersProvider.get(), component.tripFieldsHandlerManagerProvider.get(),
                                component.tariffsInteractorProvider.get(), component.tripsLocalSourceProvider.get(),
                                component.driversLocalSourceProvider.get(), component.userAgentProvider.get(),
                                component.timeSourceProvider.get(), component.profileManagerProvider.get(), component.getRatingUseCase(),
                                component.authManagerProvider.get(), component.localeManagerProvider.get(), component.authStateHolder(),
                                component.settingsInteractorProvider.get(), component.userDataStoreProvider.get(),
                                component.preferencesProvider.get(), component.apiGatewayProvider.get(),
                                component.dispatchInteractorProvider.get());
                    case 152:
                        // Combines the bank cards use case and the profile formatter, both
                        // evaluated per construction, with the eager tariffs interactor.
                        return (T) new TripFieldsHandlerManagerImpl(component.bankCardsUseCase(), component.tariffsInteractorProvider.get(),
                                component.profileFormatter());
                    case 153:
                        return (T) new app.data.local.FavoritesRepositoryImpl(DoubleCheck.lazy(component.remoteApiProvider),
                                DoubleCheck.lazy(component.errorHandlerProvider));
                    case 154:
                        // The trip status watcher runs on the application scope and reads orders
                        // through ordersLocalSourceProvider, the type id 155 builds over the
                        // shared database.
                        return (T) new trips.TripStatusWatcher(component.applicationScopeProvider.get(), component.ordersLocalSourceProvider.get(),
                                component.deviceInfoProvider.get(), component.localeManagerProvider.get(),
                                component.authManagerProvider.get(), component.orderRepositoryProvider.get());
                    case 155:
                        // OrdersLocalSourceImpl here, TripsRepositoryImpl (161),
                        // DriversLocalSourceImpl (162) and MessagesLocalSourceImpl (182) all read
                        // appDatabaseProvider. Its type, AppDatabaseImpl (156), is assembled from
                        // the DAO types of ids 157 to 160.
                        return (T) new local.OrdersLocalSourceImpl(component.appDatabaseProvider.get());
                    case 156:
                        // The database needs all four DAOs eagerly, so building it also requests
                        // the orders, trips, drivers and places query objects.
                        return (T) new local.AppDatabaseImpl(component.applicationScopeProvider.get(), component.ordersDaoProvider.get(),
                                component.tripsDaoProvider.get(), component.driversDaoProvider.get(), component.placesDaoProvider.get());
                    case 157:
                        return (T) new daoimpl.OrdersDaoImpl(component.ordersQueries());
                    case 158:
                        return (T) new daoimpl.TripsDaoImpl(component.tripsQueries());
                    case 159:
                        return (T) new daoimpl.DriversDaoImpl(component.driversQueries());
                    case 160:
                        return (T) new daoimpl.PlacesDaoImpl(component.placesQueries());
                    case 161:
                        // The repository takes the database and the time source eagerly; the same
                        // time source type is shared with MessagesLocalSourceImpl in id 182.
                        return (T) new TripsRepositoryImpl(component.appDatabaseProvider.get(), component.timeSourceProvider.get());
                    case 162:
                        return (T) new local.DriversLocalSourceImpl(component.appDatabaseProvider.get());
                    case 163:
                        return (T) new media.SoundPlayer(component.applicationScopeProvider.get());
                    case 164:
                        // Ids 164, 165 and 166 form a settings chain. The interactor lazily needs
                        // the local settings repository, which lazily needs the settings DAO over
                        // settingsQueries().
                        return (T) new settings.SettingsInteractor(DoubleCheck.lazy(component.localSettingsRepositoryImplProvider));
                    case 165:
                        return (T) new com.priravik.data.repository.settings.impl.LocalSettingsRepositoryImpl(dispatchers.IoDispatcherModule.provide(),
                                DoubleCheck.lazy(component.settingsDaoProvider));
                    case 166:
                        return (T) new daoimpl.SettingsDaoImpl(component.settingsQueries());
                    case 167:
                        // All six dependencies are lazy, so building the dispatch interactor
                        // resolves none of the event bus, strings, connectivity, push token, push
                        // sender or profile bindings until it uses them.
                        return (T) new dispatch.DispatchInteractor(DoubleCheck.lazy(component.eventBusProvider),
                                DoubleCheck.lazy(component.stringManagerProvider), DoubleCheck.lazy(component.connectivityMonitorProvider),
                                DoubleCheck.lazy(component.getPushTokenUseCaseProvider),
                                DoubleCheck.lazy(component.sendPushMessageUseCaseProvider),
                                DoubleCheck.lazy(component.profileInteractorProvider));
                    case 168:
                        // S0EpModule.provide is handed the trip state holder, resolved eagerly.
                        return (T) S0EpModule.provide(component.tripStateHolderProvider.get());
                    case 169:
                        return (T) new app.push2.GetPushTokenUseCase(DoubleCheck.lazy(component.pushTokenStoreProvider));
                    case 170:
                        // The VoIP interactor takes preferences, the mobile cell helper, user
                        // data, Context, application scope, user agent and profile manager, all at
                        // construction.
                        return (T) new VoIpInteractorImpl(component.preferencesProvider.get(), component.mobileCellHelperProvider.get(),
                                component.userDataStoreProvider.get(),
                                ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)),
                                component.applicationScopeProvider.get(), component.userAgentProvider.get(),
                                component.profileManagerProvider.get());
                    case 171:
                        // SystemServicesModule.provide receives only the application Context.
                        return (T) com.priravik.priravik.di.modules.SystemServicesModule.provide(
                                ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)));
                    case 172:
                        // The socket message handler needs the application scope and the push
                        // message sender, both eager.
                        return (T) new SocketMessageHandlerImpl(component.applicationScopeProvider.get(),
                                component.sendPushMessageUseCaseProvider.get());
                    case 173:
                        return (T) new referral.ReferralRepositoryImpl(DoubleCheck.lazy(component.remoteApiProvider),
                                DoubleCheck.lazy(component.errorHandlerProvider));
                    case 174:
                        // The recents repository gets an IO dispatcher directly and its DAO
                        // lazily, the type that id 175 builds over recentsQueries().
                        return (T) new recents.RecentsRepositoryImpl(dispatchers.IoDispatcherModule.provide(),
                                DoubleCheck.lazy(component.recentsDaoProvider));
                    case 175:
                        return (T) new daoimpl.RecentsDaoImpl(component.recentsQueries());
                    case 176:
                        return (T) new reviews.ReviewMapper();
                    case 177:
                        // Inline factory that, on each create(url), fetches the gateway and calls
                        // webLinkBuilder() on the component. Every call therefore returns a new
                        // ChatSession.
                        return (T) new chat.ChatSession.Factory() {
                            @Override
                            public chat.ChatSession create(String url) {
                                return new chat.ChatSession(url, SwitchingProvider.componentOf(SwitchingProvider.this).apiGatewayProvider.get(),
                                        SwitchingProvider.componentOf(SwitchingProvider.this).webLinkBuilder());
                            }
                        };
                    case 178:
                        // The caller supplies the URL and the coroutine scope. The Context,
                        // gateway, connectivity monitor and connection state holder are fetched
                        // from the component on every create call, which returns a new ChatChannel
                        // each time.
                        return (T) new chat.ChatChannel.Factory() {
                            @Override
                            public chat.ChatChannel create(String url, CoroutineScope scope) {
                                return new chat.ChatChannel(url, scope,
                                        ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(SwitchingProvider.componentOf(SwitchingProvider.this))),
                                        SwitchingProvider.componentOf(SwitchingProvider.this).apiGatewayProvider.get(),
                                        SwitchingProvider.componentOf(SwitchingProvider.this).connectivityMonitorProvider.get(),
                                        SwitchingProvider.componentOf(SwitchingProvider.this).connectionStateHolderProvider.get());
                            }
                        };
                    case 179:
                        // The connection state holder needs only the application scope; the chat
                        // channels of id 178 read it through connectionStateHolderProvider.
                        return (T) new connectivity.ConnectionStateHolder(component.applicationScopeProvider.get());
                    case 180:
                        // DownloaderModule.provide gets the OkHttp client and preferences as Lazy
                        // values plus the Context directly.
                        return (T) downloads.DownloaderModule.provide(DoubleCheck.lazy(component.okHttpClientProvider),
                                DoubleCheck.lazy(component.preferencesProvider),
                                ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)));
                    case 181:
                        // The trip messages handler combines the order repository, the tariffs
                        // interactor and the messages local source (the type of id 182).
                        return (T) new trips.TripMessagesHandler(component.orderRepositoryProvider.get(), component.tariffsInteractorProvider.get(),
                                component.messagesLocalSourceProvider.get());
                    case 182:
                        return (T) new local.MessagesLocalSourceImpl(component.timeSourceProvider.get(), component.appDatabaseProvider.get());
                    case 183:
                        return (T) new notifications.NotificationHelperImpl(
                                ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationContextModule(component)));
                    case 184:
                        // Bonus, feedback, favorites, referral, city, history and emergency
                        // repositories take the remote API and error handler lazily, some adding
                        // preferences or config, so none of them contacts those bindings at
                        // construction.
                        return (T) new bonuses.BonusRepositoryImpl(DoubleCheck.lazy(component.preferencesProvider),
                                DoubleCheck.lazy(component.remoteApiProvider), DoubleCheck.lazy(component.errorHandlerProvider));
                    case 185:
                        return (T) new bonuses.BonusMapper();
                    case 186:
                        return (T) new userfeedback.FeedbackMapper();
                    case 187:
                        return (T) new userfeedback.FeedbackRepositoryImpl(DoubleCheck.lazy(component.remoteApiProvider),
                                DoubleCheck.lazy(component.errorHandlerProvider));
                    case 188:
                        // GetCityUseCase lazily needs the city repository type that id 189 builds,
                        // while FindCityByCityIdUseCase (id 190) needs nothing.
                        return (T) new GetCityUseCase(DoubleCheck.lazy(component.cityRepositoryImplProvider));
                    case 189:
                        return (T) new data.city.CityRepositoryImpl(DoubleCheck.lazy(component.remoteApiProvider),
                                DoubleCheck.lazy(component.errorHandlerProvider));
                    case 190:
                        return (T) new FindCityByCityIdUseCase();
                    case 191:
                        return (T) new pages.PageLoader();
                    case 192:
                        return (T) new bonuses.BonusFormatter();
                    case 193:
                        // Ids 193, 194 and 195 form a chain. SetPaymentMethodsUseCase lazily needs
                        // the time source, payment methods repository and auto-change use case.
                        // The auto-change use case lazily needs the payment methods cache, which
                        // runs on the application scope.
                        return (T) new SetPaymentMethodsUseCase(DoubleCheck.lazy(component.timeSourceProvider),
                                DoubleCheck.lazy(component.paymentMethodsRepositoryImplProvider),
                                DoubleCheck.lazy(component.tryToAutoChangePaymentMethodUseCaseProvider));
                    case 194:
                        return (T) new TryToAutoChangePaymentMethodUseCase(DoubleCheck.lazy(component.paymentMethodsCacheProvider));
                    case 195:
                        return (T) new paymentdata.PaymentMethodsCache(component.applicationScopeProvider.get());
                    case 196:
                        // The settings syncer reads preferences and the settings interactor of id
                        // 164, both lazily.
                        return (T) new settings.SettingsSyncer(DoubleCheck.lazy(component.preferencesProvider),
                                DoubleCheck.lazy(component.settingsInteractorProvider));
                    case 197:
                        return (T) new com.priravik.data.repository.settings.impl.SettingsRepositoryImpl(DoubleCheck.lazy(component.preferencesProvider),
                                DoubleCheck.lazy(component.appInfoProvider), DoubleCheck.lazy(component.connectivityMonitorProvider),
                                DoubleCheck.lazy(component.remoteApiProvider), DoubleCheck.lazy(component.errorHandlerProvider),
                                DoubleCheck.lazy(component.configStoreProvider));
                    case 198:
                        // The locale repository depends only on languageStoreProvider, wrapped
                        // lazily.
                        return (T) new locale.LocaleRepositoryImpl(DoubleCheck.lazy(component.languageStoreProvider));
                    case 199:
                        return (T) new emergency.EmergencyRepositoryImpl(DoubleCheck.lazy(component.remoteApiProvider),
                                DoubleCheck.lazy(component.errorHandlerProvider), DoubleCheck.lazy(component.configStoreProvider));
                    default:
                        // Any id without a case label, for example 117 or a value above 199, ends
                        // here when get() is called, not when the provider is created. The id
                        // becomes the AssertionError's message.
                        throw new AssertionError(id);
                }
            }
        }
    }
}
