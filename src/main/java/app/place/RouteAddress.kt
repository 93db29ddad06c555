/*
 * Holds one route point's address data as a Parcelable value and derives a display string, a
 * formatted address and a place type from it. The addressKind type decides whether
 * getFormattedAddress puts placeName before the title, while getDisplayText works from subtitle
 * and comment alone.
 */
package app.place

import android.os.Parcelable
import com.priravik.tools.StringExtension
import java.util.Locale
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties; since each has a
 * default, RouteAddress() builds an empty point.
 */
@Parcelize
data class RouteAddress(
    val id: Int? = null,
    val name: String? = null,
    val house: String? = null,
    val addressID: Int? = null,
    val addressName: String? = null,
    val zoneId: Int? = null,
    val zoneName: String? = null,
    val streetId: Long? = null,
    val comment: String? = null,
    val cityID: Int? = null,
    val baseID: Int? = null,
    val isAddress: Int? = null,
    val placeName: String? = null,
    val placeDescription: String? = null,
    val patternName: String? = null,
    val markerColor: String? = null,
    val coordinate: GeoPoint? = null,
    val highlightCoordinate: HighlightCoordinate?= null,
    val title: String? = null,
    val historyId: Long = 0,
    val subtitle: String? = null,
    val addressType: String? = null,
    val category: String? = null,
    val traceResponse: String? = null,
    val localSource: SearchEntryPoint? = null,
    val localLocationAccuracy: Int? = null,
    val localDeliveryTime: Int? = null,
    val localZoom: Int = 0
) : Parcelable {

    /**
     * Subtitle "Main St 5" with comment "gate" gives "Main St 5 (gate)", a null subtitle gives
     * just "gate", and a blank comment adds nothing.
     */
    fun getDisplayText(withComment: Boolean): String {
        var text = subtitle ?: ""
        if (withComment) {
            comment?.let { comment ->
                if (comment.isNotBlank()) {
                    text += if (text.isBlank()) comment else " ($comment)"
                }
            }
        }
        return text
    }

    fun getFormattedAddress(placeId: Int? = null): String? {
        // With the default null argument this also matches any point whose cityID is null, so such
        // points return the bare title.
        if (cityID == placeId) {
            return title
        }
        // Only these five kinds get placeName joined before title with ", "; city, village, zone,
        // coordinates and none keep the title alone.
        return when (addressKind) {
            PlaceType.Street,
            PlaceType.FullAddress,
            PlaceType.Template,
            PlaceType.RuralPoi,
            PlaceType.UrbanPoi -> StringExtension.joinIgnoreIfEmpty(", ", placeName, title)
            else -> title
        }
    }

    // The category wins when it names a known type; otherwise the type follows from which ids are set.
    val addressKind: PlaceType
        get() = when {
            // Both sides are lowercased with Locale.ROOT, so "STREET" matches too; a null category
            // fails every test and falls through to the id rules.
            category?.lowercase(Locale.ROOT) == "Street".lowercase(Locale.ROOT) -> PlaceType.Street
            category?.lowercase(Locale.ROOT) == "FullAddress".lowercase(Locale.ROOT) -> PlaceType.FullAddress
            category?.lowercase(Locale.ROOT) == "Template".lowercase(Locale.ROOT) -> PlaceType.Template
            category?.lowercase(Locale.ROOT) == "RuralPoi".lowercase(Locale.ROOT) -> PlaceType.RuralPoi
            category?.lowercase(Locale.ROOT) == "UrbanPoi".lowercase(Locale.ROOT) -> PlaceType.UrbanPoi
            category?.lowercase(Locale.ROOT) == "City".lowercase(Locale.ROOT) -> PlaceType.City
            category?.lowercase(Locale.ROOT) == "Village".lowercase(Locale.ROOT) -> PlaceType.Village
            category?.lowercase(Locale.ROOT) == "Zone".lowercase(Locale.ROOT) -> PlaceType.Zone
            category?.lowercase(Locale.ROOT) == "Coordinates".lowercase(Locale.ROOT) -> PlaceType.Coordinates
            // An addressID of exactly 0 skips the id rules and gives Coordinates.
            addressID == null || addressID != 0 -> {
                when {
                    // A non-blank patternName outranks every id combination below.
                    !patternName.isNullOrBlank() -> PlaceType.Template
                    // With no ids but a city, isAddress of 1 picks City and any other value, null
                    // included, picks Village.
                    addressID == null && id == null && cityID != null -> {
                        if (isAddress == 1) {
                            PlaceType.City
                        } else {
                            PlaceType.Village
                        }
                    }
                    addressID == null && id != null -> {
                        if (!house.isNullOrBlank()) PlaceType.FullAddress else PlaceType.Street
                    }
                    // A set addressID means a POI, urban when id is also set; only all three ids
                    // null reaches None.
                    addressID != null && id == null -> PlaceType.RuralPoi
                    addressID != null && id != null -> PlaceType.UrbanPoi
                    else -> PlaceType.None
                }
            }
            else -> PlaceType.Coordinates
        }

}
