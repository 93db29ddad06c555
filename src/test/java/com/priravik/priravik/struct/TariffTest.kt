/*
 * Checks that a Tariff with nested services, carriers and market place meta comes back equal from
 * a Parcel. It also checks that the restored copy still resolves its icon and is found as a
 * category's new tariff, and how category codes map to icons and markers.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import icons.IconResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TariffTest {

    @Test
    fun tariffWithServicesCarriersAndMarketMetaSurvivesAParcel() {
        val tariff = Tariff(
            classId = 1174, code = "CAR_COMFORT", name = "Comfort",
            services = listOf(Option(id = 3, key = "child_seat", price = 50.0)),
            carriers = listOf(Carrier(carrierId = 9, name = "Fleet")),
            marketPlaceMeta = MarketPlaceMeta("h", "m", "new"), isNew = true
        )
        val parcel = Parcel.obtain()
        tariff.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = Tariff.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(tariff, back)
        // The first service's key is read from the restored copy to show the nested list came back
        // in order.
        assertEquals("child_seat", back.services!![0].key)
        // The code CAR_COMFORT is expected to give the comfort car icon.
        assertEquals(IconResources.carComfort, back.getCarIcon())
        val category = TariffCategory(code = "CAR", tariffs = arrayListOf(Tariff(classId = 1), back))
        // Of the two tariffs only back has isNew set, and assertSame requires that very instance
        // from the list.
        assertSame(back, category.findNewTariff())
    }

    @Test
    fun categoryIconsMatchTheFirstKeywordAndFallBackToCar() {
        // CARGO_DELIVERY gets the plain car icon.
        assertEquals(IconResources.icCar, TariffCategory.getCategoryIcon(null, "CARGO_DELIVERY", false))
        assertEquals(IconResources.icRickshaw, TariffCategory.getCategoryIcon(null, "TUK_TUK", false))
        // With no code at all, the marker falls back to the car marker.
        assertEquals(IconResources.markerCar, TariffCategory.getCategoryMarker(null, null, false))
    }

    @Test
    fun cycleRickshawAndMototaxiCodesGetTheirOwnIconAndMarker() {
        // CYCLE_RICKSHAW contains RICKSHAW but is expected to get its own icon and marker, not
        // icRickshaw.
        assertEquals(IconResources.icCycleRickshaw, TariffCategory.getCategoryIcon(null, "CYCLE_RICKSHAW", false))
        assertEquals(IconResources.markerCycleRickshaw, TariffCategory.getCategoryMarker(null, "CYCLE_RICKSHAW", false))
        assertEquals(IconResources.icMototaxi, TariffCategory.getCategoryIcon(null, "MOTOTAXI", false))
    }
}
