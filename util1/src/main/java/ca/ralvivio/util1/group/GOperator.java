package ca.ralvivio.util1.group;

/**
 * How a {@link GCriteria} compares its field with its value.
 */
public enum GOperator {
	EQ, NE, LT, LE, GT, GE
}
