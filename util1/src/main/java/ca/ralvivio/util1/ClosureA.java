/*
 * A callback that takes one argument of type A and returns nothing.
 */
package ca.ralvivio.util1;

public interface ClosureA<A> {
	
	public void execute(A a1);

}
