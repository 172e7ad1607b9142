/*
 * A list of integers written as comma-separated text for query parameters: valueOf parses "1,2,3"
 * into [1, 2, 3] and toString joins the list back the same way.
 */
package ca.ralvivio.util1.restful;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class IntegerQueryList extends ArrayList<Integer> {

    private static final long serialVersionUID = 1L;

    /**
     * Null gives null and "" gives an empty list. Each piece goes through Integer.parseInt, so "1,
     * 2" or "1,,2" throws NumberFormatException. Because split drops trailing empty pieces, "1,2,"
     * gives [1, 2].
     */
    public static IntegerQueryList valueOf(String s) {
        if(s == null)
            return null;

        IntegerQueryList list;

        if(s.length()==0)
            list = new IntegerQueryList(0);
        else {
            String[] items = s.split(",");
            list = new IntegerQueryList(items.length);
            for(int i=0;i<items.length;i++) {
                int value = Integer.parseInt(items[i]);
                list.add(value);
            }

        }

        return list;
    }

    public IntegerQueryList() {
        super();
    }

    public IntegerQueryList(Collection<Integer> c) {
        super(c);
    }

    public IntegerQueryList(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public String toString() {
        // Ten characters per element is only a starting capacity; the builder grows as needed.
        StringBuilder builder = new StringBuilder(size() * 10);
        for (Iterator<Integer> iterator = iterator();iterator.hasNext();) {
            builder.append(iterator.next());
            if(iterator.hasNext())
                builder.append(",");
        }

        return builder.toString();
    }
}
