/*
 * Contract for items shown as a two-part entry: a short label line plus a longer detail text.
 */
package app.contract;

public interface Listable {
    String getLabel();

    String getDetail();
}
