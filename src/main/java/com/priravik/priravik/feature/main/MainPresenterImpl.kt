package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.feature.core.BasePresenter
import com.priravik.priravik.struct.OrderDeeplink
import com.priravik.priravik.struct.TypedTripItem
import kotlinx.coroutines.flow.FlowCollector
import push.PushMessage
import app.ride.RideFilters

class MainPresenterImpl : BasePresenter<MainView>() {

    class MenuStateListenAction {
        /**
         * This emits one null value and then returns.
         */
        suspend operator fun invoke(collector: FlowCollector<PushMessage?>) {
            collector.emit(null)
        }
    }

    /**
     * The count is taken when run is called, from the list given at construction.
     */
    class NotifyActiveTripsAction(
        private val trips: List<TypedTripItem>
    ) {
        suspend fun run(view: MainView) {
            val count = RideFilters.countActiveRides(trips)
            view.showActiveTripsCount(count)
        }
    }

    class UpdateCanceledAction(private val error: Throwable): suspend MainView.() -> Unit {
        override suspend fun invoke(view: MainView) {
            view.showUpdateError(error)
        }
    }

    class UpdateAvailableAction : suspend MainView.() -> Unit {
        override suspend fun invoke(view: MainView) {
            view.showUpdateAvailable()
        }
    }

    class UpdateDownloadedAction: suspend MainView.() -> Unit {
        override suspend fun invoke(view: MainView) {
            view.showUpdateDownloaded()
        }
    }

    class RideBundleAction(private val bundle: Bundle): suspend MainView.() -> Unit {
        override suspend fun invoke(view: MainView) {
            view.openRideFromBundle(bundle)
        }
    }

    class NavigationRideAction(
        private val bundle: Bundle,
        private val presenter: MainPresenterImpl
    ): suspend MainView.() -> Unit {
        override suspend fun invoke(view: MainView) {
            view.openTripsTab()
            // The trips tab always opens first. The ride opens only when "ride_id" holds a value
            // other than the -1 default, so a bundle without an id stops at the tab.
            if (bundle.getLong("ride_id", -1L) != -1L) {
                presenter.runWithView(view, RideBundleAction(bundle))
            }
        }
    }

    class SaveDeepLinkForOrderAction(
        private val uri: Uri?,
        private val intent: Intent?,
        private val presenter: MainPresenterImpl
    ): suspend MainView.() -> Unit {
        override suspend fun invoke(view: MainView) {
            // A null uri matches none of these hosts, so suggestions are not stopped. The order
            // tab still opens and the deeplink is still stored.
            if (uri?.host == "order.rides.example" || uri?.host == "gmm1" || uri?.host == "order") {
                presenter.stopAddressSuggestions()
            }
            view.openOrderTab()
            // The deeplink is stored as HandledState even when uri or intent is null.
            presenter.orderDeeplinkRepository.set(
                OrderDeeplink(uri, intent, OrderDeeplink.DeeplinkState.HandledState)
            )
        }
    }

    class DeepLinkOpenAction(
        private val uri: Uri
    ): suspend MainView.() -> Unit {
        override suspend fun invoke(view: MainView) {
            view.openMenuTab(uri)
        }
    }

    class DeepLinkTabsAction(
        private val uri: Uri
    ): suspend MainView.() -> Unit {
        override suspend fun invoke(view: MainView) {
            // A missing or unlisted "id" matches no branch, so the current tab stays as it is.
            val tabId = uri.getQueryParameter("id")
            when (tabId) {
                "favorites" -> view.openFavoritesTab()
                "menu" -> view.openMenuTab()
                "order" -> view.openOrderTab()
                "trips" -> view.openTripsTab()
            }
        }
    }

}
