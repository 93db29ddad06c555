package app.radio

import android.net.wifi.ScanResult
import android.os.Build
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityNr
import android.telephony.CellIdentityWcdma
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr

/**
 * Compatibility helpers for system APIs that are not available on every
 * supported Android level.
 */
fun CellIdentityGsm.getGsmArfcn(): Int? =
  arfcn

/**
 * LTE bands reported by the modem, or null on SDK < 30.
 */
fun CellIdentityLte.getLteBands(): List<Int>? =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) bands.toList() else null

/**
 * NR bands reported by the modem, or null on SDK < 30.
 */
fun CellIdentityNr.getNrBands(): List<Int>? =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) bands.toList() else null

/**
 * Unlike the bands and SS helpers, this and the plain getters below do no level check and never
 * return null.
 */
fun ScanResult.getChannelWidth(): Int? =
  channelWidth

/**
 * Values the modem cannot supply come through as the platform's own placeholder, not null.
 */
fun CellSignalStrengthLte.getLteRsrp(): Int? =
  rsrp

/**
 * SS-RSRP, or null on SDK < 29.
 */
fun CellSignalStrengthNr.getNrSsRsrp(): Int? =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ssRsrp else null

fun CellSignalStrengthLte.getLteRsrq(): Int? =
  rsrq

/**
 * SS-RSRQ, or null on SDK < 29.
 */
fun CellSignalStrengthNr.getNrSsRsrq(): Int? =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ssRsrq else null

fun CellSignalStrengthLte.getLteRssnr(): Int? =
  rssnr

fun CellIdentityWcdma.getWcdmaUarfcn(): Int? =
  uarfcn
