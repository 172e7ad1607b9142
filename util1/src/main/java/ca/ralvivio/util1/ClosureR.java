/*
 * A callback with no arguments that returns a value of type R.
 */
package ca.ralvivio.util1;

public interface ClosureR<R> {
	
	public R execute();
}
