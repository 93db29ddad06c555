/*
 * Builds view models and use cases from a shared application-level object graph.
 * FeatureComponentImpl keeps a reference to the app component and exposes create methods, each of
 * which uses new to build a use case from the app component's fields. Its nested SwitchingProvider
 * is given an integer id at construction. Its get() switches on that id, builds one object per
 * case, and draws arguments from the app component and from the feature component's create
 * methods. Provider-typed fields on FeatureComponentImpl declare the types that some of those
 * cases produce, and a few factories and cases read through those fields instead of constructing
 * the object themselves.
 */
package app.di;

import android.app.Activity;

import com.priravik.priravik.feature.joint_trip.SharedTripViewModel;
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpViewModel;
import com.priravik.priravik.feature.login.LoginCodeViewModel;
import com.priravik.priravik.feature.login.LoginViewModel;
import com.priravik.priravik.feature.trip.TripViewModel;

import app.order.ui.OrderTariffsViewModel;

/*
 * Dependency-injection root: the component builder, the retained component, the activity
 * component builder and the view-model component with its switching provider.
 */
public final class AppComponent {

   /**
    * Every shown create method returns a new object built with new, so two calls never hand back
    * the same instance. Any sharing across callers can only come from the app component's fields
    * that are read with get(). Use cases such as the birth date updater are therefore rebuilt
    * separately for each consumer that asks for them.
    */
   private static final class FeatureComponentImpl extends FeatureComponent {
      /**
       * Each field is typed by du.e_2 with the object type it yields. Code here either reads a
       * field with get(), as cases 9, 46 and 49 do with createAlfaBindingUseCaseProvider, or
       * passes it unchanged through du.b_2.b, as createCitySearchUseCase does with
       * findCityByPlaceIdUseCaseProvider.
       */
      du.e_2<com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsViewModel> extendedCarTariffsViewModelProvider;
      du.e_2<app.favorites.FavoritesViewModel> favoritesViewModelProvider;
      du.e_2<app.obvavio.OrderObvaVioViewModel> orderObvaVioViewModelProvider;
      du.e_2<app.obvavio.TripObvaVioViewModel> tripObvaVioViewModelProvider;
      du.e_2<com.priravik.priravik.utils.applinks.HostsViewModel> hostsViewModelProvider;
      du.e_2<com.priravik.priravik.feature.joint_trip.JointTripViewModel> jointTripViewModelProvider;
      du.e_2<com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodViewModel> calsavoWalletTopUpMethodViewModelProvider;
      du.e_2<CalsavoWalletTopUpViewModel> calsavoWalletTopUpViewModelProvider;
      du.e_2<app.order.ui.LocationDialogsViewModel> locationDialogsViewModelProvider;
      du.e_2<app.order.ui.LocationTooltipViewModel> locationTooltipViewModelProvider;
      du.e_2<LoginCodeViewModel> loginCodeViewModelProvider;
      du.e_2<LoginViewModel> loginViewModelProvider;
      du.e_2<zalbenor.MenuViewModel> menuViewModelProvider;
      du.e_2<com.priravik.feature.network.diagnostics.NetworkDiagnosticsViewModel> networkDiagnosticsViewModelProvider;
      du.e_2<com.priravik.priravik.feature.notifications.NotificationsViewModel> notificationsViewModelProvider;
      du.e_2<com.priravik.priravik.feature.onboarding.OnboardingViewModel> onboardingViewModelProvider;
      du.e_2<app.order.ui.OrderCalculateWarningViewModel> orderCalculateWarningViewModelProvider;
      du.e_2<app.order.ui.OrderJointTripsViewModel> orderJointTripsViewModelProvider;
      /**
       * Read by createCitySearchUseCase through du.b_2.b rather than with get(). SwitchingProvider
       * case 40 constructs this same type with no arguments.
       */
      du.e_2<usecase.city.FindCityByPlaceIdUseCase> findCityByPlaceIdUseCaseProvider;
      du.e_2<app.map.model.OrderMapViewModel> orderMapViewModelProvider;
      du.e_2<com.priravik.priravik.feature.order.OrderPanelViewModel> orderPanelViewModelProvider;
      du.e_2<com.priravik.priravik.feature.route.OrderRoutePointsViewModel> orderRoutePointsViewModelProvider;
      du.e_2<com.priravik.priravik.feature.order_service.OrderServiceViewModel> orderServiceViewModelProvider;
      du.e_2<OrderTariffsViewModel> orderTariffsViewModelProvider;
      du.e_2<elmeren.OrderElmeRenViewModel> orderElmeRenViewModelProvider;
      du.e_2<com.priravik.priravik.feature.payments.account.PaymentAccountViewModel> paymentAccountViewModelProvider;
      du.e_2<paymenthistory.PaymentHistoryViewModel> paymentHistoryViewModelProvider;
      du.e_2<app.identitycheck.PaymentMethodsViewModel> paymentMethodsViewModelProvider;
      du.e_2<com.priravik.priravik.feature.preferences.PreferencesViewModel> preferencesViewModelProvider;
      du.e_2<com.priravik.priravik.feature.premium.PremiumDetailsViewModel> premiumDetailsViewModelProvider;
      du.e_2<com.priravik.feature.about.ui.CopyrightViewModel> copyrightViewModelProvider;
      du.e_2<feature.penalty.ui.PenaltyViewModel> penaltyViewModelProvider;
      du.e_2<cpfstatus.CpfStatusViewModel> cpfStatusViewModelProvider;
      du.e_2<com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyViewModel> cancelTripPenaltyViewModelProvider;
      du.e_2<SharedTripViewModel> sharedTripViewModelProvider;
      /**
       * Read with get() by SwitchingProvider cases 9, 46 and 49. Case 10 is the branch that
       * constructs this type directly.
       */
      du.e_2<app.payment.usecase.CreateAlfaBindingUseCase> createAlfaBindingUseCaseProvider;
      du.e_2<com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsViewModel> secureLoginSettingsViewModelProvider;
      du.e_2<com.priravik.priravik.feature.cpf.CpfFlowViewModel> cpfFlowViewModelProvider;
      du.e_2<tickettypes.TicketTypesViewModel> ticketTypesViewModelProvider;
      /**
       * Declares the type built by case 12, which needs only the device info from the app
       * component.
       */
      du.e_2<wallet.WalletTextProvider> walletTextProviderProvider;
      du.e_2<com.priravik.priravik.feature.route.RoutePanelController> routePanelControllerProvider;
      du.e_2<com.priravik.priravik.feature.calsavo.CreateCalsavoConfirmCodeViewModel> createCalsavoConfirmCodeViewModelProvider;
      du.e_2<com.priravik.priravik.feature.calsavo.CreateCalsavoPersonalInfoViewModel> createCalsavoPersonalInfoViewModelProvider;
      du.e_2<app.order.ui.CreateOrderFlowViewModel> createOrderFlowViewModelProvider;
      du.e_2<com.priravik.feature.debt.ui.DebtDetailsViewModel> debtDetailsViewModelProvider;
      du.e_2<garrerix.WaitingPanelViewModel> waitingPanelViewModelProvider;
      du.e_2<com.priravik.feature.debt.ui.DebtInfoViewModel> debtInfoViewModelProvider;
      du.e_2<com.priravik.priravik.feature.template.EditFavoriteAddressViewModel> editFavoriteAddressViewModelProvider;
      du.e_2<com.priravik.priravik.feature.edittrip.EditTripTariffsViewModel> editTripTariffsViewModelProvider;
      du.e_2<com.priravik.priravik.feature.edittrip.EditTripInteractor> editTripInteractorProvider;
      du.e_2<feature.emergency.EmergencyPhonesViewModel> emergencyPhonesViewModelProvider;
      /**
       * Outer component whose fields and helper methods supply most constructor arguments. Almost
       * every factory here dereferences it, so it must be non-null before any create method or
       * provider get() is called.
       */
      private final AppComponentImpl appComponent;
      private final ScopedComponentImpl scopedComponent;

