package app.map.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.applinks.AppUtils
import app.settings2.BooleanParameters
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import debugconfig.EventLogger

/**
 * Base of the order map: a Hilt fragment (its members come from the fragment component through
 * [OrderMapFragmentInjector], its view models from the activity's Hilt factory), with the system
 * parameters and the debug options its map drawing reads.
 */
abstract class BaseMapFragment : Fragment(), GeneratedComponentManagerHolder {

    lateinit var booleanParameters: BooleanParameters

    lateinit var eventLogger: EventLogger

    private var componentManager: FragmentComponentManager? = null
    private var contextWrapper: ContextWrapper? = null
    private var injected = false

    /** Location can be used: the fine-location permission is granted and a location provider is on. */
    fun isLocationEnabled(): Boolean =
        AppUtils.hasFineLocationPermission(context) && AppUtils.isLocationEnabled(context, eventLogger)

    /** Called from onCreateView once the binding exists; subclasses wire their views here. */
    open fun setupViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        super.onCreateView(inflater, container, savedInstanceState)

    override fun getContext(): Context? {
        if (super.getContext() == null) return null
        return contextWrapper ?: FragmentComponentManager.createContextWrapper(super.getContext(), this).also { contextWrapper = it }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectOnce()
    }

    @Deprecated("Deprecated in Java")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        injectOnce()
    }

    override fun componentManager(): FragmentComponentManager =
        componentManager ?: FragmentComponentManager(this).also { componentManager = it }

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    private fun injectOnce() {
        if (injected) return
        injected = true
        (generatedComponent() as OrderMapFragmentInjector).injectFragment(this as OrderMapFragment)
    }
}

/** The fragment component implements this; BaseMapFragment casts its component to it. */
interface OrderMapFragmentInjector {
    fun injectFragment(fragment: OrderMapFragment)
}
