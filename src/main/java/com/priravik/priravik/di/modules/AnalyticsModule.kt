/*
 * Builds the analytics trackers that the app's features depend on, with one factory function per
 * interface binding. Every function takes the shared EventHandler and passes it, along with any
 * use-case, parameter or state objects, into an implementation class. The result is returned typed
 * as an interface, so callers never see the concrete class. The object holds no fields and caches
 * nothing, so every call builds a fresh tracker, and any sharing or scoping is left to whoever
 * calls these functions. Two functions consume another function's output: provideAppStartAnalytics
 * needs the PushEvents from provideNotificationAnalytics, and provideProfileAnalytics needs the
 * ProfileAnalytics from provideAnalyticsDispatcher, so those must be resolved first.
 */
package com.priravik.priravik.di.modules

import analytics2.EventHandler
import buildconfig.BuildConfiguration
import chat.driver.DravoLio
import com.priravik.priravik.feature.joint_trip.AnalyticsSearchTracker
import com.priravik.priravik.feature.joint_trip.GDriveSearchAnalytics
import com.priravik.priravik.feature.joint_trip.JointTripTracker
import com.priravik.priravik.feature.joint_trip.JointTripTrackerImpl
import com.priravik.priravik.feature.joint_trip.JointTripView2
import com.priravik.priravik.feature.joint_trip.SearchTracker
import app.debt.DebtDialogListener
import debugconfig.EventLogger
import device.DeviceManager
import app.trips2.OrderInteractor
import language.LanguageHandler
import app.launch.LaunchState
import auth.login.GetLoginUseCase
import connectivity.ConnectivityObserver
import app.domain.notifications.OrderIdSupplier
import app.domain.notifications.TripDescriptionLookup
import app.payment.usecase.PaymentMethodSelector
import app.preferences.PreferenceStorage
import app.settings2.BooleanParameters
import app.settings2.IntParameters
import app.analytics.AddressSearchTracker
import app.analytics.AddressSearchView
import app.analytics.AddressTracker
import app.analytics.Presenter
import app.analytics.ScreenAnalyticsImpl
import app.analytics.AnalyticsTracker
import app.analytics.AppAppearanceView
import app.analytics.AppStartAnalytics
import app.analytics.ArrearsAnalytics
import app.analytics.ArrearsTripTracker
import app.analytics.BankCardAnalytics
import app.analytics.BlockedRegionAnalytics
import app.analytics.CancelForfeitEvents
import app.analytics.CancelForfeitTracker
import app.analytics.MapEvents
import app.analytics.ChatEventTracker
import app.analytics.CitySelectionAnalytics
import app.analytics.CitySelectionEvents
import app.analytics.ConfirmChooseAnalytics
import app.analytics.CountryLoginAnalytics
import app.analytics.CountryPickerTracker
import app.analytics.CpfConfirmTracker
import app.analytics.CpfConfirmTrackerImpl
import app.analytics.DeliveryTracker
import app.analytics.DialogAnalyticsListener
import app.analytics.DialogAnalyticsTracker
import app.analytics.DialogTracker
import app.analytics.EditTripTracker
import app.analytics.EditTripCallbacks
import app.analytics.GoOutAnalytics
import app.analytics.GoOutEvents
import app.analytics.IntroAnalytics
import app.analytics.IntroEvents
import app.analytics.ItemClickTracker
import app.analytics.CalsavoAnalytics
import app.analytics.LanguageSettingsAnalytics
import app.analytics.LanguageSettingsAnalyticsImpl
import app.analytics.LoginEventLogger
import app.analytics.MapPointsAnalytics
import app.analytics.BrariTixAnalytics
import app.analytics.BrariTixEvents
import app.analytics.MenuTracker
import app.analytics.SearchView
import app.analytics.OptionListener
import app.analytics.OptionTracker
import app.analytics.OptionTrackerImpl
import app.analytics.OrderCancelTracker
import app.analytics.OrderCancelTrackerImpl
import app.analytics.OrderEditTracker
import app.analytics.OrderPanelAnalytics
import app.analytics.OrderPresenter
import app.analytics.OrderServiceTracker
import app.analytics.BrariTixTracker
import app.analytics.BrariTixTrackerImpl
import app.analytics.PaymentTracker
import app.analytics.OtherPhoneAnalytics
import app.analytics.PaymentAnalytics
import app.analytics.PermissionEvents
import app.analytics.PhoneLoginAnalytics
import analytics.ProfileAnalytics
import app.analytics.ProfileAnalytics2
import app.analytics.ProgressView
import app.analytics.PromoEvents
import app.analytics.PromoTracker
import app.analytics.PushEvents
import app.analytics.PushTracker
import app.analytics.ReplenishAnalytics
import app.analytics.RequirementsEvents
import app.analytics.RideNavigator
import app.analytics.RideNavigatorImpl
import app.analytics.ScreenEvents
import app.analytics.SearchInputListener
import app.analytics.SocketAnalytics
import app.analytics.SocketAnalyticsLogger
import app.analytics.SocketEvents
import app.analytics.SupportEvents
import app.analytics.SupportTracker
import app.analytics.TariffAnalyticsTracker
import app.analytics.TariffSelectionView
import app.analytics.TemplateTracker
import app.analytics.ThemeAnalytics
import app.analytics.TripAnalytics
import app.analytics.TripAnalyticsImpl
import app.analytics.MapNavigationAnalytics
import app.analytics.TripScreenView
import app.analytics.TripState
import app.analytics.TripWaitAnalyticsImpl
import app.analytics.PhoneVerificationView
import app.analytics.LoginAnalyticsTracker
import app.analytics.UserInfoTracker
import app.analytics.LegacyLoginDataHolder
import websocket.ConnectionListener

