/*
 * For any Unit input, creates a Single that runs UpdateFlowStarter with the stored client and
 * type.
 */
package appupdate

import reactive.Single

internal class UpdateFlowSupplier(
    private val client: UpdateClient,
    private val updateType: Int
) : (Unit) -> Single<Unit> {

    override fun invoke(unit: Unit): Single<Unit> = Single.create(UpdateFlowStarter(client, updateType))
}
