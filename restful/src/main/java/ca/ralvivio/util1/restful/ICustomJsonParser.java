/*
 * Contract for turning a JSON element into an object of a given type.
 */
package ca.ralvivio.util1.restful;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public interface ICustomJsonParser {

    Object parse(Gson gson, JsonElement json, Class<Object> type);
}
