package net.k773;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The launcher's own configuration, read once from the /config.ini resource **/
public class MapConfig {

	/** Sections by name, each a map of key to value **/
	static HashMap<String, HashMap<String, String>> sections = new HashMap<String, HashMap<String, String>>();

	static {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(MapConfig.class.getResourceAsStream("/config.ini"), StandardCharsets.UTF_8))) {
			HashMap<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) { continue; } //Comments
				if (line.startsWith("[") && line.endsWith("]")) { //[section]
					section = new HashMap<String, String>();
					sections.put(line.substring(1, line.length() - 1).trim(), section);
				} else if (section != null && line.contains("=")) { //key=value, the value may hold "="
					int eq = line.indexOf('=');
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Value, or null when the section or key is absent **/
	public static String get(String section, String key) {
		HashMap<String, String> s = sections.get(section);
		return (s == null) ? null : s.get(key);
	}

	/** Number of entries in a section **/
	public static int getSize(String section) {
		HashMap<String, String> s = sections.get(section);
		return (s == null) ? 0 : s.size();
	}

	/** Number, 0 when absent **/
	public static int getInteger(String section, String key) {
		String value = get(section, key);
		return (value == null) ? 0 : Integer.parseInt(value);
	}

	/** Values of the entries 0..n-1, in index order **/
	public static List<String> getValues(String section) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < getSize(section); i++) { values.add(get(section, String.valueOf(i))); }
		return values;
	}
}
