package ca.ralvivio.util1.restful;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import javax.ws.rs.core.MediaType;

/**
 * Writes the map that {@code asMap(...)} builds as one JSON object, each value by its own class.
 */
public class MapRequestWriter extends RequestWriter {

    public MapRequestWriter(Gson gson) {
        super(gson);
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mediaType) {
        return Map.class.isAssignableFrom(type);
    }
}
