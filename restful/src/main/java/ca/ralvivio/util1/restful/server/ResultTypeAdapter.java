/*
 * Write-only Gson adapter that turns a Result into the struct, html and error envelope, while read
 * throws. It writes the struct with the Gson handed in through setGson, which must be set before
 * writing.
 */
package ca.ralvivio.util1.restful.server;

import ca.ralvivio.util1.restful.JsonTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.ws.rs.ext.Provider;

@Provider
public class ResultTypeAdapter extends TypeAdapter<Result> implements JsonTypeAdapter<Result>
{
	private Gson gson;
	
	@Override
	public boolean asHierarchyAdapter()
	{
		return false;
	}
	
	@Override
	public Class<Result> type()
	{
		return Result.class;
	}
	
	@Override
	public void write(JsonWriter out, Result value) throws IOException
	{
		out.beginObject();
		
		out.name("struct");
		
		if(value.struct == null)
			out.nullValue();
		else
			getGson().toJson(value.struct, value.struct.getClass(), out);
		
		out.name("html");
		
		if(value.html == null)
			out.nullValue();
		else
			out.value(value.html);
		
		out.name("error");
			
		out.beginObject();
			out.name("ind").value(value.e != null);
			
			// With no exception the error object holds only ind false and leaves out message.
			if(value.e != null)
				out.name("message").value(value.e.getMessage() == null ? value.e.getClass().getName() : value.e.getMessage());

		out.endObject();
		
		out.endObject();

		
	}

	@Override
	public Result read(JsonReader in) throws IOException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGson(Gson gson)
	{
		this.gson = gson;
	}

	@Override
	public Gson getGson()
	{
		return gson;
	}	
	
	
}
