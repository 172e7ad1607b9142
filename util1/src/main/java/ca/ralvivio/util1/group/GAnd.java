package ca.ralvivio.util1.group;

/**
 * Holds when every item holds.
 */
public class GAnd extends Group {

	private static final long serialVersionUID = 1L;
}
