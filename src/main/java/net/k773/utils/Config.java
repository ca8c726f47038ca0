package net.k773.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** The user's settings, kept in a properties file and written on every change **/
public class Config {

	File file;
	Properties properties = new Properties();

	/** Reads the file when it is there **/
	public Config(File file) {
		this.file = file;
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) { e.printStackTrace(); }
		}
	}

	public String getString(String key) { return properties.getProperty(key); }
	public String getString(String key, String def) { return properties.getProperty(key, def); }

	/** The default also stands for a value that is not a number **/
	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(properties.getProperty(key));
		} catch (NumberFormatException e) { return def; }
	}

	public boolean getBoolean(String key, boolean def) {
		String value = properties.getProperty(key);
		return (value == null) ? def : Boolean.parseBoolean(value);
	}

	/** Sets (null removes) a value and writes the file **/
	public synchronized void setProperty(String key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, String.valueOf(value));
		}
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) { e.printStackTrace(); }
	}
}
