/*
 * Tracks a queue of UUIDs and publishes its head as a StateFlow, where an empty string means none.
 */
package app.queue

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import tags.UuidStore
import java.util.Vector

class UuidSelection : UuidStore {
	private val currentUuid = MutableStateFlow("")
	private val uuids: Vector<String> = Vector()

	@Synchronized
	override fun add(uuid: String) {
		uuids.add(uuid)
		// Only an empty selection is filled, so later adds keep the current UUID.
		if (currentUuid.value.isEmpty()) {
			uuids.firstOrNull()?.let { currentUuid.value = it }
		}
	}

	@Synchronized
	override fun clear() {
		uuids.removeAllElements()
		currentUuid.value = ""
	}

	override fun get(): Flow<String> {
		return currentUuid.asStateFlow()
	}

	@Synchronized
	override fun remove(uuid: String) {
		uuids.remove(uuid)
		// Any removal reselects the head, even when another UUID was removed.
		if (uuids.isNotEmpty()) {
			uuids.firstOrNull()?.let { currentUuid.value = it }
		} else if (currentUuid.value == uuid) {
			currentUuid.value = ""
		}
	}
}
