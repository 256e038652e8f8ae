/*
 * Immutable key pairing a component with a user for hash-based collections. The hash is computed
 * once from both fields in the constructor. equals compares the same two fields, and toString
 * gives the flattened component, '#', then the user.
 */
package app.launcher.util;

import android.content.ComponentName;

import app.dorvador.UserHandleCompat;

import java.util.Arrays;

public class ComponentKey {
    public final ComponentName component;
    public final int hash;
    public final UserHandleCompat user;

    public ComponentKey(ComponentName componentName, UserHandleCompat user) {
        Utilities2.requireNonNull(componentName);
        Utilities2.requireNonNull(user);
        this.component = componentName;
        this.user = user;
        Object[] valueOf = {this.component, this.user};
        this.hash = Arrays.hashCode(valueOf);
    }

    public int hashCode() {
        return this.hash;
    }

    public boolean equals(Object o) {
        ComponentKey other = (ComponentKey) o;
        return other.component.equals(this.component) && other.user.equals(this.user);
    }

    public String toString() {
        return this.component.flattenToString() + "#" + this.user;
    }


}
