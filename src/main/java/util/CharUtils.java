package util;

/**
 * Text length in display units: a character outside ASCII (CJK, emoji...) counts 2 units, an
 * ASCII one 1, so a limit of 20 units holds 20 Latin letters or 10 wide characters.
 */
public class CharUtils {

    private static int units(int codePoint) {
        return codePoint < 0x80 ? 1 : 2;
    }

    public static int countUnits(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            count += units(codePoint);
            i += Character.charCount(codePoint);
        }
        return count;
    }

    /** The longest start of text that fits in maxUnits; a character is never split. */
    public static String truncateToUnits(String text, int maxUnits) {
        if (text == null) {
            return null;
        }
        int count = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            if (count + units(codePoint) > maxUnits) {
                break;
            }
            count += units(codePoint);
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }
}
