package app.dorvador;

import android.content.Context;

/**
 * Behaves as UserManagerCompatVN. getInstance tries it first, when Utilities2.isAtLeastNougatMr1()
 * holds.
 */
public class UserManagerCompatVNMR extends UserManagerCompatVN {
    public UserManagerCompatVNMR(Context context) {
        super(context);
    }
}