      /**
       * Only stores the two references. Nothing is built eagerly, so all construction work happens
       * later, inside the create methods and SwitchingProvider.get().
       */
      FeatureComponentImpl(AppComponentImpl appComponent, ScopedComponentImpl scopedComponent) {
         this.appComponent = appComponent;
         this.scopedComponent = scopedComponent;
      }

      /**
       * Resolves profileRepository with get() at call time and hands the result to the use case.
       * The surname, birth date, sex, identity card and identity photo factories follow the same
       * pattern, so all six receive whatever profileRepository yields at the moment they are
       * called.
       */
      user.UpdateNameUseCase createUpdateNameUseCase() {
         return new user.UpdateNameUseCase(appComponent.profileRepository.get());
      }

      /**
       * Passes the trackingRepository holder through du.b_2.b instead of calling get(), so no
       * repository is resolved inside this method. Case 64 is the only shown consumer.
       */
      tracking.DriverTrackingUseCase createDriverTrackingUseCase() {
         return new tracking.DriverTrackingUseCase(du.b_2.b(appComponent.trackingRepository));
      }

      /**
       * Built the same way as createUpdateNameUseCase, and likewise called only from case 55.
       */
      user.UpdateSurnameUseCase createUpdateSurnameUseCase() {
         return new user.UpdateSurnameUseCase(appComponent.profileRepository.get());
      }

      /**
       * Like createDriverTrackingUseCase, it wraps offersRepository with du.b_2.b and resolves
       * nothing here. TripViewModel in case 64 receives it together with createOffersTimerUseCase.
       */
      offers.DriverOffersUseCase createDriverOffersUseCase() {
         return new offers.DriverOffersUseCase(du.b_2.b(appComponent.offersRepository));
      }

      /**
       * Unlike the other profile update factories, this one hands over the profileRepository
       * holder through du.b_2.b rather than the object from get(). The UpdateEmailUseCase
       * constructor therefore takes the wrapped form, and the two must change together.
       */
      user.UpdateEmailUseCase createUpdateEmailUseCase() {
         return new user.UpdateEmailUseCase(du.b_2.b(appComponent.profileRepository));
      }

      /**
       * Resolves offerActions with get() and asks the app component for an offers mapper on every
       * call. Case 66 is the only shown consumer.
       */
      offers.AcceptDriverOfferUseCase createAcceptDriverOfferUseCase() {
         return new offers.AcceptDriverOfferUseCase(appComponent.offerActions.get(), appComponent.createOffersMapper());
      }

      /**
       * Called from createCpfCheckUseCase and from case 55. Each call produces a separate use case
       * over the same profileRepository field.
       */
      user.UpdateBirthDateUseCase createUpdateBirthDateUseCase() {
         return new user.UpdateBirthDateUseCase(appComponent.profileRepository.get());
      }

      /**
       * Wraps offersTimer with du.b_2.b. Case 64 is the only shown consumer.
       */
      offers.OffersTimerUseCase createOffersTimerUseCase() {
         return new offers.OffersTimerUseCase(du.b_2.b(appComponent.offersTimer));
      }

      /**
       * Consumed only by case 55, next to the other profile update factories.
       */
      user.UpdateSexUseCase createUpdateSexUseCase() {
         return new user.UpdateSexUseCase(appComponent.profileRepository.get());
      }

      /**
       * Consumed only by case 55; built the same way as the name and surname updaters.
       */
      user.UpdateIdentityCardUseCase createUpdateIdentityCardUseCase() {
         return new user.UpdateIdentityCardUseCase(appComponent.profileRepository.get());
      }

      /**
       * Consumed only by case 55; resolves profileRepository with get() like its siblings.
       */
      user.UpdateIdentityPhotoUseCase createUpdateIdentityPhotoUseCase() {
         return new user.UpdateIdentityPhotoUseCase(appComponent.profileRepository.get());
      }

      /**
       * Composes three other factories on every call: a new birth date updater from
       * createUpdateBirthDateUseCase, plus whatever createUpdateDocumentUseCase and
       * createProfileValidator return. Argument order follows the constructor: the account
       * repository first, then the two updaters, then the validator. Case 6 gets a fresh
       * CpfCheckUseCase each time get() runs.
       */
      domain.CpfCheckUseCase createCpfCheckUseCase() {
         return new domain.CpfCheckUseCase(appComponent.accountRepository.get(), createUpdateBirthDateUseCase(),
               createUpdateDocumentUseCase(), createProfileValidator());
      }

