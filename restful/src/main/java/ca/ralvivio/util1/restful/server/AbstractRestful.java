/*
 * Gives resource classes two helpers that wrap a payload, an HTML fragment and an optional
 * exception into one JSON envelope string with the keys struct, html and error. Both overloads
 * build the same shape, where error holds a boolean ind and a message.
 */
package ca.ralvivio.util1.restful.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public abstract class AbstractRestful
{
	/**
	 * A null struct becomes JSON null, and html and message are written as null when absent; an
	 * exception with no message, such as new IllegalStateException(), reports its class name
	 * java.lang.IllegalStateException.
	 */
	protected Object result(Object struct, Exception e, String html)
	{
		JsonObject js;
		
		js = new JsonObject();
		js.add("struct", struct == null ? new JsonNull() : newGson().toJsonTree(struct));
		js.addProperty("html", html);
		
		JsonObject jerror;
		
		jerror = new JsonObject();

		jerror.addProperty("ind", e != null);
		
		String message = null;
		
		if(e != null)
			message = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
		
		jerror.addProperty("message", message);
		
		js.add("error", jerror);
		
		return js.toString();
	}


	protected Object result(JsonArray list, Exception e, String html)
	{
		JsonObject js;
		
		js = new JsonObject();
		js.add("struct", list == null ? new JsonNull() : newGson().toJsonTree(list));
		js.addProperty("html", html);
		
		JsonObject jerror;
		
		jerror = new JsonObject();

		jerror.addProperty("ind", e != null);
		
		String message = null;
		
		if(e != null)
			message = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
		
		jerror.addProperty("message", message);
		
		js.add("error", jerror);
		
		return js.toString();
	}
	
	public static Gson newGson()
	{
		return new GsonBuilder().create();
	}
}
