/*
 * Holds an update data source and declares no members or behavior.
 */
package appupdate

internal class UpdateRepository(
    private val dataSource: UpdateDataSource
)
