package app.hostmanager

/**
 * An entry with both idBase and locale null acts as fallback.
 */
data class RCHost(
    @qa.c_2("hosts")
    val hosts: List<String>? = null,
    // Сравнивается с идентификатором города
    @qa.c_2("id_base")
    val idBase: Int? = null,
    @qa.c_2("locale")
    val locale: String? = null,
)
