/*
 * Reads an INI-style file into an ordered map of sections, where each section is an ordered map of
 * keys to values. Callers can read and change entries, and store writes the whole map back to the
 * same file. Keys that appear before the first header belong to the global section, whose key is
 * the empty string. Insertion order is kept, so store writes sections and keys in the order they
 * were first added.
 */
package cn.com.solrivex.configure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * INI格式的配置文件：[section] 下的 key=value，第一个 section 之前的键属于全局范围。
 */
public class IniProperties {

	private static final String GLOBAL = "";

	private File file;
	private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public IniProperties(String path) throws IOException {
		file = new File(path);
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String section = GLOBAL;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// A header line switches the current section. A later header with the same name
				// adds to the existing map instead of replacing it.
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
				} else if (line.indexOf('=') > 0 && !line.startsWith("#") && !line.startsWith(";")) {
					int i = line.indexOf('=');
					setProperty(section, line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	public String getProperty(String key) {
		return getProperty(GLOBAL, key);
	}

	public String getProperty(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}

	public void setProperty(String key, String value) {
		setProperty(GLOBAL, key, value);
	}

	public void setProperty(String section, String key, String value) {
		Map<String, String> values = sections.get(section);
		if (values == null) {
			values = new LinkedHashMap<String, String>();
			sections.put(section, values);
		}
		// A repeated key overwrites the old value but keeps its first position.
		values.put(key, value);
	}

	/**
	 * 写回配置文件
	 */
	public synchronized void store() throws IOException {
		// The file is rewritten from the map alone, so comments and blank lines from the original
		// are not written back.
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try {
			for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
				if (!GLOBAL.equals(section.getKey())) {
					writer.println("[" + section.getKey() + "]");
				}
				for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
					writer.println(entry.getKey() + "=" + entry.getValue());
				}
			}
		} finally {
			writer.close();
		}
	}
}
