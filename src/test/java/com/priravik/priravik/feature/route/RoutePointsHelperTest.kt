/*
 * Robolectric tests that wire RoutePointsHelper over two RoutePointView instances and an
 * OrderRoutePointsViewModel taken from the app's Hilt view model map, then drive taps and fragment
 * results through them. A replaced ActivityResultRegistry only records the intent the helper asks
 * to launch, so the tests assert on that captured intent and never start a real screen. Each test
 * signs a rider into a StandInBackend, resets the shared OrderInteractor, and fills the route
 * through the view model or the interactor before the views are built. Fragment results under
 * "RESULT_ACTION_KEY" play the edit route panel answering its host, and the optional
 * RoutePointActions object records which action the helper reports.
 */
package com.priravik.priravik.feature.route

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.mapping3.toDto
import app.place.RouteAddress
import app.trips2.OrderInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.R
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.login.settle
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The order's route point views: the draft's pickup shows, a tap on the destination opens its address search
 * (whose typed and picked address goes back for that point),
 * or, once the route has two addresses, the route editor, whose rows open the search for their point.
 */
@RunWith(RobolectricTestRunner::class)
class RoutePointsHelperTest {
    /**
     * Started when the test instance is built, so each test gets its own running backend; tearDown
     * stops it.
     */
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /**
     * Assigned only inside routePointViews, so a test must call that before it reads the
     * activity's fragment manager.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Stays null until the helper launches through the recording registry; tests wait on it with
     * settle and assert it is still null when nothing should have opened.
     */
    private var launched: Intent? = null

