/*
 * Plain holder for a response payload, HTML and exception; any exception other than
 * BusinessException has its stack trace printed.
 */
package ca.ralvivio.util1.restful.server;

import ca.ralvivio.util1.BusinessException;

public class Result
{
	public Object struct;
	
	public Exception e;
	
	public String html;
	
	public Result(Object struct, Exception e, String html)
	{
		this.struct = struct;
		this.e = e;

		if(e != null && !(e instanceof BusinessException))
			e.printStackTrace();
			
		this.html = html;
	}
}
