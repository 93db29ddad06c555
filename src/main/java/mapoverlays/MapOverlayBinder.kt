package mapoverlays

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.map.animation.ParticleEffect

/**
 * The map's seasonal overlay (the falling snow the login's map flags ask for) over a map container:
 * shown while bound visible, stopped when bound hidden or when its owner is destroyed.
 */
class MapOverlayBinder(private val context: Context, owner: LifecycleOwner) {

    private var effect: ParticleEffect? = null

    init {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                effect?.stop()
                effect = null
            }
        })
    }

    fun bind(visible: Boolean, container: ViewGroup) {
        if (visible) {
            if (effect == null) {
                effect = ParticleEffect(context, container).also { it.start() }
            }
        } else {
            effect?.stop()
            effect = null
        }
    }
}