      /**
       * Resolves driverStore with get(). Cases 46, 47 and 49 each call this factory, so each of
       * those view models holds its own PaymentMethodsUseCase.
       */
      domain.PaymentMethodsUseCase createPaymentMethodsUseCase() {
         return new domain.PaymentMethodsUseCase(appComponent.driverStore.get());
      }

      /**
       * Passes all seven dependencies through du.b_2.b, including this class's own
       * findCityByPlaceIdUseCaseProvider field, so none of them is resolved while the use case is
       * being built. Cases 39, 41, 43 and 63 call this factory, and each receives a separate
       * CitySearchUseCase.
       */
      city.CitySearchUseCase createCitySearchUseCase() {
         return new city.CitySearchUseCase(du.b_2.b(appComponent.citySearch), du.b_2.b(appComponent.authStore),
               du.b_2.b(appComponent.dispatchers), du.b_2.b(appComponent.geocoder),
               du.b_2.b(findCityByPlaceIdUseCaseProvider), du.b_2.b(appComponent.placesRepository),
               du.b_2.b(appComponent.cityRepository));
      }

      /**
       * Takes the joint trips repository first and the trips repository second.
       * createJointTripsOnboardingUseCase takes the same two fields in the opposite order, and
       * each order matches its own constructor. Case 26 is the consumer.
       */
      jointtrips.JointTripsUseCase createJointTripsUseCase() {
         return new jointtrips.JointTripsUseCase(du.b_2.b(appComponent.jointTripsRepository),
               du.b_2.b(appComponent.tripsRepository));
      }

      /**
       * Wraps biometricStorage with du.b_2.b. Case 5 combines the result with the biometric login
       * and enroll helpers.
       */
      biometric.BiometricPinUseCase createBiometricPinUseCase() {
         return new biometric.BiometricPinUseCase(du.b_2.b(appComponent.biometricStorage));
      }

      /**
       * Trips repository first, then joint trips repository. Case 36 consumes it next to
       * createOnboardingUseCase.
       */
      jointtrips.JointTripsOnboardingUseCase createJointTripsOnboardingUseCase() {
         return new jointtrips.JointTripsOnboardingUseCase(du.b_2.b(appComponent.tripsRepository),
               du.b_2.b(appComponent.jointTripsRepository));
      }

      /**
       * The dispatchers holder comes before the cards repository, matching the constructor. Case
       * 33 is the shown consumer.
       */
      cards.CardsUseCase createCardsUseCase() {
         return new cards.CardsUseCase(du.b_2.b(appComponent.dispatchers), du.b_2.b(appComponent.cardsRepository));
      }

      /**
       * Wraps tripInfoRepository. Only case 64 uses it.
       */
      tripinfo.TripInfoUseCase createTripInfoUseCase() {
         return new tripinfo.TripInfoUseCase(du.b_2.b(appComponent.tripInfoRepository));
      }

      /**
       * Pairs loginRepository with tokenStorage, both passed through du.b_2.b. Case 31 places it
       * after the request-code use case and the login flow, as its constructor requires.
       */
      auth.LoginAuthUseCase createLoginAuthUseCase() {
         return new auth.LoginAuthUseCase(du.b_2.b(appComponent.loginRepository), du.b_2.b(appComponent.tokenStorage));
      }

      /**
       * Built from codeRepository alone. Case 31 is its consumer.
       */
      user.RequestLoginCodeUseCase createRequestLoginCodeUseCase() {
         return new user.RequestLoginCodeUseCase(du.b_2.b(appComponent.codeRepository));
      }

      /**
       * Uses the same two app component fields as createCalsavoBalanceUseCase, but each factory
       * builds its own use case over them. Case 11 uses this confirm variant.
       */
      kasprowallet.CalsavoConfirmUseCase createCalsavoConfirmUseCase() {
         return new kasprowallet.CalsavoConfirmUseCase(du.b_2.b(appComponent.calsavoRepository),
               du.b_2.b(appComponent.calsavoSession));
      }

      /**
       * Case 33 is the only shown consumer of the balance variant.
       */
      kasprowallet.CalsavoBalanceUseCase createCalsavoBalanceUseCase() {
         return new kasprowallet.CalsavoBalanceUseCase(du.b_2.b(appComponent.calsavoRepository),
               du.b_2.b(appComponent.calsavoSession));
      }

      /**
       * One generic class backs many bindings. The id chosen at construction decides which object
       * get() builds, so a single type can stand behind each provider-typed field without a class
       * per binding. It keeps the app and feature components because its cases read fields and
       * helpers from both.
       */
      private static final class SwitchingProvider<T> implements du.e_2<T> {
        private final AppComponentImpl appComponent;

        private final ScopedComponentImpl scopedComponent;

        private final FeatureComponentImpl featureComponent;

        /**
         * Selects the branch in get(). Valid values are 0 through 67. The field is final, so one
         * provider instance always builds the same type.
         */
        private final int id;

        /**
         * No check on id happens here. An out-of-range id is detected only when get() runs and
         * reaches the default branch.
         */
        SwitchingProvider(AppComponentImpl appComponent, ScopedComponentImpl scopedComponent,
            FeatureComponentImpl featureComponent, int id) {
          this.appComponent = appComponent;
          this.scopedComponent = scopedComponent;
          this.featureComponent = featureComponent;
          this.id = id;
        }

        // Creates the binding selected by id.
        @Override
        public T get() {
          // Every case calls new, so each get() returns a fresh object and nothing is cached at
          // this level. Dependencies read with .get() on app component fields are resolved now,
          // while those passed through du.b_2.b are handed over unresolved. The (T) cast is
          // unchecked because of erasure. For example, a provider with id 12 but T declared as
          // LoginViewModel returns a WalletTextProvider without error, and the ClassCastException
          // appears only where the caller uses the value.
          switch (id) {
            case 0:
            // The first argument is derived from the app component through
            // AppComponentImpl.applicationContextModule and au.b_2.a. Every case that needs it
            // repeats this two-step lookup instead of caching the result.
            return (T) new com.priravik.feature.about.ui.CopyrightViewModel(
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)), appComponent.cityStore.get());