/**
 * Factory methods that create the analytics trackers used across the app.
 */
object AnalyticsModule {
	/**
	 * Binds MenuTracker to DialogTracker. It shares the PaymentMethodSelector input with
	 * provideCachedPaymentAnalytics, but each function builds its own object.
	 */
	fun provideOwnedPaymentAnalytics(
		analytics: EventHandler,
		getOwnedCachedPaymentMethodUseCase: PaymentMethodSelector,
	): DialogTracker = MenuTracker(analytics, getOwnedCachedPaymentMethodUseCase)

	/**
	 * Takes the same two inputs as provideOwnedPaymentAnalytics but binds ArrearsAnalytics to
	 * DebtDialogListener. The debt dialog therefore gets a different object from whatever receives
	 * DialogTracker.
	 */
	fun provideCachedPaymentAnalytics(
		analytics: EventHandler,
		getOwnedCachedPaymentMethodUseCase: PaymentMethodSelector,
	): DebtDialogListener = ArrearsAnalytics(analytics, getOwnedCachedPaymentMethodUseCase)

	/**
	 * Needs a PushEvents, which this module produces in provideNotificationAnalytics, so the push
	 * tracker has to be available before app-start analytics can be built. The result is exposed
	 * only as PermissionEvents.
	 */
	fun provideAppStartAnalytics(
		analytics: EventHandler,
		appLaunchManager: LaunchState,
		buildConfiguration: BuildConfiguration,
		preferencesStore: PreferenceStorage,
		notificationAnalytics: PushEvents,
	): PermissionEvents {
		return AppStartAnalytics(
			analytics,
			appLaunchManager,
			buildConfiguration,
			preferencesStore,
			notificationAnalytics
		)
	}

	/**
	 * This is one of the two functions that take a LanguageHandler; the other is
	 * provideLanguageAnalytics. Here it is combined with EventLogger and DeviceManager into a
	 * UserInfoTracker typed as LegacyLoginDataHolder.
	 */
	fun provideDebugDeviceAnalytics(
		analytics: EventHandler,
		debugManager: EventLogger,
		deviceManager: DeviceManager,
		languageHandler: LanguageHandler
	): LegacyLoginDataHolder {
		return UserInfoTracker(
			analytics,
			debugManager,
			deviceManager,
			languageHandler
		)
	}

	/**
	 * Needs nothing beyond the EventHandler, and callers receive the implementation only through
	 * the RideNavigator interface.
	 */
	fun provideProfileTracking(
		analytics: EventHandler
	): RideNavigator {
		return RideNavigatorImpl(analytics)
	}

