/*
 * Declares an empty interface; implementing it adds no methods.
 */
package app.core.base.contract;

public interface AddMarker {
}
