package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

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
    @SerializedName("From")
    var isEmulator: JointTripRoutePoint? = null,
    @SerializedName("To")
    var ssid: JointTripRoutePoint? = null,
    @SerializedName("DateTime")
    var dateTime: String? = null,
    @SerializedName("CacheGuid")
    var cacheGuid: String? = null
)
