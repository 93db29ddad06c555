/*
 * Wires the application's dependency graph. AppComponentImpl keeps one Provider field per binding,
 * and its accessor methods feed values from those fields into module factory methods or
 * constructors. Bindings are built through SwitchingProvider, whose create switch maps an integer
 * id to the code that builds one binding. Bindings reach each other only through the component's
 * Provider fields, either at once with get() or deferred with DoubleCheck.lazy, so a binding's
 * dependencies are resolved when that binding is built, not when the component is constructed. The
 * Android context comes from the ApplicationContextModule given to the constructor.
 */
package app.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.room.migration.Migration;

import com.priravik.core.database.room.AppDatabase;
import com.priravik.core.network.interceptor.impl.request.SigInterceptor;
import com.priravik.priravik.di.modules.TripTokenModule;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import provision.core.Preconditions;
import dagger.internal.Provider;

import interactors.OrderInteractor;

import io.ktor.client.HttpClient;
import java.util.Set;

import migrations.Migration15;
import migrations.Migration21;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import pushnotifications.PushMessageHandler;
import pw.n0_2;

/**
 * Holds the component implementation as a private nested class, so code outside AppComponent
 * cannot name it.
 */
public final class AppComponent {

  /**
   * Implements ApplicationComponent and overrides authStateProvider and foregroundTracker; the
   * other accessors are package-private and return a new object on every call.
   */
  private static final class AppComponentImpl extends ApplicationComponent {

    /**
     * Each Provider field stands for one binding and is read by switch cases as
     * component.someProvider, so it must hold a provider before any binding that reads it is
     * built.
     */
    Provider<credentials.CredentialsStore> credentialsStoreProvider;

    /**
     * Passed with the context and boolean parameters to FallbackLocationModule in case 34;
     * locationClientProvider below is a second, separate LocationClient binding of the same type.
     */
    Provider<locationclient.LocationClient> platformLocationClientProvider;

    Provider<locationclient.LocationClient> locationClientProvider;

    Provider<location.LocationSettings> locationSettingsProvider;

    Provider<location.LocationManager> locationManagerProvider;

    Provider<hosts.HostSelector> hostSelectorProvider;

    Provider<app.trips2.TripsRepository> tripsRepositoryProvider;

    Provider<analytics.HostRepository> analyticsHostRepositoryProvider;

    Provider<analytics.ConfigRepository> analyticsConfigRepositoryProvider;

    /**
     * Base HTTP client; case 43 combines it with the analytics config repository to build the
     * client held by analyticsHttpClientProvider.
     */
    Provider<OkHttpClient> okHttpClientProvider;

    Provider<OrderInteractor> orderInteractorProvider;

    /**
     * Read only lazily by AnalyticsApi in case 42, so this client is built on the first analytics
     * request rather than when AnalyticsApi is built.
     */
    Provider<OkHttpClient> analyticsHttpClientProvider;

    Provider<analyticsapi.AnalyticsApi> analyticsApiProvider;

    Provider<analytics.SessionRepository> analyticsSessionRepositoryProvider;

    Provider<analytics.EventsRepository> analyticsEventsRepositoryProvider;

    Provider<app.data.local.TripCache> tripCacheProvider;

    Provider<app.trips2.AuthInteractor> authInteractorProvider;

    Provider<analytics.AnalyticsTracker> analyticsTrackerProvider;

    Provider<networkerrors.NetworkErrorInterceptor> networkErrorInterceptorProvider;

    Provider<requestprocessors.TimingInterceptor> timingInterceptorProvider;

    Provider<Set<Interceptor>> okHttpInterceptorsProvider;

    Provider<httpconfig.TimeoutConfig> timeoutConfigProvider;

    Provider<interactors.ProfileInteractor> profileInteractorProvider;

    /**
     * LogWriter for HttpClientLogger (case 48), made by HttpLogWriterModule in case 49;
     * apiLogWriterProvider is a second LogWriter used by the request and response loggers.
     */
    Provider<httplogging.LogWriter> httpLogWriterProvider;

    Provider<migrations.Migration18> migration18Provider;

    Provider<httplogging.HttpClientLogger> httpClientLoggerProvider;

    Provider<HttpClient> httpClientProvider;

