/*
 * Binds a Properties table under a JNDI name once for the class, initialises a shared
 * ConfigService from it with the keys declared in AppConfig, and checks how typed keys read their
 * values. Usable text is converted to the key's type, while blank or unparseable text and absent
 * values fall back to the key's default, or to null or false when there is none.
 */
package ca.ralvivio.util1.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigServiceTest {

	public static class AppConfig {
		/**
		 * The second name is another property to read: old.name is bound, app.name is not, and
		 * NAME reads legacy.
		 */
		public static final StringConfigKey NAME = new StringConfigKey("app.name", "old.name");
		public static final StringConfigKey HOST = new StringConfigKey("app.host").setDefaultValue("localhost");
		public static final IntegerConfigKey PORT = new IntegerConfigKey("app.port").setDefaultValue(80);
		public static final IntegerConfigKey RETRIES = new IntegerConfigKey("app.retries").setDefaultValue(3);
		public static final BooleanConfigKey DEBUG = new BooleanConfigKey("app.debug");
		public static final BooleanConfigKey TRACE = new BooleanConfigKey("app.trace");
		public static final BooleanConfigKey CACHE = new BooleanConfigKey("app.cache").setDefaultValue(true);
		public static final EnumConfigKey<TimeUnit> UNIT = new EnumConfigKey<>("app.unit", TimeUnit.class);
		public static final EnumConfigKey<TimeUnit> OTHER_UNIT = new EnumConfigKey<>("app.unit2", TimeUnit.class)
				.setDefaultValue(TimeUnit.DAYS);
		public static final ObjectConfigKey RAW = new ObjectConfigKey("app.raw");
		public static final StringConfigKey MISSING = new StringConfigKey("app.missing");
		/**
		 * This key is the only one not public, and listConfigKeys reports 11, the count of the
		 * public ones.
		 */
		static final StringConfigKey HIDDEN = new StringConfigKey("app.hidden");
	}

	private static final ConfigService service = new ConfigService();

	@BeforeAll
	static void bindConfig() throws Exception {
		final Properties p = new Properties();
		p.put("old.name", "legacy");
		p.put("app.host", " ");
		p.put("app.port", "8080");
		p.put("app.retries", "many");
		// Text "1" reads true, but "yes" is unusable and TRACE, with no default, falls back to
		// false; lowercase "seconds" still finds SECONDS, while WEEKS is no TimeUnit constant, so
		// OTHER_UNIT keeps DAYS.
		p.put("app.debug", "1");
		p.put("app.trace", "yes");
		p.put("app.unit", "seconds");
		p.put("app.unit2", "WEEKS");
		p.put("app.raw", 42L);
		new InitialContext().bind("appConfig", p);
		service.init("appConfig", AppConfig.class);
	}

	@Test
	void typedKeysReadTheBoundProperties() throws Exception {
		assertEquals("legacy", AppConfig.NAME.getProperty(service));
		assertEquals(8080, AppConfig.PORT.getCheckedProperty(service));
		assertTrue(AppConfig.DEBUG.getProperty(service));
		assertEquals(TimeUnit.SECONDS, AppConfig.UNIT.getProperty(service));
		assertEquals(42L, AppConfig.RAW.getProperty(service));
		assertEquals(11, ConfigService.listConfigKeys(AppConfig.class).size());
	}

	@Test
	void unusableValuesFallBackToDefaults() {
		assertEquals("localhost", AppConfig.HOST.getProperty(service));
		assertEquals(3, AppConfig.RETRIES.getProperty(service));
		assertFalse(AppConfig.TRACE.getProperty(service));
		assertTrue(AppConfig.CACHE.getProperty(service));
		assertEquals(TimeUnit.DAYS, AppConfig.OTHER_UNIT.getProperty(service));
		assertNull(AppConfig.MISSING.getProperty(service));
	}

	@Test
	void numericTextReadsAsTheNumberItHolds() throws Exception {
		final Properties p = new Properties();
		// Numeric text, decimal 2.5 or hex 0x10, reads true, while "yes" in the shared table did
		// not.
		p.put("app.debug", "2.5");
		p.put("app.trace", "0x10");
		new InitialContext().bind("numericConfig", p);
		final ConfigService numeric = new ConfigService();
		numeric.init("numericConfig", AppConfig.class);
		assertTrue(AppConfig.DEBUG.getProperty(numeric));
		assertTrue(AppConfig.TRACE.getProperty(numeric));
	}

	@Test
	void checkedPropertyThrowsOnMissingValue() {
		assertThrows(ConfigurationException.class, () -> AppConfig.MISSING.getCheckedProperty(service));
		// A ConfigService never given init has no value for TRACE, which has no default, so the
		// checked read throws.
		assertThrows(ConfigurationException.class, () -> AppConfig.TRACE.getCheckedProperty(new ConfigService()));
	}
}
