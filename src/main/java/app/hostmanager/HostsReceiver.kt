/*
 * Refreshes host configuration and selects hosts by mcc, city and locale.
 */
package app.hostmanager

interface HostsReceiver {

    suspend fun updateHosts(force: Boolean): Boolean

    suspend fun getHosts(mcc: String?, cityId: Int?, locale: String?): List<String>
}
