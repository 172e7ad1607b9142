package ca.ralvivio.util1.group;

/**
 * Holds when one item or more holds.
 */
public class GOr extends Group {

	private static final long serialVersionUID = 1L;
}
