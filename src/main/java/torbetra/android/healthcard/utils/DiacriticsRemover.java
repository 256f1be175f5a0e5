/*
 * Replaces accented Czech lowercase letters with plain ASCII letters, one char at a time, through
 * a static lookup table that all calls share.
 */
package torbetra.android.healthcard.utils;

import java.util.HashMap;
import java.util.Map;

public class DiacriticsRemover {
    /**
     * The double-brace block builds an anonymous HashMap subclass, hence the serialVersionUID. It
     * lists only lowercase letters, so uppercase forms such as Č pass through unchanged.
     */
    private static final Map<Character, Character> replaceMap = new HashMap<Character, Character>() {
        private static final long serialVersionUID = -7849442656880909302L;

        {
            put('á', 'a');
            put('č', 'c');
            put('ď', 'd');
            put('é', 'e');
            put('í', 'i');
            put('ň', 'n');
            put('ó', 'o');
            put('ř', 'r');
            put('š', 's');
            put('ť', 't');
            put('ú', 'u');
            put('ů', 'u');
            put('ý', 'y');
            put('ž', 'z');
            put('ě', 'e');
        }
    };

    /**
     * Chars absent from the map are kept, so "žluť" becomes "zlut" and an empty string comes back
     * empty; a null argument throws NullPointerException.
     */
    public static String removeDiacritics(String string) {
        char[] chars = string.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            Character c = replaceMap.get(chars[i]);
            if (c != null) {
                chars[i] = c;
            }
        }

        return new String(chars);
    }
}
