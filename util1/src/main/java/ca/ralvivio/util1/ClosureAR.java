/*
 * A function from one argument of type A to a result of type R.
 */
package ca.ralvivio.util1;

public interface ClosureAR<A, R> {
	
	public R execute(A a1);

}
