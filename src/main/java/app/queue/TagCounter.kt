/*
 * Counts how many times each tag was added, using a concurrent map; a tag never added counts as
 * zero.
 */
package app.queue

import java.util.concurrent.ConcurrentHashMap
import tags.TagStore

class TagCounter : TagStore {
	private val counts = ConcurrentHashMap<String, Int>()
	override fun add(tag: String) {
		counts.merge(tag, 1, Int::plus)
	}

	override fun count(tag: String): Int {
		return counts[tag] ?: 0
	}
}
