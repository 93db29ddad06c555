/*
 * When invoked, hands the stored task and the owner's target to the owner's dispatcher.
 */
package appupdate

internal class DeferredUpdateAction(
    private val owner: UpdateTaskRunner,
    private val callback: UpdateTask
) : () -> Unit {

    override fun invoke() {
        owner.dispatcher.dispatch(owner.target, callback)
    }
}
