/*
 * Fixed lists of map layer names, grouped into point-of-interest layers and building layers.
 */
package app.map.layers

object MapLayerNames {

    val poiLayerNames = arrayOf(
        "poi",
        "mall_entrances",
        "entrances"
    )

    val buildingLayerNames = arrayOf(
        "2d_buildings",
        "3d_buildings",
        "buildings_names_0_17",
        "buildings_names_17_22"
    )
}
