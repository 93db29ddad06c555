/*
 * Builds a fragment-level dependency subcomponent on top of an app-level component and a scoped
 * parent. Each inject method forwards a fragment or panel to a member-injection routine, and the
 * small factory methods create use cases from repository providers held by the app component.
 * FragmentSwitchingProvider is one Provider class that serves many result types: the integer id
 * fixed at construction picks which object get() builds. Most ids return an anonymous screen
 * factory whose create method builds a view model from the app component, the activity
 * subcomponent, this fragment component and caller arguments such as a Bundle.
 */
package app.di;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.priravik.feature.about.ui.AboutFragment;
import com.priravik.feature.chat.ticket.IxvoViaScreenFactory;
import com.priravik.feature.chat.ticket.IxvoViaViewModel;
import com.priravik.feature.debt.ui.DebtInfoPanel;
import com.priravik.feature.webview.ui.WebViewFragmentViewModel;
import com.priravik.feature.webview.ui.WebViewFragmentViewModelFactory;
import com.priravik.priravik.feature.address_text_search.AddressTextSearchPresenter;
import com.priravik.priravik.feature.address_text_search.AddressTextSearchPresenterFactory;
import com.priravik.priravik.feature.calsavo.CreateCalsavoConfirmCodeFragment;
import com.priravik.priravik.feature.login.LoginCodeViewModel;
import com.priravik.priravik.feature.login.LoginCodeViewModelFactory;
import com.priravik.priravik.feature.login.LoginFragment;
import com.priravik.priravik.feature.main.favorites.AddFavoritePanel;
import com.priravik.priravik.feature.main.trips.TripsFragment;
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel;
import com.priravik.priravik.feature.profile.required.ProfileScreenFactory;
import com.priravik.priravik.feature.profile.required.RequiredProfileViewModel;
import com.priravik.priravik.feature.trip.cancel.CancelTripViewModel;
import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripViewModel;
import com.priravik.priravik.feature.trip.wait_driver_offer.WaitTimeNotificationPanel;
import com.priravik.priravik.ui.fragments.GenderPanel;
import com.priravik.priravik.ui.fragments.SuggestCardPaymentPanel;

import account.AccountFragment;
import auth.presenter.AuthView;
import cancellation.GetCancelReasonsUseCase;
import canceltrip.CancelTripScreenFactory;
import tariffs.carriers.CarriersPanelViewModel;
import tariffs.carriers.CarriersPanelViewModelFactory;
import chat.driver.ChatScreenFactory;
import chat.driver.NewChatViewModel;
import app.order.OrderCommentViewModel;
import app.order.OrderCommentViewModelFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import app.di.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import app.di.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import app.di.ViewModelComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import provision.core.Preconditions;
import dagger.internal.Provider;

import java.util.List;

import braritix.MeetPointsViewModel;
import braritix.MeetPointsViewModelFactory;
import orders.GetMeetPointsUseCase;
import orders.GetTariffPricesUseCase;
import payments.GetPaymentMethodsUseCase;
import payments.GetPaymentStatusUseCase;
import preparecancel.PrepareCancelTripScreenFactory;
import pricing.GetTariffsUseCase;
import profile.ChangeAddressUseCase;
import profile.ChangeAllowNewsUseCase;
import profile.ChangeEmailUseCase;
import profile.ChangeSexUseCase;
import registration.LoginUseCase;
import session.AuthViewImpl;
import settings.GetUserSettingsUseCase;
import signin.SignInFragment;
import tariff.TariffsPanelViewModel;
import tariff.TariffsPanelViewModelFactory;
import tickets.GetTicketUseCase;
import app.brinerex.SendTicketMessageUseCase;

/**
 * Граф зависимостей приложения: сборщики и реализации подкомпонентов.
 */
public final class AppComponent {

  // -------------------------------------------------------------------------
  // Fragment-подкомпонент
  // -------------------------------------------------------------------------

  private static final class FragmentComponentImpl extends FragmentComponent {

    /**
     * Typed provider for the chat screen factory; its type matches case 0 of
     * FragmentSwitchingProvider.get, which returns a ChatScreenFactory.
     */
    Provider<ChatScreenFactory> chatProvider;

    /**
     * Its type matches case 2 of the switching provider, which builds WebViewFragmentViewModel
     * instances.
     */
    Provider<WebViewFragmentViewModelFactory> webViewProvider;

    /**
     * Holds an AuthView despite its name; case 3 of the switching provider produces the matching
     * AuthViewImpl.
     */
    Provider<AuthView> activityHelperProvider;

    /**
     * Its type matches case 6, the largest factory, which builds LoginCodeViewModel.
     */
    Provider<LoginCodeViewModelFactory> loginCodeProvider;