	fun provideCardAnalytics(
		analytics: EventHandler,
	): ArrearsTripTracker {
		return BankCardAnalytics(analytics)
	}

	/**
	 * TripAnalyticsImpl receives the build configuration and the login use case besides the
	 * EventHandler, so it cannot be built before both of those exist.
	 */
	fun provideLoginAnalytics(
		analytics: EventHandler,
		buildConfiguration: BuildConfiguration,
		getLoginUseCase: GetLoginUseCase
	): TripAnalytics {
		return TripAnalyticsImpl(analytics, buildConfiguration, getLoginUseCase)
	}

	/**
	 * The ProfileAnalytics parameter comes from the analytics package, not app.analytics. In this
	 * module it is produced by provideAnalyticsDispatcher, which must therefore be resolved first.
	 */
	fun provideProfileAnalytics(
		analytics: EventHandler,
		profileAnalytics: ProfileAnalytics,
	): CountryPickerTracker
	=
		CountryLoginAnalytics(analytics, profileAnalytics)

	fun provideOrderStatusAnalytics(analytics: EventHandler): LoginEventLogger {
		return PhoneLoginAnalytics(analytics)
	}

	fun provideTripAnalytics(analytics: EventHandler): CitySelectionEvents {
		return CitySelectionAnalytics(analytics)
	}

	/**
	 * CancelForfeitTracker receives only the trip lookup and no order id supplier.
	 */
	fun provideTripUidAnalytics(
		analytics: EventHandler,
		getTripUidUseCase: TripDescriptionLookup,
	): CancelForfeitEvents = CancelForfeitTracker(analytics, getTripUidUseCase)

	/**
	 * This is the first of five functions that take exactly the EventHandler, OrderIdSupplier and
	 * TripDescriptionLookup triple. The others are provideOrderTripTracking,
	 * provideOrderTripAnalyticsExtended, provideCombinedOrderTripAnalytics and
	 * provideOrderTripEvents.
	 */
	fun provideOrderTripAnalytics(
		analytics: EventHandler,
		getOrderUidUseCase: OrderIdSupplier,
		getTripUidUseCase: TripDescriptionLookup,
	): PaymentTracker {
		return PaymentAnalytics(
			analytics,
			getOrderUidUseCase,
			getTripUidUseCase
		)
	}

	/**
	 * Like provideTripUidAnalytics, this needs only the trip lookup, here wrapped in
	 * GoOutAnalytics as GoOutEvents.
	 */
	fun provideTripUidReporter(
		analytics: EventHandler,
		getTripUidUseCase: TripDescriptionLookup
	): GoOutEvents
			= GoOutAnalytics(analytics, getTripUidUseCase)
	
	fun provideUserAnalytics(analytics: EventHandler): RequirementsEvents {
		return ConfirmChooseAnalytics(analytics)
	}

	fun provideSimpleAnalytics(analytics: EventHandler): SearchView {
		return OtherPhoneAnalytics(analytics)
	}

	fun provideDefaultAnalytics(analytics: EventHandler): AnalyticsTracker {
		return CalsavoAnalytics(analytics)
	}

	fun provideNotificationAnalytics(analytics: EventHandler): PushEvents {
		return PushTracker(analytics)
	}

	/**
	 * This is one of the two functions that take IntParameters; the other is
	 * provideIntParameterTracker. This one binds SocketAnalyticsLogger to ConnectionListener from
	 * the websocket package.
	 */
	fun provideIntParameterAnalytics(
		analytics: EventHandler,
		getIntSystemParameterUseCase: IntParameters
	): ConnectionListener {
		return SocketAnalyticsLogger(analytics, getIntSystemParameterUseCase)
	}

	/**
	 * TariffAnalyticsTracker needs both the order id supplier and the trip lookup. Callers see it
	 * only as TariffSelectionView.
	 */
	fun provideOrderTripTracking(
		analytics: EventHandler,
		getOrderUidUseCase: OrderIdSupplier,
		getTripUidUseCase: TripDescriptionLookup,
	): TariffSelectionView {
		return TariffAnalyticsTracker(
			analytics,
			getOrderUidUseCase,
			getTripUidUseCase
		)
	}

	fun provideSingleAnalytics(analytics: EventHandler): AppAppearanceView
			= ThemeAnalytics(analytics)

