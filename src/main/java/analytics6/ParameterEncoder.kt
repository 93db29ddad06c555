/*
 * Leaves events unchanged except two fixed names, whose parameters lose empty keys, empty values
 * and any key in excludeParams. The remaining map is serialized with Gson and added back under
 * "parameters" beside the original entries.
 */
package analytics6

import com.google.gson.Gson

class ParameterEncoder(
    private val excludeParams: List<String> = emptyList()
) : EventHandler {
    private val gson = Gson()

    private fun isExcludedEvent(name: String): Boolean =
        name == "bOrder" || name == "DEVICE_INFO"

    override fun process(
        name: String,
        params: Map<String, String>
    ): Pair<String, Map<String, String>> {
        if (name.isEmpty()) return name to params
        return if (isExcludedEvent(name)) {
            val filtered = params.filter { (k, v) ->
                k.isNotEmpty() && k !in excludeParams && v.isNotEmpty()
            }
            // If serialization fails, the result is an empty string, so the filtered map is
            // returned without the "parameters" entry.
            val json = runCatching {
                gson.toJson(filtered)
            }.getOrElse { "" }
            val finalParams = if (json.isNotEmpty()) {
                filtered + ("parameters" to json)
            } else {
                filtered
            }
            name to finalParams
        } else {
            name to params
        }
    }
}
