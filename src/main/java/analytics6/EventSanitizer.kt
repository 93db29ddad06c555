/*
 * Strips whitespace from the event name and parameter keys, trims values, and drops entries with a
 * blank key or value; an empty name passes through unchanged.
 */
package analytics6

class EventSanitizer : analytics6.EventHandler {
    override fun process(name: String, params: Map<String, String>): Pair<String, Map<String, String>> {
        if (name.isEmpty()) return name to params
        // Blank entries are removed before keys are stripped, so " a b " becomes "ab"; keys that
        // collide after stripping keep the last entry.
        return name.filterNot { it.isWhitespace() }.let { name ->
            name to
                params
                    .filterKeys { it.isNotBlank() }
                    .filterValues { it.isNotBlank() }
                    .mapKeys { (key, _) -> key.filterNot { it.isWhitespace() } }
                    .mapValues { (_, value) -> value.trim() }
        }
    }
}
