/*
 * Collects identity and signal data for up to five nearby mobile cells and turns it into request
 * parameters, and also tracks whether Wi-Fi is in use. The constructor registers a network
 * callback that keeps a Wi-Fi flag current, and isFastConnection reads that flag before it looks
 * at the active mobile subtype. mobileCellsParamMap reads TelephonyManager cell info, fills one
 * MobileCell per usable entry and serializes it through appendCell into one string. It returns
 * that string with a network-type label. mobileCellsParam joins the map into a key=value query
 * string.
 */
package com.priravik.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrength
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN
import androidx.collection.ArrayMap
import kotlin.math.min

class MobileCellHelper(private val context: Context) {

    /**
     * Holds one cell during serialization. Integer.MAX_VALUE and its string form mark identity
     * fields as unknown, and appendCell drops any cell that still carries them, so a field left at
     * its default removes the whole cell from the output.
     */
    data class MobileCell(
        var registered: Boolean = false,
        var mcc: String = Integer.MAX_VALUE.toString(),
        var mnc: String = Integer.MAX_VALUE.toString(),
        var lac: Int = Integer.MAX_VALUE,
        var cid: Int = Integer.MAX_VALUE,
        var signalStrength: CellSignalStrength? = null,
        var timingAdvance: Int? = null
    )

    // Updated by the network callback whenever a network becomes available or the Wi-Fi network is lost
    private var wifiNetwork = false

    companion object {
        const val MAX = Integer.MAX_VALUE
        /**
         * Placed between cells in the mobileCell value, never before the first one.
         */
        private const val VBAR_ENCODED = "|"
        private const val MOBILE_TYPE_PARAM = "mobileType"
        private const val MOBILE_CELL_PARAM = "mobileCell"
        /**
         * Caps how many entries of the cell info list are examined, not how many are written.
         * Skipped or invalid entries still use up a slot.
         */
        private const val MOBILE_CELLS_LIMIT = 5
    }

