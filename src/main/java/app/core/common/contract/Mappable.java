/*
 * Declares an empty interface; implementing it adds no methods.
 */
package app.core.common.contract;

public interface Mappable {
}