	/**
	 * This is the second IntParameters consumer. It binds SocketAnalytics to SocketEvents, a
	 * separate object from the ConnectionListener built above.
	 */
	fun provideIntParameterTracker(
		analytics: EventHandler,
		getIntSystemParameterUseCase: IntParameters
	): SocketEvents
			= SocketAnalytics(analytics, getIntSystemParameterUseCase)

	fun provideNavigationAnalytics(analytics: EventHandler): SearchInputListener {
		return DeliveryTracker(analytics)
	}

	/**
	 * OptionTrackerImpl receives the order and trip lookups together with the EventHandler.
	 */
	fun provideOrderTripAnalyticsExtended(
		analytics: EventHandler,
		getOrderUidUseCase: OrderIdSupplier,
		getTripUidUseCase: TripDescriptionLookup,
	): OptionTracker = OptionTrackerImpl(analytics, getOrderUidUseCase, getTripUidUseCase)

	/**
	 * TemplateTracker takes the order id supplier but not the trip lookup.
	 */
	fun provideOrderAnalyticsTracker(
		analytics: EventHandler,
		getOrderUidUseCase: OrderIdSupplier
	): AddressTracker =
		TemplateTracker(analytics, getOrderUidUseCase)

	fun provideMenuAnalytics(analytics: EventHandler): ProgressView
			= BlockedRegionAnalytics(analytics)

	/**
	 * EditTripTracker needs only the trip lookup besides the EventHandler.
	 */
	fun provideTripAnalyticsWithUid(
		analytics: EventHandler,
		getTripUidUseCase: TripDescriptionLookup,
	): EditTripCallbacks
			= EditTripTracker(analytics, getTripUidUseCase)

	/**
	 * ChatEventTracker is exposed through DravoLio from chat.driver. Chat code therefore gets
	 * trip-aware analytics without importing app.analytics types.
	 */
	fun provideTripUidTracker(
		analytics: EventHandler,
		getTripUidUseCase: TripDescriptionLookup,
	): DravoLio =
		ChatEventTracker(analytics, getTripUidUseCase)

	fun provideSimpleTracker(analytics: EventHandler): SupportEvents {
		return SupportTracker(analytics)
	}

	/**
	 * BrariTixAnalytics here is bound to BrariTixEvents. It is unrelated to the BrariTixTracker
	 * built by provideOrderTripEvents, which also needs order and trip lookups.
	 */
	fun provideAnalyticsSender(analytics: EventHandler): BrariTixEvents = BrariTixAnalytics(analytics)

	fun provideAnalyticsRecorder(analytics: EventHandler): PromoEvents = PromoTracker(analytics)

	/**
	 * OrderPanelAnalytics and OrderServiceTracker (next function) take the same order id supplier
	 * but are bound to different interfaces.
	 */
	fun provideOrderUidAnalytics(
		analytics: EventHandler,
		getOrderUidUseCase: OrderIdSupplier,
	): MapPointsAnalytics
			= OrderPanelAnalytics(analytics, getOrderUidUseCase)

	fun provideOrderUidTrackingAnalytics(
		analytics: EventHandler,
		getOrderUidUseCase: OrderIdSupplier,
	): OptionListener
			= OrderServiceTracker(analytics, getOrderUidUseCase)

	/**
	 * AddressSearchTracker takes the full order and trip lookup pair and is typed as
	 * AddressSearchView.
	 */
	fun provideCombinedOrderTripAnalytics(
		analytics: EventHandler,
		getOrderUidUseCase: OrderIdSupplier,
		getTripUidUseCase: TripDescriptionLookup,
	): AddressSearchView {
		return AddressSearchTracker(
			analytics,
			getOrderUidUseCase,
			getTripUidUseCase
		)
	}

	fun provideRecorderAnalytics(analytics: EventHandler): DialogAnalyticsListener
			= DialogAnalyticsTracker(analytics)

	fun provideAnalyticsLogger(analytics: EventHandler): Presenter = ScreenAnalyticsImpl(analytics)

