/*
 * Presents an IdentityDao as an IdentityLocalDataSource and declares no members of its own.
 */
package app.database.datasource

import app.dao.IdentityDao
import dao.IdentityLocalDataSource

class IdentityLocalDataSourceImpl(
   private val identityDao: IdentityDao
) : IdentityLocalDataSource
