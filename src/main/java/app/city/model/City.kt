/*
 * Holds one city's identifiers, name, region, tariffs string and coordinates as an immutable
 * value.
 */
package app.city.model

data class City(val datacenterGuid: String, val id: Int, val placeId: Int, val name: String, val region: String, val tariffs: String, val lat: Double, val lon: Double, val regionId: Int)
