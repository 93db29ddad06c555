/*
 * Describes a map object by its ids, descriptive fields and outline coordinates, and turns it into
 * a string tag map.
 */
package app.map2

data class TileObject(
    val osmId: Long?,
    val dbId: Long?,
    val type: String?,
    val street: String?,
    val house: String?,
    val coordinates: List<MapLocation>,
) {
    fun toTagMap(): Map<String, String> {
        return buildMap {
            this@TileObject.house?.let { house ->
                put("house", house)
            }
            this@TileObject.street?.let { street ->
                put("street", street)
            }
            // Only these three types add an id entry, and only when osmId is present; dbId never
            // enters the map, and a null house or street is left out.
            when (this@TileObject.type) {
                "Address" -> "quickAddressId"
                "HouseEntrance" -> "houseEntranceId"
                "BrariTix" -> "brariTixId"
                else -> null
            }?.let { key ->
                this@TileObject.osmId?.let { id ->
                    put(key, id.toString())
                }
            }
        }
    }

    companion object
}
