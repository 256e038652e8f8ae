package com.vivo.xspace;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the private-space app's owner verification screen (another program; a sign-in-like
 * check). It refuses: it answers RESULT_CANCELED, unless a test's own call to allowForTest lets it
 * pass.
 */
public class OwnerVerifyActivity extends Activity {
    private static boolean allowed;

    public static void allowForTest(boolean allow) {
        allowed = allow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(allowed ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
