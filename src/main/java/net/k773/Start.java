package net.k773;

import java.io.File;

import net.k773.gui.Gui;
import net.k773.utils.Config;

/** Main class **/
public class Start {

	/** User's settings, kept in the launcher folder **/
	public static Config config;

	public static void main(String[] args) throws InterruptedException {
		config = new Config(FileUtils.getLauncherEntry("launcher.properties"));
		String updates = config.getString("updates");
		if (updates != null) { FileUtils.setUpdatesDir(new File(updates)); } //Stored updates folder

		// The gui runs on its own thread, and init.js has run when Gui.instance is notified. The
		// lock is taken before the thread starts, so the notify cannot come before the wait.
		Gui gui = new Gui();
		synchronized (Gui.instance) {
			new Thread(gui).start();
			Gui.instance.wait();
		}
		new Radio().play(); //Plays when the "sound" setting is on
	}
}