    /**
     * Its type matches case 7, which builds MeetPointsViewModel.
     */
    Provider<MeetPointsViewModelFactory> meetPointsProvider;

    /**
     * Its type matches case 8, which builds RequiredProfileViewModel from the profile-change use
     * cases.
     */
    Provider<ProfileScreenFactory> profileProvider;

    /**
     * The declared type is TariffsPanelViewModelFactory, matching case 9, despite the name.
     */
    Provider<TariffsPanelViewModelFactory> ordersProvider;

    /**
     * Its type matches case 10, whose create method takes carrier ids and a flag instead of a
     * Bundle.
     */
    Provider<CarriersPanelViewModelFactory> carriersProvider;

    /**
     * The declared type is CancelTripScreenFactory, matching case 11, despite the name.
     */
    Provider<CancelTripScreenFactory> notificationsProvider;

    /**
     * Its type matches case 12, whose create method takes a booking id.
     */
    Provider<PrepareCancelTripScreenFactory> prepareCancelTripProvider;

    /**
     * The same instance under a second name; it adds no state of its own.
     */
    private final FragmentComponentImpl self = this;

    /**
     * The app-level graph. Every repository provider, event bus and navigator used by the methods
     * below is read from it.
     */
    private final AppComponentImpl component;

    /**
     * The scoped parent passed in at construction, kept next to the app component.
     */
    private final ScopedComponentImpl subcomponent;

    /**
     * Only stores the two parents. Nothing is built here, so each use case is created only when
     * its factory method is called.
     */
    FragmentComponentImpl(AppComponentImpl component, ScopedComponentImpl subcomponent) {
      this.component = component;
      this.subcomponent = subcomponent;
    }

    /**
     * Returns a new use case on every call. The profile repository is resolved right away through
     * get(), not wrapped lazily. The methods at 134, 143 and 152 share the same provider and
     * follow the same pattern.
     */
    ChangeAllowNewsUseCase changeAllowNewsUseCase() {
      return new ChangeAllowNewsUseCase(component.profileRepositoryProvider.get());
    }

    /**
     * Each inject method only forwards its fragment or panel to the matching member-injection
     * routine. The public name and the routine name differ, so renaming one does not rename the
     * other.
     */
    @Override
    public void injectLogin(LoginFragment login) {
      injectLoginMembers(login);
    }

    /**
     * Returns a new ChangeSexUseCase on each call, backed by the same profile repository provider.
     * Case 8 is one caller.
     */
    ChangeSexUseCase changeSexUseCase() {
      return new ChangeSexUseCase(component.profileRepositoryProvider.get());
    }

    @Override
    public void injectDebtInfo2(DebtInfoPanel debtInfoPanel) {
      injectDebtInfoMembers(debtInfoPanel);
    }

    /**
     * Case 8 calls this once for each RequiredProfileViewModel it creates, so each view model gets
     * its own instance.
     */
    ChangeAddressUseCase changeAddressUseCase() {
      return new ChangeAddressUseCase(component.profileRepositoryProvider.get());
    }

    @Override
    public void injectGender(GenderPanel genderPanel) {
      injectGenderMembers(genderPanel);
    }

    ChangeEmailUseCase changeEmailUseCase() {
      return new ChangeEmailUseCase(component.profileRepositoryProvider.get());
    }

    @Override
    public void injectAccount(AccountFragment account) {
      injectAccountMembers(account);
    }

    /**
     * DoubleCheck.lazy wraps each provider in a Lazy that calls get() once, on first use, and then
     * returns the cached value. Neither repository is touched until the use case needs it. The
     * IxvoVia repository provider is also wrapped in sendTicketMessageUseCase, but each wrap is a
     * separate Lazy with its own cache.
     */
    GetTicketUseCase getTicketUseCase() {
      return new GetTicketUseCase(DoubleCheck.lazy(component.ticketsRepositoryProvider),
          DoubleCheck.lazy(component.ixvoViaRepositoryProvider));
    }

    @Override
    public void injectWaitTime(WaitTimeNotificationPanel waitTimeNotificationPanel) {
      injectWaitTimeMembers(waitTimeNotificationPanel);
    }

    /**
     * Both repositories are resolved lazily. Case 6 passes the result into every
     * LoginCodeViewModel it creates.
     */
    LoginUseCase loginUseCase() {
      return new LoginUseCase(DoubleCheck.lazy(component.loginRepositoryProvider),
          DoubleCheck.lazy(component.countriesRepositoryProvider));
    }

    @Override
    public void injectTrips(TripsFragment tripsFragment) {
      injectTripsMembers(tripsFragment);
    }

