package app.helper;

import java.text.Normalizer;

public class CharMapper {
    /**
     * Removes diacritics: decomposes the text (NFD) and drops the combining marks.
     */
    public static String substitute(String string) {
        // For example "Čáp" becomes "Cap", and a null string throws.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
