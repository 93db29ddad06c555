package tripdata

import app.trip3.CameraTarget

/** Where the trip map's camera goes as the trip moves on: the route with its car (a box), or one point. */
data class TripMapFocus(val target: CameraTarget)
