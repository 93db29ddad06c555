/*
 * Contract for converting one map model object into a GeoJSON Feature.
 */
package mapfeature

import org.maplibre.geojson.Feature

interface FeatureMapper<T> {

    fun toFeature(from: T): Feature
}
