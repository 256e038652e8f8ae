package com.vivo.xspace;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the private-space app's data provider (content://com.vivo.xspace.dataprovider);
 * that app is another program. It keeps the answer of each method that the space's settings give:
 * a "put" call with a method name as arg sets that method's answer to its extras (null extras
 * clear it). A method without an answer gives null, so the launcher keeps its defaults.
 */
public class XSpaceDataProvider extends ContentProvider {
    public static final String METHOD_PUT = "put";
    private final Map<String, Bundle> answers = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_PUT.equals(method)) {
            if (extras == null) {
                answers.remove(arg);
            } else {
                answers.put(arg, new Bundle(extras));
            }
            return null;
        }
        Bundle answer = answers.get(method);
        if (answer == null) {
            return null;
        }
        // As across processes, each caller gets file descriptors of its own, which it closes.
        Bundle copy = new Bundle(answer);
        for (String key : new ArrayList<>(copy.keySet())) {
            if (copy.get(key) instanceof ParcelFileDescriptor) {
                try {
                    copy.putParcelable(key, ((ParcelFileDescriptor) copy.get(key)).dup());
                } catch (IOException e) {
                    copy.remove(key);
                }
            }
        }
        return copy;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
