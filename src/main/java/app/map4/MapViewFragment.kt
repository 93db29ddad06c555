/*
 * Hosts a map view built by a factory inside an empty FrameLayout. initMap has to be called before
 * the view is created. onViewCreated uses the stored factory to build the view in the container
 * and passes it to the stored callback. If no factory is set by then, nothing is created and the
 * callback is never called.
 */
package app.map4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.map2.MapFragment
import app.map2.MapView2
import app.map2.MapViewFactory

/**
 * Фрагмент с картой.
 */
class MapViewFragment : MapFragment() {
    
    private var mapViewReadyCallback: ((MapView2) -> Unit)? = null
    private var mapViewFactory: MapViewFactory? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Создаем контейнер для карты
        val mapContainer = FrameLayout(requireContext())
        return mapContainer
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val container = view as? ViewGroup ?: return
        val mapView2 = mapViewFactory?.createView(container) ?: return
        mapViewReadyCallback?.invoke(mapView2)
    }

    override fun initMap(inflater: MapViewFactory, callback: (MapView2) -> Unit) {
        mapViewFactory = inflater
        mapViewReadyCallback = callback
    }
}
