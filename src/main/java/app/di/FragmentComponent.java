package app.di;

import com.priravik.feature.dialog.ui.AlertDialogFragmentInjector;
import com.priravik.feature.dialog.ui.DefaultBottomSheetDialogInjector;
import com.priravik.feature.dialog.ui.EditTextBottomSheetDialogInjector;
import com.priravik.priravik.feature.debug.DebugConnectionDialogInjector;
import com.priravik.priravik.feature.login.LoginFragmentInjector;
import com.priravik.priravik.feature.login.LoginScreenInjector;
import com.priravik.priravik.ui.fragments.BaseDialogFragmentInjector;
import com.priravik.priravik.ui.fragments.GenderPanelInjector;
import com.priravik.priravik.ui.fragments.RadioButtonListPanelInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component of one fragment: the Hilt_X fragments cast it to their injector interfaces.
 */
public abstract class FragmentComponent
    implements dagger.hilt.android.components.FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent,
        AlertDialogFragmentInjector,
        BaseDialogFragmentInjector,
        DebugConnectionDialogInjector,
        DefaultBottomSheetDialogInjector,
        EditTextBottomSheetDialogInjector,
        GenderPanelInjector,
        com.priravik.priravik.feature.order.price_details.PriceDetailsPanelInjector,
        tariff.TariffsPanelInjector,
        order.DeliveryOptionsPanelInjector,
        tariffs.carriers.PriravikCarriersPanelInjector,
        com.priravik.priravik.feature.payments.panel.PaymentMethodsPanelInjector,
        LoginFragmentInjector,
        LoginScreenInjector,
        app.map.model.OrderMapFragmentInjector,
        com.priravik.priravik.feature.cities.CitiesFragmentInjector,
        tripsinjection.TripsFragment_GeneratedInjector,
        com.priravik.priravik.feature.order.OrderPanelFragmentInjector,
        favorites.FavoritesFragmentInjector,
        favorites.AddFavoritePanelInjector,
        menuinjection.MenuFragment_GeneratedInjector,
        RadioButtonListPanelInjector,
        com.priravik.feature.webview.ui.WebViewFragmentInjector,
        com.priravik.priravik.feature.biometrics.BiometricPinFragmentInjector,
        paydriver.Pay2DriverPanelInjector,
        cancelinjection.CancelReasonsPanelInjector,
        garrerix.WaitTimeNotificationPanelInjector,
        garrerix.GarreRixPanelInjector,
        recreateinjection.RecreateOptionsDialog_GeneratedInjector,
        cancelprepare.PrepareCancelTripPanelInjector,
        callinjection.CallMethodsPanelInjector,
        paymenthistory.PaymentHistoryFragmentInjector,
        app.payments.ui.PaymentMethodFragmentInjector,
        app.replenish.ui.ReplenishFragmentInjector,
        com.priravik.feature.debt.ui.DebtInfoPanelInjector,
        com.priravik.feature.chat.ticket.ChatTicketFragmentInjector,
        chat.driver.NewChatFragmentInjector,
        tickettypes.TicketTypesFragmentInjector,
        com.priravik.priravik.feature.biometrics.BiometricEnrollFragmentInjector,
        com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsFragmentInjector,
        com.priravik.feature.about.ui.AboutFragmentInjector,
        com.priravik.feature.about.ui.AboutContentFragmentInjector,
        com.priravik.priravik.feature.profile.required.RequiredProfileFragmentInjector,
        com.priravik.priravik.feature.profile.ProfileFragmentInjector,
        emergency.EmergencyFragmentInjector,
        emergency.ContactDialogInjector,
        com.priravik.priravik.feature.premium.PremiumProgramFragmentInjector,
        com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpPanelInjector,
        com.priravik.priravik.feature.joint_trip.JointTripFragmentComponent,
        com.priravik.priravik.feature.joint_trip.JointTripInfoFragmentComponent,
        com.priravik.priravik.feature.calsavo.CalsavoPersonalInfoFragmentInjector,
        com.priravik.priravik.feature.calsavo.CalsavoConfirmCodeFragmentInjector,
        com.priravik.priravik.feature.calsavo.CalsavoTopUpPageInjector,
        com.priravik.priravik.feature.other.braritix.MeetPointsPanelInjector,
        com.priravik.priravik.ui.fragments.SuggestCardPaymentPanelInjector,
        com.priravik.priravik.feature.address_text_search.AddressTextSearchFragmentInjector,
        com.priravik.priravik.feature.address_text_search.AddressMapSearchFragmentInjector {
}
