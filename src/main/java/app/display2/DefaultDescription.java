/*
 * Adds nothing to LayoutMargins; it only gives the inherited fields their own type.
 */
package app.display2;

public class DefaultDescription extends LayoutMargins {
}
