package auth.guid

/***
 * Guid repository interface.
 */
interface GuidRepository {

	/**
	 * Function for checking the given guid.
	 */
	suspend fun checkGuid(guid: String): Boolean

	/**
	 * Function for storing the given guid.
	 */
	suspend fun storeGuid(guid: String)
}
