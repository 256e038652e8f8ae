/*
 * Mutable holder exposing a public name field with a getter.
 */
package app.ids;

public class NamedHolder {
    public String name;

    public String getName() {
        return this.name;
    }
}
