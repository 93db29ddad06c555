/*
 * Identifies content either by a local resource id or by a remote string code.
 */
package content.source

sealed interface ContentRef {

    data class ResourceId(val resId: Int) : ContentRef

    data class RemoteCode(val code: String) : ContentRef
}
