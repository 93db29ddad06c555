/*
 * Wires the application-wide object graph. AppComponentImpl keeps one du.e_2 field per binding and
 * fills those fields in batches through its initProvidersUpTo methods. It then serves dependencies
 * in two ways: some accessors return a field's get(), and others assemble a new object from
 * several fields on each call. Most bindings are a SwitchingProvider built from this component and
 * a numeric id, often wrapped with du.b_2.c and in a few cases with du.f_2.a. The batches share
 * state through these fields, so a batch that wraps a field set by an earlier batch must run after
 * it, and an accessor must not run before the batch that assigns the fields it reads.
 */
package app.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.priravik.core.database.room.AppDatabase;
import com.priravik.feature.notification.ui.DeleteNotificationBroadcastReceiver;
import com.priravik.feature.notification.ui.DeleteNotificationBroadcastReceiverInjector;
import com.priravik.priravik.di.modules.AddressInteractorModule;
import com.priravik.priravik.di.modules.AuthInteractorModule;
import com.priravik.priravik.di.modules.ContactsInteractorModule;
import com.priravik.priravik.di.modules.DeviceInfoModule;
import com.priravik.priravik.di.modules.FeedbackInteractorModule;
import com.priravik.priravik.di.modules.IdentityCheckerModule;
import com.priravik.priravik.di.modules.LocationInteractorModule;
import com.priravik.priravik.di.modules.PromoInteractorModule;
import com.priravik.priravik.di.modules.SettingsInteractorModule;
import com.priravik.priravik.di.modules.SupportInteractorModule;
import com.priravik.priravik.feature.biometrics.BiometricsManager;
import com.priravik.priravik.feature.splash.SplashHelper;
import com.priravik.priravik.feature.trip.TripStateHolder;

import app.analytics.AnalyticsTracker;
import app.api.ApiService;
import app.auth.AuthManager;
import app.auth.AuthManagerImpl;
import app.bonuses.BonusManager;
import app.cache.CacheSource;
import app.cache.CacheStore;
import app.config.ConfigLoader;
import app.config.ConfigManager;
import app.config.ConfigStore;
import app.contacts.ContactsHelper;
import app.data.local.LocalCache;
import app.data.local.LocalCacheImpl;
import app.data.local.LocalDataSource;
import app.data.local.LocalDataSourceImpl;
import app.database.dao.LinksDao;
import app.database.dao.QuotesDao;
import app.database.modules.LinksDaoModule;
import app.database.modules.QuotesDaoModule;
import app.device.DeviceInfo;
import app.domain.notifications.NotificationsInteractor;
import app.features.FeatureToggles;
import app.geo.GeoService;
import app.history.HistoryStore;
import app.identity.IdentityChecker;
import app.interactors.AddressInteractor;
import app.interactors.AuthInteractor;
import app.interactors.CityInteractor;
import app.interactors.ContactsInteractor;
import app.interactors.FeedbackInteractor;
import app.interactors.HistoryInteractor;
import app.interactors.LocationInteractor;
import app.trips2.OrderInteractor;
import app.interactors.PaymentInteractor;
import app.interactors.ProfileInteractor;
import app.interactors.PromoInteractor;
import app.interactors.SettingsInteractor;
import app.interactors.SupportInteractor;
import app.interactors.TariffInteractor;
import app.interceptors.AuthHeaderSource;
import app.interceptors.HeaderSource;
import app.journeys.JourneyTracker;
import app.locale.LocaleManager;
import app.logging.LogWriter;
import app.media.MediaLoader;
import app.messages.MessageCounter;
import app.messages.MessageReader;
import app.messages.MessageSender;
import chat.message.MessageStore;
import app.metrics.MetricsReporter;
import app.navigation.NavigationHelper;
import app.network.NetworkMonitor;
import app.news.NewsFeed;
import app.offers.OfferManager;
import app.orders.OrderCache;
import app.orders.OrderTracker;
import app.payments.PaymentMethods;
import app.places.PlacesSource;
import app.prefs.SettingsImpl;
import app.profile.ProfileManager;
import app.promo.PromoManager;
import app.push.PushService;
import app.rating.RatingManager;
import app.regions.RegionManager;
import app.repositories.AddressesRepository;
import app.repositories.AddressesRepositoryImpl;
import app.repositories.CitiesRepository;
import app.repositories.CitiesRepositoryImpl;
import app.repositories.OrdersRepository;
import app.repositories.OrdersRepositoryImpl;
import app.repositories.PaymentsRepository;
import app.repositories.PaymentsRepositoryImpl;
import app.repositories.ProfileRepository;
import app.repositories.ProfileRepositoryImpl;
import app.repositories.RidesRepository;
import app.repositories.RidesRepositoryImpl;
import app.reviews.ReviewManager;
import app.routes.RouteBuilder;
import app.rules.RulesLoader;
import app.session.SessionManager;
import app.settings.Settings;
import app.storage.CacheSourceImpl;
import app.storage.CacheStoreImpl;
import app.support.SupportChat;
import app.tariffs.TariffsManager;
import app.tickets.TicketManager;
import app.time.ServerClock;
import app.tracking.EventLogger;
import app.tracking.EventQueue;
import app.tracking.EventSender;
import app.tracking.EventTracker;
import app.trip.TripManager;
import app.trip.TripRepository;
import app.ui.ThemeManager;
import app.updates.UpdateChecker;
import app.verification.VerificationManager;
import app.wallet.WalletManager;
import app.web.WebNavigator;