    Provider<serialization.JsonConverter> jsonConverterProvider;

    /**
     * One of two raw Migration bindings; additionalMigrationProvider is the other, and the
     * numbered migrations come from cases 71 to 91.
     */
    Provider<Migration> migrationProvider;

    Provider<api.ApiErrorParser> apiErrorParserProvider;

    Provider<com.priravik.data.repository.notification.impl.NotificationRepositoryImpl> notificationRepositoryProvider;

    Provider<accountheaders.AccountHeaderInterceptor> accountHeaderInterceptorProvider;

    /**
     * Shared by RequestLogger (case 54) and ResponseLogger (case 65); case 55 builds it from
     * ApiLogWriterModule.
     */
    Provider<httplogging.LogWriter> apiLogWriterProvider;

    Provider<logging.RequestLogger> requestLoggerProvider;

    Provider<appinfo.AppInfo> appInfoProvider;

    Provider<user.DeviceIdGenerator> deviceIdGeneratorProvider;

    Provider<lifecycle.ForegroundTracker> foregroundTrackerProvider;

    Provider<device.DeviceInfo> deviceInfoProvider;

    Provider<user.DeviceIdStore> deviceIdStoreProvider;

    Provider<app.preferences.PreferenceStorage> appPreferencesProvider;

    Provider<requestprocessors.UserIdentityInterceptor> userIdentityInterceptorProvider;

    Provider<network.UserParamsRequestProcessor> userParamsProcessorProvider;

    Provider<clock.TimeSource> timeSourceProvider;

    Provider<requestprocessors.ThemeInterceptor> themeInterceptorProvider;

    Provider<settings.AppSettings> appSettingsProvider;

    Provider<requestparams.VersionParamsInterceptor> versionParamsInterceptorProvider;

    Provider<PushMessageHandler> pushMessageHandlerProvider;

    Provider<SigInterceptor> sigInterceptorProvider;

    Provider<app.push3.PushResponseInterceptor> pushResponseInterceptorProvider;

    Provider<com.google.firebase.remoteconfig.a_2> remoteConfigProvider;

    Provider<network.interceptors.CommonParamsInterceptor> commonParamsInterceptorProvider;

    Provider<responsecodes.ResponseCodeRegistry> responseCodeRegistryProvider;

    Provider<remoteconfig.RemoteConfigParameterSource> remoteConfigParameterSourceProvider;

    Provider<requestparams.DebugParamsInterceptor> debugParamsInterceptorProvider;

    Provider<responseinterceptors.ResponseCodeInterceptor> responseCodeInterceptorProvider;

    Provider<dns.DnsResolver> dnsResolverProvider;

    Provider<Set<interceptor.RequestInterceptor>> requestInterceptorsProvider;

    Provider<Set<interceptor.ResponseInterceptor>> responseInterceptorsProvider;

    Provider<okhttpinterceptors.ClientInfoInterceptor> clientInfoInterceptorProvider;

    Provider<logging.ResponseLogger> responseLoggerProvider;

    Provider<http.Transport> apiClientProvider;

    Provider<channels.ChannelSettings> channelSettingsProvider;

    Provider<okhttpinterceptors.RetryInterceptor> retryInterceptorProvider;

    Provider<parameters.LongParameters> longParametersProvider;

    Provider<Set<parametersource.ParameterSource>> parameterSourcesProvider;

    Provider<app.hostmanager.HostManagerImpl> hostManagerProvider;

    Provider<session.LoginInteractor> loginInteractorProvider;

    Provider<cities.CityRepository> cityRepositoryProvider;

    Provider<datasource.MessageLocalDataSource> messageLocalDataSourceProvider;

    Provider<userdata.UserDataStore> userDataStoreProvider;

    Provider<Migration> additionalMigrationProvider;

    Provider<orders.OrderRepository> orderRepositoryProvider;

    Provider<localdata.MessageDataSource> messageDataSourceProvider;

    Provider<user.UserRepository> userRepositoryProvider;

    Provider<migrations.Migration6> migration6Provider;

    Provider<cache.ObjectCache> objectCacheProvider;

    Provider<datasource.TripLocalDataSource> tripLocalDataSourceProvider;

