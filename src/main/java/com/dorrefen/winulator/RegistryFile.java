package com.dorrefen.winulator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/** a registry file in the Windows .reg text form: a header line, then [key] lines each followed by "name"="value" lines */
public class RegistryFile {
	/**
	 * Maps a key name without its brackets to a map of value names to values. A repeated key
	 * replaces the earlier one.
	 */
	private final HashMap keys = new HashMap();
	private int pos;

	public RegistryFile(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			HashMap values = null;
			// The first line is always skipped, whatever it holds.
			String line = reader.readLine(); // the header
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					values = new HashMap();
					keys.put(line.substring(1, line.length() - 1), values);
				} else if (values != null && line.startsWith("\"")) {
					pos = 0;
					String name = readQuoted(line);
					// Only name="value" with nothing around the = is read. Backslash escapes are
					// dropped, so "C:\\a" gives C:\a.
					if (name != null && line.startsWith("=\"", pos)) {
						// Steps onto the opening quote of the value, which readQuoted then skips.
						pos++;
						String value = readQuoted(line);
						if (value != null)
							values.put(name, value);
					}
				}
			}
		} finally {
			reader.close();
		}
	}

	// reads the quoted string at pos, leaving pos after its closing quote; null when it isn't closed
	private String readQuoted(String line) {
		StringBuilder s = new StringBuilder();
		for (pos++; pos < line.length(); pos++) {
			char c = line.charAt(pos);
			if (c == '"') {
				pos++;
				return s.toString();
			}
			// A backslash keeps the next character as it is, quotes included. A backslash at the
			// end of the line is kept.
			if (c == '\\' && pos + 1 < line.length())
				c = line.charAt(++pos);
			s.append(c);
		}
		return null;
	}

	public String getString(String key, String name) throws RegistryException {
		HashMap values = (HashMap) keys.get(key);
		if (values == null)
			throw new RegistryException("no key [" + key + "]");
		String value = (String) values.get(name);
		if (value == null)
			throw new RegistryException("no value \"" + name + "\" in [" + key + "]");
		return value;
	}
}
