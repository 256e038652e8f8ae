/*
 * Supplies the popup label text for an adapter position during fast scrolling.
 */
package app.scroll;

public interface PositionTextProvider {
    CharSequence getLabel(int position);
}
