package com.fenmeren.savmobile.model.sincronizacao;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON null or an empty string as a null Long, and a number, or its text, as a Long.
 * A null Long is written as JSON null.
 */
public class EmptyLongAdapter extends TypeAdapter<Long> {
    @Override
    public Long read(final JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader moves on to the next value.
            reader.nextNull();
            return null;
        }

        // nextString also accepts a number token and gives its text.
        final String valor = reader.nextString().trim();
        if (valor.isEmpty()) {
            return null;
        }
        return Long.valueOf(valor);
    }

    @Override
    public void write(final JsonWriter writer, final Long value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        writer.value(value);
    }
}