    /**
     * Lazy over the tariffs repository, so creating the use case does not resolve the repository.
     */
    GetTariffsUseCase getTariffsUseCase() {
      return new GetTariffsUseCase(DoubleCheck.lazy(component.tariffsRepositoryProvider));
    }

    @Override
    public void injectFavorite(AddFavoritePanel addFavoritePanel) {
      injectFavoriteMembers(addFavoritePanel);
    }

    /**
     * Lazy over the payment methods repository, using the same deferred pattern as the methods
     * above.
     */
    GetPaymentMethodsUseCase getPaymentMethodsUseCase() {
      return new GetPaymentMethodsUseCase(DoubleCheck.lazy(component.paymentMethodsRepositoryProvider));
    }

    @Override
    public void injectSignIn(SignInFragment signIn) {
      injectSignInMembers(signIn);
    }

    /**
     * Wraps a different provider (paymentsRepositoryProvider) than the payment methods use case
     * above.
     */
    GetPaymentStatusUseCase getPaymentStatusUseCase() {
      return new GetPaymentStatusUseCase(DoubleCheck.lazy(component.paymentsRepositoryProvider));
    }

    @Override
    public void injectSuggestCard(SuggestCardPaymentPanel suggestCardPaymentPanel) {
      injectSuggestCardMembers(suggestCardPaymentPanel);
    }

    /**
     * Lazy over the user settings storage. Case 6 builds one of these for each login view model.
     */
    GetUserSettingsUseCase getUserSettingsUseCase() {
      return new GetUserSettingsUseCase(DoubleCheck.lazy(component.userSettingsStorageProvider));
    }

    @Override
    public void injectCalsavo(CreateCalsavoConfirmCodeFragment createCalsavoConfirmCodeFragment) {
      injectCalsavoMembers(createCalsavoConfirmCodeFragment);
    }

    /**
     * Both dependencies are fetched eagerly with get(), unlike the lazy use cases above. Case 7
     * calls this each time it creates a view model.
     */
    GetMeetPointsUseCase getMeetPointsUseCase() {
      return new GetMeetPointsUseCase(component.networkClientProvider.get(), component.preferencesProvider.get());
    }

    @Override
    public void injectPaymentMethods(PaymentMethodsPanel paymentMethodsPanel) {
      injectPaymentMethodsMembers(paymentMethodsPanel);
    }

    /**
     * Resolves the prices and user settings repositories eagerly and calls
     * component.createOrderDraft() once per use case. Case 9 creates a new use case for every
     * TariffsPanelViewModel, so createOrderDraft runs once for each such view model.
     */
    GetTariffPricesUseCase getTariffPricesUseCase() {
      return new GetTariffPricesUseCase(component.pricesRepositoryProvider.get(),
          component.userSettingsRepositoryProvider.get(), component.createOrderDraft());
    }

    @Override
    public void injectAbout2(AboutFragment about) {
      injectAboutMembers(about);
    }

    /**
     * Used by case 1 together with getTicketUseCase.
     */
    SendTicketMessageUseCase sendTicketMessageUseCase() {
      return new SendTicketMessageUseCase(DoubleCheck.lazy(component.ixvoViaRepositoryProvider));
    }


    /**
     * Lazy over the cancel reasons repository. Case 11 calls this once for each
     * CancelTripViewModel.
     */
    GetCancelReasonsUseCase getCancelReasonsUseCase() {
      return new GetCancelReasonsUseCase(DoubleCheck.lazy(component.tripCancelReasonsRepositoryProvider));
    }

    /**
     * A single Provider implementation that covers thirteen result types. The id alone decides
     * what get() builds, and the result is cast to T without a check. The caller must pair each id
     * with the right T. For example, a Provider<ChatScreenFactory> created with id 1 would hand
     * back an IxvoViaScreenFactory, and the caller would then fail with ClassCastException when it
     * uses the value.
     */
    private static final class FragmentSwitchingProvider<T> implements Provider<T> {

      private final AppComponentImpl component;

      private final ScopedComponentImpl subcomponent;

      /**
       * Source of activity-scoped helpers, such as the address search use cases and the navigators
       * used by cases 4, 6 and 8.
       */
      private final ActivityInjector activitySubcomponent;

      private final FragmentComponentImpl fragmentComponent;

      /**
       * Selects the branch in get(). Valid values are 0 to 12; any other value fails only when
       * get() is called, not at construction.
       */
      private final int id;