    /**
     * Source of the application Context that accessors and switch cases pass to
     * ApplicationContextModule_ProvideContextFactory.provideContext.
     */
    private final ApplicationContextModule applicationContextModule;

    AppComponentImpl(ApplicationContextModule applicationContextModule) {
      // The constructor stores only the module and assigns none of the Provider fields.
      this.applicationContextModule = applicationContextModule;
    }

    /**
     * Builds a new TripResolver on each call from a fresh tripDescriptionLookup(); nothing is
     * cached here.
     */
    trip.lookup.TripResolver tripResolver() {
      return com.priravik.priravik.di.modules.TripResolverModule.provideTripResolver(tripDescriptionLookup());
    }

    @Override
    public session.AuthStateProvider authStateProvider() {
      // Both dependencies are wrapped in DoubleCheck.lazy, so neither the login interactor nor the
      // user repository is obtained until AuthStateProvider first reads it, and then only once per
      // Lazy. Each call returns a new AuthStateProvider with its own Lazy pair.
      return new session.AuthStateProvider(
          DoubleCheck.lazy(loginInteractorProvider), DoubleCheck.lazy(userRepositoryProvider));
    }

    pushnotifications.NotificationChannelsManager notificationChannelsManager() {
      // Deferring the notification store and channel settings means building the manager does not
      // build either of them.
      return new pushnotifications.NotificationChannelsManager(
          DoubleCheck.lazy(notificationStoreProvider), DoubleCheck.lazy(channelSettingsProvider));
    }

    activeorder.ActiveOrderProvider activeOrderProvider() {
      // Both interactors are fetched eagerly, so each call resolves the profile and order
      // interactors before the module method runs.
      return com.priravik.priravik.di.modules.ActiveOrderModule.provideActiveOrderProvider(
          profileInteractorProvider.get(), orderInteractorProvider.get());
    }

    tripinfo.TripStatusLookup tripStatusLookup() {
      // Backed by the trip cache binding; a new lookup is created on each call.
      return com.priravik.priravik.di.modules.TripStatusModule.provideTripStatusLookup(tripCacheProvider.get());
    }

    @Override
    public lifecycle.ForegroundTracker foregroundTracker() {
      // Returns whatever the provider yields, so whether callers share one tracker depends on that
      // provider, not on this method.
      return foregroundTrackerProvider.get();
    }

    debugconfig.EventLogger eventLogger() {
      // The logger is built on top of the analytics tracker, which is resolved eagerly on every
      // call.
      return com.priravik.priravik.di.modules.EventLoggerModule.provideEventLogger(analyticsTrackerProvider.get());
    }

    triptoken.TripTokenProvider tripTokenProvider() {
      // All five arguments are resolved at call time: the context, settings, host manager, auth
      // interactor and profile interactor. Any of these not yet built is built before the token
      // provider exists.
      return TripTokenModule.provideTripTokenProvider(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
          appSettingsProvider.get(),
          hostManagerProvider.get(),
          authInteractorProvider.get(),
          profileInteractorProvider.get());
    }

    app.data.local.TripDao tripDao() {
      // Resolves the database binding on every call and asks TripDaoModule for the DAO from it.
      return database.TripDaoModule.provideTripDao(appDatabaseProvider.get());
    }

    /**
     * One class serves every binding: the id picks the branch in create(), and the component
     * reference lets each branch reach the Provider fields it depends on.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {

      private final AppComponentImpl component;

      /**
       * Selects the switch case; an id with no case makes get() throw.
       */
      private final int id;

      SwitchingProvider(AppComponentImpl component, int id) {
        this.component = component;
        this.id = id;
      }

      /**
       * Static accessor for a raw SwitchingProvider's component; the branches below read component
       * directly.
       */
      static AppComponentImpl getComponent(SwitchingProvider provider) {
        return provider.component;
      }

      @Override
      public T get() {
        // get() does not cache: every call runs create() again and builds a new object for the
        // constructor branches, so any sharing must come from whatever wraps this provider.
        return create();
      }

