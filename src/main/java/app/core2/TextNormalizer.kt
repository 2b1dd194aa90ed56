package app.core2

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

/**
 * Example: normalize("Crème Brûlée!!") returns "creme#brulee": accents stripped, the space becomes
 * '#', and "!!" collapses to one '#' that is then trimmed.
 */
object TextNormalizer {
    /**
     * Set of latin characters that should be simplified.
     */
    private val REPLACEMENT_MAP: HashMap<String, String> = HashMap<String, String>(50)
    private const val REPLACEMENT_DELIMITER: String = "#"

    // char to delete
    private const val STRING_POSSIBLE_DELIMITER: String = "."

    // char to delete
    private const val STRING_DELIMITER: String = "\""

    // Combining marks used by NFD to split into unicode
    private val COMBINING_MARKS: Pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")

    /**
     * Normalizes the original string by
     * 1. lowercase
     * 2. strip all combining marks
     * 3. replace latin characters and delimiters
     * 4. replace latin double delimiter abuse with single delimiter '#'
     * 5. drop a trailing '#'
     *
     * Returns the original string when nothing is left.
     */
    fun normalize(orig: String): String {
        // 0. If orig is empty -> ""
        if (orig.isEmpty()) {
            return ""
        }

        // 1. lowercase
        var normalized: String = orig.lowercase(Locale.getDefault())

        // 2. Remove all combining marks (normalized to NFD unicode forms)
        normalized = Normalizer.normalize(normalized, Normalizer.Form.NFD)
        // NFD splits 'é' into 'e' plus a combining accent, which this line removes. The lowercase
        // step before it uses the default locale, so in a Turkish locale 'I' becomes dotless 'ı'.
        normalized = COMBINING_MARKS.matcher(normalized).replaceAll("")

        // 4. Delete the multiple use of delimiter #
        val result: StringBuilder = StringBuilder()
        var reference: String? = null
        // Walks UTF-16 units, so a character outside the BMP is split in two and never matches a
        // map key.
        for (i in 0 ..< normalized.length) {
            val character: String = normalized.substring(i, i + 1)

            // 3. Swap latin characters
            val replacement: String? = REPLACEMENT_MAP.get(character)

            val replacedCharacter: String = if (replacement != null) replacement else character

            // 4.
            if (REPLACEMENT_DELIMITER == reference && REPLACEMENT_DELIMITER == replacedCharacter) {
                // Only a '#' directly after another '#' is skipped: "a  b" gives "a#b". A deleted
                // character still updates reference, so "a . b" gives "a##b".
                continue
            }
            reference = replacedCharacter
            result.append(replacedCharacter)
        }

        // Delete the last # if have such char
        if (result.length > 0 && '#' == result[result.length - 1]) {
            // Only one trailing '#' is dropped, and leading ones stay: "(a)" gives "#a".
            result.deleteCharAt(result.length - 1)
        }

        val resultStr: String = result.toString()
        // Input that reduces to nothing is returned unchanged, not lowercased. "..." returns
        // "...", and "(" returns "(" once its '#' is trimmed.
        return if (resultStr.length == 0) orig else resultStr
    }

    /**
     * This block must stay below the REPLACEMENT_MAP declaration. Property initializers and init
     * blocks run in textual order, so moving it up would use the map before it exists.
     */
    init {
        // char to delete
        REPLACEMENT_MAP.put(STRING_POSSIBLE_DELIMITER, "")
        REPLACEMENT_MAP.put(STRING_DELIMITER, "")
        REPLACEMENT_MAP.put("'", "")

        // characters to replace with #
        REPLACEMENT_MAP.put(" ", REPLACEMENT_DELIMITER) // space

        REPLACEMENT_MAP.put("]", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("[", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put(")", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("(", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("=", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("!", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("/", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("\\", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("&", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put(",", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("?", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("°", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("|", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("<", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put(">", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put(";", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put(":", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("_", REPLACEMENT_DELIMITER)
        // Mapping '#' to itself lets an input '#' collapse with neighbouring delimiters: "a#(b"
        // gives "a#b".
        REPLACEMENT_MAP.put("#", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("~", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("+", REPLACEMENT_DELIMITER)
        REPLACEMENT_MAP.put("*", REPLACEMENT_DELIMITER)

        // latin characters that NFD does not split
        REPLACEMENT_MAP.put("Ł", "l")
        REPLACEMENT_MAP.put("ł", "l")
        // This expands to two characters, so the output can be longer than the input.
        REPLACEMENT_MAP.put("ß", "ss")
        REPLACEMENT_MAP.put("æ", "ae")
        REPLACEMENT_MAP.put("ø", "o")
        REPLACEMENT_MAP.put("©", "c")

        REPLACEMENT_MAP.put("Ð", "d")
        REPLACEMENT_MAP.put("ð", "d")
        REPLACEMENT_MAP.put("Đ", "d")
        REPLACEMENT_MAP.put("đ", "d")
        REPLACEMENT_MAP.put("Ɖ", "d")
        REPLACEMENT_MAP.put("ɖ", "d")
        REPLACEMENT_MAP.put("Þ", "th")
        REPLACEMENT_MAP.put("þ", "th")
    }
}
