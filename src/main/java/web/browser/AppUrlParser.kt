/*
 * Turns links of the form app:<action>(<argument>) into an Action plus parsed argument data.
 * parseUrl finds the action name and the optional parenthesised argument, percent-decodes the
 * argument, and passes it to parseActionData. That function returns a String for message, toast,
 * send and external-URL actions, a List<String> for share, and null for the rest. Null, empty or
 * unmatched input gives UNKNOWN with null data.
 */
package web.browser

import android.net.Uri
import java.util.regex.Pattern

object AppUrlParser {

    enum class Action {
        UNKNOWN,
        CLOSE_BROWSER,
        CLOSE_APP,
        SHOW_DIALOG,
        SHOW_TOAST,
        SHOW_TOAST2,
        SEND_INFO,
        SHARE_INFO,
        EXTERNAL_URL
    }

    /**
     * Text actions keep what sits between the first and last single quote, so "'a'b'" gives "a'b".
     * An unquoted or missing argument gives an empty string.
     */
    private fun parseActionData(action: Action, rawData: String?): Any? {
        return when (action) {
            Action.SHOW_TOAST, Action.SHOW_TOAST2, Action.SHOW_DIALOG, Action.EXTERNAL_URL, Action.SEND_INFO ->
                rawData?.let {
                    when {
                        it.isEmpty() -> ""
                        else -> {
                            val pattern = "(^'(.*)'$)"
                            val matcher = Pattern.compile(pattern).matcher(it)
                            when {
                                !(matcher.find() && matcher.groupCount() >= 2) -> ""
                                else -> matcher.group(2)
                            }
                        }
                    }
                } ?: ""

            Action.SHARE_INFO -> {
                rawData?.let {
                    when {
                        it.isEmpty() -> emptyList<String>()
                        else -> {
                            // A non-greedy match collects each quoted item, so "'x','y'" gives [x,
                            // y]. Text outside the quotes is dropped.
                            val pattern = "('(.*?)')"
                            val patternJ = Pattern.compile(pattern)
                            val matcher = patternJ.matcher(it)

                            val result = mutableListOf<String>()
                            while (matcher.find()) {
                                if (matcher.groupCount()>=2) {
                                    result.add (matcher.group(2))
                                }
                            }
                            result.toList()
                        }
                    }
                } ?: emptyList<String>()
            }

            else -> null
        }
    }

    fun parseUrl(url: String?): Pair<Action, Any?> {
        val result = when {
            url.isNullOrEmpty() -> Action.UNKNOWN to null
            else -> {
                // Expected form: app:<action>(<argument>), the argument being optional
                val pattern = "app:([A-Za-z0-9]+)(\\((.*?)\\))?"
                val matcher = Pattern.compile(pattern).matcher(url)

                when {
                    !(matcher.find() && matcher.groupCount() >= 3) -> Action.UNKNOWN to null
                    else -> {
                        // Names match case-sensitively, and the name group is greedy, so "toast2"
                        // maps to SHOW_TOAST2 rather than stopping at "toast". Unlisted names give
                        // UNKNOWN.
                        val action = when (matcher.group(1)) {
                            "msg" -> Action.SHOW_DIALOG
                            "send" -> Action.SEND_INFO
                            "share" -> Action.SHARE_INFO
                            "closebrowser" -> Action.CLOSE_BROWSER
                            "closeapp" -> Action.CLOSE_APP
                            "toast" -> Action.SHOW_TOAST
                            "toast2" -> Action.SHOW_TOAST2
                            "externalurl" -> Action.EXTERNAL_URL
                            else -> Action.UNKNOWN
                        }
                        // Decoding happens after matching, so a percent-encoded ")" inside the
                        // argument does not end it. A literal one does, because the argument stops
                        // at the first ")".
                        val decodedString = Uri.decode(matcher.group(3))
                        action to parseActionData(action, decodedString)
                    }
                }
            }
        }

        return result
    }
}
