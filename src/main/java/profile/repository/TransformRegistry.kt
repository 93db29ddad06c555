/*
 * Collects ProfileResponseDto transforms in the order they were enqueued, with every method
 * holding the same lock. clear drops them all, and get returns a snapshot.
 */
package profile.repository

import app.actions.ActionQueue
import app.profile.ProfileResponseDto
import java.util.Vector

internal class TransformRegistry : ActionQueue {
    private val transforms = Vector<(ProfileResponseDto) -> ProfileResponseDto>()

    @Synchronized
    override fun enqueue(action: (ProfileResponseDto) -> ProfileResponseDto) {
        transforms += action
    }

    @Synchronized
    override fun clear() {
        transforms.clear()
    }

    @Synchronized
    override fun get(): List<((ProfileResponseDto) -> ProfileResponseDto)> {
        // The copy keeps later enqueue or clear calls from changing a list already returned.
        return transforms.toList()
    }
}