      // Creates the binding that belongs to this provider's id.
      private T create() {
        // The (T) casts are unchecked, so a provider whose id maps to the wrong type fails with
        // ClassCastException where the caller uses the value, not here.
        switch (id) {
          case 1:
            // AppInfo has no dependencies and is read by many branches, among them 9, 17, 26, 32,
            // 36, 53, 60 and 63.
            return (T) new appinfo.AppInfo();
          case 6:
            return (T) clocksetup.TimeModule.provideTimeSource();
          case 8:
            // Remote config is deferred, so building this parameter source does not build the
            // remote config binding until the source first needs it.
            return (T) new remoteconfig.RemoteConfigParameterSource(DoubleCheck.lazy(component.remoteConfigProvider));
          case 9:
            // Remote config setup depends only on AppInfo, which is resolved first.
            return (T) remoteconfigsetup.RemoteConfigModule.provideRemoteConfig(component.appInfoProvider.get());
          case 10:
            // All four dependencies are lazy, so building this source builds none of settings,
            // device info, host manager or API transport.
            return (T) new serverparams.ServerParameterSource(DoubleCheck.lazy(component.appSettingsProvider),
                DoubleCheck.lazy(component.deviceInfoProvider), DoubleCheck.lazy(component.hostManagerProvider),
                DoubleCheck.lazy(component.apiClientProvider));
          case 15:
            return (T) new dns.DnsResolver();
          case 16:
            // Builds the OkHttp interceptor set from four providers: client info, retry, network
            // error and timing. Guava's ImmutableSet iterates in insertion order, so consumers see
            // them in this argument order; an element equal to an earlier one is dropped.
            return (T) com.google.common.collect.ImmutableSet.of(component.clientInfoInterceptorProvider.get(),
                component.retryInterceptorProvider.get(), component.networkErrorInterceptorProvider.get(),
                component.timingInterceptorProvider.get());
          case 17:
            return (T) new okhttpinterceptors.ClientInfoInterceptor(DoubleCheck.lazy(component.appInfoProvider));
          case 18:
            return (T) new okhttpinterceptors.RetryInterceptor();
          case 19:
            // Takes six eager dependencies, so building this interceptor also builds the string
            // and boolean parameters, the connectivity monitor, the analytics tracker and the
            // settings.
            return (T) new networkerrors.NetworkErrorInterceptor(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)),
                component.stringParametersProvider.get(), component.booleanParametersProvider.get(),
                component.connectivityMonitorProvider.get(), component.analyticsTrackerProvider.get(),
                component.appSettingsProvider.get());
          case 20:
            // Holds the parameter source set lazily, so the sources are resolved on the first
            // parameter read, not at construction.
            return (T) new app.settings2.StringParameters(DoubleCheck.lazy(component.parameterSourcesProvider));
          case 21:
            // Same lazy source set as the string parameters; ListParameters (96) and
            // LongParameters (95) follow the same pattern.
            return (T) new app.settings2.BooleanParameters(DoubleCheck.lazy(component.parameterSourcesProvider));
          case 26:
            // The event name mapper is created fresh by EventNameMapperModule on each build; the
            // other five arguments come from component providers.
            return (T) usertracker.UserTrackerModule.provideTracker(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)),
                component.appInfoProvider.get(), component.deviceInfoProvider.get(),
                component.userRepositoryProvider.get(), component.credentialsStoreProvider.get(),
                trackerconfig.EventNameMapperModule.provideMapper());
          case 27:
            // Defers the user data store until the repository first uses it.
            return (T) new user.UserRepository(DoubleCheck.lazy(component.userDataStoreProvider));
          case 29:
            // Cases 29 and 30 both pass only the context, to two separate preference modules, so
            // they yield two independent preference objects.
            return (T) preferencessetup.UserPreferencesModule.providePreferences(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)));
          case 30:
            return (T) preferencessetup.LegacyPreferencesModule.providePreferences(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)));
          case 31:
            // The credentials store is built on the app preferences binding, which is resolved
            // eagerly here.
            return (T) new credentials.CredentialsStore(component.appPreferencesProvider.get());
          case 32:
            // Besides eight provider values, this calls accountStorage() at build time, so that
            // object is created anew for each tracker built.
            return (T) trackermodules.SessionTrackerModule.provideTracker(component.deviceInfoProvider.get(),
                component.appInfoProvider.get(), component.locationManagerProvider.get(),
                component.userRepositoryProvider.get(), component.accountStorage(),
                trackerconfig.EventNameMapperModule.provideMapper(), component.credentialsStoreProvider.get(),
                component.appScopeProvider.get());
          case 34:
            // Combines the platform location client with boolean parameters and the context; the
            // platform client is built before the module is called.
            return (T) fallbacklocation.FallbackLocationModule.provideLocationClient(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)),
                component.booleanParametersProvider.get(), component.platformLocationClientProvider.get());
          case 36:
            // Location settings depend only on AppInfo.
            return (T) locationsettings.LocationSettingsModule.provideLocationSettings(component.appInfoProvider.get());
          case 37:
            // Pulls six values eagerly, including the host selector (38) and string parameters.
            return (T) trackermodules.NetworkTrackerModule.provideTracker(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)),
                component.appSettingsProvider.get(), component.deviceInfoProvider.get(),
                component.hostSelectorProvider.get(), component.appPreferencesProvider.get(),
                component.stringParametersProvider.get());
          case 38:
            return (T) new hosts.HostSelector();
          case 39:
            return (T) new analytics.HostRepository();
          case 40:
            return (T) new analytics.ConfigRepository();
          case 41:
            // sessionScope() is called at build time, so each SessionRepository built gets the
            // scope returned by that call, plus the analytics API from case 42.
            return (T) new analytics.SessionRepository(component.sessionScope(),
                component.analyticsApiProvider.get());
          case 42:
            // Only the HTTP client is lazy; the host and config repositories are resolved
            // immediately, so the analytics client (43) is built on the first request.
            return (T) new analyticsapi.AnalyticsApi(DoubleCheck.lazy(component.analyticsHttpClientProvider),
                component.analyticsHostRepositoryProvider.get(), component.analyticsConfigRepositoryProvider.get());
          case 43:
            // Derives the analytics client from the base OkHttp client and the analytics config.
            return (T) analyticshttp.AnalyticsHttpModule.provideHttpClient(component.okHttpClientProvider.get(),
                component.analyticsConfigRepositoryProvider.get());
          case 44:
            // Needs the context, the config repository and the session repository, so building it
            // also builds the session repository and, through it, the analytics API.
            return (T) new analytics.EventsRepository(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)),
                component.analyticsConfigRepositoryProvider.get(), component.analyticsSessionRepositoryProvider.get());
          case 45:
            // Every dependency is eager: building BatchManager resolves the API, config, session
            // and events repositories in argument order.
            return (T) new domain.BatchManager(component.analyticsApiProvider.get(),
                component.analyticsConfigRepositoryProvider.get(), component.analyticsSessionRepositoryProvider.get(),
                component.analyticsEventsRepositoryProvider.get());
          case 46:
            return (T) new requestprocessors.TimingInterceptor();
          case 47:
            // The timeout config reads string parameters lazily, so the parameter sources are not
            // resolved when the config is built.
            return (T) new httpconfig.TimeoutConfig(DoubleCheck.lazy(component.stringParametersProvider));
          case 48:
            return (T) new httplogging.HttpClientLogger(component.httpLogWriterProvider.get());
          case 49:
            return (T) httploggingsetup.HttpLogWriterModule.provideLogWriter();
          case 50:
            return (T) serializationsetup.JsonModule.provideJsonConverter();
          case 51:
            return (T) new api.ApiErrorParser();
          case 53:
            // accountStorage() is called per build, as in case 32; AppInfo comes from its
            // provider.
            return (T) new accountheaders.AccountHeaderInterceptor(component.accountStorage(),
                component.appInfoProvider.get());
          case 54:
            return (T) new logging.RequestLogger(component.apiLogWriterProvider.get());
          case 55:
            return (T) httploggingsetup.ApiLogWriterModule.provideLogWriter();
          case 57:
            // The generator is built only when the store first needs to create an ID.
            return (T) new user.DeviceIdStore(DoubleCheck.lazy(component.deviceIdGeneratorProvider));
          case 58:
            return (T) new user.DeviceIdGenerator();
          case 59:
            // themeSettings() is evaluated once when the interceptor is built and passed in
            // directly.
            return (T) new requestprocessors.ThemeInterceptor(component.themeSettings());
          case 60:
            // Defers AppInfo; case 63 does the same for the debug parameters interceptor.
            return (T) new requestparams.VersionParamsInterceptor(DoubleCheck.lazy(component.appInfoProvider));
          case 61:
            // SigInterceptor needs only the application context.
            return (T) new SigInterceptor(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)));
          case 62:
            // All four inputs are lazy, so the interceptor can be built before settings, device
            // info, location manager or credentials exist.
            return (T) new network.interceptors.CommonParamsInterceptor(DoubleCheck.lazy(component.appSettingsProvider),
                DoubleCheck.lazy(component.deviceInfoProvider), DoubleCheck.lazy(component.locationManagerProvider),
                DoubleCheck.lazy(component.credentialsStoreProvider));
          case 63:
            return (T) new requestparams.DebugParamsInterceptor(DoubleCheck.lazy(component.appInfoProvider));
          case 65:
            return (T) new logging.ResponseLogger(component.apiLogWriterProvider.get());
          case 66:
            // A new PushMessageParser is constructed directly for each build rather than taken
            // from a provider; the handler comes from case 67.
            return (T) new app.push3.PushResponseInterceptor(new pushnotifications.PushMessageParser(),
                component.pushMessageHandlerProvider.get());
          case 67:
            // Defers the notification store until the handler first needs it.
            return (T) new PushMessageHandler(DoubleCheck.lazy(component.notificationStoreProvider));
          case 71:
            // Cases 71 to 91 map to Migration1 through Migration21 in order, id minus 70 giving
            // the migration number; for example 85 gives Migration15. Only 74 and 77 take the
            // context.
            return (T) new migrations.Migration1();
          case 72:
            return (T) new migrations.Migration2();
          case 73:
            return (T) new migrations.Migration3();
          case 74:
            return (T) new migrations.Migration4(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)));
          case 75:
            return (T) new migrations.Migration5();
          case 76:
            return (T) new migrations.Migration6();
          case 77:
            return (T) new migrations.Migration7(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)));
          case 78:
            return (T) new migrations.Migration8();
          case 79:
            return (T) new migrations.Migration9();
          case 80:
            return (T) new migrations.Migration10();
          case 81:
            return (T) new migrations.Migration11();
          case 82:
            return (T) new migrations.Migration12();
          case 83:
            return (T) new migrations.Migration13();
          case 84:
            return (T) new migrations.Migration14();
          case 85:
            return (T) new Migration15();
          case 86:
            return (T) new migrations.Migration16();
          case 87:
            return (T) new migrations.Migration17();
          case 88:
            return (T) new migrations.Migration18();
          case 89:
            return (T) new migrations.Migration19();
          case 90:
            return (T) new migrations.Migration20();
          case 91:
            return (T) new Migration21();
          case 92:
            // The response code interceptor receives the registry built by case 93.
            return (T) new responseinterceptors.ResponseCodeInterceptor(component.responseCodeRegistryProvider.get());
          case 93:
            return (T) new responsecodes.ResponseCodeRegistry();
          case 95:
            return (T) new parameters.LongParameters(DoubleCheck.lazy(component.parameterSourcesProvider));
          case 96:
            return (T) new app.settings2.ListParameters(DoubleCheck.lazy(component.parameterSourcesProvider));
          case 97:
            // The user session is derived from the user repository, which is resolved eagerly.
            return (T) usersession.UserSessionModule.provideUserSession(component.userRepositoryProvider.get());
          case 98:
            // Defers the login repository built in case 99.
            return (T) new session.LoginInteractor(DoubleCheck.lazy(component.loginRepositoryProvider));
          case 99:
            // Apart from the context, every dependency is lazy, so building the login repository
            // does not build settings, device info, API transport or host manager.
            return (T) new auth3.LoginRepositoryImpl(
                ApplicationContextModule_ProvideContextFactory.provideContext(
                    AppComponentImpl.getApplicationContextModule(component)),
                DoubleCheck.lazy(component.appSettingsProvider), DoubleCheck.lazy(component.deviceInfoProvider),
                DoubleCheck.lazy(component.apiClientProvider), DoubleCheck.lazy(component.hostManagerProvider));
          default:
            // An id without a case, for example 2 or 7, throws AssertionError carrying the id on
            // the first get(), not when the SwitchingProvider is constructed.
            throw new AssertionError(id);
        }
      }
    }
  }
}
