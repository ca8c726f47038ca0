/*
 * Checks radio and sound playback through the API. Station and volume changes reach the shared
 * Radio player. Turning the radio off drops the player and saves volume, station index and sound
 * flag to launcher.properties. playSound loads classpath and file sounds into api.sounds. Calls go
 * through fx and results are polled with await, because playback starts asynchronously.
 */
package net.k773;

import static net.k773.Launch.await;
import static net.k773.Launch.fx;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer.Status;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.k773.api.API;
import net.k773.utils.Config;

/** The radio, and playSound **/
class RadioTest {

	static API api = API.get();
	/**
	 * Station entries are comma-separated; the second field is the stream link that the player's
	 * media source must equal.
	 */
	static String first = MapConfig.get("stations", "0").split(",")[1];
	static String second = MapConfig.get("stations", "1").split(",")[1];

	@BeforeAll
	static void start() throws Exception { Launch.start(); }

	/**
	 * Waits until the shared Radio has a player in the PLAYING state, then checks which link that
	 * player is playing.
	 */
	static void playing(String link) throws InterruptedException {
		Radio radio = Radio.getRadio();
		await(() -> radio.player != null && radio.player.getStatus() == Status.PLAYING);
		assertEquals(link, radio.player.getMedia().getSource());
	}

	@Test
	void radioPlaysTheChosenStationAndKeepsItsSettings() throws Exception {
		fx(() -> { api.station(0); api.setVolume(50); api.setRadio(true); });
		playing(first);
		fx(() -> api.station(1));
		playing(second);
		fx(() -> api.setVolume(30));
		// Volume is given in percent and stored as a fraction, so 30 becomes 0.3.
		assertEquals(0.3, Radio.getRadio().player.getVolume(), 0.001);
		fx(() -> api.setVolume(150)); //Ignored
		assertEquals(0.3, Radio.getRadio().player.getVolume(), 0.001);

		fx(() -> api.setRadio(false));
		assertNull(Radio.getRadio().player);
		Config next = new Config(FileUtils.getLauncherEntry("launcher.properties"));
		assertEquals(30, next.getInt("volume", 0));
		assertEquals(1, next.getInt("radio", 0));
		assertFalse(next.getBoolean("sound", true));
	}

	@Test
	void stationRules() {
		fx(() -> api.setRadio(false));
		fx(() -> api.station("https://radio.example/live"));
		assertEquals("https://radio.example/live", api.getStation()); //A custom link wins over the list
		fx(() -> api.station(1));
		assertEquals(second, api.getStation());
		fx(() -> api.station("no link")); //Neither a link nor a list: station 0
		assertEquals(0, api.getStationId());
		// Index 7 is written straight into the config, past the station list, so both getters fall
		// back to station 0.
		Start.config.setProperty("radio", 7); //Past the list
		assertEquals(0, api.getStationId());
		assertEquals(first, api.getStation());
	}

	@Test
	void playSoundPlaysFilesAndResources(@TempDir File dir) throws Exception {
		File wav = new File(dir, "beep.wav");
		Files.copy(RadioTest.class.getResourceAsStream("/beep.wav"), wav.toPath());
		fx(() -> { api.playSound("@beep.wav"); api.playSound(wav.toURI().toString(), 0.5); });
		// The "@" prefix names a classpath resource, so that sound is keyed by its resource URL,
		// while the copied file is keyed by its URI.
		for (String key : new String[] { ClassLoader.getSystemResource("beep.wav").toExternalForm(), wav.toURI().toString() }) {
			Media media = api.sounds.get(key);
			await(() -> media.getDuration().toMillis() > 0);
			assertNull(media.getError());
		}
	}
}
