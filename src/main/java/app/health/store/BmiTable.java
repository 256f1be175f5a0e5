/*
 * Classifies a body mass index into one of six bands, each with a Czech category and risk label.
 * The constructor fills the band bounds and the label rows at matching indices, and classifyBmi
 * returns the first band whose half-open range holds the value.
 */
package app.health.store;

import java.util.ArrayList;
import java.util.List;

public class BmiTable {
    private final double[][] ranges = new double[6][2];
    private final List<String[]> labels = new ArrayList();

    public BmiTable() {
        // Ranges: below 18.5, 18.5 to 25, then steps of 5, the last one open-ended.
        this.ranges[0][0] = Double.NEGATIVE_INFINITY;
        this.ranges[0][1] = 18.5d;
        for (int i = 1; i < 6; i++) {
            // Each band starts where the previous one ends, so the bands have no gaps: 18.5–25,
            // 25–30, 30–35, 35–40, then 40 upward.
            this.ranges[i][0] = this.ranges[i - 1][1];
            if (i == 1 || i == 5) {
                if (i == 5) {
                    this.ranges[i][1] = Double.POSITIVE_INFINITY;
                } else if (i == 1) {
                    this.ranges[i][1] = 25.0d;
                }
            } else {
                this.ranges[i][1] = this.ranges[i][0] + 5.0d;
            }
        }
        this.labels.add(new String[]{"podváha", "vysoký"});
        this.labels.add(new String[]{"norma", "minimální"});
        this.labels.add(new String[]{"nadváha", "nízká až lehce vyšší"});
        this.labels.add(new String[]{"obezita 1. stupně", "zvýšená"});
        this.labels.add(new String[]{"obezita 2. stupně (závažná)", "vysoký"});
        this.labels.add(new String[]{"obezita 3. stupně (těžká)", "velmi vysoký"});
    }

    public String[] classifyBmi(Double bmi) {
        for (int i = 0; i < 6; i++) {
            // The lower bound is inclusive: 25.0 falls in band 2, giving {"25.0", "30.0",
            // "nadváha", "nízká až lehce vyšší"}; the first band's lower bound prints as
            // "-Infinity".
            if (bmi.doubleValue() >= this.ranges[i][0] && bmi.doubleValue() < this.ranges[i][1]) {
                return new String[]{Double.toString(this.ranges[i][0]), Double.toString(this.ranges[i][1]), this.labels.get(i)[0], this.labels.get(i)[1]};
            }
        }
        // Reached for NaN and for positive infinity, which fails the strict upper test of the last
        // band; a null argument throws on unboxing instead.
        return null;
    }
}
