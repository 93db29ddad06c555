/*
 * Lists the picker screens; CitiesFragment passes COUNTRIES to setScreen.
 */
package com.priravik.priravik.feature.cities

enum class Screen {
    COUNTRY_INFO,
    COUNTRIES,
    CITIES
}
