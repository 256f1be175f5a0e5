/*
 * Declares two text getters that give an item's first and second display line.
 */
package torbetra.android.healthcard.interfaces;

public interface ITwoLineAdapterable {
	
	public String getFirstLine();
	public String getSecondLine();
}
