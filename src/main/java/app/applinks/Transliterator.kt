/*
 * Converts between Cyrillic and a Latin scheme in which some letters become two or three Latin
 * letters (Ж as ZH, Щ as SHH, Ъ as JHH). transliterate sends each character through
 * transliterateChar, which knows only uppercase letters, so it uppercases before the lookup and
 * restores lowercase afterwards. fromTranslit parses the other way with an index it moves by hand,
 * reading one to three characters per letter. Each public function returns an empty string if its
 * body throws.
 */
package app.applinks

// Транслитерация
object Transliterator {
    /**
     * Can only lowercase, never uppercase, so callers pass an uppercase Cyrillic letter and set
     * lower from the case of the source character.
     */
    private fun Char.applyCase(lower: Boolean): Char = if (lower) lowercaseChar() else this

    /**
     * Only uppercase Cyrillic letters are keys, so a lowercase Cyrillic letter, a Latin letter or
     * any other character comes back as itself; for example 'ж' gives "ж".
     */
    fun transliterateChar(c: Char): String = runCatching {
        when (c) {
            'А' -> "A"
            'Б' -> "B"
            'В' -> "V"
            'Г' -> "G"
            'Д' -> "D"
            'Е' -> "E"
            'Ё' -> "JO"
            'Ж' -> "ZH"
            'З' -> "Z"
            'И' -> "I"
            'Й' -> "Y"
            'К' -> "K"
            'Л' -> "L"
            'М' -> "M"
            'Н' -> "N"
            'О' -> "O"
            'П' -> "P"
            'Р' -> "R"
            'С' -> "S"
            'Т' -> "T"
            'У' -> "U"
            'Ф' -> "F"
            'Х' -> "KH"
            'Ц' -> "C"
            'Ч' -> "CH"
            'Ш' -> "SH"
            'Щ' -> "SHH"
            'Ы' -> "IH"
            'Ъ' -> "JHH"
            'Ь' -> "JH"
            'Э' -> "EH"
            'Ю' -> "JU"
            'Я' -> "JA"
            else -> c.toString()
        }
    }.getOrDefault("")

    fun transliterate(s: String): String = runCatching {
        buildString(s.length * 2) {
            // Each character is uppercased for the lookup, and the output is lowercased when the
            // source was not uppercase, so 'щ' becomes 'Щ', then "SHH", then "shh". Digits and
            // punctuation equal their own uppercase form, so they pass through unchanged.
            s.forEach { c ->
                val newSymbol = transliterateChar(c.uppercaseChar()).run { if (c == c.uppercaseChar()) this else this.lowercase() }
                append(newSymbol)
            }
        }
    }.getOrDefault("")

    fun fromTranslit(s: String): String = runCatching {
        buildString(s.length) {
            // i always points at the first character of the next group; a branch that consumes
            // extra characters moves i itself, and the shared i++ at the end of the loop steps
            // past the last one.
            var i = 0
            while (i < s.length) {
                // The case of a whole group comes from its first character only, so "Zh" gives
                // uppercase Ж and "zH" gives ж.
                val lower = s[i].isLowerCase()
                val symbol = s[i].uppercaseChar()
                // 'H' допустима только после букв, образующих диграфы
                if (symbol != 'J' && symbol !in "CEIKSZ" && i + 1 < s.length && s[i + 1].uppercaseChar() == 'H') {
                    // Reached when H follows a letter that cannot start a digraph, as in "AH" or
                    // "HH"; runCatching catches the exception, so the whole call returns "" rather
                    // than a partial result.
                    throw IllegalArgumentException("Illegal transliterated symbol '$symbol' at position $i")
                }
                when (symbol) {
                    'J' -> {
                        if (i + 1 >= s.length) {
                            i++
                            continue
                        }
                        // Moves i onto the second character of the J group; only A, H, O or U may
                        // follow J, and any other letter makes the call return "".
                        when (s[++i].uppercaseChar()) {
                            'A' -> append('Я'.applyCase(lower))
                            'H' -> {
                                i++
                                if (i < s.length && s[i].uppercaseChar() == 'H') {
                                    append('Ъ'.applyCase(lower))
                                } else {
                                    append('Ь'.applyCase(lower))
                                    // Steps back after the lookahead finds no second H, so the
                                    // loop's i++ lands just past the single H; for "JHA", i goes
                                    // from 1 to 2, back to 1, then to 2, where A is read as А.
                                    i--
                                }
                            }
                            'O' -> append('Ё'.applyCase(lower))
                            'U' -> append('Ю'.applyCase(lower))
                            else -> throw IllegalArgumentException("Illegal transliterated symbol '${s[i].uppercaseChar()}' at position $i")
                        }
                    }
                    'A' -> append('А'.applyCase(lower))
                    'B' -> append('Б'.applyCase(lower))
                    'C' -> {
                        if (i + 1 < s.length && s[i + 1].uppercaseChar() == 'H') {
                            append('Ч'.applyCase(lower))
                            i++
                        } else {
                            append('Ц'.applyCase(lower))
                        }
                    }
                    'D' -> append('Д'.applyCase(lower))
                    'E' -> {
                        if (i + 1 < s.length && s[i + 1].uppercaseChar() == 'H') {
                            append('Э'.applyCase(lower))
                            i++
                        } else {
                            append('Е'.applyCase(lower))
                        }
                    }
                    'F' -> append('Ф'.applyCase(lower))
                    'G' -> append('Г'.applyCase(lower))
                    'I' -> {
                        if (i + 1 < s.length && s[i + 1].uppercaseChar() == 'H') {
                            append('Ы'.applyCase(lower))
                            i++
                        } else {
                            append('И'.applyCase(lower))
                        }
                    }
                    'K' -> {
                        if (i + 1 < s.length && s[i + 1].uppercaseChar() == 'H') {
                            append('Х'.applyCase(lower))
                            i++
                        } else {
                            append('К'.applyCase(lower))
                        }
                    }
                    'L' -> append('Л'.applyCase(lower))
                    'M' -> append('М'.applyCase(lower))
                    'N' -> append('Н'.applyCase(lower))
                    'O' -> append('О'.applyCase(lower))
                    'P' -> append('П'.applyCase(lower))
                    'R' -> append('Р'.applyCase(lower))
                    'S' -> when {
                        // SHH is tested before SH, otherwise "SHH" would decode to Ш followed by a
                        // literal H.
                        i + 2 < s.length && s[i + 1].uppercaseChar() == 'H' && s[i + 2].uppercaseChar() == 'H' -> {
                            append('Щ'.applyCase(lower))
                            i += 2
                        }
                        i + 1 < s.length && s[i + 1].uppercaseChar() == 'H' -> {
                            append('Ш'.applyCase(lower))
                            i++
                        }
                        else -> append('С'.applyCase(lower))
                    }
                    'T' -> append('Т'.applyCase(lower))
                    'U' -> append('У'.applyCase(lower))
                    'V' -> append('В'.applyCase(lower))
                    'Y' -> append('Й'.applyCase(lower))
                    'Z' -> {
                        if (i + 1 < s.length && s[i + 1].uppercaseChar() == 'H') {
                            append('Ж'.applyCase(lower))
                            i++
                        } else {
                            append('З'.applyCase(lower))
                        }
                    }
                    else -> append(symbol.applyCase(lower))
                }
                i++
            }
        }
    }.getOrDefault("")
}
