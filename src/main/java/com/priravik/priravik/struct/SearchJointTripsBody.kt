package com.priravik.priravik.struct

import qa.c_2

/**
 * Используется для поиска ОП для Carpooling
 *
 * Описывает параметры запроса для поиска ОП
 * @param isEmulator начальная точка
 * @param ssid конечная точка
 * @param dateTime дата и время отправления
 * @param cacheGuid GUID кэша
 */
data class SearchJointTripsBody(
    @c_2("From")
    var isEmulator: JointTripRoutePoint? = null,
    @c_2("To")
    var ssid: JointTripRoutePoint? = null,
    @c_2("DateTime")
    var dateTime: String? = null,
    @c_2("CacheGuid")
    var cacheGuid: String? = null
)
