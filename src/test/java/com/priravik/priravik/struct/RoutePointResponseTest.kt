/*
 * Builds one RoutePointResponse whose text holds characters XML must escape. It then checks its
 * toXml output, getDisplayName and its Parcelable round trip.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The server's route point: the XML it is sent back as (text escaped, a missing city as 0), its
 * name in another city's context, and the parcel it travels between screens in.
 */
@RunWith(RobolectricTestRunner::class)
class RoutePointResponseTest {
    /**
     * A function, so each use gets a fresh point and the cityId change in one test reaches no
     * other.
     */
    private fun point() = RoutePointResponse(
        id = 7, house = "5<b>", addressName = "Tom & Jerry \"bar\"", cityId = 3,
        placeName = "Kazan", latitude = 55.7, longitude = 49.1, title = "Lenina 5", comment = "gate 2",
    )

    @Test
    fun itsXmlEscapesTheTextAndSendsAMissingCityAsZero() {
        // Worked: id 7 goes into street, "5<b>" becomes "5&lt;b&gt;", & and " become &amp; and
        // &quot;, cityId 3 goes into place, the comment into rem, and quick stays empty.
        assertEquals(
            "<point><street>7</street><house>5&lt;b&gt;</house><quick></quick>" +
                "<addressName>Tom &amp; Jerry &quot;bar&quot;</addressName><place>3</place>" +
                "<latitude>55.7</latitude><longitude>49.1</longitude><rem>gate 2</rem></point>",
            point().toXml(),
        )
        assertEquals(true, point().apply { cityId = null }.toXml().contains("<place>0</place>"))
    }

    @Test
    fun anAddressInAnotherCityIsNamedWithItsPlace() {
        // Worked: cityID1 4 differs from the point's city 3, so placeName is put in front; with 3
        // only the title is shown.
        assertEquals("Kazan, Lenina 5", point().getDisplayName(cityID1 = 4))
        assertEquals("Lenina 5", point().getDisplayName(cityID1 = 3))
    }

    @Test
    fun itCrossesAParcelWhole() {
        val parcel = Parcel.obtain()
        point().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = RoutePointResponse.CREATOR.createFromParcel(parcel)
        // The restored point must produce the same XML as a fresh one, and comment is checked
        // directly as well.
        assertEquals(point().toXml(), back.toXml())
        assertEquals("gate 2", back.comment)
    }
}
