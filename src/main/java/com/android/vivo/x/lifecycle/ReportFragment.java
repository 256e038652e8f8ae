/*
 * Declares a platform Fragment whose constructor and every overridden lifecycle callback throw a
 * RuntimeException as soon as they run, so constructing an instance already fails and none of the
 * callbacks can complete.
 */
package com.android.vivo.x.lifecycle;

import android.app.Fragment;
import android.os.Bundle;

public class ReportFragment extends Fragment {
    public ReportFragment() {
        throw new RuntimeException("This is a RuntimeException");
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        throw new RuntimeException("This is a RuntimeException");
    }
    public void onStart() {
        throw new RuntimeException("This is a RuntimeException");
    }
    public void onResume() {
        throw new RuntimeException("This is a RuntimeException");
    }
    public void onPause() {
        throw new RuntimeException("This is a RuntimeException");
    }
    public void onStop() {
        throw new RuntimeException("This is a RuntimeException");
    }
    public void onDestroy() {
        throw new RuntimeException("This is a RuntimeException");
    }
}
