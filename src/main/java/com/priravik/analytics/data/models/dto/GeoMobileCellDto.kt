package com.priravik.analytics.data.models.dto

import com.priravik.analytics.data.entity.data.GeoMobileCellData
import qa.c_2

/**
 * isConnected stays an Int, copied unchanged from the source data.
 */
data class GeoMobileCellDto(
    @field:c_2("mcc") val mcc: String,
    @field:c_2("mnc") val mnc: String,
    @field:c_2("area") val area: Int,
    @field:c_2("cell") val cell: Long,
    @field:c_2("unit") val unit: Int,
    @field:c_2("radio") val radio: String,
    @field:c_2("arfcn") val arfcn: Int,
    @field:c_2("rsrp") val rsrp: Int,
    @field:c_2("rsrq") val rsrq: Int,
    @field:c_2("rssnr") val rssnr: Int,
    @field:c_2("strength") val strength: Int,
    @field:c_2("bands") val bands: List<Int>,
    @field:c_2("connect") val isConnected: Int
) {
    companion object {
        /**
         * Each nullable reading (unit, arfcn, rsrp, rsrq, rssnr, strength) becomes 0 and missing
         * bands become an empty list, so an absent value cannot be told apart from a real zero
         * afterwards.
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
