/*
 * Title-cases the first character of each word, where a word starts the string or follows a
 * delimiter.
 */
package app.util;

import android.text.TextUtils;

public class StringUtils {

    public static String capitalizeWords(String message) {
        return capitalizeWords(message, null);
    }

    /**
     * With no delimiters argument, any whitespace separates words. An empty delimiter array, or a
     * null or empty message, returns the message unchanged. Only first letters change, e.g. "hello
     * wORLD" gives "Hello WORLD", and with '-' as the delimiter "a-b c" gives "A-B c".
     */
    public static String capitalizeWords(String message, char... delimiters) {
        int delimitersLen = delimiters == null ? -1 : delimiters.length;
        if (TextUtils.isEmpty(message) || delimitersLen == 0) {
            return message;
        }
        char[] buffer = message.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < buffer.length; i++) {
            char ch = buffer[i];
            if (isDelimiter(ch, delimiters)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        return new String(buffer);
    }

    private static boolean isDelimiter(char ch, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }

        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }
}
