package com.priravik.priravik.feature.route

import android.content.Intent
import android.widget.TextView
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The order's route point views: the draft's pickup shows, a tap on the destination opens its address search. */
@RunWith(RobolectricTestRunner::class)
class RoutePointsHelperTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun thePickupShowsAndATapOnTheDestinationOpensItsSearch() {
        backend.startSignedIn("79990004571")
        provided<OrderInteractor>("orderInteractorProvider").resetOrder()
        val feature = Class.forName("app.di.AppComponent\$FeatureComponentImpl").declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance(PriravikApplication.getAppComponent(), null, SavedStateHandle(), RetainedLifecycleImpl())
        val viewModel = (feature as HiltViewModelFactory.ViewModelFactoriesEntryPoint).hiltViewModelMap
            .getValue(OrderRoutePointsViewModel::class.java).get() as OrderRoutePointsViewModel
        viewModel.setRoutePoint(0, RouteAddress(name = "Tverskaya 1", title = "Tverskaya 1"))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val from = RoutePointView(activity)
        val to = RoutePointView(activity)
        var launched: Intent? = null
        val registry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                launched = input as Intent
            }
        }
        val search = registry.register("search", ActivityResultContracts.StartActivityForResult()) { }
        RoutePointsHelper.setupRoutePoints(activity, provided("stringManagerProvider"), activity, activity.lifecycleScope,
            activity.supportFragmentManager, search, from, to, viewModel = viewModel)
        val pickup = from.findViewById<TextView>(R.id.tvButtonTitle)
        settle { pickup.text.toString() == "Tverskaya 1" }

        to.performPointClick()
        settle { launched != null }
        assertEquals(AddressSearchActivity::class.java.name, launched?.component?.className)
        assertEquals(1, launched?.getIntExtra("point", -1))
    }
}