    /** The two route point views of a screen, set up over the order's route view model. */
    private fun routePointViews(viewModel: OrderRoutePointsViewModel,
                                analytics: RoutePointsHelper.RoutePointActions? = null): Pair<RoutePointView, RoutePointView> {
        // A bare AppCompatActivity brought to its resumed state hosts the views and supplies the
        // lifecycle scope and fragment manager the helper needs.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val from = RoutePointView(activity)
        val to = RoutePointView(activity)
        // onLaunch keeps the input instead of starting anything; StartActivityForResult takes an
        // Intent, so the cast holds, and since no result ever comes back the callback below is
        // empty.
        val registry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                launched = input as Intent
            }
        }
        val search = registry.register("search", ActivityResultContracts.StartActivityForResult()) { }
        // The string manager comes from the app component by provider name; analytics is null
        // unless a test passes a recorder.
        RoutePointsHelper.setupRoutePoints(activity, provided("stringManagerProvider"), activity, activity.lifecycleScope,
            activity.supportFragmentManager, search, from, to, viewModel = viewModel, analytics = analytics)
        return from to to
    }

    /**
     * Builds the Hilt feature component by reflection through its single declared constructor,
     * made accessible, with the app component, null, a fresh SavedStateHandle and a retained
     * lifecycle.
     */
    private fun orderRouteViewModel(): OrderRoutePointsViewModel {
        val feature = Class.forName("app.di.AppComponent\$FeatureComponentImpl").declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance(PriravikApplication.getAppComponent(), null, SavedStateHandle(), RetainedLifecycleImpl())
        // The component is read as the view model factories entry point; getValue throws if the
        // map holds no entry for OrderRoutePointsViewModel.
        return (feature as HiltViewModelFactory.ViewModelFactoriesEntryPoint).hiltViewModelMap
            .getValue(OrderRoutePointsViewModel::class.java).get() as OrderRoutePointsViewModel
    }

    @Test
    fun thePickupShowsAndATapOnTheDestinationOpensItsSearch() {
        backend.startSignedIn("79990004571")
        // Clears the order before this test's points are set, so a route left by an earlier run
        // cannot change which view opens.
        provided<OrderInteractor>("orderInteractorProvider").resetOrder()
        val viewModel = orderRouteViewModel()
        // Only index 0 is filled, leaving the destination at index 1 empty.
        viewModel.setRoutePoint(0, RouteAddress(name = "Tverskaya 1", title = "Tverskaya 1"))
        val (from, to) = routePointViews(viewModel)
        val pickup = from.findViewById<TextView>(R.id.tvButtonTitle)
        settle { pickup.text.toString() == "Tverskaya 1" }
        // The empty destination's placeholder in the theme's hint colour (a colour list), not transparent.
        assertTrue(android.graphics.Color.alpha(to.findViewById<TextView>(R.id.tvButtonTitle).currentTextColor) > 0)

        // With a single address in the route, the destination tap goes straight to the search
        // rather than to the route editor of the last test.
        to.performPointClick()
        settle { launched != null }
        assertEquals(AddressSearchActivity::class.java.name, launched?.component?.className)
        // The search is told which point it fills: 1 for the destination, -1 would mean the extra
        // is missing.
        assertEquals(1, launched?.getIntExtra("extraPointIndex", -1))
    }

    @Test
    fun theDestinationsSearchHandsTheTypedAddressBackForItsPoint() {
        backend.startSignedIn("79990004574")
        provided<OrderInteractor>("orderInteractorProvider").resetOrder()
        val viewModel = orderRouteViewModel()
        viewModel.setRoutePoint(0, RouteAddress(name = "Tverskaya 1", title = "Tverskaya 1"))
        val (_, to) = routePointViews(viewModel)
        to.performPointClick()
        settle { launched != null }

        // The captured intent is handed to a real AddressSearchActivity, so the point index extra
        // reaches the screen as the helper set it.
        val search = Robolectric.buildActivity(AddressSearchActivity::class.java, launched).setup().get()
        search.findViewById<EditText>(R.id.searchInput).setText("harbour")
        val list = search.findViewById<RecyclerView>(R.id.addressList)
        settle { list.findViewHolderForAdapterPosition(1) != null }
        // The row at adapter position 1 is the one the assertions below expect to carry the
        // matching address.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The screen finishes with setResult, so the code and intent are read back from its
        // shadow.
        val result = shadowOf(search).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals("Harbour Street, 15", IntentCompat.getParcelableExtra(result, "address", RouteAddress::class.java)?.title)
        // The result names the same point index the search was launched with, 1, so the caller
        // knows which point to update.
        assertEquals(1, result.getIntExtra("point", -1))
    }

    @Test
    fun theEditPanelsMoveReachesTheOrder() {
        backend.startSignedIn("79990004572")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        order.resetOrder()
        val viewModel = orderRouteViewModel()
        viewModel.setRoutePoint(0, RouteAddress(name = "Tverskaya 1", title = "Tverskaya 1"))
        // Both points are filled, so the route holds two addresses before the move.
        viewModel.setRoutePoint(1, RouteAddress(name = "Arbat 10", title = "Arbat 10"))
        routePointViews(viewModel)

        // As the edit route panel answers its host.
        activity.supportFragmentManager.setFragmentResult("RESULT_ACTION_KEY",
            bundleOf("RESULT_ACTION_VALUE" to RoutePointAction.ChangePositionAction(0, 1)))
        // ChangePositionAction(0, 1) moves the first point to the second slot; with two points
        // that swaps them, so the test waits until the former second address leads.
        settle { order.order.routePoints.firstOrNull()?.name == "Arbat 10" }
        assertEquals(listOf("Arbat 10", "Tverskaya 1"), order.order.routePoints.map { it?.name })
    }

    @Test
    fun theEditPanelsRemovalIsToldAsARemovalNotASwap() {
        backend.startSignedIn("79990004575")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        order.resetOrder()
        // Three addresses are set straight through the interactor, converted to DTOs, bypassing
        // the view model.
        order.setRoute(listOf("Tverskaya 1", "Arbat 10", "Lenina 5").map { RouteAddress(name = it, title = it).toDto() })
        // The route is only observed through the interactor, so the test waits until it holds all
        // three points.
        settle { order.order.routePoints.size == 3 }
        val told = mutableListOf<String>()
        // The recorder appends one string per reported action, letting the test see both which
        // callback fired and how many times.
        routePointViews(orderRouteViewModel(), object : RoutePointsHelper.RoutePointActions {
            override fun onPointRemoved(index: Int) { told += "removed $index" }
            override fun onSwapPoints() { told += "swapped" }
        })
        activity.supportFragmentManager.setFragmentResult("RESULT_ACTION_KEY",
            bundleOf("RESULT_ACTION_VALUE" to RoutePointAction.RemovePointAction(1)))
        // Removing index 1 of three should leave two points; the test waits for that before
        // checking what was reported.
        settle { order.order.routePoints.size == 2 }
        // Exactly one entry, "removed 1", means the removal was reported once, with its index, and
        // never as a swap.
        assertEquals(listOf("removed 1"), told)
    }

    @Test
    fun aTapOnTheDestinationsOfARouteWithTwoStopsOpensTheEditorWhoseRowOpensTheSearch() {
        backend.startSignedIn("79990004573")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        order.resetOrder()
        // Three points is more than two addresses, so the destination tap should open the editor
        // rather than the search.
        order.setRoute(listOf("Tverskaya 1", "Arbat 10", "Lenina 5").map { RouteAddress(name = it, title = it).toDto() })
        settle { order.order.routePoints.size == 3 }
        val (_, to) = routePointViews(orderRouteViewModel())

        to.performPointClick()
        // The editor is shown as a fragment tagged "edit_route"; waiting on the tag avoids racing
        // the fragment transaction.
        settle { activity.supportFragmentManager.findFragmentByTag("edit_route") != null }
        val panel = activity.supportFragmentManager.findFragmentByTag("edit_route") as EditRoutePanel
        val list = panel.requireDialog().findViewById<RecyclerView>(R.id.pointsList)
        settle { list.findViewHolderForAdapterPosition(1) != null }
        // Nothing was launched yet: the tap opened only the panel.
        assertEquals(null, launched)

        // Tapping row 1 of the panel launches the search for point 1, the same index a direct
        // destination tap would use.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle { launched != null }
        assertEquals(AddressSearchActivity::class.java.name, launched?.component?.className)
        assertEquals(1, launched?.getIntExtra("extraPointIndex", -1))
    }
}
