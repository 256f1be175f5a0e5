/*
 * Keeps seven body-type labels in a fixed order, with index 0 holding "neuvedeno"; getBodyType
 * turns an index into its label and throws for an index outside 0 to 6.
 */
package app.health.store;

import java.util.ArrayList;
import java.util.List;

public class BodyTypeCatalog {
    final List<String> bodyTypes = new ArrayList();

    public BodyTypeCatalog() {
        this.bodyTypes.add("neuvedeno");
        this.bodyTypes.add("nízká hmotnost až hubená");
        this.bodyTypes.add("štíhlý");
        this.bodyTypes.add("proporční");
        this.bodyTypes.add("robustný");
        this.bodyTypes.add("nadměrná hmotnost");
        this.bodyTypes.add("obézní");
    }

    public String getBodyType(int id) {
        return this.bodyTypes.get(id);
    }

    public List<String> getBodyTypes() {
        return this.bodyTypes;
    }
}
