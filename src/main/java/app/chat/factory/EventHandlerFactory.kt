package app.chat.factory

import analytics2.EventHandler
import analytics6.EventSanitizer
import analytics6.HandlerChainAnalytics
import debugconfig.EventLogger
import debugevents.DebugEventHandler

/**
 * Фабрика для создания и конфигурации {@link EventHandler}.
 * Этот объект отвечает за связывание {@link HandlerChainAnalytics}
 * с логикой отладки.
 */
internal object EventHandlerFactory {
    /**
     * Создает новый экземпляр {@link HandlerChainAnalytics}.
     * Цепочка обработчиков включает {@link DebugEventHandler} для отладки событий,
     * а также {@link EventSanitizer} для удаления пустых событий и параметров.
     *
     * @param debugManager Экземпляр {@link EventLogger}, передаваемый в {@link DebugEventHandler}.
     * @param clearEmptyEventsAndParamsHandler Экземпляр {@link EventSanitizer} для удаления пустых событий и параметров.
     * @return Сконфигурированный экземпляр {@link EventHandler}.
     */
    fun createHandler(debugManager: EventLogger, clearEmptyEventsAndParamsHandler: EventSanitizer): EventHandler {
        // Each call builds a new chain with a fresh DebugEventHandler; the sanitizer you pass in
        // is the only entry in its list, and the logger you pass in goes into the
        // DebugEventHandler.
        return HandlerChainAnalytics(
            DebugEventHandler(debugManager),
            listOf<EventSanitizer>(clearEmptyEventsAndParamsHandler)
        )
    }
}
