/*
 * Extension properties that read newer Android radio fields behind an SDK_INT check, so callers on
 * older systems get null rather than a NoSuchMethodError.
 */
package radio

import android.net.wifi.ScanResult
import android.os.Build
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityNr
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr

/**
 * Radio values read only where the running system version offers them; null where it does not,
 * or where the system reports the value as unavailable.
 */
private fun Int.orNullIfUnavailable(): Int? = takeIf { it != CellInfo.UNAVAILABLE }

/**
 * Both ARFCN values need API 24.
 */
val CellIdentityGsm.gsmArfcn: Int?
    get() = if (Build.VERSION.SDK_INT >= 24) arfcn.orNullIfUnavailable() else null

val CellIdentityWcdma.wcdmaUarfcn: Int?
    get() = if (Build.VERSION.SDK_INT >= 24) uarfcn.orNullIfUnavailable() else null

/**
 * The band IntArray is copied into a list; an empty array gives an empty list, not null.
 */
val CellIdentityLte.lteBands: List<Int>?
    get() = if (Build.VERSION.SDK_INT >= 30) bands.toList() else null

/**
 * LTE signal values need API 26; RSRQ and RSSNR follow the same rule.
 */
val CellSignalStrengthLte.lteRsrp: Int?
    get() = if (Build.VERSION.SDK_INT >= 26) rsrp.orNullIfUnavailable() else null

val CellSignalStrengthLte.lteRsrq: Int?
    get() = if (Build.VERSION.SDK_INT >= 26) rsrq.orNullIfUnavailable() else null

val CellSignalStrengthLte.lteRssnr: Int?
    get() = if (Build.VERSION.SDK_INT >= 26) rssnr.orNullIfUnavailable() else null

val CellIdentityNr.nrBands: List<Int>?
    get() = if (Build.VERSION.SDK_INT >= 30) bands.toList() else null

/**
 * NR signal values need API 29 while NR bands need 30, so on 29 the strength is read without the
 * bands.
 */
val CellSignalStrengthNr.nrSsRsrp: Int?
    get() = if (Build.VERSION.SDK_INT >= 29) ssRsrp.orNullIfUnavailable() else null

val CellSignalStrengthNr.nrSsRsrq: Int?
    get() = if (Build.VERSION.SDK_INT >= 29) ssRsrq.orNullIfUnavailable() else null

/**
 * No UNAVAILABLE check here: the width is returned as the system gives it.
 */
val ScanResult.wifiChannelWidth: Int?
    get() = if (Build.VERSION.SDK_INT >= 23) channelWidth else null
