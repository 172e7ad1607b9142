/*
 * A callback that takes two arguments, of types A and B, and returns nothing.
 */
package ca.ralvivio.util1;

public interface ClosureAA<A, B> {

	public void execute(A a1, B b1);

}
