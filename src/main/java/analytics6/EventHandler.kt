package analytics6

/**
 * Преобразователь имени и параметров события. Цепочку преобразователей
 * применяет [HandlerChainAnalytics].
 */
interface EventHandler {
    /**
     * An empty returned name makes HandlerChainAnalytics drop the event.
     */
    fun process(name: String, params: Map<String, String>): Pair<String, Map<String, String>>
}
