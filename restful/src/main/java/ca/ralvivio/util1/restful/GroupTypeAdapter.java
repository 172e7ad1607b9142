/*
 * Converts Group trees to and from JSON for Gson. Each node becomes an object whose "class" field
 * holds the node's simple class name. GCriteria nodes add "id", "op" and a "value" wrapped with
 * its full class name, while other nodes list their children under "items", written and read
 * recursively. read collects fields in any order and hands them to newGroup, which picks the
 * concrete type by name. The Gson given through setGson writes and binds the wrapped criteria
 * values, so it must be set before the adapter is used.
 */
package ca.ralvivio.util1.restful;

import ca.ralvivio.util1.group.GAnd;
import ca.ralvivio.util1.group.GCriteria;
import ca.ralvivio.util1.group.GOperator;
import ca.ralvivio.util1.group.GOr;
import ca.ralvivio.util1.group.Group;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.ext.Provider;

@Provider
public class GroupTypeAdapter extends TypeAdapter<Group> implements JsonTypeAdapter<Group> {

    /**
     * AbstractAccessorClient.config sets this to the very Gson this adapter is registered in.
     */
    private Gson gson;

    @Override
    public boolean asHierarchyAdapter() {
        return true;
    }

    @Override
    public Class<Group> type() {
        return Group.class;
    }


    @Override
    public void write(JsonWriter out, Group value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        out.name("class");
        // Only the simple name is written, with no package; newGroup recognizes just GOr, GAnd and
        // GCriteria, so any other subclass written here cannot be read back.
        out.value(value.getClass().getSimpleName());

        if(value instanceof GCriteria) {
            out.name("id").value(((GCriteria) value).id);
            out.name("op").value(((GCriteria) value).operator.name());
            out.name("value");
            writeObject(out, ((GCriteria) value).value);
        } else {
            out.name("items");
            out.beginArray();
            for(Group item : value.items())
                write(out, item);
            out.endArray();
        }

        out.endObject();
    }

    private void writeObject(JsonWriter out, Object value) throws IOException {
        if(value==null)
            out.nullValue();
        else {
            // The value is wrapped as {"class": fully qualified name, "value": ...} so readObject
            // can load the runtime class; for example, an Integer 5 becomes
            // {"class":"java.lang.Integer","value":5}.
            out.beginObject();
            out.name("class");
            out.value(value.getClass().getName());
            out.name("value");
            getGson().toJson(value, value.getClass(), out);
            out.endObject();
        }
    }

    @Override
    public Group read(JsonReader in) throws IOException {
        if(in.peek()==JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String classname = null;
        String id = null;
        String op = null;
        Object value = null;
        List<Group> items = null;

        in.beginObject();
        // Fields may arrive in any order, so they are buffered and the node is built only after
        // the closing brace.
        while(in.hasNext()) {
            String name = in.nextName();

            if("class".equals(name)) {
                classname = in.nextString();
            } else if("id".equals(name)) {
                id = in.nextString();
            } else if("op".equals(name)) {
                op = in.nextString();
            } else if("value".equals(name)) {
                value = readObject(in);
            } else if("items".equals(name)) {
                in.beginArray();
                items = new ArrayList<Group>();
                while(in.hasNext()) {
                    // Each array element is a complete Group node, read by recursion.
                    items.add(read(in));
                }
                in.endArray();
            }

        }
        in.endObject();

        return newGroup(classname, id, op, value, items);
    }

    private Object readObject(JsonReader in) throws IOException {
        if(in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            in.beginObject();
            String classname = null;
            JsonElement value = null;

            while(in.hasNext()) {
                String name = in.nextName();
                if("class".equals(name)) {
                    classname = in.nextString();
                } else if("value".equals(name)) {
                    // The value is parsed into a tree first because its "class" field may come
                    // after it; it is bound only once both are known.
                    value = JsonParser.parseReader(in);
                }
            }

            in.endObject();

            try {
                // Failures to load the class or bind the value surface as an IOException that
                // carries only the cause's message.
                return getGson().fromJson(value, Class.forName(classname));
            } catch ( Exception e) {
                throw new IOException(e.getMessage());
            }

        }
    }

    /**
     * An unrecognized or missing class name throws RuntimeException. GOr and GAnd nodes take the
     * collected items list, which comes only from an "items" array in the input. GCriteria takes
     * id and value, and op must match a GOperator constant name or valueOf throws.
     */
    private Group newGroup(String classname, String id, String op, Object value, List<Group> items) {
        Group group = null;

        if("GOr".equals(classname)) {
            GOr o = new GOr();
            group = o;
            o.items().addAll(items);
        } else if("GAnd".equals(classname)) {
            GAnd o = new GAnd();
            group = o;
            o.items().addAll(items);

        } else if("GCriteria".equals(classname)) {
            GCriteria c = new GCriteria();
            group = c;
            c.id = id;
            c.operator = GOperator.valueOf(op);
            c.value = value;
        } else {
            throw new RuntimeException("invalid class " + classname);
        }

        return group;
    }

    @Override
    public void setGson(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Gson getGson() {
        return gson;
    }
}
