/*
 * Tests the REST stack end to end over loopback. startServer makes a throwaway key pair and trusts
 * it in the client's SSLContext. It then starts one Jetty server with an HTTPS and a plain HTTP
 * connector and fills the static fields the tests read. stopServer ends the server after all
 * tests. criteria, groupGson and tree build and write Group trees and are shared with
 * ClientKitTest and ServerKitTest.
 */
package ca.ralvivio.util1.restful;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ca.ralvivio.util1.BusinessException;
import ca.ralvivio.util1.group.GAnd;
import ca.ralvivio.util1.group.GCriteria;
import ca.ralvivio.util1.group.GOperator;
import ca.ralvivio.util1.group.GOr;
import ca.ralvivio.util1.group.Group;
import ca.ralvivio.util1.restful.server.AbstractRestful;
import ca.ralvivio.util1.restful.server.AuthentificationFilter;
import ca.ralvivio.util1.restful.server.Fields;
import ca.ralvivio.util1.restful.server.GsonFactory;
import ca.ralvivio.util1.restful.server.Result;
import ca.ralvivio.util1.restful.server.ResultTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.filter.ClientFilter;
import com.sun.jersey.api.core.ClassNamesResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;
import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.servlet.ServletConfig;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Jersey servlet in Jetty over HTTPS on 127.0.0.1, behind AuthentificationFilter, called by a
 * client subclass of AbstractAccessorClient.
 */
public class RestfulTest {

	private static final String JSON = MediaType.APPLICATION_JSON;
	private static final String PASSWORD = "changeit";
	/**
	 * Set once by startServer and shared by every test, so the tests depend on startServer having
	 * finished first.
	 */
	private static Server server;
	/**
	 * Trusts only the certificate generated in startServer. PeopleClient.config installs it for
	 * HTTPS calls.
	 */
	private static SSLContext sslContext;
	/**
	 * Base URLs built from the ports the connectors actually bound, which are only known after
	 * start.
	 */
	private static URL https;
	private static URL http;

	/**
	 * The default city gives every served person a nested value the client can check.
	 */
	public static class Address {
		public String city = "Laval";

		public String getCity() {
			return city;
		}
	}

	/**
	 * The served entity, and also the type that Fields validates field names against.
	 */
	public static class Person {
		public String name;
		public int age;
		public Address address = new Address();

		public String getName() {
			return name;
		}

		public Address getAddress() {
			return address;
		}
	}

	@Path("people")
	@Produces(MediaType.APPLICATION_JSON)
	public static class PeopleResource extends AbstractRestful {
		/**
		 * Injected by Jersey and passed to GsonFactory, which sees the servlet's init parameters,
		 * among them the adapter list set in startServer.
		 */
		@Context
		ServletConfig servletConfig;

		/**
		 * Some endpoints write a Result with the servlet's Gson and others return result(...) from
		 * AbstractRestful. The client reads both kinds the same way.
		 */
		private String write(Result result) throws Exception {
			return GsonFactory.newGson(servletConfig).toJson(result);
		}

		@GET
		@Path("person")
		public String person() throws Exception {
			final Person person = new Person();
			person.name = "Ann";
			person.age = 30;
			return write(new Result(person, null, null));
		}

		@GET
		@Path("count")
		public Object count() {
			// Returns a bare number as struct, which the client test reads back as the Integer 5.
			return result(5, null, null);
		}

		@GET
		@Path("html")
		public Object html() {
			// Sends text in html with struct left null.
			return result(null, null, "<b>hi</b>");
		}

		@GET
		@Path("error")
		public String error() throws Exception {
			// Returns a Result that holds a BusinessException. On the client, processResponse
			// turns it into a RuntimeException carrying this message.
			return write(new Result(null, new BusinessException("no such person"), null));
		}

		@GET
		@Path("ids")
		public String ids(@QueryParam("ids") IntegerQueryList ids, @QueryParam("fields") Fields fields) throws Exception {
			// Throws IllegalArgumentException for any field Person lacks. For name,address.city,
			// subClass of address is [city], whose text city goes back in html.
			fields.valid(Person.class);
			return write(new Result(ids, null, fields.subClass("address").toString()));
		}

		@POST
		@Path("search")
		@Consumes(MediaType.APPLICATION_JSON)
		public String search(String body) throws Exception {
			final Gson gson = GsonFactory.newGson(servletConfig);
			final JsonObject map = JsonParser.parseString(body).getAsJsonObject();
			// The body is one JSON object with filter and name keys. filter is read as a Group
			// through the Gson that has the adapters, and name comes back as html.
			return write(new Result(gson.fromJson(map.get("filter"), Group.class), null, map.get("name").getAsString()));
		}
	}

	/**
	 * Adds client, application and key headers to every request and trusts the test certificate.
	 * Every path it builds sits under the /api context.
	 */
	static class PeopleClient extends AbstractAccessorClient {

