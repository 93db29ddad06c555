/*
 * Passes the location's name and the city button flag to the view's showCityName.
 */
package com.priravik.priravik.feature.main

import users.User.UserLocation

private fun cityUpdateCoroutine(
    view: MainView,
    isCityButtonEnabled: Boolean,
    location: UserLocation
) {
    view.showCityName(isCityButtonEnabled, location.name)
}
