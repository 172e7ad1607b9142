/*
 * Builds a Gson with HTML escaping turned off and with the type adapters named in a servlet init
 * parameter. Each class name is loaded through the context class loader, created with its
 * no-argument constructor and registered either as a hierarchy adapter or for its exact type. Once
 * the Gson is created, every loaded adapter receives it through setGson, so adapters can serialize
 * nested values with the finished instance.
 */
package ca.ralvivio.util1.restful.server;

import ca.ralvivio.util1.restful.JsonTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.ws.rs.core.Context;

public final class GsonFactory
{
	public static final String TYPE_ADAPTERS = "ca.ralvivio.util1.restful.server.gsonTypeAdapters";
	private static final Logger logger = Logger.getLogger("ca.ralvivio.util1.restful.server.GsonFactory");
	
	public static Gson newGson(@Context ServletConfig sc) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		GsonBuilder builder;
		
		builder = new GsonBuilder().disableHtmlEscaping();
		
		String s_typeAdapters;
		
		s_typeAdapters = sc.getInitParameter(TYPE_ADAPTERS);

		List<JsonTypeAdapter<?>> adapters;
		
		adapters = new ArrayList<>();
		
		// An absent or empty parameter yields a plain Gson with no extra adapters; names are split
		// on commas without trimming, so the list must hold no spaces.
		if(s_typeAdapters != null && s_typeAdapters.length() > 0)
		{
			String []split;
			
			split = s_typeAdapters.split(",");
		
			System.out.println("TypeAdapter classes found " + Arrays.toString(split));
			
			for(String className : split)
			{
				try
				{
					Class<?> c;
					
					c = loadClass(Thread.currentThread().getContextClassLoader(), className, className.replaceAll("\\.", "/"));
					
					JsonTypeAdapter<?> adapter;
					
					adapter = (JsonTypeAdapter<?>)c.newInstance();
					
					adapters.add(adapter);
					
					if(adapter.asHierarchyAdapter())
						builder.registerTypeHierarchyAdapter(adapter.type(), adapter);
					else
						builder.registerTypeAdapter(adapter.type(), adapter);
					
				}
				catch(Error e)
				{
					// Errors and runtime failures are logged with the class name and rethrown, so
					// one bad adapter stops the whole build, while checked exceptions leave the
					// method unlogged.
					logger.log(Level.SEVERE, "Failed to load and initialize class " + className);
					throw e;
				}
				catch(RuntimeException e)
				{
					logger.log(Level.SEVERE, "Failed to load and initialize class " + className);
					throw e;
				}
				
			}
		}
		
		Gson gson;
		
		gson = builder.create();
		
		// This must follow create, because the instance the adapters delegate to only exists now.
		for(JsonTypeAdapter<?> adapter : adapters)
			adapter.setGson(gson);
		
		return gson;
	}		
    
    private static Class<?> loadClass(ClassLoader loader, String className, String resourceName) throws ClassNotFoundException
    {
        try
        {
            // Any Throwable, not just ClassNotFoundException, moves the lookup to the parent
            // loader; only when the root loader also fails is a NoClassDefFoundError logged and
            // thrown.
            return loader.loadClass(className);
        }
        catch(Throwable e)
        {
            ClassLoader parent;
            
            parent = loader.getParent();
            
            if(parent != null)
                return loadClass(parent, className, resourceName);

            
            NoClassDefFoundError ncdfe;
            
            ncdfe = new NoClassDefFoundError(className);
            
            
            logger.log(Level.WARNING, "CANT LOAD " + className, ncdfe);
            
            throw ncdfe;
        }
    }
    
}
