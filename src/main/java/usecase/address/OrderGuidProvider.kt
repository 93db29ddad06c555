/*
 * Supplies the optional order guid that the address use cases send as orderUuid.
 */
package usecase.address

interface OrderGuidProvider {
    fun get(): String?
}
