package net.k773;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import net.k773.en.EnumOS;

/** Launcher and updates folders **/
public class FileUtils {

	/** Updates folder, null for the launcher folder **/
	static File updates = null;

	/** The launcher folder (by OS), made when missing **/
	public static File getLauncherDir() {
		String name = MapConfig.get("main", "dir");
		String home = System.getProperty("user.home", ".");
		File dir;
		if (EnumOS.isWindows()) {
			String appdata = System.getenv("APPDATA");
			dir = new File((appdata != null) ? appdata : home, "." + name);
		} else if (EnumOS.isMac()) {
			dir = new File(home, "Library/Application Support/" + name);
		} else {
			dir = new File(home, "." + name);
		}
		if (!dir.exists()) { dir.mkdirs(); }
		return dir;
	}

	public static File getLauncherEntry(String... f) { return entry(getLauncherDir(), f); }

	/** The updates folder: the launcher folder unless set **/
	public static File getUpdatesDir() { return (updates != null) ? updates : getLauncherDir(); }
	public static void setUpdatesDir(File f) { updates = f; }
	public static File getUpdateEntry(String... f) { return entry(getUpdatesDir(), f); }

	static File entry(File dir, String... f) {
		for (String s : f) { dir = new File(dir, s); }
		return dir;
	}

	/** Deletes a file, or a folder with its content **/
	public static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) { delete(file); }
		}
		f.delete();
	}

	/** file: URL to File **/
	public static File urltofile(URL url) {
		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			return new File(url.getPath()); //Unescaped spaces and the like
		}
	}
}