	/**
	 * LanguageSettingsAnalyticsImpl reads the same LanguageHandler type that UserInfoTracker uses.
	 */
	fun provideLanguageAnalytics(analytics: EventHandler, languageHandler: LanguageHandler): LanguageSettingsAnalytics {
		return LanguageSettingsAnalyticsImpl(analytics, languageHandler)
	}

	fun provideAnalyticsReporter(analytics: EventHandler): OrderCancelTracker {
		return OrderCancelTrackerImpl(analytics)
	}

	/**
	 * Produces the ProfileAnalytics that provideProfileAnalytics consumes, using ProfileAnalytics2
	 * as the implementation.
	 */
	fun provideAnalyticsDispatcher(analytics: EventHandler): ProfileAnalytics = ProfileAnalytics2(analytics)

	fun provideAnalyticsTracker(analytics: EventHandler): ScreenEvents = ReplenishAnalytics(analytics)

	/**
	 * This is the only function that takes an OrderInteractor, which OrderPresenter receives
	 * alongside the order id supplier.
	 */
	fun provideOrderAnalytics(
		analytics: EventHandler,
		orderInteractor: OrderInteractor,
		getOrderUidUseCase: OrderIdSupplier,
	): TripScreenView = OrderPresenter(analytics, orderInteractor, getOrderUidUseCase)

	/**
	 * TripWaitAnalyticsImpl needs the trip lookup, and callers see it only as TripState.
	 */
	fun provideTripTracking(
		analytics: EventHandler,
		getTripUidUseCase: TripDescriptionLookup
	): TripState =
		TripWaitAnalyticsImpl(
			analytics,
			getTripUidUseCase
		)

	/**
	 * This is the only function that takes a ConnectivityObserver, which is handed to
	 * OrderEditTracker.
	 */
	fun provideConnectivityObserverAnalytics(
		analytics: EventHandler,
		connectivityObserver: ConnectivityObserver
	): ItemClickTracker
			= OrderEditTracker(analytics, connectivityObserver)

	/**
	 * Needs only the EventHandler; no connectivity source is passed to CpfConfirmTrackerImpl.
	 */
	fun provideConnectivityAnalytics(analytics: EventHandler): CpfConfirmTracker
			= CpfConfirmTrackerImpl(analytics)

	fun provideBasicAnalytics(analytics: EventHandler): IntroEvents {
		return IntroAnalytics(analytics)
	}

	/**
	 * The MapEvents binding is a MapNavigationAnalytics that reads BooleanParameters together with the
	 * order id supplier, so both have to be provided along with the EventHandler.
	 */
	fun provideBooleanParameterOrderAnalytics(
		analytics: EventHandler,
		getOrderUidUseCase: OrderIdSupplier,
		getBooleanSystemParameterUseCase: BooleanParameters,
	): MapEvents =
		MapNavigationAnalytics(
			analytics,
			getOrderUidUseCase,
			getBooleanSystemParameterUseCase
		)

	/**
	 * The three joint-trip trackers, built here and in the next two functions, each need only the
	 * EventHandler. Each is a separate object bound to SearchTracker, JointTripView2 and
	 * JointTripTracker respectively.
	 */
	fun provideJointTripAnalytics(analytics: EventHandler): SearchTracker {
		return AnalyticsSearchTracker(analytics)
	}

	fun provideJointTripTracker(analytics: EventHandler): JointTripView2 {
		return GDriveSearchAnalytics(analytics)
	}

	fun provideJointTripCounter(analytics: EventHandler): JointTripTracker {
		return JointTripTrackerImpl(analytics)
	}

	/**
	 * LoginAnalyticsTracker is exposed as PhoneVerificationView, so callers depend only on that
	 * interface.
	 */
	fun provideUiEvents(analytics: EventHandler): PhoneVerificationView {
		return LoginAnalyticsTracker(analytics)
	}

	/**
	 * BrariTixTrackerImpl gets the order and trip lookups and is the last of the five functions
	 * sharing that triple of inputs.
	 */
	fun provideOrderTripEvents(
		analytics: EventHandler,
		getOrderUidUseCase: OrderIdSupplier,
		getTripUidUseCase: TripDescriptionLookup,
	): BrariTixTracker {
		return BrariTixTrackerImpl(
			analytics,
			getOrderUidUseCase,
			getTripUidUseCase
		)
	}
}
