package inputmask

/**
 * Input masks in the bracket notation: text outside brackets is written as is; inside brackets
 * 0 is a required digit, 9 an optional digit, A a required letter, a an optional letter, _ a
 * required letter or digit and - an optional one. For example "+7 ([000]) [000]-[00]-[00]".
 */
object Flags {

    /**
     * Writes the text's characters into the first mask it fills completely (else the first mask)
     * and tells whether the text filled that mask.
     */
    fun applyMasks(text: String, masks: List<String>): Pair<String, Boolean> {
        val results = masks.map { apply(text, it) }
        return results.firstOrNull { it.second } ?: results.firstOrNull() ?: (text to false)
    }

    private fun apply(text: String, mask: String): Pair<String, Boolean> {
        val out = StringBuilder()
        var pos = 0
        var inBrackets = false
        var complete = true
        for (symbol in mask) {
            when {
                symbol == '[' -> inBrackets = true
                symbol == ']' -> inBrackets = false
                !inBrackets -> {
                    // A literal is written once the text goes on past it, and taken over when typed.
                    if (pos < text.length) {
                        out.append(symbol)
                        if (text[pos] == symbol) pos++
                    }
                }
                else -> {
                    val required = symbol == '0' || symbol == 'A' || symbol == '_'
                    val fits: (Char) -> Boolean = when (symbol) {
                        '0', '9' -> Char::isDigit
                        'A', 'a' -> Char::isLetter
                        else -> Char::isLetterOrDigit
                    }
                    // Characters that don't fit the slot are skipped.
                    while (pos < text.length && !fits(text[pos])) pos++
                    if (pos < text.length) {
                        out.append(text[pos]); pos++
                    } else if (required) {
                        complete = false
                    }
                }
            }
        }
        return out.toString() to (complete && pos >= text.length)
    }
}
