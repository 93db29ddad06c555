/*
 * Converts the platform's list of visible cells into flat records, one per GSM, WCDMA, LTE or NR
 * cell. Each branch fills only the fields its radio type reports and leaves the rest null. Other
 * cell types are dropped, as are cells whose area or id equals a MAX_VALUE marker. A null input
 * list gives a null result rather than an empty one.
 */
package com.priravik.analytics.data.entity.data

import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthNr

import radio.gsmArfcn
import radio.lteBands
import radio.lteRsrp
import radio.lteRsrq
import radio.lteRssnr
import radio.nrBands
import radio.nrSsRsrp
import radio.nrSsRsrq
import radio.wcdmaUarfcn

/**
 * area holds the LAC for GSM and WCDMA and the TAC for LTE and NR. cell holds the Int cid or ci
 * widened to Long, or the NR nci. unit holds the LTE or NR pci. isConnected is 1 for a registered
 * cell and 0 otherwise.
 */
data class GeoMobileCellData(
    val mcc: String,
    val mnc: String,
    val area: Int,
    val cell: Long,
    val unit: Int?,
    val radio: String,
    val arfcn: Int?,
    val rsrp: Int?,
    val rsrq: Int?,
    val rssnr: Int?,
    val strength: Int?,
    val bands: List<Int>?,
    val isConnected: Int
) {
    /**
     * These labels are written into the radio field, so they are the only values it can take.
     */
    companion object {
        private const val RADIO_GSM = "GSM"
        private const val RADIO_WCDMA = "WCDMA"
        private const val RADIO_LTE = "LTE"
        private const val RADIO_5G = "5G"

        /**
         * Keeps the order of the cells it accepts. An empty input gives an empty list, and a null
         * input gives null.
         */
        fun fromCellInfo(data: List<CellInfo>?): List<GeoMobileCellData>? {
            return data?.mapNotNull { cell ->
                val cellId: Int
                val mcc: String
                val mnc: String
                val lac: Int
                val arfcn: Int?
                val rsrp: Int?
                val rsrq: Int?
                val rssnr: Int?
                val strength: Int?
                val isConnected: Boolean
                val cellUnit: Int?
                val bands: List<Int>?
                val radio: String
                // NR cell identities are Long values, so this is kept apart from the Int cellId
                // used by the other branches.
                val cellIdLong: Long

                when {
                    cell is CellInfoGsm -> {
                        val identity = cell.cellIdentity
                        cellId = identity.cid
                        cellIdLong = cellId.toLong()
                        // From API 28 the string getter is used, which can keep leading zeros, for
                        // example "01". Older devices use the Int getter, where 1 becomes "1" and
                        // Int.MAX_VALUE means unknown and becomes "".
                        mcc = if (Build.VERSION.SDK_INT >= 28) identity.mccString ?: "" else identity.mcc.takeIf { it != Int.MAX_VALUE }?.toString() ?: ""
                        mnc = if (Build.VERSION.SDK_INT >= 28) identity.mncString ?: "" else identity.mnc.takeIf { it != Int.MAX_VALUE }?.toString() ?: ""
                        lac = identity.lac
                        arfcn = identity.gsmArfcn
                        rsrp = null
                        rsrq = null
                        rssnr = null
                        cellUnit = null
                        // GSM and WCDMA report a plain dBm strength, while LTE and NR report rsrp
                        // and rsrq instead.
                        strength = cell.cellSignalStrength.dbm
                        isConnected = cell.isRegistered
                        bands = null
                        radio = RADIO_GSM
                    }
                    cell is CellInfoWcdma -> {
                        val identity = cell.cellIdentity
                        cellId = identity.cid
                        cellIdLong = cellId.toLong()
                        mcc = if (Build.VERSION.SDK_INT >= 28) identity.mccString ?: "" else identity.mcc.takeIf { it != Int.MAX_VALUE }?.toString() ?: ""
                        mnc = if (Build.VERSION.SDK_INT >= 28) identity.mncString ?: "" else identity.mnc.takeIf { it != Int.MAX_VALUE }?.toString() ?: ""
                        lac = identity.lac
                        arfcn = identity.wcdmaUarfcn
                        rsrp = null
                        rsrq = null
                        rssnr = null
                        cellUnit = null
                        strength = cell.cellSignalStrength.dbm
                        isConnected = cell.isRegistered
                        bands = null
                        radio = RADIO_WCDMA
                    }
                    cell is CellInfoLte -> {
                        val identity = cell.cellIdentity
                        val strengthLte = cell.cellSignalStrength
                        cellId = identity.ci
                        cellIdLong = cellId.toLong()
                        mcc = if (Build.VERSION.SDK_INT >= 28) identity.mccString ?: "" else identity.mcc.takeIf { it != Int.MAX_VALUE }?.toString() ?: ""
                        mnc = if (Build.VERSION.SDK_INT >= 28) identity.mncString ?: "" else identity.mnc.takeIf { it != Int.MAX_VALUE }?.toString() ?: ""
                        // LTE reports a tracking area code, which goes into the same area slot
                        // that GSM and WCDMA fill with the LAC.
                        lac = identity.tac
                        arfcn = null
                        rsrp = strengthLte.lteRsrp
                        rsrq = strengthLte.lteRsrq
                        rssnr = strengthLte.lteRssnr
                        cellUnit = identity.pci
                        strength = null
                        isConnected = cell.isRegistered
                        bands = identity.lteBands
                        radio = RADIO_LTE
                    }
                    // The SDK check comes first so the CellInfoNr class, which exists from API 29,
                    // is only type-tested on devices that have it.
                    Build.VERSION.SDK_INT >= 29 && cell is CellInfoNr -> {
                        // The getters return base types, so safe casts are used. If a cast fails,
                        // the fields fall back to 0, "" or null.
                        val identity = cell.cellIdentity as? CellIdentityNr
                        val strengthNr = cell.cellSignalStrength as? CellSignalStrengthNr
                        cellIdLong = identity?.nci ?: 0L
                        // A fixed 0 means the Int cellId check never rejects an NR cell. Only area
                        // and the Long cell id can drop one.
                        cellId = 0
                        mcc = identity?.mccString ?: ""
                        mnc = identity?.mncString ?: ""
                        lac = identity?.tac ?: 0
                        arfcn = null
                        rsrp = strengthNr?.nrSsRsrp
                        rsrq = strengthNr?.nrSsRsrq
                        rssnr = null
                        cellUnit = identity?.pci
                        strength = null
                        isConnected = cell.isRegistered
                        bands = identity?.nrBands
                        radio = RADIO_5G
                    }
                    else -> return@mapNotNull null
                }

                // The Boolean registration flag becomes 1 or 0 here.
                val data = GeoMobileCellData(
                    mcc,
                    mnc,
                    lac,
                    cellIdLong,
                    cellUnit,
                    radio,
                    arfcn,
                    rsrp,
                    rsrq,
                    rssnr,
                    strength,
                    bands,
                    if (isConnected) 1 else 0
                )

                // MAX_VALUE marks an area or cell id that was not reported
                if (data.area == Int.MAX_VALUE ||
                    cellId == Int.MAX_VALUE ||
                    data.cell == Long.MAX_VALUE
                ) {
                    // For example, a GSM cell reporting lac Int.MAX_VALUE ends up here, and
                    // mapNotNull drops it from the result.
                    null
                } else {
                    data
                }
            }
        }
    }
}
