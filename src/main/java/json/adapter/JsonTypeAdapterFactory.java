package json.adapter;

import com.google.gson.reflect.TypeToken;

import json.adapter.e_2;

public interface JsonTypeAdapterFactory {
    <T> JsonTypeAdapter<T> create(e_2 gson, TypeToken<T> type);
}