    /**
     * If the connectivity service cannot be cast, no callback is registered and wifiNetwork stays
     * false for the helper's lifetime. In that case isFastConnection relies only on the mobile
     * subtype.
     */
    init {
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { connectivityManager ->
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                object : ConnectivityManager.NetworkCallback() {
                    // Remembers which Network was the Wi-Fi one, so onLost clears the flag only
                    // when that network goes away. Losing a cellular network leaves the flag
                    // unchanged.
                    private var wifi: Network? = null

                    override fun onAvailable(network: Network) {
                        // Each onAvailable overwrites the flag with the transport of the network
                        // just reported. A cellular network that becomes available after Wi-Fi
                        // therefore sets it to false. Any failure to read the capabilities also
                        // counts as not Wi-Fi.
                        wifiNetwork = runCatching {
                            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                                .getNetworkCapabilities(network)
                                ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                        }.getOrElse { false }
                        if (wifiNetwork) wifi = network
                    }

                    override fun onLost(network: Network) {
                        if (network == wifi) {
                            wifi = null
                            wifiNetwork = false
                        }
                    }
                }
            )
        }
    }

    // Appends "[+]mcc,mnc,lac,cid[,dbm[,ta]]"; cells with unknown identity values are skipped
    private fun appendCell(cellInfo: StringBuilder, cell: MobileCell) {
        // Checks the mcc and mnc strings against the MAX_VALUE marker that the collectors use for
        // unknown values. Platform int getters also report unavailable values as
        // Integer.MAX_VALUE, so those cells are caught here too.
        if (cell.mcc.isEmpty() || cell.mcc == Integer.MAX_VALUE.toString()) return
        if (cell.mnc.isEmpty() || cell.mnc == Integer.MAX_VALUE.toString()) return
        if (cell.lac == Integer.MAX_VALUE || cell.cid == Integer.MAX_VALUE) return

        // For example, a registered cell 250,2,1234,5678 at -85 dBm with timing advance 3 gives
        // "+250,2,1234,5678,-85,3". A second unregistered cell then adds "|250,2,1234,9999,-97".
        if (cellInfo.isNotEmpty()) cellInfo.append(VBAR_ENCODED)
        if (cell.registered) cellInfo.append('+')
        cellInfo.append(cell.mcc)
        cellInfo.append(',').append(cell.mnc)
        cellInfo.append(',').append(cell.lac)
        cellInfo.append(',').append(cell.cid)

        // Timing advance is written only after a dBm value, so its position stays unambiguous.
        // WCDMA and CDMA cells never set it and end at the dBm field.
        cell.signalStrength?.dbm?.let { strength ->
            cellInfo.append(',').append(strength)
            cell.timingAdvance?.let {
                cellInfo.append(',').append(it)
            }
        }
    }

    /**
     * Converts a TelephonyManager network type code into a label. NETWORK_TYPE_UNKNOWN and any
     * code not listed here both give "Unknown".
     */
    private fun getNetworkType(telephonyNetworkType: Int): String {
        return when (telephonyNetworkType) {
            NETWORK_TYPE_UNKNOWN -> "Unknown"
            NETWORK_TYPE_EDGE -> "EDGE"
            NETWORK_TYPE_GPRS -> "GPRS"
            NETWORK_TYPE_UMTS -> "UMTS"
            NETWORK_TYPE_HSDPA -> "HSDPA"
            NETWORK_TYPE_HSPA -> "HSPA"
            NETWORK_TYPE_HSUPA -> "HSUPA"
            NETWORK_TYPE_CDMA -> "CDMA"
            NETWORK_TYPE_EVDO_0 -> "EVDO-0"
            NETWORK_TYPE_EVDO_A -> "EVDO-A"
            NETWORK_TYPE_EVDO_B -> "EVDO-B"
            NETWORK_TYPE_1xRTT -> "1xRTT"
            NETWORK_TYPE_IDEN -> "iDen"
            NETWORK_TYPE_LTE -> "LTE"
            NETWORK_TYPE_EHRPD -> "eHRPD"
            NETWORK_TYPE_HSPAP -> "HSPA+"
            else -> "Unknown"
        }
    }

    private fun paramsToString(params: Map<String, String>?): String {
        // Keys and values are joined as they are, without URL encoding. A null map gives "", and
        // so does an empty one.
        return params?.toList()?.joinToString(separator = "&", transform = { (key, value) -> "$key=$value" }) ?: ""
    }

    /**
     * The Wi-Fi flag from the callback short-circuits the check. Otherwise a null manager, no
     * active network or a 2G subtype such as GPRS, EDGE, CDMA, 1xRTT or iDEN returns false. The
     * context argument is used here instead of the field.
     */
    fun isFastConnection(context: Context): Boolean {
        if (wifiNetwork) return true

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        when (cm?.activeNetworkInfo?.subtype) {
            NETWORK_TYPE_UMTS,
            NETWORK_TYPE_HSDPA,
            NETWORK_TYPE_HSPA,
            NETWORK_TYPE_HSUPA,
            NETWORK_TYPE_EVDO_0,
            NETWORK_TYPE_EVDO_B,
            NETWORK_TYPE_HSPAP,
            NETWORK_TYPE_EVDO_A,
            NETWORK_TYPE_EHRPD,
            NETWORK_TYPE_LTE -> return true
        }

        return false
    }

    fun mobileCellsParam(): String = paramsToString(mobileCellsParamMap())

    fun mobileCellsParamMap(): Map<String, String> {
        // Any exception in the block returns an empty map and discards any cells already built.
        // That includes the SecurityException that allCellInfo throws without location permission.
        return runCatching {
            val map: ArrayMap<String, String> = ArrayMap()

            val builder = StringBuilder()
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (telephonyManager == null) {
                // This marker becomes the mobileCell value, and mobileType is then set to "".
                builder.append("no_TelMgr")
            } else {
                // A null cell info list leaves the builder empty, so the result map is empty.
                telephonyManager.allCellInfo?.let { cellInfoList ->
                    val cellsCount = min(cellInfoList.size, MOBILE_CELLS_LIMIT)
                    if (cellsCount > 0) {
                        for (i in 0 until cellsCount) {
                            // For example, if the list holds eight entries and the first five are
                            // null or lack an identity, nothing is written. The last three are
                            // never examined.
                            val cellInfo = cellInfoList[i] ?: continue
                            when {
                                cellInfo is CellInfoGsm -> {
                                    cellInfo.cellIdentity?.let { ident ->
                                        val mobileCell = MobileCell()
                                        mobileCell.registered = cellInfo.isRegistered
                                        // On API 28 and later the string getters return null when
                                        // unknown, and that null is replaced by the MAX_VALUE
                                        // marker. Older int getters give Integer.MAX_VALUE, which
                                        // toString turns into the same marker.
                                        mobileCell.mcc = if (Build.VERSION.SDK_INT >= 28)
                                            ident.mccString ?: Integer.MAX_VALUE.toString()
                                        else
                                            ident.mcc.toString()
                                        mobileCell.mnc = if (Build.VERSION.SDK_INT >= 28)
                                            ident.mncString ?: Integer.MAX_VALUE.toString()
                                        else
                                            ident.mnc.toString()
                                        mobileCell.lac = ident.lac
                                        mobileCell.cid = ident.cid
                                        mobileCell.signalStrength = cellInfo.cellSignalStrength
                                        mobileCell.timingAdvance = cellInfo.cellSignalStrength.timingAdvance
                                        appendCell(builder, mobileCell)
                                    }
                                }
                                cellInfo is CellInfoWcdma -> {
                                    cellInfo.cellIdentity?.let { ident ->
                                        val mobileCell = MobileCell()
                                        mobileCell.registered = cellInfo.isRegistered
                                        mobileCell.mcc = if (Build.VERSION.SDK_INT >= 28)
                                            ident.mccString ?: Integer.MAX_VALUE.toString()
                                        else
                                            ident.mcc.toString()
                                        mobileCell.mnc = if (Build.VERSION.SDK_INT >= 28)
                                            ident.mncString ?: Integer.MAX_VALUE.toString()
                                        else
                                            ident.mnc.toString()
                                        mobileCell.lac = ident.lac
                                        mobileCell.cid = ident.cid
                                        mobileCell.signalStrength = cellInfo.cellSignalStrength
                                        appendCell(builder, mobileCell)
                                    }
                                }
                                cellInfo is CellInfoLte -> {
                                    cellInfo.cellIdentity?.let { ident ->
                                        val mobileCell = MobileCell()
                                        mobileCell.registered = cellInfo.isRegistered
                                        mobileCell.mcc = if (Build.VERSION.SDK_INT >= 28)
                                            ident.mccString ?: Integer.MAX_VALUE.toString()
                                        else
                                            ident.mcc.toString()
                                        mobileCell.mnc = if (Build.VERSION.SDK_INT >= 28)
                                            ident.mncString ?: Integer.MAX_VALUE.toString()
                                        else
                                            ident.mnc.toString()
                                        // LTE has no LAC or CID, so the tracking area code and
                                        // cell identity fill the lac and cid slots of the shared
                                        // format.
                                        mobileCell.lac = ident.tac
                                        mobileCell.cid = ident.ci
                                        mobileCell.signalStrength = cellInfo.cellSignalStrength
                                        mobileCell.timingAdvance = cellInfo.cellSignalStrength.timingAdvance
                                        appendCell(builder, mobileCell)
                                    }
                                }
                                cellInfo is CellInfoCdma -> {
                                    cellInfo.cellIdentity?.let { ident ->
                                        val mobileCell = MobileCell()
                                        mobileCell.registered = cellInfo.isRegistered
                                        // CDMA identities carry no mcc. The value comes from
                                        // DeviceInfo.mcccdma, and if that is null the cell is
                                        // dropped by appendCell. The system, network and base
                                        // station ids fill the mnc, lac and cid slots.
                                        mobileCell.mcc = DeviceInfo.mcccdma ?: Integer.MAX_VALUE.toString()
                                        mobileCell.mnc = ident.systemId.toString()
                                        mobileCell.lac = ident.networkId
                                        mobileCell.cid = ident.basestationId
                                        mobileCell.signalStrength = cellInfo.cellSignalStrength
                                        appendCell(builder, mobileCell)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Keys are added only when something was written, either at least one valid cell or
            // the no_TelMgr marker. Otherwise the map stays empty and mobileCellsParam returns "".
            if (builder.isNotEmpty()) {
                map["mobileCell"] = builder.toString()
                // The type describes the device's current data network, not each listed cell.
                map["mobileType"] = if (telephonyManager == null) "" else getNetworkType(telephonyManager.networkType)
            }

            map
        }.getOrElse { ArrayMap() }
    }
}