      /**
       * Stores the parents and the id, with no validation. A bad id is caught only by the default
       * branch of get().
       */
      FragmentSwitchingProvider(AppComponentImpl component, ScopedComponentImpl subcomponent,
                                ActivityInjector activitySubcomponent, FragmentComponentImpl fragmentComponent, int id) {
        this.component = component;
        this.subcomponent = subcomponent;
        this.activitySubcomponent = activitySubcomponent;
        this.fragmentComponent = fragmentComponent;
        this.id = id;
      }

      /**
       * Each call reaches a new expression in its case, so nothing is cached here. Two calls with
       * id 0 return two distinct factory objects.
       */
      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          // The factory defers everything to create(). Each create call pulls the application
          // context, new chat use cases and the current providers, and passes the Bundle b through
          // as the last argument.
          case 0:
            return (T) new ChatScreenFactory() {
              @Override
              public NewChatViewModel create(Bundle b) {
                return new NewChatViewModel(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    fragmentComponent.getChatMessagesUseCase(), fragmentComponent.sendChatMessageUseCase(),
                    component.createChatUseCases(), component.eventBusProvider.get(),
                    component.drawerNavigatorProvider.get(), component.chatSettingsProvider.get(), b);
              }
            };

          // Five ticket use cases come from the fragment component, each built new for this view
          // model. The Bundle sits between the app-level dependencies and the IxvoVia settings.
          case 1:
            return (T) new IxvoViaScreenFactory() {
              @Override
              public IxvoViaViewModel create(Bundle arguments) {
                return new IxvoViaViewModel(fragmentComponent.getTicketUseCase(),
                    fragmentComponent.sendTicketMessageUseCase(), fragmentComponent.getTicketMessagesUseCase(),
                    fragmentComponent.readTicketMessagesUseCase(), fragmentComponent.closeTicketUseCase(),
                    component.ordersRepositoryBackendProvider.get(), component.drawerNavigatorProvider.get(),
                    arguments, component.createIxvoViaSettings());
              }
            };

          // Passes the Bundle first. The three web view use cases are created per view model.
          case 2:
            return (T) new WebViewFragmentViewModelFactory() {
              @Override
              public WebViewFragmentViewModel create(Bundle arguments) {
                return new WebViewFragmentViewModel(arguments, component.preferencesProvider.get(),
                    fragmentComponent.buildWebViewUrlUseCase(), fragmentComponent.handleWebViewLinkUseCase(),
                    fragmentComponent.getWebViewHeadersUseCase());
              }
            };

          // The only case that returns a plain object instead of a screen factory. The auth state
          // provider is wrapped lazily, so it is resolved on first use and not when the view is
          // built.
          case 3:
            return (T) new AuthViewImpl(DoubleCheck.lazy(component.authStateProvider));

          case 4:
            // Mixes app-level providers with use cases from the activity subcomponent. The
            // argument order must match the presenter's constructor exactly, with the Bundle last.
            // Swapping two arguments of the same type would still compile.
            return (T) new AddressTextSearchPresenterFactory() {
              @Override
              public AddressTextSearchPresenter create(Bundle bundle) {
                return new AddressTextSearchPresenter(
                    component.suggestCitySelectUseCaseProvider.get(),
                    component.networkClientProvider.get(),
                    component.orderInteractorProvider.get(),
                    component.getAddressUseCaseProvider.get(),
                    activitySubcomponent.addressSearchUseCase(),
                    component.userSettingsRepositoryProvider.get(),
                    activitySubcomponent.recentAddressesUseCase(),
                    component.locationRepositoryProvider.get(),
                    activitySubcomponent.favoriteAddressesUseCase(),
                    activitySubcomponent.geocodeUseCase(),
                    component.drawerNavigatorProvider.get(),
                    component.eventBusProvider.get(),
                    component.addressSearchAnalyticsProvider.get(),
                    bundle
                );
              }
            };

          case 5:
            // The smallest factory: the Bundle and the order interactor, fetched on each create.
            return (T) new OrderCommentViewModelFactory() {
              @Override
              public OrderCommentViewModel create(Bundle arguments) {
                return new OrderCommentViewModel(arguments, component.orderInteractorProvider.get());
              }
            };

