package ru.priravik.lib

/**
 * Text helpers of the request bodies.
 */
object Lib {
    /** [text] with the characters that mean markup in XML/HTML written as entities. */
    @JvmStatic
    fun htmlSpecialChars(text: String): String = buildString(text.length) {
        for (c in text) {
            when (c) {
                '&' -> append("&amp;")
                '<' -> append("&lt;")
                '>' -> append("&gt;")
                '"' -> append("&quot;")
                '\'' -> append("&#039;")
                else -> append(c)
            }
        }
    }
}
