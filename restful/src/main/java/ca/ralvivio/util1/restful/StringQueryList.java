/*
 * A list of strings written as comma-separated text for query parameters; valueOf parses it and
 * toString joins it back.
 */
package ca.ralvivio.util1.restful;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class StringQueryList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    /**
     * Null gives null and "" gives an empty list, and pieces are kept as-is, spaces included.
     * Because split drops trailing empty pieces, "a,,b," gives [a, "", b]. An element holding a
     * comma does not round-trip: ["a,b"] prints as "a,b" and parses back as two items.
     */
    public static StringQueryList valueOf(String s) {
        if(s == null)
            return null;

        StringQueryList list;

        if(s.length()==0)
            list = new StringQueryList(0);
        else {
            String[] items = s.split(",");
            list = new StringQueryList(items.length);
            for(int i=0;i<items.length;i++)
                list.add(items[i]);
        }

        return list;
    }

    public StringQueryList() {
        super();
    }

    public StringQueryList(Collection<? extends String> c) {
        super(c);
    }

    /**
     * Varargs form, for example new StringQueryList("a", "b"); a null array throws
     * NullPointerException.
     */
    public StringQueryList(String... c) {
        super(c.length);
        for(String s : c)
            add(s);
    }

    public StringQueryList(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(size() * 10);
        for (Iterator<String> iterator = iterator();iterator.hasNext();) {
            builder.append(iterator.next());
            if(iterator.hasNext())
                builder.append(",");
        }

        return builder.toString();
    }
}
