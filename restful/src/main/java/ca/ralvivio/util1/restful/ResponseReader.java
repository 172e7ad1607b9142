/*
 * Jersey body reader that decodes a JSON envelope into a Response. It reads the whole stream as
 * UTF-8 text, takes the optional "html" string and the "ind" and "message" fields of "error". It
 * then binds "struct" with the shared Gson to the element type carried by ResponseType. An array
 * struct becomes a List of bound elements, an object becomes one bound value, and a bare primitive
 * becomes a Boolean, Integer or String depending on the requested type.
 */
package ca.ralvivio.util1.restful;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;

public class ResponseReader implements MessageBodyReader<Object> {

    /**
     * The Gson built in AbstractAccessorClient.config carries GroupTypeAdapter, so Group values
     * inside struct decode as well.
     */
    private Gson gson;

    public ResponseReader(Gson gson) {
        this.gson = gson;
    }

    public ResponseReader() {
        this(new Gson());
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mediaType) {
        // Any Response class is accepted, whatever the media type.
        return Response.class.isAssignableFrom(type);
    }

    @Override
    public Response readFrom(Class<Object> type, Type genericType,
            Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, String> httpHeaders, InputStream entityStream)
            throws IOException, WebApplicationException {

        // ResponseType wraps the element type in Parameterized; unwrapping gives User.class for
        // new ResponseType(User.class), and struct is bound to that type.
        if(genericType instanceof ResponseType.Parameterized)
            genericType = ((ResponseType.Parameterized) genericType).getActualTypeArguments()[0];

        String s = readAsString(entityStream);

        JsonParser parser = new JsonParser();

        JsonElement element = parser.parse(s);
        // The body must be a JSON object; getAsJsonObject throws IllegalStateException for
        // anything else.
        JsonObject object = element.getAsJsonObject();

        Response response = new Response();
        JsonElement htmlElement = object.get("html");
        if(htmlElement != null && !htmlElement.isJsonNull())
            response.html = htmlElement.getAsString();

        // Defaults to false so processResponse sees no error when "error" or "ind" is absent.
        response.errorIndicator = false;
        JsonObject error = object.getAsJsonObject("error");
        if(error!=null) {
            JsonElement indElement = error.get("ind");
            if(indElement != null && !indElement.isJsonNull())
                response.errorIndicator = indElement.getAsBoolean();

            JsonElement messageElement = error.get("message");
            if(messageElement != null && !messageElement.isJsonNull())
                response.errorMessage = messageElement.getAsString();
        }

        JsonElement structElement = object.get("struct");
        if(structElement == null) {
            response.struct = null;

        } else if(structElement.isJsonArray()) {
            // Each array element is bound separately to the element type, so a list of users comes
            // from ResponseType(User.class), not from a List type.
            List list = new ArrayList();
            JsonArray jsonArray = structElement.getAsJsonArray();
            for(JsonElement jsonElement : jsonArray) {
                list.add(gson.fromJson(jsonElement, genericType));
            }
            response.struct = list;

        } else if(structElement.isJsonObject()) {
            response.struct = gson.fromJson(structElement, genericType);
        } else if(structElement.isJsonNull()) {
            response.struct = null;
        } else if(structElement.isJsonPrimitive()) {
            // Only Boolean and Integer element types get converted primitives; every other type,
            // Long included, gets the raw text, so struct 42 requested as Long yields "42".
            if(Boolean.class.equals(genericType))
                response.struct = structElement.getAsBoolean();
            else if(Integer.class.equals(genericType))
                response.struct = structElement.getAsInt();
            else
                response.struct = structElement.getAsString();
        }

        return response;
    }

    /**
     * Lines are joined without their line breaks, which JSON parsing tolerates outside string
     * values.
     */
    private static String readAsString(InputStream entityStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(entityStream, "UTF-8"));

        StringBuilder b = new StringBuilder();
        String inputLine;
        while ((inputLine = in.readLine()) != null)
            b.append(inputLine);
        String input = b.toString();
        System.out.println(input.getBytes().length);

        return input;
    }


}
