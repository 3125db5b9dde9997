package com.cn.qa.base.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A reply whose data is one object or a single value.
 */
public class DataBean<T> extends BaseBean {

	/**
	 * When T is left as Object, a JSON object or array in data is kept as a JsonObject/JsonArray,
	 * so getData().toString() is JSON again and can be parsed once more (CommentAct passes the
	 * saved comment on that way). Strings, numbers and booleans stay String, Double and Boolean.
	 */
	@JsonAdapter(RawData.class)
	public T data;

	public T getData() {
		return data;
	}

	static class RawData implements TypeAdapterFactory {

		@Override
		public <A> TypeAdapter<A> create(final Gson gson, TypeToken<A> type) {
			if (type.getRawType() != Object.class) {
				// Null makes Gson use its own adapter for the declared type.
				return null;
			}
			final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
			final TypeAdapter<Object> objects = gson.getAdapter(Object.class);
			TypeAdapter<Object> adapter = new TypeAdapter<Object>() {
				@Override
				public void write(JsonWriter out, Object value) throws IOException {
					objects.write(out, value);
				}

				@Override
				public Object read(JsonReader in) throws IOException {
					JsonElement e = elements.read(in);
					if (e.isJsonObject() || e.isJsonArray()) {
						return e;
					}
					return objects.fromJsonTree(e);
				}
			};
			@SuppressWarnings("unchecked")
			TypeAdapter<A> result = (TypeAdapter<A>) adapter;
			return result;
		}
	}
}
