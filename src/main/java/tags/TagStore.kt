/*
 * Contract that accepts string tags and returns an integer count per tag.
 */
package tags

interface TagStore {
    fun add(tag: String)
    fun count(tag: String): Int
}
