/*
 * Contract for exposing favorite templates as shortcuts, given a nullable placeId.
 */
package app.favorites

import com.priravik.priravik.struct.Template

interface ShortcutPublisher {
    fun publishShortcuts(favorites: List<Template>, placeId: Int?)
}
