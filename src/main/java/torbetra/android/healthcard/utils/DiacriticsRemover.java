package torbetra.android.healthcard.utils;

import java.util.HashMap;
import java.util.Map;

public class DiacriticsRemover {
    private static final Map<Character, Character> replaceMap = new HashMap<Character, Character>() {
        private static final long serialVersionUID = -7849442656880909302L;

        {
            put('?', 'a');
            put('?', 'c');
            put('?', 'd');
            put('?', 'e');
            put('?', 'i');
            put('?', 'n');
            put('?', 'o');
            put('?', 'r');
            put('?', 's');
            put('?', 't');
            put('?', 'u');
            put('?', 'u');
            put('?', 'y');
            put('?', 'z');
            put('?', 'e');
        }
    };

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
