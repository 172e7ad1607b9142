package ca.ralvivio.util1.group;

/**
 * Compares the field named id with value.
 */
public class GCriteria extends Group {

	private static final long serialVersionUID = 1L;

	public String id;
	public GOperator operator;
	public Object value;
}
