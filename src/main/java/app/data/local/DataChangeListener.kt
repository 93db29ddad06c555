/*
 * Callback that is handed the DataType whose data changed.
 */
package app.data.local

interface DataChangeListener {
    fun onDataTypeChanged(dataType: DataType)
}