            case 1:
            // Eleven arguments in constructor order. Resolved app component objects are
            // interleaved with createCompanyHelper and createCalsavoHelper from the feature
            // component.
            return (T) new com.priravik.priravik.feature.options.additional.AdditionalOptionsViewModel(
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)), appComponent.userStore.get(),
              appComponent.channelRepository.get(), appComponent.orderStore.get(), appComponent.optionsRepository.get(),
              appComponent.settingsStore.get(), appComponent.appLinksStore.get(), featureComponent.createCompanyHelper(),
              appComponent.locationService.get(), appComponent.driverStore.get(), featureComponent.createCalsavoHelper());

            case 2:
            // The only argument comes from createSaveDeepLink on the feature component.
            return (T) new com.priravik.priravik.utils.applinks.DeepLinkIntentHandler(
              featureComponent.createSaveDeepLink());

            case 3:
            // Takes four separate banner use cases, for loading, shown, clicked and closed, each
            // obtained from its own feature component factory.
            return (T) new app.banner.BannerNetworkViewModel(
              featureComponent.createBannerUseCase(), featureComponent.createBannerShownUseCase(),
              featureComponent.createBannerClickedUseCase(), featureComponent.createBannerClosedUseCase());

            case 4:
            // Three app component objects: the order store, the feedback repository and the
            // dispatchers.
            return (T) new com.priravik.priravik.feature.feedback.bindtrip.BindTripViewModel(
              appComponent.orderStore.get(), appComponent.feedbackRepository.get(),
              appComponent.dispatchers.get());

            case 5:
            // The pin use case comes from createBiometricPinUseCase, which wraps biometricStorage.
            // Case 61 also uses createBiometricEnroll and the pin storage, but not the login
            // helper or the pin use case.
            return (T) new com.priravik.priravik.feature.biometrics.BiometricLoginViewModel(
              appComponent.eventLogger.get(), appComponent.sessionStore.get(), appComponent.createPinStorage(),
              appComponent.dispatchers.get(), featureComponent.createSystemParameterProvider(),
              featureComponent.createBiometricLogin(), featureComponent.createBiometricEnroll(),
              featureComponent.createBiometricPinUseCase(), appComponent.biometricManager.get(),
              appComponent.deviceInfo.get());

            case 6:
            // createCpfCheckUseCase runs on each get(), so this view model gets its own
            // CpfCheckUseCase and its own birth date updater.
            return (T) new com.priravik.priravik.feature.cpf.CpfViewModel(
              featureComponent.createProfileUseCase(), appComponent.personalInfoRepository.get(),
              featureComponent.createCpfCheckUseCase());

            case 7:
            // Status and flow are separate bindings. This one takes the flow helper from
            // createCpfFlow, while case 9 builds CpfFlowViewModel from the device info and the
            // Alfa binding use case.
            return (T) new cpfstatus.CpfStatusViewModel(
              featureComponent.createCpfFlow(), appComponent.voipService.get());

            case 8:
            // Depends only on the cancel penalty helper from the feature component.
            return (T) new com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyViewModel(
              featureComponent.createCancelPenalty());

            case 9:
            // Reads the Alfa binding use case through the createAlfaBindingUseCaseProvider field
            // instead of constructing it. Case 10 is the branch that constructs that type.
            return (T) new com.priravik.priravik.feature.cpf.CpfFlowViewModel(
              appComponent.deviceInfo.get(), featureComponent.createAlfaBindingUseCaseProvider.get());

            case 10:
            // Needs only the app version provider, which is handed over through du.b_2.b without
            // being resolved.
            return (T) new app.payment.usecase.CreateAlfaBindingUseCase(
              du.b_2.b(appComponent.appVersionProvider));

            case 11:
            // Seven arguments. The confirm use case comes from createCalsavoConfirmUseCase and the
            // onboarding use case from createOnboardingUseCase; the rest come from the app
            // component.
            return (T) new com.priravik.priravik.feature.calsavo.CreateCalsavoConfirmCodeViewModel(
              appComponent.accountRepository.get(), featureComponent.createCalsavoConfirmUseCase(),
              appComponent.createCalsavoAccountSource(), appComponent.dispatchers.get(),
              featureComponent.createOnboardingUseCase(), appComponent.configStore.get(), appComponent.deviceInfo.get());

            case 12:
            return (T) new wallet.WalletTextProvider(
              appComponent.deviceInfo.get());

            case 13:
            // Nine arguments, all resolved from the app component except the profile use case,
            // which is built by the feature component.
            return (T) new com.priravik.priravik.feature.calsavo.CreateCalsavoPersonalInfoViewModel(
              appComponent.authStore.get(), featureComponent.createProfileUseCase(),
              appComponent.personalInfoRepository.get(), appComponent.configStore.get(), appComponent.driverStore.get(),
              appComponent.dispatchers.get(), appComponent.deviceInfo.get(), appComponent.featureToggles.get(),
              appComponent.accountRepository.get());

            case 14:
            // Needs only the settings store and the strings provider.
            return (T) new app.order.ui.CreateOrderFlowViewModel(
              appComponent.settingsStore.get(), appComponent.stringsProvider.get());

            case 15:
            // Pairs a debt use case from the feature component with a debt repository created by
            // the app component. Case 16 takes only the debt info use case.
            return (T) new com.priravik.feature.debt.ui.DebtDetailsViewModel(
              featureComponent.createDebtUseCase(), appComponent.createDebtRepository());

            case 16:
            return (T) new com.priravik.feature.debt.ui.DebtInfoViewModel(
              featureComponent.createDebtInfoUseCase());

            case 17:
            // The template repository is created by the app component, while the favorites
            // repository is resolved with get().
            return (T) new com.priravik.priravik.feature.template.EditFavoriteAddressViewModel(
              appComponent.deviceInfo.get(), appComponent.favoritesRepository.get(),
              appComponent.createTemplateRepository(), appComponent.dispatchers.get());

            case 18:
            return (T) new com.priravik.priravik.feature.edittrip.EditTripTariffsViewModel(
              appComponent.authStore.get(), appComponent.tariffsRepository.get(), appComponent.routeRepository.get(),
              appComponent.feedbackRepository.get(), appComponent.channelRepository.get(),
              appComponent.stringsProvider.get(), appComponent.orderStore.get());

