/*
 * Builds a fixed, ordered list of seven labels that are looked up by index 0 to 6.
 */
package app.health.store;

import java.util.ArrayList;
import java.util.List;

public class PainLevels {
	final List<String> levels;

	public PainLevels() {
		levels = new ArrayList<String>();
		levels.add("neuvedeno");
		levels.add("malé");
		levels.add("menší");
		levels.add("střední");
		levels.add("vyšší");
		levels.add("vysoký");
		levels.add("velmi vysoký");
	}

	/**
	 * An index outside 0 to 6 makes List.get throw.
	 */
	public String getLevel(int idx) {
		return levels.get(idx);
	}

	public List<String> getLevels() {
		return levels;
	}
}
