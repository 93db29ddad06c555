package app.hostmanager

/**
 * Null or empty data makes host lookup return no hosts.
 */
open class RCHostsData(
    @qa.c_2("data")
    val data: List<RCHost>? = null,
)
