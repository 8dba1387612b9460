/*
 * Gson adapter for String fields that treats empty text as absent: a JSON null or "" is read as
 * null, and a null or empty value is written as JSON null.
 */
package com.fenmeren.savmobile.model.sincronizacao;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class EmptyStringAdapter extends TypeAdapter<String> {
    @Override
    public String read(final JsonReader reader) throws IOException {
    	if (reader.peek() == JsonToken.NULL) {
    		reader.nextNull();
			return null;
		}
    	
	    // nextString also accepts a numeric token and returns its text.
	    final String value = reader.nextString();
	    return value.isEmpty() ? null : value;
    }

    @Override
    public void write(final JsonWriter writer, final String value) throws IOException {
	    if (value == null || value.isEmpty()){
	        writer.nullValue();
	        return;
	    }
	    
	    writer.value(value);
    }
}
