/*
 * Holds requested field paths, such as name or address.city, parsed from a query string. valid
 * checks each path's first segment against a public no-argument getter on a type, and subClass
 * strips a prefix so that nested paths can be checked against the nested type.
 */
package ca.ralvivio.util1.restful.server;

import ca.ralvivio.util1.restful.StringQueryList;

import java.util.Collection;

public class Fields extends StringQueryList
{
	private static final long serialVersionUID = 1L;
	
	protected Fields()
	{
		super();
	}
	
	protected Fields(Collection<? extends String> c)
	{
		super(c);
	}
	
	protected Fields(int initialCapacity)
	{
		super(initialCapacity);
	}

	public void valid(Class<?> type)
	{
		for(String field : this)
		{
			if(field == null || field.length() == 0)
				throw new IllegalArgumentException("invalid field [" + field + "]");

			String []subField;
			
			subField = field.split("\\.");
			field = subField[0];
			
			String method;
			
			// For address.city only getAddress is looked up; the deeper segments are left for
			// subClass.
			method = "get" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
			
			if(!hasMethod(type, method))
				throw new IllegalArgumentException("invalid field " + field + " for type " + type.getSimpleName());
		}
	}
	
	public Fields subClass(String field)
	{
		if(field == null)
			throw new NullPointerException("field");
		
		Fields fields;
	
		fields = new Fields();
		
		for(String f : this)
			if(f.startsWith(field + "."))
				fields.add(f.substring(field.length() + 1));
		
		// From [address.city, address.zip, name], subClass("address") gives [city, zip]; with no
		// match the result is null, not an empty list.
		return fields.isEmpty() ? null : fields;
	}

	private static boolean hasMethod(Class<?> c, String method)
	{
		try
		{
			c.getMethod(method);
			
			return true;
			
		}
		catch(NoSuchMethodException e)
		{
			return false;
		}
	}
	
	public static Fields valueOf(String s)
	{
		if(s != null)
			return new Fields(StringQueryList.valueOf(s));
		
		return null;
	}
}
