package ca.ralvivio.util1.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a criteria tree: a {@link GAnd} or a {@link GOr} of its items, or a {@link GCriteria}
 * leaf, which has none.
 */
public abstract class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Group> items = new ArrayList<>();

	public List<Group> items() {
		return items;
	}
}