import domain.DbManager;

import network.IoExecutor;
import io.ktor.client.HttpClient;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Generated dependency graph: builders for activity and fragment components and the provider
 * wiring of the application-wide component.
 */
public final class AppComponent {

    private static final class AppComponentImpl extends ApplicationComponent {
        /**
         * Holds the unwrapped SwitchingProvider for id 233. cacheStoreProvider wraps this same
         * object with du.b_2.c, so calling get() here goes around that wrapper.
         */
        du.e_2<CacheStoreImpl> cacheStoreImplProvider;

        du.e_2<CacheStore> cacheStoreProvider;

        du.e_2<GeoService> geoServiceProvider;

        du.e_2<PushService> pushServiceProvider;

        du.e_2<OrderInteractor> orderInteractorProvider;

        du.e_2<ConfigStore> configStoreProvider;

        du.e_2<LocalDataSourceImpl> localDataSourceImplProvider;


        /**
         * Wrapped form of localDataSourceImplProvider, both built from id 235 in one statement of
         * initProvidersUpTo243.
         */
        du.e_2<LocalDataSource> localDataSourceProvider;

        du.e_2<LocaleManager> localeManagerProvider;

        du.e_2<SupportChat> supportChatProvider;

        du.e_2<AnalyticsTracker> analyticsTrackerProvider;

        du.e_2<AddressesRepositoryImpl> addressesRepositoryImplProvider;

        du.e_2<EventTracker> eventTrackerProvider;

        du.e_2<AddressesRepository> addressesRepositoryProvider;

        du.e_2<EventSender> eventSenderProvider;

        /**
         * Shares the du.e_2 type of its neighbours, but it is filled with a bare SwitchingProvider
         * for id 238, with no du.b_2.c layer.
         */
        du.e_2<TripRepository> tripRepositoryProvider;

        /**
         * Has the same OkHttpClient type as baseOkHttpClientProvider but is a separate binding. It
         * is created with du.a_2 instead of from a SwitchingProvider id, so the two fields are
         * distinct objects.
         */
        du.e_2<OkHttpClient> okHttpClientProvider;

        du.e_2<RouteBuilder> routeBuilderProvider;

        /**
         * Id 43, wrapped with du.b_2.c. Keeping a separate field is what lets two OkHttpClient
         * bindings coexist in one component.
         */
        du.e_2<OkHttpClient> baseOkHttpClientProvider;

        du.e_2<ConfigLoader> configLoaderProvider;

        du.e_2<MetricsReporter> metricsReporterProvider;

        du.e_2<PaymentMethods> paymentMethodsProvider;

        du.e_2<EventLogger> eventLoggerProvider;

        du.e_2<OrderCache> orderCacheProvider;

        du.e_2<EventQueue> eventQueueProvider;

        du.e_2<TariffInteractor> tariffInteractorProvider;

        du.e_2<DbManager> dbManagerProvider;

        du.e_2<ProfileManager> profileManagerProvider;

        /**
         * A second Settings binding, id 32. settings(), navigationHelper() and every interactor
         * builder below read settingsProvider, never this field.
         */
        du.e_2<Settings> secondarySettingsProvider;

        du.e_2<RatingManager> ratingManagerProvider;

        du.e_2<SettingsImpl> settingsImplProvider;

        du.e_2<ReviewManager> reviewManagerProvider;

        du.e_2<Settings> settingsProvider;

        du.e_2<BiometricsManager> biometricsManagerProvider;

        du.e_2<SessionManager> sessionManagerProvider;

        du.e_2<PaymentInteractor> paymentInteractorProvider;

        du.e_2<IoExecutor> ioExecutorProvider;

        du.e_2<TariffsManager> tariffsManagerProvider;

        /**
         * The Set<Interceptor> binding, id 16. Unlike most fields in its batch it is stored as a
         * bare SwitchingProvider, without du.b_2.c.
         */
        du.e_2<Set<Interceptor>> interceptorsProvider;

        du.e_2<ProfileInteractor> profileInteractorProvider;

        du.e_2<NetworkMonitor> networkMonitorProvider;

        du.e_2<AuthManagerImpl> authManagerImplProvider;

        du.e_2<HeaderSource> headerSourceProvider;

        /**
         * Wraps the same id-251 provider that authManagerImplProvider holds unwrapped.
         */
        du.e_2<AuthManager> authManagerProvider;

        du.e_2<AuthHeaderSource> authHeaderSourceProvider;

        du.e_2<LogWriter> logWriterProvider;


        du.e_2<WalletManager> walletManagerProvider;

        du.e_2<ServerClock> serverClockProvider;

        du.e_2<MessageSender> messageSenderProvider;

        du.e_2<ApiService> apiServiceProvider;

        du.e_2<OrdersRepositoryImpl> ordersRepositoryImplProvider;

