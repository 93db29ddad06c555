/*
 * Describes one observed mobile cell as a Gson-serialised object whose JSON keys come from the
 * SerializedName annotations, and builds it from a GeoMobileCellData through the companion
 * factory. Only isConnected goes out under a key that differs from its field name: connect.
 */
package com.priravik.analytics.data.models.dto

import com.priravik.analytics.data.entity.data.GeoMobileCellData
import com.google.gson.annotations.SerializedName

data class GeoMobileCellDto(
    @field:SerializedName("mcc") val mcc: String,
    @field:SerializedName("mnc") val mnc: String,
    @field:SerializedName("area") val area: Int,
    @field:SerializedName("cell") val cell: Long,
    @field:SerializedName("unit") val unit: Int,
    @field:SerializedName("radio") val radio: String,
    @field:SerializedName("arfcn") val arfcn: Int,
    @field:SerializedName("rsrp") val rsrp: Int,
    @field:SerializedName("rsrq") val rsrq: Int,
    @field:SerializedName("rssnr") val rssnr: Int,
    @field:SerializedName("strength") val strength: Int,
    @field:SerializedName("bands") val bands: List<Int>,
    @field:SerializedName("connect") val isConnected: Int
) {
    companion object {
        /**
         * Nullable source readings become 0 and missing bands an empty list, so every key is
         * always written; a 0 in unit, arfcn, rsrp, rsrq, rssnr or strength can mean either a real
         * zero or no reading.
         */
        fun fromGeoMobileCellData(value: GeoMobileCellData) = GeoMobileCellDto(
            mcc = value.mcc,
            mnc = value.mnc,
            area = value.area,
            cell = value.cell,
            unit = value.unit ?: 0,
            radio = value.radio,
            arfcn = value.arfcn ?: 0,
            rsrp = value.rsrp ?: 0,
            rsrq = value.rsrq ?: 0,
            rssnr = value.rssnr ?: 0,
            strength = value.strength ?: 0,
            bands = value.bands ?: emptyList(),
            isConnected = value.isConnected
        )
    }
}
