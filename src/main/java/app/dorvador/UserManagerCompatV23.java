package app.dorvador;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * Adds nothing to V21. getInstance picks it when Utilities2.atLeastMarshmallow holds.
 */
@TargetApi(23)
public class UserManagerCompatV23 extends UserManagerCompatV21 {
    public UserManagerCompatV23(Context context) {
        super(context);
    }
}
