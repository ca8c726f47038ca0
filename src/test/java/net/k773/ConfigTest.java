package net.k773;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.k773.utils.Config;

/** The rules under the settings (Config) and the launcher's own configuration (MapConfig) **/
class ConfigTest {

	@Test
	void configKeepsWhatIsSetAndGivesDefaults(@TempDir File dir) {
		File file = new File(dir, "launcher.properties");
		Config config = new Config(file); //No file yet
		assertNull(config.getString("login"));
		assertEquals("x", config.getString("login", "x"));
		assertEquals(7, config.getInt("memory", 7));
		assertTrue(config.getBoolean("fullscreen", true));

		config.setProperty("memory", 512);
		config.setProperty("fullscreen", false);
		config.setProperty("login", "a=b:c");
		config.setProperty("server", "two");
		config.setProperty("password", "p");
		config.setProperty("password", null); //Removes

		Config next = new Config(file); //Written on every set
		assertEquals(512, next.getInt("memory", 0));
		assertFalse(next.getBoolean("fullscreen", true));
		assertEquals("a=b:c", next.getString("login"));
		assertEquals(3, next.getInt("server", 3)); //Not a number
		assertNull(next.getString("password"));
	}

	@Test
	void mapConfigReadsTheShippedSections() {
		assertEquals(3, MapConfig.getSize("servers"));
		assertEquals(0, MapConfig.getSize("none"));
		assertEquals(2048, MapConfig.getInteger("main", "memory64"));
		assertEquals(0, MapConfig.getInteger("main", "none"));
		assertNull(MapConfig.get("main", "none"));
		assertNull(MapConfig.get("none", "title"));
		assertEquals("http://localhost:8781/auth", MapConfig.get("main", "auth")); //The value holds ":" and "/"
		List<String> stations = MapConfig.getValues("stations");
		assertEquals(List.of(MapConfig.get("stations", "0"), MapConfig.get("stations", "1")), stations);
		assertTrue(stations.get(0).startsWith("Tone 440,"));
	}
}
