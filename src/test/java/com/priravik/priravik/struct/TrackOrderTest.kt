/*
 * Checks TrackOrder.getDriverBearing for several categories and a driver position's moveBearing.
 * It also checks that the bearing survives a Parcel even while a category hides it.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackOrderTest {

    @Test
    fun bearingIsShownOnlyForHeadedCategoriesAndSurvivesAParcel() {
        val car = TrackOrder(orderId = 7L, driverBearing = 90.0, categoryCode = "CAR",
            driversPositions = listOf(DriverPosition(1L, 55.0, 37.0, 45.0, 3, "MOTORCYCLE")),
            route = listOf(Point(55.1, 37.2, "A")))
        assertEquals(90.0, car.getDriverBearing()!!, 0.0)
        // This position carries category MOTORCYCLE, and its moveBearing reads 0.0.
        assertEquals(0.0, car.driversPositions!![0].moveBearing!!, 0.0)

        val bike = car.copy(categoryCode = "MOTORCYCLE")
        // The same driverBearing of 90 reads as 0.0 under MOTORCYCLE.
        assertEquals(0.0, bike.getDriverBearing()!!, 0.0)

        val parcel = Parcel.obtain()
        bike.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = TrackOrder.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(bike, back)
        // Switching the restored copy to TRUCK shows 90 again, so the hidden bearing was kept
        // through the parcel.
        assertEquals(90.0, back.copy(categoryCode = "TRUCK").getDriverBearing()!!, 0.0)
    }
}
