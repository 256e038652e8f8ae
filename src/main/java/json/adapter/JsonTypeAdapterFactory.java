/*
 * Declares the hook that builds a JsonTypeAdapter for a requested type, given the Gson instance.
 */
package json.adapter;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

public interface JsonTypeAdapterFactory {
    <T> JsonTypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
