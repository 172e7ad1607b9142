/*
 * A callback with no arguments and no result, run through execute.
 */
package ca.ralvivio.util1;

public interface Closure {
	
	public void execute();
}
