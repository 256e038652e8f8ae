package app.shortcut.request;

import android.content.ComponentName;

import app.dorvador.UserHandleCompat;

import java.util.Objects;

/**
 * A deep shortcut's identity: its package and id (held as a ComponentName) and its user.
 */
public class ShortcutKeyBase {
    public final ComponentName componentName;
    public final UserHandleCompat user;

    public ShortcutKeyBase(ComponentName componentName, UserHandleCompat user) {
        this.componentName = componentName;
        this.user = user;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ShortcutKeyBase)) {
            return false;
        }
        ShortcutKeyBase other = (ShortcutKeyBase) o;
        return componentName.equals(other.componentName) && Objects.equals(user, other.user);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentName, user);
    }

    @Override
    public String toString() {
        return componentName.flattenToShortString() + "#" + user;
    }
}
