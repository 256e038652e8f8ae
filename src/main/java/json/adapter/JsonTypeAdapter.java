/*
 * Converts values of type T to and from JSON. Subclasses supply only the streaming read and write;
 * every other entry point wraps its source or sink in a JsonReader or JsonWriter and delegates to
 * that pair. The String, Reader and Writer forms go through text, while the tree forms walk or
 * build a JsonElement through Gson's tree reader and writer. nullSafe wraps the same pair so that
 * a JSON null maps to a Java null in both directions.
 */
package json.adapter;

import com.google.gson.JsonElement;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import com.google.gson.JsonIOException;

public abstract class JsonTypeAdapter<T> {
    public abstract T read(JsonReader in) throws IOException;

    public abstract void write(JsonWriter out, T value) throws IOException;

    /**
     * Reading from an in-memory tree is not expected to raise IOException, so any that does is
     * rethrown unchecked as JsonIOException.
     */
    public final T fromJsonTree(JsonElement jsonTree) {
        try {
            return read(new JsonTreeReader(jsonTree));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public final JsonElement toJsonTree(T value) {
        try {
            JsonTreeWriter jsonWriter = new JsonTreeWriter();
            write(jsonWriter, value);
            // get hands back the single element that write assembled; this writer produces no
            // text.
            return jsonWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public final T fromJson(String json) throws IOException {
        return fromJson(new StringReader(json));
    }

    public final String toJson(T value) {
        StringWriter stringWriter = new StringWriter();
        try {
            // Writing into a StringWriter does not fail with IOException, so one reaching this
            // catch is treated as a broken invariant and raised as AssertionError.
            toJson(stringWriter, value);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return stringWriter.toString();
    }

    public final T fromJson(Reader in) throws IOException {
        return read(new JsonReader(in));
    }

    public final void toJson(Writer out, T value) throws IOException {
        write(new JsonWriter(out), value);
    }

    /**
     * Returns a new wrapper rather than this, so calling nullSafe twice nests two wrappers; every
     * non-null token or value still reaches this adapter.
     */
    public final JsonTypeAdapter<T> nullSafe() {
        return new JsonTypeAdapter<T>() {
            @Override
            public T read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    // Consuming the null token leaves the reader just past it, where the wrapped
                    // adapter would have left it.
                    in.nextNull();
                    return null;
                }
                return JsonTypeAdapter.this.read(in);
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    JsonTypeAdapter.this.write(out, value);
                }
            }
        };
    }

}
