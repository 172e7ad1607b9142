/*
 * Jersey request filter that answers 403 to any request not made over a secure channel or whose
 * client, application and key headers do not match. The key header is decrypted and must split
 * into exactly the client and application values, and any failure, a decryption error included,
 * ends in FORBIDDEN instead of passing the request on.
 */
package ca.ralvivio.util1.restful.server;

import ca.ralvivio.util1.encryption.DesEncrypter;
import ca.ralvivio.util1.encryption.EncryptionException;

import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class AuthentificationFilter implements ContainerRequestFilter
{
	
	@Override
	public ContainerRequest filter(ContainerRequest request)
	{
		if(!request.isSecure())
		{
			throw new WebApplicationException(Response.Status.FORBIDDEN);
		}
		
		String client;

		client = request.getHeaderValue("client");
		
		String application;
		
		application = request.getHeaderValue("application");
		
		String key;
		
		key = request.getHeaderValue("key");
		
		if(!validAuthentification(client, application, key))
		{
			throw new WebApplicationException(Response.Status.FORBIDDEN);
		}
	
		return request;
	}

	// The key is "client;application" as KeyGenerator encrypts it
	private static boolean validAuthentification(String client, String application, String key)
	{
		// A missing key fails at once, and blank client or application headers also fail, so a
		// decrypted "a;b" only passes with client=a and application=b, while "a;b;c" fails on its
		// length.
		if(key == null)
			return false;
		
		String decryptedKey;
	
		try
		{
			decryptedKey = DesEncrypter.decryptMe(key);
		}
		catch(EncryptionException e)
		{
			return false;
		}
		
		String []split;
		
		split = decryptedKey.split(";");
		
		if(isBlank(client) || isBlank(application) || split.length != 2 || !split[0].equals(client) || !split[1].equals(application))
			return false;
		
		return true;
	}
	
	private static boolean isBlank(String s)
	{
		return s == null || s.length() == 0 || s.trim().length() == 0;
	}
}