		PeopleClient(URL address, String client, String application, String key) {
			super(address, "/api");
			// The filter sets the three headers that AuthentificationFilter checks, then passes
			// the request down the chain.
			getClient().addFilter(new ClientFilter() {
				@Override
				public ClientResponse handle(ClientRequest request) {
					request.getHeaders().putSingle("client", client);
					request.getHeaders().putSingle("application", application);
					request.getHeaders().putSingle("key", key);
					return getNext().handle(request);
				}
			});
		}

		PeopleClient(URL address) {
			// Uses the key that KeyGenerator makes for this application and client, the pair the
			// server accepts.
			this(address, "acme", "people", new KeyGenerator().generate("people", "acme"));
		}

		@Override
		protected void config(ClientConfig config) {
			super.config(config);
			// Without this the client would not trust the self-signed certificate, and every HTTPS
			// call would fail its handshake.
			config.getProperties().put(HTTPSProperties.PROPERTY_HTTPS_PROPERTIES, new HTTPSProperties(null, sslContext));
		}

		<T> Response<T> get(String path, ResponseType<T> type) {
			final Response<T> response = buildWebBuilder(getSecureURI(path), JSON, JSON).get(type);
			// processResponse raises when the result carries an error, so get throws before it can
			// return such a response.
			processResponse(response);
			return response;
		}

		Response<List<Integer>> ids(IntegerQueryList ids, String fields) {
			final WebBuilder builder = buildWebBuilder(getSecureURI("/people/ids"), JSON, JSON);
			// ids is sent as its comma text, for example 3,1,2, which the server parses back into
			// an IntegerQueryList.
			builder.queryParam("ids", ids.toString());
			builder.queryParam("fields", fields);
			return builder.get(new ResponseType<List<Integer>>(Integer.class));
		}

		Response<Group> search(Group filter, String name) {
			// The filter and the name are posted together as one JSON object, which search on the
			// server splits by key.
			return buildWebBuilder(getSecureURI("/people/search"), JSON, JSON)
					.post(new ResponseType<Group>(Group.class), asMap("filter", filter, "name", name));
		}
	}

