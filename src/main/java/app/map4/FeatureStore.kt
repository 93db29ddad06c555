/*
 * Keeps map components by string tag and mirrors all of them into one GeoJSON source. Every put or
 * remove maps all stored items to features again and replaces the source data, so each change
 * costs work in proportion to the item count.
 */
package app.map4

import mapfeature.FeatureMapper
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.FeatureCollection
import java.util.concurrent.ConcurrentHashMap

/**
 * Хранилище объектов формата интерфейсов `*Component`.
 */
class FeatureStore<T>(
    private val mapper: FeatureMapper<T>,
    private val geoGsonSource: GeoJsonSource
) {
    private val listeners = ConcurrentHashMap<String, (T) -> Unit>()
    private val items = ConcurrentHashMap<String, T>()
    
    private fun pushToSource() {
        geoGsonSource.setGeoJson(FeatureCollection.fromFeatures(items.values.map {
            mapper.toFeature(it)
        }))
    }
    
    fun put(tag: String, component: T) {
        // A put with an existing tag replaces the earlier component.
        items[tag] = component
        listeners[tag]?.invoke(component)
        pushToSource()
    }
    
    fun getItems(): List<T> {
        return items.values.toList()
    }
    
    fun remove(tag: String) {
        items.remove(tag)
        listeners.remove(tag)
        pushToSource()
    }
}
