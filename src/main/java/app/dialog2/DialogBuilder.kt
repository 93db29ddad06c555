/*
 * Base for dialog builders: it keeps one button builder and one options object, and each configure
 * call edits those same instances.
 */
package app.dialog2

abstract class DialogBuilder {

    protected val buttons = DialogButtonsBuilder()
    protected val content = DialogOptions()

    fun configureButtons(block: DialogButtonsBuilder.() -> Unit) {
        buttons.apply(block)
    }

    fun configureContent(block: DialogOptions.() -> Unit) {
        content.apply(block)
    }

}
