/*
 * Builds six BMI bands and maps a value to its band's bounds and two descriptions.
 */
package torbetra.android.healthcard.model.lists;

import java.util.ArrayList;
import java.util.List;

public class BmiList {
    private double [][] bmiMinMax = new double[6][2];
    private List<String[]> bmiDescryption;

    public BmiList() {
        bmiDescryption = new ArrayList<>();

        // With 18.5 as the first upper bound, the loop gives [18.5,25), [25,30), [30,35), [35,40)
        // and [40,+inf).
        bmiMinMax[0][0] = Double.NEGATIVE_INFINITY;
        bmiMinMax[0][1] = 18.5;

        for (int i = 1; i < 6; i++) {
            bmiMinMax[i][0] = bmiMinMax[i-1][1];

            if (i == 1 || i == 5) {
                if (i == 1)
                    bmiMinMax[i][1] = 25.0;
                else if (i == 5)
                    bmiMinMax[i][1] = Double.POSITIVE_INFINITY;
            } else {
                bmiMinMax[i][1] = bmiMinMax[i][0] + 5.0;
            }
        }

        bmiDescryption.add(new String[]{"podváha", "vysoký"});
        bmiDescryption.add(new String[]{"norma", "minimální"});
        bmiDescryption.add(new String[]{"nadváha", "nízká až lehce vyšší"});
        bmiDescryption.add(new String[]{"obezita 1. stupně", "zvýšená"});
        bmiDescryption.add(new String[]{"obezita 2. stupně (závažná)", "vysoký"});
        bmiDescryption.add(new String[]{"obezita 3. stupně (těžká)", "velmi vysoký"});
    }

    /**
     * The lower bound is inclusive, so 25.0 falls in the third band; 27.3 returns {"25.0","30.0",
     * "nadváha", "nízká až lehce vyšší"}.
     */
    public String[] getBmiFromValue(Double value) {
        for (int i = 0; i < 6; i++) {
            if (value >= bmiMinMax[i][0] && value < bmiMinMax[i][1])
                return new String[]{Double.toString(bmiMinMax[i][0]), Double.toString(bmiMinMax[i][1]),
                        bmiDescryption.get(i)[0], bmiDescryption.get(i)[1]};
        }

        // Reached only for NaN, which fails every comparison; a null value throws
        // NullPointerException on unboxing.
        return null;
    }
}