          // The Bundle is the last of many arguments. The fragment component supplies a new
          // loginUseCase, confirmCodeUseCase and getUserSettingsUseCase for each view model, while
          // the navigator comes from the activity subcomponent.
          case 6:
            return (T) new LoginCodeViewModelFactory() {
              @Override
              public LoginCodeViewModel create(Bundle bundle) {
                return new LoginCodeViewModel(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    component.preferencesProvider.get(),
                    component.completedOrdersRepositoryProvider.get(),
                    component.accountRepositoryProvider.get(),
                    component.authRepositoryProvider.get(),
                    component.networkClientProvider.get(),
                    component.createLoginAnalytics(),
                    component.drawerNavigatorProvider.get(),
                    component.geoParamsRepositoryProvider.get(),
                    component.ordersRepositoryBackendProvider.get(),
                    component.eventBusProvider.get(),
                    component.mobileCellHelperProvider.get(),
                    component.sessionProvider.get(),
                    component.locationRepositoryProvider.get(),
                    fragmentComponent.loginUseCase(),
                    fragmentComponent.confirmCodeUseCase(),
                    activitySubcomponent.loginNavigator(),
                    component.pushTokenRepositoryProvider.get(),
                    fragmentComponent.getUserSettingsUseCase(),
                    component.codeRetrieverProvider.get(),
                    bundle
                );
              }
            };

          // createOrderDraft is called again here, separately from any call made inside
          // getTariffPricesUseCase.
          case 7:
            return (T) new MeetPointsViewModelFactory() {
              @Override
              public MeetPointsViewModel create(Bundle arguments) {
                return new MeetPointsViewModel(arguments, component.meetPointsRepositoryProvider.get(),
                    fragmentComponent.getMeetPointsUseCase(), component.userSettingsRepositoryProvider.get(),
                    component.meetPointsSettingsProvider.get(), component.createOrderDraft());
              }
            };

          // Builds nine separate profile-change use cases from the fragment component for each
          // view model. The navigator comes from the activity subcomponent and the analytics from
          // the app component.
          case 8:
            return (T) new ProfileScreenFactory() {
              @Override
              public RequiredProfileViewModel create(Bundle bundle) {
                return new RequiredProfileViewModel(bundle, component.drawerNavigatorProvider.get(),
                    activitySubcomponent.profileNavigator(), component.createProfileAnalytics(),
                    fragmentComponent.changeSurnameUseCase(), fragmentComponent.changeAddressUseCase(),
                    fragmentComponent.changeAllowNewsUseCase(), fragmentComponent.changeEmailUseCase(),
                    fragmentComponent.changeNameUseCase(), fragmentComponent.changeCityUseCase(),
                    fragmentComponent.changeBirthdayUseCase(), fragmentComponent.changeSexUseCase(),
                    fragmentComponent.changePhoneUseCase(), component.networkClientProvider.get());
              }
            };

          // component.createScheduler() runs on every create call, just like the tariff prices and
          // selected carriers use cases.
          case 9:
            return (T) new TariffsPanelViewModelFactory() {
              @Override
              public TariffsPanelViewModel create(Bundle bundle) {
                return new TariffsPanelViewModel(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    component.getAddressUseCaseProvider.get(), component.createScheduler(),
                    fragmentComponent.getTariffPricesUseCase(), fragmentComponent.getSelectedCarriersUseCase(),
                    component.completedOrdersRepositoryProvider.get(), bundle);
              }
            };

          // The create signature takes no Bundle. The list of selected carrier ids and the
          // isFromReturn flag are passed straight into the view model, and a null list is not
          // checked here.
          case 10:
            return (T) new CarriersPanelViewModelFactory() {
              @Override
              public CarriersPanelViewModel create(List<Integer> selectedCarrierIds,
                                                   boolean isFromReturn) {
                return new CarriersPanelViewModel(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    component.getAddressUseCaseProvider.get(), component.completedOrdersRepositoryProvider.get(),
                    fragmentComponent.getCarriersUseCase(), selectedCarrierIds, isFromReturn);
              }
            };

          // The cancel reasons use case is built per view model, while the trips interactor and
          // preferences are read from app-level providers.
          case 11:
            return (T) new CancelTripScreenFactory() {
              @Override
              public CancelTripViewModel create(Bundle bundle) {
                return new CancelTripViewModel(component.preferencesProvider.get(),
                    component.drawerNavigatorProvider.get(), component.tripsInteractorProvider.get(),
                    component.createCancelTripAnalytics(), fragmentComponent.getCancelReasonsUseCase(), bundle);
              }
            };

          // The caller passes bookingId as a primitive long, so it cannot be null.
          // createTripState() is called once per view model.
          case 12:
            return (T) new PrepareCancelTripScreenFactory() {
              @Override
              public PrepareCancelTripViewModel create(long bookingId) {
                return new PrepareCancelTripViewModel(component.tripsInteractorProvider.get(), bookingId,
                    component.networkClientProvider.get(), component.createTripState());
              }
            };

          // Any id outside 0 to 12 throws an AssertionError whose message is the id. For example,
          // id 13 fails with message 13 as soon as get() is called.
          default:
            throw new AssertionError(id);
        }
      }
    }
  }

}
