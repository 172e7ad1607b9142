/*
 * Gson serializer for Long that prints each value to standard output and then writes it as a JSON
 * number primitive.
 */
package ca.ralvivio.util1.restful.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LongAdapter implements JsonSerializer<Long>
{
	@Override
	public JsonElement serialize(Long src, Type type, JsonSerializationContext context)
	{
		System.out.println(src);
		return new JsonPrimitive(src);
	}	
}
