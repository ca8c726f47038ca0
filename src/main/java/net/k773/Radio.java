package net.k773;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

import net.k773.api.API;
import net.k773.gui.BridgeFX;

/** Radio: plays the chosen station **/
public class Radio {

	static Radio radio = null;
	/** Player of the station playing, null when stopped **/
	MediaPlayer player = null;

	/** Made by Start once the window is up **/
	Radio() { radio = this; }

	public static Radio getRadio() { return radio; }

	/** Plays API.get().getStation() in place of the one playing when "sound" is on, else stops **/
	public void play() {
		BridgeFX.runAndWait(new Runnable() {
			@Override
			public void run() {
				if (player != null) { player.dispose(); player = null; }
				if (Start.config.getBoolean("sound", false)) {
					player = new MediaPlayer(new Media(API.get().getStation()));
					player.setVolume(Start.config.getInt("volume", 50) / 100.0);
					player.play();
				}
			}});
	}

	/** Volume 0..100, kept in the "volume" setting **/
	public void setVolume(int vol) {
		if (player != null) { player.setVolume(vol / 100.0); }
		Start.config.setProperty("volume", vol);
	}
}