        du.e_2<OrdersRepository> ordersRepositoryProvider;

        du.e_2<MessageStore> messageStoreProvider;

        du.e_2<PromoManager> promoManagerProvider;

        du.e_2<AppDatabase> appDatabaseProvider;

        du.e_2<BonusManager> bonusManagerProvider;

        du.e_2<CacheSourceImpl> cacheSourceImplProvider;

        du.e_2<LocalCacheImpl> localCacheImplProvider;

        du.e_2<CacheSource> cacheSourceProvider;

        du.e_2<LocalCache> localCacheProvider;


        du.e_2<RidesRepositoryImpl> ridesRepositoryImplProvider;

        /**
         * du.b_2.c wrapper of the id-260 provider kept raw in ridesRepositoryImplProvider.
         */
        du.e_2<RidesRepository> ridesRepositoryProvider;

        du.e_2<JourneyTracker> journeyTrackerProvider;

        du.e_2<NewsFeed> newsFeedProvider;

        du.e_2<MediaLoader> mediaLoaderProvider;

        du.e_2<OfferManager> offerManagerProvider;

        du.e_2<PaymentsRepositoryImpl> paymentsRepositoryImplProvider;

        du.e_2<PaymentsRepository> paymentsRepositoryProvider;

        du.e_2<PlacesSource> placesSourceProvider;

        du.e_2<ProfileRepositoryImpl> profileRepositoryImplProvider;

        du.e_2<UpdateChecker> updateCheckerProvider;

        du.e_2<ProfileRepository> profileRepositoryProvider;

        du.e_2<RulesLoader> rulesLoaderProvider;

        du.e_2<RegionManager> regionManagerProvider;

        du.e_2<ThemeManager> themeManagerProvider;

        du.e_2<TripManager> tripManagerProvider;

        du.e_2<TicketManager> ticketManagerProvider;

        du.e_2<TripStateHolder> tripStateHolderProvider;

        du.e_2<SplashHelper> splashHelperProvider;

        du.e_2<MessageReader> messageReaderProvider;

        du.e_2<OrderTracker> orderTrackerProvider;

        du.e_2<MessageCounter> messageCounterProvider;

        du.e_2<CitiesRepositoryImpl> citiesRepositoryImplProvider;

        /**
         * Wrapped counterpart of citiesRepositoryImplProvider, id 231.
         */
        du.e_2<CitiesRepository> citiesRepositoryProvider;

        /**
         * Passed as the first argument of every SwitchingProvider built in the batches, which ties
         * each binding to this one component instance.
         */
        private final AppComponentImpl componentImpl = this;

        /**
         * Source for the au.b_2.a(appModule) calls in navigationHelper, verificationManager and
         * deviceInfo.
         */
        private final au.a_2 appModule;

        /**
         * Stores the module and nothing more. No provider field is assigned here, so the init
         * batches have to run before any accessor that calls get() on a field.
         */
        AppComponentImpl(au.a_2 appModule) {
            this.appModule = appModule;
        }