            case 19:
            // Twenty-one arguments in constructor order. It reuses createCompanyHelper,
            // createOrderPanel and createOptions, which cases 41 and 43 also call, so each of
            // these view models gets its own instances.
            return (T) new com.priravik.priravik.feature.edittrip.EditTripInteractor(
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)), appComponent.messagingService.get(),
              appComponent.authStore.get(), appComponent.paymentsRepository.get(), appComponent.eventLogger.get(),
              appComponent.userStore.get(), appComponent.tariffsRepository.get(), appComponent.favoritesRepository.get(),
              appComponent.routeRepository.get(), appComponent.settingsStore.get(), appComponent.feedbackRepository.get(),
              appComponent.orderStore.get(), appComponent.createTemplateRepository(), appComponent.deviceInfo.get(),
              featureComponent.createCompanyHelper(), featureComponent.createOrderPanel(), appComponent.dispatchers.get(),
              appComponent.createTripsInteractor(), appComponent.balanceRepository.get(),
              featureComponent.createOptions(), appComponent.driverStore.get());

            case 20:
            // Four emergency helpers, all from the feature component, passed in phone, repository,
            // VoIP, call order.
            return (T) new feature.emergency.EmergencyPhonesViewModel(
              featureComponent.createEmergencyPhone(), featureComponent.createEmergencyRepo(),
              featureComponent.createEmergencyVoip(), featureComponent.createEmergencyCall());

            case 21:
            // The car tariffs and price formatter come from app component helpers, while the
            // tariffs use case and car route come from the feature component. createCarRoute is
            // also used by case 45.
            return (T) new com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsViewModel(
              appComponent.createCarTariffs(), featureComponent.createTariffsUseCase(), featureComponent.createCarRoute(),
              appComponent.channelRepository.get(), appComponent.createPriceFormatter(), appComponent.settingsStore.get(),
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)));

            case 22:
            // Nine arguments, including an auth checker created by the app component on each call.
            return (T) new app.favorites.FavoritesViewModel(
              appComponent.orderStore.get(), appComponent.favoritesRepository.get(), appComponent.addressRepository.get(),
              appComponent.settingsStore.get(), appComponent.routePointsRepository.get(), appComponent.dispatchers.get(),
              appComponent.deviceInfo.get(), appComponent.createAuthChecker(), appComponent.driverStore.get());

            case 23:
            // Shares the trips, franchise, banners and preference store dependencies with case 24.
            // This order variant also takes the address repository and user store.
            return (T) new app.obvavio.OrderObvaVioViewModel(
              appComponent.addressRepository.get(), appComponent.userStore.get(), appComponent.tripsRepository.get(),
              appComponent.franchiseRepository.get(), appComponent.bannersRepository.get(),
              appComponent.createPreferenceStore());

            case 24:
            // Trip variant of case 23, without the address repository and user store.
            return (T) new app.obvavio.TripObvaVioViewModel(
              appComponent.tripsRepository.get(), appComponent.franchiseRepository.get(),
              appComponent.bannersRepository.get(), appComponent.createPreferenceStore());

            case 25:
            // Needs only the event logger and settings store.
            return (T) new com.priravik.priravik.utils.applinks.HostsViewModel(
              appComponent.eventLogger.get(), appComponent.settingsStore.get());

            case 26:
            // Combines the resolved user store with the joint trips use case built by
            // createJointTripsUseCase.
            return (T) new com.priravik.priravik.feature.joint_trip.JointTripViewModel(
              appComponent.userStore.get(), featureComponent.createJointTripsUseCase());

            case 27:
            // Built from the top-up helper alone.
            return (T) new com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodViewModel(
              featureComponent.createCalsavoTopUp());

            case 28:
            // Built from the Calsavo types helper alone.
            return (T) new CalsavoWalletTopUpViewModel(
              featureComponent.createCalsavoTypes());

            case 29:
            // The same context-derived first argument as case 0, followed by the permissions
            // manager.
            return (T) new app.order.ui.LocationDialogsViewModel(
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)), appComponent.permissionsManager.get());

            case 30:
            // Here the context-derived argument comes last, after the franchise repository and the
            // strings provider.
            return (T) new app.order.ui.LocationTooltipViewModel(
              appComponent.franchiseRepository.get(), appComponent.stringsProvider.get(),
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)));

            case 31:
            // Seventeen arguments. The request-code, auth, send and dev-code login helpers come
            // from the feature component, while the login flow and error handler are created by
            // the app component.
            return (T) new LoginCodeViewModel(
              appComponent.phoneValidator.get(), appComponent.smsRetriever.get(), appComponent.countriesRepository.get(),
              appComponent.eventLogger.get(), appComponent.userStore.get(), appComponent.sessionStore.get(),
              appComponent.pushTokenRepository.get(), appComponent.dispatchers.get(),
              featureComponent.createRequestLoginCodeUseCase(), appComponent.createLoginFlow(),
              featureComponent.createLoginAuthUseCase(), featureComponent.createLoginSend(),
              featureComponent.createLoginCodeDev(), appComponent.deviceInfo.get(), appComponent.appLinksStore.get(),
              appComponent.featureToggles.get(), appComponent.createErrorHandler());

            case 32:
            // Uses the captcha service and the login state from the app component. From the
            // feature component it takes only createLoginRepo.
            return (T) new LoginViewModel(
              appComponent.phoneRepository.get(), appComponent.userStore.get(), appComponent.sessionStore.get(),
              featureComponent.createLoginRepo(), appComponent.createLoginState(), appComponent.captchaService.get());

            case 33:
            // Twenty-three arguments. createMenuRepo is shared with case 49, and createMenuUser
            // and createMenuLogin are shared with case 35. The balance, cards and onboarding use
            // cases come from this component.
            return (T) new zalbenor.MenuViewModel(
              appComponent.permissionsManager.get(), appComponent.appLinksStore.get(), appComponent.cityStore.get(),
              appComponent.eventLogger.get(), appComponent.driverStore.get(), appComponent.userStore.get(),
              appComponent.configStore.get(), appComponent.featureToggles.get(), appComponent.dispatchers.get(),
              appComponent.createAuthChecker(), appComponent.personalInfoRepository.get(),
              featureComponent.createMenuRepo(), featureComponent.createMenuFlow(),
              featureComponent.createCalsavoBalanceUseCase(), featureComponent.createOnboardingUseCase(),
              appComponent.paymentMethodsRepository.get(), appComponent.balanceRepository.get(),
              featureComponent.createMenuUser(), featureComponent.createMenuLogin(), featureComponent.createMenuAdd(),
              featureComponent.createCardsUseCase(), appComponent.createMapSettings(), appComponent.debtStore.get());

            case 34:
            return (T) new com.priravik.feature.network.diagnostics.NetworkDiagnosticsViewModel(
              appComponent.authStore.get(), appComponent.connectivityChecker.get(), appComponent.hostsRepository.get(),
              appComponent.tripsRepository.get(), appComponent.pingService.get(), appComponent.dnsResolver.get(),
              appComponent.networkLogger.get(), au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)));

            case 35:
            // Reuses the menu user and menu login helpers from case 33, plus a separate
            // notifications flow.
            return (T) new com.priravik.priravik.feature.notifications.NotificationsViewModel(
              appComponent.messagingService.get(), featureComponent.createMenuUser(),
              appComponent.notificationsRepository.get(), featureComponent.createNotifFlow(),
              featureComponent.createMenuLogin(), appComponent.driverStore.get(), appComponent.createAuthChecker());

            case 36:
            // Combines the general onboarding use case with the joint trips onboarding use case.
            return (T) new com.priravik.priravik.feature.onboarding.OnboardingViewModel(
              featureComponent.createOnboardingUseCase(), featureComponent.createJointTripsOnboardingUseCase());

            case 37:
            // createCalculateWarning is also consumed by cases 38 and 39, and each call gives a
            // separate object.
            return (T) new app.order.ui.OrderCalculateWarningViewModel(
              featureComponent.createCalculateWarning());

            case 38:
            // Takes the joint trips store alongside the address repository, the order store and a
            // calculate warning helper.
            return (T) new app.order.ui.OrderJointTripsViewModel(
              appComponent.addressRepository.get(), appComponent.jointTripsStore.get(), appComponent.orderStore.get(),
              featureComponent.createCalculateWarning());

            case 39:
            // Nineteen arguments, including four order map helpers from the feature component and
            // a new city search use case. createOrderMapLocation is also passed to case 64.
            return (T) new app.map.model.OrderMapViewModel(
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)), appComponent.deviceInfo.get(),
              appComponent.permissionsManager.get(), appComponent.mapProvider.get(), appComponent.settingsStore.get(),
              appComponent.eventLogger.get(), appComponent.driverStore.get(), appComponent.routePointsRepository.get(),
              appComponent.channelRepository.get(), appComponent.dispatchers.get(),
              featureComponent.createCalculateWarning(), featureComponent.createOrderMapFlow(),
              appComponent.locationService.get(), featureComponent.createCitySearchUseCase(),
              appComponent.stringsProvider.get(), featureComponent.createOrderMapLocation(),
              featureComponent.createOrderMapAddr(), featureComponent.createOrderMapTariff(),
              appComponent.createMapSettings());

            case 40:
            // No constructor arguments. This is the type declared by
            // findCityByPlaceIdUseCaseProvider, which createCitySearchUseCase reads.
            return (T) new usecase.city.FindCityByPlaceIdUseCase();

            case 41:
            // Constructs a new domain.AuthProvider inline rather than taking one from a component,
            // so each view model gets its own. Cases 43 and 44 do the same.
            return (T) new com.priravik.priravik.feature.order.OrderPanelViewModel(
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)), appComponent.messagingService.get(),
              appComponent.orderDraftRepository.get(), appComponent.authStore.get(), appComponent.orderStore.get(),
              appComponent.mapProvider.get(), appComponent.calculationRepository.get(),
              appComponent.addressRepository.get(), appComponent.eventLogger.get(), appComponent.userStore.get(),
              appComponent.orderOptionsRepository.get(), appComponent.settingsStore.get(),
              appComponent.commentsRepository.get(), appComponent.channelRepository.get(),
              appComponent.routePointsRepository.get(), appComponent.feedbackRepository.get(),
              appComponent.servicesRepository.get(), appComponent.deviceInfo.get(),
              featureComponent.createCompanyHelper(), featureComponent.createOrderPanel(), appComponent.cityStore.get(),
              appComponent.createPinStorage(), appComponent.stringsProvider.get(), appComponent.permissionsManager.get(),
              appComponent.paymentsRepository.get(), featureComponent.createOrderPanelTrips(),
              featureComponent.createOrderPanelCurrency(), new domain.AuthProvider(), appComponent.dispatchers.get(),
              appComponent.createErrorHandler(), featureComponent.createOrderPanelSuggest(),
              appComponent.createLoginState(), appComponent.promoCodesRepository.get(),
              appComponent.balanceRepository.get(), appComponent.paymentMethodsRepository.get(),
              appComponent.createTripsInteractor(), featureComponent.createOptions(),
              featureComponent.createCitySearchUseCase(), appComponent.timeProvider.get(),
              featureComponent.createOrderPromo(), featureComponent.createLoginRepo(), appComponent.driverStore.get());

            case 42:
            return (T) new com.priravik.priravik.feature.route.OrderRoutePointsViewModel(
              appComponent.deviceInfo.get(), appComponent.authStore.get(), appComponent.userStore.get(),
              appComponent.settingsStore.get(), appComponent.channelRepository.get(),
              appComponent.addressRepository.get(), appComponent.dispatchers.get(), appComponent.createErrorHandler(),
              appComponent.driverStore.get(), appComponent.orderStore.get(), appComponent.featureToggles.get(),
              featureComponent.createRoutePointsUseCase(), appComponent.createPriceFormatter(),
              appComponent.stringsProvider.get());

            case 43:
            // Overlaps heavily with case 41 but in a different order. It adds appLinksStore,
            // locationService, createCalsavoHelper and bannersRepository. Arguments must follow
            // this constructor's order, not case 41's.
            return (T) new com.priravik.priravik.feature.order_service.OrderServiceViewModel(
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)), appComponent.messagingService.get(),
              appComponent.orderDraftRepository.get(), appComponent.authStore.get(), appComponent.mapProvider.get(),
              appComponent.calculationRepository.get(), appComponent.eventLogger.get(), appComponent.userStore.get(),
              appComponent.addressRepository.get(), appComponent.orderOptionsRepository.get(),
              appComponent.servicesRepository.get(), appComponent.settingsStore.get(),
              appComponent.commentsRepository.get(), appComponent.feedbackRepository.get(),
              appComponent.channelRepository.get(), appComponent.routePointsRepository.get(),
              appComponent.deviceInfo.get(), appComponent.paymentsRepository.get(), appComponent.appLinksStore.get(),
              appComponent.driverStore.get(), featureComponent.createCompanyHelper(), featureComponent.createOrderPanel(),
              appComponent.createPinStorage(), featureComponent.createOrderPanelCurrency(), new domain.AuthProvider(),
              appComponent.dispatchers.get(), appComponent.createErrorHandler(), appComponent.createLoginState(),
              featureComponent.createOrderPanelSuggest(), appComponent.promoCodesRepository.get(),
              appComponent.paymentMethodsRepository.get(), appComponent.balanceRepository.get(),
              appComponent.createTripsInteractor(), featureComponent.createOptions(), appComponent.locationService.get(),
              featureComponent.createCitySearchUseCase(), appComponent.timeProvider.get(),
              featureComponent.createOrderPromo(), featureComponent.createLoginRepo(),
              featureComponent.createCalsavoHelper(), appComponent.orderStore.get(), appComponent.permissionsManager.get(),
              appComponent.bannersRepository.get());

            case 44:
            // Nine arguments, including its own inline AuthProvider, as in cases 41 and 43.
            return (T) new OrderTariffsViewModel(
              appComponent.addressRepository.get(), appComponent.eventLogger.get(), appComponent.settingsStore.get(),
              appComponent.channelRepository.get(), appComponent.routePointsRepository.get(),
              appComponent.orderStore.get(), new domain.AuthProvider(), appComponent.driverStore.get(),
              appComponent.authStore.get());

            case 45:
            return (T) new elmeren.OrderElmeRenViewModel(
              appComponent.settingsStore.get(), appComponent.channelRepository.get(), featureComponent.createCarRoute(),
              appComponent.orderStore.get());

            case 46:
            // Again reads the Alfa binding use case through the createAlfaBindingUseCaseProvider
            // field, together with a new PaymentMethodsUseCase.
            return (T) new com.priravik.priravik.feature.payments.account.PaymentAccountViewModel(
              appComponent.deviceInfo.get(), appComponent.userStore.get(),
              featureComponent.createAlfaBindingUseCaseProvider.get(), appComponent.createAuthChecker(),
              appComponent.createLoginState(), featureComponent.createLoginRepo(),
              featureComponent.createPaymentMethodsUseCase(), appComponent.bankCardsRepository.get());

            case 47:
            // createPaymentDetails is also passed to case 64. The receipt use case and receipts
            // repository appear only here.
            return (T) new app.payments.ui.PaymentDetailsViewModel(
              appComponent.userStore.get(), featureComponent.createPaymentMethodsUseCase(),
              featureComponent.createPaymentDetails(), featureComponent.createReceiptUseCase(),
              appComponent.balanceRepository.get(), appComponent.receiptsRepository.get());

            case 48:
            return (T) new paymenthistory.PaymentHistoryViewModel(
              featureComponent.createPaymentHistory());

            case 49:
            // Fifteen arguments. It uses the payment types created by the app component and
            // createMenuRepo, which case 33 also calls.
            return (T) new app.identitycheck.PaymentMethodsViewModel(
              appComponent.paymentsRepository.get(), appComponent.deviceInfo.get(), appComponent.userStore.get(),
              appComponent.countriesRepository.get(), featureComponent.createAlfaBindingUseCaseProvider.get(),
              appComponent.createPaymentTypes(), featureComponent.createMenuRepo(),
              featureComponent.createOnboardingUseCase(), appComponent.createLoginState(),
              featureComponent.createPaymentMethodsUseCase(), appComponent.promoCodesRepository.get(),
              appComponent.paymentMethodsRepository.get(), appComponent.bankCardsRepository.get(),
              appComponent.balanceRepository.get(), featureComponent.createLoginRepo());

            case 50:
            // Three app component objects: the event logger, the settings store and the feedback
            // repository.
            return (T) new com.priravik.priravik.feature.preferences.PreferencesViewModel(
              appComponent.eventLogger.get(), appComponent.settingsStore.get(), appComponent.feedbackRepository.get());

            case 51:
            return (T) new com.priravik.priravik.feature.premium.PremiumDetailsViewModel(
              appComponent.personalInfoRepository.get());

            case 52:
            // Four arguments, including an error handler created by the app component.
            return (T) new com.priravik.priravik.feature.premium.PremiumProgramViewModel(
              appComponent.accountRepository.get(), appComponent.eventLogger.get(), appComponent.userStore.get(),
              appComponent.createErrorHandler());

            case 53:
            // Receives only the order panel helper, the same factory used by cases 19, 41 and 43.
            return (T) new feature.penalty.ui.PenaltyViewModel(
              featureComponent.createOrderPanel());

            case 54:
            // The profile menu helper comes from the feature component; everything else comes from
            // the app component.
            return (T) new com.priravik.priravik.feature.profile.ProfileFragmentViewModel(
              appComponent.eventLogger.get(), appComponent.userStore.get(), appComponent.createErrorHandler(),
              featureComponent.createProfileMenu(), appComponent.sessionStore.get());

            case 55:
            // Collects the profile update factories. Each shown one builds a new use case per
            // call, and only the email updater receives its repository through du.b_2.b. The login
            // state and login flow are created by the app component.
            return (T) new com.priravik.priravik.feature.profile.ProfileEditViewModel(
              appComponent.deviceInfo.get(), appComponent.userStore.get(), appComponent.configStore.get(),
              appComponent.stringsProvider.get(), appComponent.dispatchers.get(), featureComponent.createProfileUseCase(),
              appComponent.personalInfoRepository.get(), featureComponent.createProfileValidator(),
              featureComponent.createAvatarUseCase(), appComponent.createAvatarLoader(),
              featureComponent.createUpdateEmailUseCase(), featureComponent.createUpdateIdentityPhotoUseCase(),
              featureComponent.createUpdateBirthDateUseCase(), featureComponent.createUpdateDocumentUseCase(),
              featureComponent.createUpdateNameUseCase(), featureComponent.createUpdateSurnameUseCase(),
              featureComponent.createUpdateIdentityCardUseCase(), featureComponent.createUpdateSexUseCase(),
              appComponent.createLoginState(), appComponent.createLoginFlow());

            case 56:
            // No constructor arguments.
            return (T) new app.feature.orderoptions.OrderOptionsViewModel();

            case 57:
            // The device info plus two replenish helpers from the feature component.
            return (T) new app.replenish.ui.ReplenishViewModel(
              appComponent.deviceInfo.get(), featureComponent.createReplenishUseCase(),
              featureComponent.createReplenishMethods());

            case 58:
            // Takes the joint trips store together with the auth store, an error handler and the
            // device info.
            return (T) new com.priravik.priravik.feature.joint_trip.JointTripRequestViewModel(
              appComponent.authStore.get(), appComponent.jointTripsStore.get(), appComponent.createErrorHandler(),
              appComponent.deviceInfo.get());

            case 59:
            // Needs the user store, the feedback repository and a price formatter created by the
            // app component.
            return (T) new com.priravik.priravik.feature.trip.review.ReviewTripViewModel(
              appComponent.userStore.get(), appComponent.feedbackRepository.get(), appComponent.createPriceFormatter());

            case 60:
            // Only the user store and the device info.
            return (T) new SharedTripViewModel(
              appComponent.userStore.get(), appComponent.deviceInfo.get());

            case 61:
            // Shares createBiometricEnroll with case 5 and also takes the pin storage and
            // biometric manager.
            return (T) new com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsViewModel(
              appComponent.dispatchers.get(), featureComponent.createBiometricEnroll(), appComponent.createPinStorage(),
              appComponent.biometricManager.get());

            case 62:
            // createTicketTypes is also passed to case 64.
            return (T) new tickettypes.TicketTypesViewModel(
              featureComponent.createTicketTypes());

            case 63:
            // Fourteen arguments, including a new city search use case and a price formatter from
            // the app component.
            return (T) new com.priravik.priravik.feature.route.RoutePanelController(
              appComponent.authStore.get(), appComponent.deviceInfo.get(), appComponent.tariffsRepository.get(),
              appComponent.routeRepository.get(), appComponent.feedbackRepository.get(),
              appComponent.channelRepository.get(), appComponent.dispatchers.get(), appComponent.driverStore.get(),
              appComponent.createErrorHandler(), featureComponent.createCitySearchUseCase(), appComponent.orderStore.get(),
              appComponent.featureToggles.get(), appComponent.stringsProvider.get(), appComponent.createPriceFormatter());

            case 64:
            // Forty-seven arguments, the longest list in this switch. Every trip helper from the
            // feature component is called afresh on each get(), including the driver tracking,
            // driver offers, offers timer and trip info use cases.
            return (T) new TripViewModel(
              au.b_2.a(AppComponentImpl.applicationContextModule(appComponent)), appComponent.authStore.get(),
              appComponent.driverStore.get(), appComponent.userStore.get(), appComponent.deviceInfo.get(),
              appComponent.tripStatusRepository.get(), appComponent.franchiseRepository.get(),
              appComponent.feedbackRepository.get(), appComponent.settingsStore.get(), appComponent.chatRepository.get(),
              appComponent.favoritesRepository.get(), appComponent.eventLogger.get(), appComponent.configStore.get(),
              appComponent.channelRepository.get(), featureComponent.createTripDetails(),
              appComponent.createPriceFormatter(), featureComponent.createOrderMapLocation(),
              appComponent.tripsRepository.get(), appComponent.mapProvider.get(), appComponent.orderStore.get(),
              featureComponent.createTicketTypes(), featureComponent.createDriverTrackingUseCase(),
              appComponent.createShareLink(), featureComponent.createDravoLio(), appComponent.dispatchers.get(),
              featureComponent.createTripCancel(), featureComponent.createDriverOffersUseCase(),
              appComponent.createLoginState(), appComponent.createTripsInteractor(),
              appComponent.paymentMethodsRepository.get(), appComponent.balanceRepository.get(),
              featureComponent.createOffersTimerUseCase(), featureComponent.createTripChat(),
              featureComponent.createTripInfoUseCase(), featureComponent.createTripRating(),
              appComponent.createCallHelper(), featureComponent.createTripStatus(), featureComponent.createTripTips(),
              appComponent.createTripTimer(), featureComponent.createTripSharing(),
              featureComponent.createPaymentDetails(), featureComponent.createOptions(),
              appComponent.createTripNotifications(), appComponent.paymentsRepository.get(),
              appComponent.tipsRepository.get(), appComponent.debtStore.get(), featureComponent.createTripReview());

            case 65:
            // Ten arguments, including a trips filter and a trips interactor, both created by the
            // app component.
            return (T) new app.trips.TripsViewModel(
              appComponent.authStore.get(), appComponent.channelRepository.get(), appComponent.feedbackRepository.get(),
              appComponent.settingsStore.get(), appComponent.createTripsFilter(), appComponent.dispatchers.get(),
              appComponent.createAuthChecker(), appComponent.createTripsInteractor(), appComponent.driverStore.get(),
              appComponent.orderStore.get());

            case 66:
            // The only shown consumer of createAcceptDriverOfferUseCase.
            return (T) new garrerix.WaitDriverOffersViewModel(
              appComponent.feedbackRepository.get(), featureComponent.createAcceptDriverOfferUseCase());

            case 67:
            // Needs only the trips repository. This type is declared by the
            // waitingPanelViewModelProvider field.
            return (T) new garrerix.WaitingPanelViewModel(
              appComponent.tripsRepository.get());

            // Any id outside 0 to 67 ends here, with the id as the error detail. For example, a
            // provider built with id 68 throws AssertionError(68) on its first get(), not when it
            // is constructed.
            default: throw new AssertionError(id);
          }
        }
      }
   }

}
