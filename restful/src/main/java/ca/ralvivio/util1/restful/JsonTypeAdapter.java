/*
 * Contract for a Gson adapter that reports its target type and registration kind, and holds a
 * Gson.
 */
package ca.ralvivio.util1.restful;

import com.google.gson.Gson;

public interface JsonTypeAdapter<E> {
    public boolean asHierarchyAdapter();

    public Class<E> type();

    public void setGson(Gson gson);

    public Gson getGson();
}
