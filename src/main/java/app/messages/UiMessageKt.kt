/*
 * These helpers read or replace content only on AlertDialog messages. Other kinds yield null or
 * themselves unchanged.
 */
package app.messages

import dialog.DialogContent

val UiMessage.datasetOrNull: DialogContent? get() = (this as? UiMessage.AlertDialog)?.dataset

fun UiMessage.withDataset(dataset: DialogContent): UiMessage =
    if (this is UiMessage.AlertDialog) this.copy(dataset = dataset) else this
