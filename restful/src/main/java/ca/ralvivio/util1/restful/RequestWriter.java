/*
 * Acts as a JAX-RS MessageBodyWriter that accepts any entity and streams it as UTF-8 JSON with the
 * Gson given to the constructor. MapRequestWriter narrows it to maps.
 */
package ca.ralvivio.util1.restful;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;

/**
 * Writes a request entity as JSON with the Gson it is given.
 */
public class RequestWriter implements MessageBodyWriter<Object> {

    private Gson gson;

    public RequestWriter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mediaType) {
        // Accepts every type and media type.
        return true;
    }

    @Override
    public long getSize(Object t, Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mediaType) {
        // A size of -1 tells JAX-RS that the length is not known before writing.
        return -1;
    }

    @Override
    public void writeTo(Object t, Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
            throws IOException, WebApplicationException {
        Writer writer = new OutputStreamWriter(entityStream, StandardCharsets.UTF_8);
        // genericType keeps type arguments, such as a list's element type, that the runtime class
        // of t no longer carries.
        gson.toJson(t, genericType, writer);
        // The writer is flushed but not closed, so the entity stream stays open for the container
        // that owns it.
        writer.flush();
    }
}