        // Each initializer wires one batch of bindings; du.b_2.c caches a binding as a singleton.
        private void initProvidersUpTo243(au.a_2 appModule) {
            // Wires ids 223 to 243. They are not assigned in id order (228 comes before 227, 233
            // before 232), and no statement in this method reads a field that another statement in
            // it writes.
            placesSourceProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 223));
            updateCheckerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 224));
            // rulesLoaderProvider, themeManagerProvider and ticketManagerProvider stay bare
            // SwitchingProviders and do not get the du.b_2.c caching the other fields in this
            // batch get.
            rulesLoaderProvider = new SwitchingProvider<>(componentImpl, 225);
            themeManagerProvider = new SwitchingProvider<>(componentImpl, 226);
            ticketManagerProvider = new SwitchingProvider<>(componentImpl, 228);
            splashHelperProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 227));
            orderTrackerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 229));
            messageCounterProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 230));
            // The assignment inside the argument first stores the raw id-231 provider in
            // citiesRepositoryImplProvider, then stores its du.b_2.c wrapper in
            // citiesRepositoryProvider, so both fields lead to the same id. The cacheStore,
            // localDataSource and addressesRepository pairs below follow the same pattern.
            citiesRepositoryProvider = du.b_2.c(citiesRepositoryImplProvider = new SwitchingProvider<>(componentImpl, 231));
            // The CacheStore pair takes id 233, and geoServiceProvider on the next statement takes
            // the lower id 232.
            cacheStoreProvider = du.b_2.c(cacheStoreImplProvider = new SwitchingProvider<>(componentImpl, 233));
            geoServiceProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 232));
            orderInteractorProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 234));
            localDataSourceProvider = du.b_2.c(localDataSourceImplProvider = new SwitchingProvider<>(componentImpl, 235));
            supportChatProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 236));
            addressesRepositoryProvider = du.b_2.c(addressesRepositoryImplProvider = new SwitchingProvider<>(componentImpl, 237));
            // tripRepositoryProvider is left unwrapped, like the three fields flagged earlier in
            // this batch.
            tripRepositoryProvider = new SwitchingProvider<>(componentImpl, 238);
            routeBuilderProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 239));
            configLoaderProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 240));
            paymentMethodsProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 241));
            orderCacheProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 242));
            tariffInteractorProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 243));
        }

        /**
         * Wires ids 244 to 264 in ascending order. Only mediaLoaderProvider (263) is left without
         * du.b_2.c.
         */
        private void initProvidersUpTo264(au.a_2 appModule) {
            profileManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 244));
            ratingManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 245));
            reviewManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 246));
            biometricsManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 247));
            paymentInteractorProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 248));
            tariffsManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 249));
            profileInteractorProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 250));
            // authManagerImplProvider keeps the raw id-251 provider, and authManagerProvider keeps
            // the cached wrapper of that same object.
            authManagerProvider = du.b_2.c(authManagerImplProvider = new SwitchingProvider<>(componentImpl, 251));
            logWriterProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 252));
            walletManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 253));
            messageSenderProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 254));
            ordersRepositoryProvider = du.b_2.c(ordersRepositoryImplProvider = new SwitchingProvider<>(componentImpl, 255));
            messageStoreProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 256));
            promoManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 257));
            bonusManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 258));
            localCacheProvider = du.b_2.c(localCacheImplProvider = new SwitchingProvider<>(componentImpl, 259));
            ridesRepositoryProvider = du.b_2.c(ridesRepositoryImplProvider = new SwitchingProvider<>(componentImpl, 260));
            journeyTrackerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 261));
            newsFeedProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 262));
            mediaLoaderProvider = new SwitchingProvider<>(componentImpl, 263);
            offerManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 264));
        }

        /**
         * Ids 265 to 270. The payments and profile repository pairs use the same raw-then-wrapped
         * assignment as the earlier batches.
         */
        private void initProvidersUpTo270(au.a_2 appModule) {
            paymentsRepositoryProvider = du.b_2.c(paymentsRepositoryImplProvider = new SwitchingProvider<>(componentImpl, 265));
            profileRepositoryProvider = du.b_2.c(profileRepositoryImplProvider = new SwitchingProvider<>(componentImpl, 266));
            regionManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 267));
            tripManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 268));
            tripStateHolderProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 269));
            messageReaderProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 270));
        }

        /**
         * Despite the method name, this batch wires ids 16, 19, 32 and 34 through 50 except 35.
         * The ids in the calls, not the name, show which bindings it owns.
         */
        private void initProvidersUpTo50(au.a_2 appModule) {
            pushServiceProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 34));
            configStoreProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 36));
            localeManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 38));
            analyticsTrackerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 37));
            eventTrackerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 39));
            eventSenderProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 40));
            // Not a SwitchingProvider: created with du.a_2 and given no id, and no statement in
            // this method supplies it a provider.
            okHttpClientProvider = new du.a_2<>();
            baseOkHttpClientProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 43));
            metricsReporterProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 42));
            eventLoggerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 41));
            eventQueueProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 44));
            dbManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 45));
            secondarySettingsProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 32));
            sessionManagerProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 19));
            ioExecutorProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 46));
            // interceptorsProvider gets no du.b_2.c wrapper, unlike the fields assigned around it.
            interceptorsProvider = new SwitchingProvider<>(componentImpl, 16);
            networkMonitorProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 47));
            headerSourceProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 49));
            authHeaderSourceProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 48));
            serverClockProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 50));
        }

        /**
         * Wires ids 51 to 76, skipping several ids in that range such as 52, 56, 64 and 66 to 70.
         * Ids 71 to 75 keep both a raw providerNN field and a wrapped singletonProviderNN field.
         */
        private void initProvidersUpTo76(au.a_2 appModule) {
            apiServiceProvider = du.b_2.c(new SwitchingProvider<>(componentImpl, 51));
            singletonProvider53 = du.b_2.c(new SwitchingProvider<>(componentImpl, 53));
            singletonProvider55 = du.b_2.c(new SwitchingProvider<>(componentImpl, 55));
            singletonProvider54 = du.b_2.c(new SwitchingProvider<>(componentImpl, 54));
            // provider58 and provider57 stay bare SwitchingProviders, with no cached counterpart
            // built in this method.
            provider58 = new SwitchingProvider<>(componentImpl, 58);
            provider57 = new SwitchingProvider<>(componentImpl, 57);
            singletonProvider59 = du.b_2.c(new SwitchingProvider<>(componentImpl, 59));
            singletonProvider60 = du.b_2.c(new SwitchingProvider<>(componentImpl, 60));
            singletonProvider61 = du.b_2.c(new SwitchingProvider<>(componentImpl, 61));
            singletonProvider62 = du.b_2.c(new SwitchingProvider<>(componentImpl, 62));
            singletonProvider63 = du.b_2.c(new SwitchingProvider<>(componentImpl, 63));
            singletonProvider65 = du.b_2.c(new SwitchingProvider<>(componentImpl, 65));
            // providerNN receives the raw provider and singletonProviderNN its du.b_2.c wrapper.
            // Both names therefore refer to one id, and only the singleton name goes through the
            // wrapper.
            singletonProvider71 = du.b_2.c(provider71 = new SwitchingProvider<>(componentImpl, 71));
            singletonProvider72 = du.b_2.c(provider72 = new SwitchingProvider<>(componentImpl, 72));
            singletonProvider73 = du.b_2.c(provider73 = new SwitchingProvider<>(componentImpl, 73));
            singletonProvider74 = du.b_2.c(provider74 = new SwitchingProvider<>(componentImpl, 74));
            singletonProvider75 = du.b_2.c(provider75 = new SwitchingProvider<>(componentImpl, 75));
            // provider76 is only built here; its wrapper is made at the start of
            // initProvidersUpTo88. That batch must run after this one, or du.b_2.c would be handed
            // null.
            provider76 = new SwitchingProvider<>(componentImpl, 76);
        }

        private void initProvidersUpTo88(au.a_2 appModule) {
            // Wraps the provider76 stored by initProvidersUpTo76 instead of building a new one, so
            // the raw and cached fields for id 76 share one SwitchingProvider.
            singletonProvider76 = du.b_2.c(provider76);
            singletonProvider77 = du.b_2.c(provider77 = new SwitchingProvider<>(componentImpl, 77));
            singletonProvider78 = du.b_2.c(provider78 = new SwitchingProvider<>(componentImpl, 78));
            singletonProvider79 = du.b_2.c(provider79 = new SwitchingProvider<>(componentImpl, 79));
            singletonProvider80 = du.b_2.c(provider80 = new SwitchingProvider<>(componentImpl, 80));
            singletonProvider81 = du.b_2.c(provider81 = new SwitchingProvider<>(componentImpl, 81));
            singletonProvider82 = du.b_2.c(provider82 = new SwitchingProvider<>(componentImpl, 82));
            singletonProvider83 = du.b_2.c(provider83 = new SwitchingProvider<>(componentImpl, 83));
            singletonProvider84 = du.b_2.c(provider84 = new SwitchingProvider<>(componentImpl, 84));
            singletonProvider85 = du.b_2.c(provider85 = new SwitchingProvider<>(componentImpl, 85));
            singletonProvider86 = du.b_2.c(provider86 = new SwitchingProvider<>(componentImpl, 86));
            singletonProvider87 = du.b_2.c(provider87 = new SwitchingProvider<>(componentImpl, 87));
            singletonProvider88 = du.b_2.c(provider88 = new SwitchingProvider<>(componentImpl, 88));
        }

        /**
         * Besides ids 89 to 99, this batch also builds ids 10 and 67. It builds 93 before 92 and
         * 99 before 98.
         */
        private void initProvidersUpTo99(au.a_2 appModule) {
            singletonProvider89 = du.b_2.c(provider89 = new SwitchingProvider<>(componentImpl, 89));
            singletonProvider90 = du.b_2.c(provider90 = new SwitchingProvider<>(componentImpl, 90));
            singletonProvider91 = du.b_2.c(provider91 = new SwitchingProvider<>(componentImpl, 91));
            // AppDatabase is id 70. quotesDao() and linksDao() both read this field.
            // cacheSourceImplProvider and cacheSourceProvider share id 69.
            provider67 = new SwitchingProvider<>(componentImpl, 67);
            // Id 66 is wrapped directly and no raw field is kept for it, unlike the raw-only
            // provider67 just above.
            singletonProvider66 = du.b_2.c(new SwitchingProvider<>(componentImpl, 66));
            singletonProvider93 = du.b_2.c(new SwitchingProvider<>(componentImpl, 93));
            singletonProvider92 = du.b_2.c(new SwitchingProvider<>(componentImpl, 92));
            provider95 = new SwitchingProvider<>(componentImpl, 95);
            provider96 = new SwitchingProvider<>(componentImpl, 96);
            singletonProvider97 = du.b_2.c(new SwitchingProvider<>(componentImpl, 97));
            // Id 10 lies far outside this batch's range, but it is wrapped with du.b_2.c like most
            // of its neighbours.
            singletonProvider10 = du.b_2.c(new SwitchingProvider<>(componentImpl, 10));
            singletonProvider99 = du.b_2.c(new SwitchingProvider<>(componentImpl, 99));
            provider98 = new SwitchingProvider<>(componentImpl, 98);
        }

        /**
         * Wires ids 100 to 126 except 117 and 125. Raw-only fields (100, 102, 103, 108, 126) are
         * mixed with du.b_2.c wrappers, and one field goes through du.f_2.a.
         */
        private void initProvidersUpTo126(au.a_2 appModule) {
            singletonProvider101 = du.b_2.c(new SwitchingProvider<>(componentImpl, 101));
            provider100 = new SwitchingProvider<>(componentImpl, 100);
            singletonProvider104 = du.b_2.c(new SwitchingProvider<>(componentImpl, 104));
            provider103 = new SwitchingProvider<>(componentImpl, 103);
            provider102 = new SwitchingProvider<>(componentImpl, 102);
            singletonProvider105 = du.b_2.c(new SwitchingProvider<>(componentImpl, 105));
            singletonProvider106 = du.b_2.c(new SwitchingProvider<>(componentImpl, 106));
            singletonProvider107 = du.b_2.c(new SwitchingProvider<>(componentImpl, 107));
            provider108 = new SwitchingProvider<>(componentImpl, 108);
            singletonProvider109 = du.b_2.c(new SwitchingProvider<>(componentImpl, 109));
            singletonProvider110 = du.b_2.c(new SwitchingProvider<>(componentImpl, 110));
            singletonProvider111 = du.b_2.c(new SwitchingProvider<>(componentImpl, 111));
            singletonProvider112 = du.b_2.c(new SwitchingProvider<>(componentImpl, 112));
            singletonProvider113 = du.b_2.c(new SwitchingProvider<>(componentImpl, 113));
            singletonProvider114 = du.b_2.c(new SwitchingProvider<>(componentImpl, 114));
            singletonProvider115 = du.b_2.c(new SwitchingProvider<>(componentImpl, 115));
            singletonProvider116 = du.b_2.c(new SwitchingProvider<>(componentImpl, 116));
            singletonProvider118 = du.b_2.c(new SwitchingProvider<>(componentImpl, 118));
            // singleCheckProvider122 is wrapped by du.f_2.a rather than du.b_2.c, so whatever
            // du.f_2.a does, it does not get the singleton caching that du.b_2.c provides.
            singleCheckProvider122 = du.f_2.a(new SwitchingProvider<>(componentImpl, 122));
            singletonProvider121 = du.b_2.c(new SwitchingProvider<>(componentImpl, 121));
            singletonProvider120 = du.b_2.c(new SwitchingProvider<>(componentImpl, 120));
            singletonProvider123 = du.b_2.c(new SwitchingProvider<>(componentImpl, 123));
            singletonProvider124 = du.b_2.c(new SwitchingProvider<>(componentImpl, 124));
            // Stored raw here and wrapped by initProvidersUpTo148, which therefore depends on this
            // batch having run.
            provider126 = new SwitchingProvider<>(componentImpl, 126);
        }

        private void initProvidersUpTo148(au.a_2 appModule) {
            // Same cross-batch dependency as singletonProvider76: provider126 must already have
            // been set by initProvidersUpTo126, otherwise du.b_2.c receives null.
            singletonProvider126 = du.b_2.c(provider126);
            provider125 = new SwitchingProvider<>(componentImpl, 125);
            singletonProvider119 = du.b_2.c(new SwitchingProvider<>(componentImpl, 119));
            // Id 128 keeps both a raw and a wrapped field. Id 127 on the next statement keeps only
            // the wrapped one.
            singletonProvider128 = du.b_2.c(provider128 = new SwitchingProvider<>(componentImpl, 128));
            singletonProvider127 = du.b_2.c(new SwitchingProvider<>(componentImpl, 127));
            singletonProvider130 = du.b_2.c(new SwitchingProvider<>(componentImpl, 130));
            provider131 = new SwitchingProvider<>(componentImpl, 131);
            provider132 = new SwitchingProvider<>(componentImpl, 132);
            singletonProvider129 = du.b_2.c(new SwitchingProvider<>(componentImpl, 129));
            singletonProvider133 = du.b_2.c(new SwitchingProvider<>(componentImpl, 133));
            provider134 = new SwitchingProvider<>(componentImpl, 134);
            singletonProvider136 = du.b_2.c(new SwitchingProvider<>(componentImpl, 136));
            provider135 = new SwitchingProvider<>(componentImpl, 135);
            singletonProvider138 = du.b_2.c(new SwitchingProvider<>(componentImpl, 138));
            singletonProvider141 = du.b_2.c(new SwitchingProvider<>(componentImpl, 141));
            provider140 = new SwitchingProvider<>(componentImpl, 140);
            provider142 = new SwitchingProvider<>(componentImpl, 142);
            singletonProvider143 = du.b_2.c(new SwitchingProvider<>(componentImpl, 143));
            singletonProvider139 = du.b_2.c(new SwitchingProvider<>(componentImpl, 139));
            singletonProvider145 = du.b_2.c(new SwitchingProvider<>(componentImpl, 145));
            singletonProvider147 = du.b_2.c(new SwitchingProvider<>(componentImpl, 147));
            // The id-146 provider is kept raw in provider146 and also wrapped, while ids 145, 147
            // and 148 around it are wrapped only.
            singletonProvider146 = du.b_2.c(provider146 = new SwitchingProvider<>(componentImpl, 146));
            singletonProvider148 = du.b_2.c(new SwitchingProvider<>(componentImpl, 148));
        }

        /**
         * Wires ids 149 and 152 to 166 except 164 and 165. Most of them keep a raw providerNN
         * field next to the wrapped one; 149, 153 and 163 keep only the wrapped field.
         */
        private void initProvidersUpTo166(au.a_2 appModule) {
            singletonProvider149 = du.b_2.c(new SwitchingProvider<>(componentImpl, 149));
            singletonProvider153 = du.b_2.c(new SwitchingProvider<>(componentImpl, 153));
            singletonProvider157 = du.b_2.c(provider157 = new SwitchingProvider<>(componentImpl, 157));
            singletonProvider158 = du.b_2.c(provider158 = new SwitchingProvider<>(componentImpl, 158));
            singletonProvider159 = du.b_2.c(provider159 = new SwitchingProvider<>(componentImpl, 159));
            singletonProvider160 = du.b_2.c(provider160 = new SwitchingProvider<>(componentImpl, 160));
            // Ids 156, 155, 154 and 152 are assigned in descending order. Each statement stands
            // alone, so the order has no effect on the result.
            singletonProvider156 = du.b_2.c(provider156 = new SwitchingProvider<>(componentImpl, 156));
            singletonProvider155 = du.b_2.c(provider155 = new SwitchingProvider<>(componentImpl, 155));
            singletonProvider154 = du.b_2.c(provider154 = new SwitchingProvider<>(componentImpl, 154));
            singletonProvider152 = du.b_2.c(provider152 = new SwitchingProvider<>(componentImpl, 152));
            singletonProvider161 = du.b_2.c(provider161 = new SwitchingProvider<>(componentImpl, 161));
            singletonProvider162 = du.b_2.c(provider162 = new SwitchingProvider<>(componentImpl, 162));
            singletonProvider163 = du.b_2.c(new SwitchingProvider<>(componentImpl, 163));
            singletonProvider166 = du.b_2.c(provider166 = new SwitchingProvider<>(componentImpl, 166));
        }

        /**
         * Holds the delegate wiring for id 151. delegateProvider151 exists before any provider for
         * that id is built, and it is handed to du.a_2.a only after the raw provider151 and its
         * du.b_2.c wrapper are made.
         */
        private void initProvidersUpTo182(au.a_2 appModule) {
            singletonProvider165 = du.b_2.c(new SwitchingProvider<>(componentImpl, 165));
            provider164 = new SwitchingProvider<>(componentImpl, 164);
            // Created with du.a_2 and no id. It reaches du.a_2.a together with the id-151 wrapper
            // four statements later.
            delegateProvider151 = new du.a_2<>();
            provider168 = new SwitchingProvider<>(componentImpl, 168);
            provider169 = new SwitchingProvider<>(componentImpl, 169);
            singletonProvider167 = du.b_2.c(new SwitchingProvider<>(componentImpl, 167));
            // The assignment inside the cast stores the raw id-151 provider in provider151. The
            // local switchingProvider carries that same object on to the wrapping call.
            SwitchingProvider switchingProvider = (SwitchingProvider) (provider151 = new SwitchingProvider<>(componentImpl, 151));
            // Passes delegateProvider151 and the du.b_2.c wrapper of id 151 together to du.a_2.a.
            // identityChecker reads delegateProvider151, so it relies on this call having run.
            du.a_2.a(delegateProvider151, du.b_2.c(switchingProvider));
            singletonProvider171 = du.b_2.c(new SwitchingProvider<>(componentImpl, 171));
            singletonProvider170 = du.b_2.c(provider170 = new SwitchingProvider<>(componentImpl, 170));
            singletonProvider172 = du.b_2.c(provider172 = new SwitchingProvider<>(componentImpl, 172));
            singletonProvider173 = du.b_2.c(new SwitchingProvider<>(componentImpl, 173));
            singletonProvider175 = du.b_2.c(provider175 = new SwitchingProvider<>(componentImpl, 175));
            provider174 = new SwitchingProvider<>(componentImpl, 174);
            singletonProvider176 = du.b_2.c(new SwitchingProvider<>(componentImpl, 176));
            // Ids 177 and 178 both go through du.f_2.a. Id 179, between them, uses du.b_2.c.
            singleCheckProvider177 = du.f_2.a(new SwitchingProvider<>(componentImpl, 177));
            singletonProvider179 = du.b_2.c(new SwitchingProvider<>(componentImpl, 179));
            singleCheckProvider178 = du.f_2.a(new SwitchingProvider<>(componentImpl, 178));
            // Id 150 is wired near the end of the batch even though it is the lowest id here,
            // after delegateProvider151 has been handed to du.a_2.a.
            singletonProvider150 = du.b_2.c(new SwitchingProvider<>(componentImpl, 150));
            singletonProvider180 = du.b_2.c(new SwitchingProvider<>(componentImpl, 180));
            // Id 182 keeps both the raw provider182 and its wrapped form.
            singletonProvider182 = du.b_2.c(provider182 = new SwitchingProvider<>(componentImpl, 182));
        }

        @Override
        public Set<Boolean> booleanFlags() {
            return com.google.common.collect.n_2.r();
        }

        /**
         * Each call asks AuthInteractorModule again with the current settingsProvider value, and
         * nothing on the component keeps the result.
         */
        AuthInteractor authInteractor() {
            return AuthInteractorModule.provideAuthInteractor(settingsProvider.get());
        }

        /**
         * Both the Settings value and locationSource() are fetched on every call, so each call
         * passes fresh arguments to the module.
         */
        LocationInteractor locationInteractor() {
            return LocationInteractorModule.provideLocationInteractor(settingsProvider.get(), locationSource());
        }

        /**
         * Uses new, so every call yields a distinct NotificationsInteractor, and
         * notificationsRepository() and notificationsSettings() are invoked again each time.
         */
        NotificationsInteractor notificationsInteractor() {
            return new NotificationsInteractor(notificationsRepository(), notificationsSourceProvider.get(), notificationsSettings());
        }

        @Override
        public WebNavigator webNavigator() {
            return singletonProvider106.get();
        }

        AddressInteractor addressInteractor() {
            // Shares settingsProvider and geocoder() with contactsInteractor. Each call builds its
            // arguments again before the module runs.
            return AddressInteractorModule.provideAddressInteractor(settingsProvider.get(), geocoder());
        }

        IdentityChecker identityChecker() {
            // Combines values from initProvidersUpTo182 (delegateProvider151 and ids 170 and 172)
            // with a fresh locationInteractor() result. Every call here therefore also calls
            // AuthInteractor's sibling builder for locations again.
            return IdentityCheckerModule.provideIdentityChecker(delegateProvider151.get(), singletonProvider170.get(),
                locationInteractor(), singletonProvider172.get());
        }

        NavigationHelper navigationHelper() {
            // Passes du.b_2.b of each provider instead of calling get(), unlike cityInteractor,
            // which fetches its values up front. singletonProvider180 comes from
            // initProvidersUpTo182.
            return new NavigationHelper(au.b_2.a(appModule), du.b_2.b(settingsProvider), du.b_2.b(singletonProvider180),
                du.b_2.b(navigationStoreProvider), du.b_2.b(sharedStoreProvider));
        }

        @Override
        public FeatureToggles featureToggles() {
            // Built with new on each call. It passes all three feature providers through du.b_2.b
            // rather than calling get() on them.
            return new FeatureToggles(du.b_2.b(featureSourceProvider), du.b_2.b(featureStoreProvider),
                du.b_2.b(featureCacheProvider));
        }

        CityInteractor cityInteractor() {
            // Both arguments are fetched when this method runs, so the new CityInteractor holds
            // the values present at that moment.
            return new CityInteractor(settingsProvider.get(), citiesSource());
        }

        VerificationManager verificationManager() {
            // provider164 is the raw id-164 provider and singletonProvider165 the wrapped id-165
            // one, both from initProvidersUpTo182. Both reach the constructor through du.b_2.b
            // together with three more providers and the module-derived value.
            return new VerificationManager(du.b_2.b(provider164), du.b_2.b(verificationSourceProvider),
                du.b_2.b(verificationStoreProvider), du.b_2.b(singletonProvider165), du.b_2.b(sharedStoreProvider),
                au.b_2.a(appModule));
        }

        SettingsInteractor settingsInteractor() {
            // Fetches five values and calls settingsRepository() on every call before handing them
            // all to SettingsInteractorModule.
            return SettingsInteractorModule.provideSettingsInteractor(settingsProvider.get(), settingsStoreProvider.get(),
                sessionStoreProvider.get(), userStoreProvider.get(), settingsRepository());
        }

        @Override
        public DeviceInfo deviceInfo() {
            return DeviceInfoModule.provideDeviceInfo(au.b_2.a(appModule));
        }

        ContactsInteractor contactsInteractor() {
            // Uses the same citiesSource() and geocoder() inputs that cityInteractor and
            // addressInteractor use, requested afresh here.
            return ContactsInteractorModule.provideContactsInteractor(settingsProvider.get(), citiesSource(), geocoder());
        }

        PromoInteractor promoInteractor() {
            // Depends only on the Settings value, like supportInteractor below.
            return PromoInteractorModule.providePromoInteractor(settingsProvider.get());
        }

        SupportInteractor supportInteractor() {
            return SupportInteractorModule.provideSupportInteractor(settingsProvider.get());
        }

        @Override
        public Settings settings() {
            return settingsProvider.get();
        }

        QuotesDao quotesDao() {
            // Asks QuotesDaoModule for a DAO on every call, and the component keeps no DAO of its
            // own.
            return QuotesDaoModule.provideQuotesDao(appDatabaseProvider.get());
        }

        HistoryInteractor historyInteractor() {
            // singletonProvider104 comes from initProvidersUpTo126. The other three values and
            // citiesSource() are gathered when this method is called.
            return new HistoryInteractor(settingsProvider.get(), historySourceProvider.get(), singletonProvider104.get(),
                historyCacheProvider.get(), citiesSource());
        }

        LinksDao linksDao() {
            // Mirrors quotesDao, but goes through LinksDaoModule.
            return LinksDaoModule.provideLinksDao(appDatabaseProvider.get());
        }

        @Override
        public ContactsHelper contactsHelper() {
            // provider108 is the bare id-108 provider from initProvidersUpTo126, which has no
            // wrapped counterpart. It is passed through du.b_2.b alongside the session and user
            // store providers.
            return new ContactsHelper(du.b_2.b(sessionStoreProvider), du.b_2.b(userStoreProvider), du.b_2.b(provider108));
        }

        FeedbackInteractor feedbackInteractor() {
            // Takes the Settings value and a fresh citiesSource() result on each call, with no
            // cached instance.
            return FeedbackInteractorModule.provideFeedbackInteractor(settingsProvider.get(), citiesSource());
        }
    }
}
