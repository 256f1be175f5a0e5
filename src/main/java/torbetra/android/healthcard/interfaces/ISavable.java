/*
 * Empty marker interface; it declares no methods for implementers to supply.
 */
package torbetra.android.healthcard.interfaces;

public interface ISavable {
}