	/**
	 * TempDir gives a directory that is removed after the class, so the key store lasts only for
	 * this run.
	 */
	@BeforeAll
	static void startServer(@TempDir File dir) throws Exception {
		final File keyStore = new File(dir, "server.p12");
		final Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
				"-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass",
				PASSWORD, "-keypass", PASSWORD).inheritIO().start();
		// An exit code of 0 means the key store was written. Any other code fails setup before the
		// server starts.
		assertEquals(0, keytool.waitFor());
		final KeyStore trusted = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			trusted.load(in, PASSWORD.toCharArray());
		}
		final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		sslContext = SSLContext.getInstance("TLS");
		// No key managers are given, because the client only needs to trust the server's
		// certificate, not present one of its own.
		sslContext.init(null, trust.getTrustManagers(), null);

		server = new Server();
		final SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStorePath(keyStore.getPath());
		ssl.setKeyStorePassword(PASSWORD);
		final HttpConfiguration secure = new HttpConfiguration();
		secure.addCustomizer(new SecureRequestCustomizer());
		// The HTTPS connector runs TLS and then HTTP/1.1, and SecureRequestCustomizer marks its
		// requests as secure. The second connector is plain HTTP, so the filter's refusal of it
		// can be tested.
		final ServerConnector httpsConnector = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"),
				new HttpConnectionFactory(secure));
		final ServerConnector httpConnector = new ServerConnector(server);
		for (ServerConnector connector : new ServerConnector[] { httpsConnector, httpConnector }) {
			// Both connectors bind only to loopback.
			connector.setHost("127.0.0.1");
			server.addConnector(connector);
		}

		final ServletHolder jersey = new ServletHolder(new ServletContainer());
		// Jersey loads only PeopleResource, runs AuthentificationFilter on each request and skips
		// WADL. It gives GsonFactory the Result and Group adapters as comma-separated class names.
		jersey.setInitParameter(ServletContainer.RESOURCE_CONFIG_CLASS, ClassNamesResourceConfig.class.getName());
		jersey.setInitParameter(ClassNamesResourceConfig.PROPERTY_CLASSNAMES, PeopleResource.class.getName());
		jersey.setInitParameter(ResourceConfig.PROPERTY_CONTAINER_REQUEST_FILTERS, AuthentificationFilter.class.getName());
		jersey.setInitParameter(ResourceConfig.FEATURE_DISABLE_WADL, "true");
		jersey.setInitParameter(GsonFactory.TYPE_ADAPTERS,
				ResultTypeAdapter.class.getName() + "," + GroupTypeAdapter.class.getName());
		final ServletContextHandler context = new ServletContextHandler();
		// Everything lives under /api, the same root that PeopleClient passes to its superclass.
		context.setContextPath("/api");
		context.addServlet(jersey, "/*");
		server.setHandler(context);
		server.start();
		// getLocalPort is read only after start, because the ports are bound then.
		https = new URL("https://127.0.0.1:" + httpsConnector.getLocalPort());
		http = new URL("http://127.0.0.1:" + httpConnector.getLocalPort());
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Builds one leaf from the given id, operator and value. The value may be null.
	 */
	static GCriteria criteria(String id, GOperator operator, Object value) {
		final GCriteria criteria = new GCriteria();
		criteria.id = id;
		criteria.operator = operator;
		criteria.value = value;
		return criteria;
	}

	/**
	 * Registers the adapter for Group and all its subtypes, then hands it the finished Gson, which
	 * exists only after create.
	 */
	static Gson groupGson() {
		final GroupTypeAdapter adapter = new GroupTypeAdapter();
		final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Group.class, adapter).create();
		adapter.setGson(gson);
		return gson;
	}

	/**
	 * Builds an and of three items: a name equality, an or of integer, double and boolean tests,
	 * and a city test whose value is null. A round trip of this tree covers every value kind and
	 * one level of nesting.
	 */
	static Group tree() {
		final GOr or = new GOr();
		or.items().add(criteria("age", GOperator.GE, 18));
		or.items().add(criteria("score", GOperator.LT, 2.5));
		or.items().add(criteria("active", GOperator.EQ, true));
		final GAnd and = new GAnd();
		and.items().add(criteria("name", GOperator.EQ, "Jean Tremblay"));
		and.items().add(or);
		and.items().add(criteria("city", GOperator.NE, null));
		return and;
	}

	@Test
	void clientReadsObjectsPrimitivesAndHtml() {
		final PeopleClient client = new PeopleClient(https);
		try {
			// The nested address is read back too, so the default city must survive the trip.
			final Person person = client.get("/people/person", new ResponseType<Person>(Person.class)).struct;
			assertEquals("Ann", person.name);
			assertEquals("Laval", person.address.city);
			assertEquals(5, client.get("/people/count", new ResponseType<Integer>(Integer.class)).struct);
			// With a ResponseType that has no class, struct stays null and html arrives as sent.
			final Response<Object> html = client.get("/people/html", new ResponseType<Object>());
			assertEquals("<b>hi</b>", html.html);
			assertNull(html.struct);

			final Response<List<Integer>> ids = client.ids(new IntegerQueryList(Arrays.asList(3, 1, 2)), "name,address.city");
			assertEquals(Arrays.asList(3, 1, 2), ids.struct);
			// The server echoes the sub-fields under address, and name,address.city gives city.
			assertEquals("city", ids.html);

			final WebBuilder moved = client.buildWebBuilder(client.getSecureURI("/people/html"), JSON, JSON);
			// setWebSrc swaps the target resource, so the builder made for /people/html now calls
			// /people/count.
			moved.setWebSrc(client.getClient().resource(client.getSecureURI("/people/count")));
			assertEquals(5, moved.get(new ResponseType<Integer>(Integer.class)).struct);
		} finally {
			// Runs in finally, so the client is released even when an assertion fails.
			client.dispose();
		}
	}

	@Test
	void errorResultMakesProcessResponseThrow() {
		final PeopleClient client = new PeopleClient(https);
		final RuntimeException e = assertThrows(RuntimeException.class,
				() -> client.get("/people/error", new ResponseType<Object>()));
		// The BusinessException message travels through the result into the thrown exception.
		assertEquals("no such person", e.getMessage());
		client.dispose();
	}

	@Test
	void postedCriteriaTreeReadsBackEqual() {
		final PeopleClient client = new PeopleClient(https);
		final Response<Group> response = client.search(tree(), "adults");
		final Gson gson = groupGson();
		// Equal JSON on both sides means the server read and rewrote the tree without losing items
		// or value kinds.
		assertEquals(gson.toJson(tree()), gson.toJson(response.struct));
		assertEquals("Jean Tremblay", ((GCriteria) response.struct.items().get(0)).value);
		assertEquals("adults", response.html);
		client.dispose();
	}

	@Test
	void filterRefusesPlainHttpAndWrongKeys() {
		// Four clients must each get 403. One calls over plain HTTP, one sends a key that
		// KeyGenerator did not make, one sends a key made for another client, and one has an empty
		// client name.
		for (PeopleClient client : new PeopleClient[] { new PeopleClient(http),
				new PeopleClient(https, "acme", "people", "acme;people"),
				new PeopleClient(https, "acme", "people", new KeyGenerator().generate("people", "other")),
				new PeopleClient(https, "", "people", new KeyGenerator().generate("people", "")) }) {
			final UniformInterfaceException e = assertThrows(UniformInterfaceException.class,
					() -> client.get("/people/count", new ResponseType<Integer>(Integer.class)));
			assertEquals(403, e.getResponse().getStatus());
			client.dispose();
		}
	}
}
