/*
 * Exposes two values, of types A and B, through getFirst and getSecond.
 */
package ca.ralvivio.util1;

public interface IPair<A, B> {
	public A getFirst();
	public B getSecond();
}
