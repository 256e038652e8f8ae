package com.android.launcher3.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Holds one lazily created instance of T per process. The instance is built on the main thread
 * from the application context, so a caller on a worker thread waits for the main thread.
 */
public class MainThreadInitializedObject<T> {

    /** Builds the instance from the application context. */
    public interface ObjectProvider<T> {
        T get(Context context);
    }

    private final ObjectProvider<T> mProvider;
    private volatile T mValue;

    public MainThreadInitializedObject(ObjectProvider<T> provider) {
        mProvider = provider;
    }

    public T get(Context context) {
        if (mValue == null) {
            Context app = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                synchronized (this) {
                    if (mValue == null) {
                        mValue = mProvider.get(app);
                    }
                }
            } else {
                FutureTask<T> task = new FutureTask<>(() -> get(app));
                new Handler(Looper.getMainLooper()).post(task);
                try {
                    return task.get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return mValue;
    }
}
