/*
 * Lists the kinds of place an address can be, where isSettlement treats only City as a settlement.
 */
package app.place

enum class PlaceType {
    None,
    Street,
    FullAddress,
    Template,
    RuralPoi,
    UrbanPoi,
    City,
    Village,
    Zone,
    Coordinates
}
