/*
 * Base for REST clients: the constructor builds one Jersey client whose configuration gets
 * Gson-backed body readers and writers from config. Subclasses build absolute addresses with
 * getSecureURI, wrap them in a WebBuilder through buildWebBuilder, and check decoded replies with
 * processResponse. The client lives as long as the instance, until dispose destroys it. asMap
 * packs alternating key and value arguments into a request map.
 */
package ca.ralvivio.util1.restful;

import ca.ralvivio.util1.group.Group;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.URLConnectionClientHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAccessorClient {

    private Client client;
    private final URL address;
    private final String contextRoot;

    public AbstractAccessorClient(URL address) {
        this(address, null);
    }

    public AbstractAccessorClient(URL address, String contextRoot) {
        this.address = address;
        this.contextRoot = contextRoot;
        ClientConfig cc = new DefaultClientConfig();

        // config runs from the constructor, before the client exists and before any subclass
        // fields are initialized, so an override cannot rely on subclass state.
        config(cc);

        client = new Client(new URLConnectionClientHandler(), cc);
    }

    protected void config(ClientConfig config) {
        GsonBuilder builder = new GsonBuilder();
        GroupTypeAdapter groupTypeAdapter = new GroupTypeAdapter();
        builder.registerTypeHierarchyAdapter(Group.class, groupTypeAdapter);
        Gson gson = builder.create();
        // The adapter needs the finished Gson to serialize criteria values nested in groups, and
        // that Gson is only available after create() has built it with the adapter registered.
        groupTypeAdapter.setGson(gson);
        config.getSingletons().add(new ResponseReader(gson));
        config.getSingletons().add(new MapRequestWriter(gson));
        config.getSingletons().add(new RequestWriter(gson));
    }

    protected void processResponse(Response<?> response) {
        // A server-reported error becomes an unchecked exception carrying the server's message;
        // ResponseReader sets the flag to false unless the reply says otherwise.
        if(response.errorIndicator) {
            throw new RuntimeException(response.errorMessage);
        }
    }

    public void dispose() {
        client.destroy();
    }

    protected URI getSecureURI(String path) {
        URI uri = null;

        try {
            // Plain concatenation with no separator added: for example, root "/app" and path
            // "/users" give "/app/users".
            if(contextRoot != null)
                path = contextRoot + path;

            // Only protocol, host and port come from address; its own path and query are dropped,
            // and a port of -1 (none in the URL) leaves the port out.
            uri = new URI(address.getProtocol(), null, address.getHost(), address.getPort(), path, null, null);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

        return uri;
    }

    /**
     * Null input gives null, and no arguments give an immutable empty map. Otherwise elements
     * alternate key and value: asMap("id", 5, "name", "x") gives {id=5, name=x}. A non-String key
     * throws ClassCastException, and a repeated key keeps its last value.
     */
    protected static Map<String,Object> asMap(Object... objects) {
        if(objects == null)
            return null;

        if(objects.length == 0)
            return Collections.emptyMap();

        if(objects.length % 2 != 0)
            throw new IllegalArgumentException("array must contains values by pair String, Object");

        Map<String, Object> map = new HashMap<String, Object>(objects.length / 2);

        for(int i=0;i<objects.length;) {
            String key = (String) objects[i++];
            if(key == null)
                throw new IllegalArgumentException("key cant be null");
            Object value = objects[i++];
            map.put(key, value);
        }

        return map;
    }

    protected WebBuilder buildWebBuilder(URI uri, String accept, String type) {
        return new WebBuilder(client.resource(uri), accept, type);
    }

    public Client getClient() {
        return client;
    }

}
