package app.hostmanager

/**
 * Данные, которые используются для подбора наилучшего хоста
 */
data class HostsOptions(
    /**
     * Идентификатор города, через который сейчас работает клиент
     */
    val currentCityId: Int? = null,
    /**
     * Идентификатор датацентра, через который работает клиент в данный момент.
     */
    val currentCityDatacenterGuid: String? = null,

    /**
     * Идентификатор города, куда собирается переходить пользователь
     */
    val targetCityId: Int? = null,
    /**
     * Идентификатор датацентра, куда собирается переходить пользователь
     */
    val targetCityDatacenterGuid: String? = null,
)
