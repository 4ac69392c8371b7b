/*
 * Checks that IniProperties reads keys before any [section] header as top-level values and keys
 * after a header as values of that section. It trims spaces around '=' and keeps later '=' signs
 * inside a value. Changed, new-section and top-level values written by setProperty and store must
 * be read back by a fresh instance.
 */
package cn.com.solrivex.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class IniPropertiesTest {

	@Test
	public void readWriteRoundTrip() throws Exception {
		File file = File.createTempFile("ini", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), ("Top=1\n# comment\n[database]\nUrl=jdbc:h2:mem:x;INIT=RUNSCRIPT FROM 'a'\n"
				+ "[email]\nPort = 25\n").getBytes("UTF-8"));
		IniProperties ini = new IniProperties(file.getPath());
		assertEquals("1", ini.getProperty("Top"));
		assertEquals("jdbc:h2:mem:x;INIT=RUNSCRIPT FROM 'a'", ini.getProperty("database", "Url"));
		assertEquals("25", ini.getProperty("email", "Port"));
		// Section keys are not visible through the one-argument lookup, and a section absent from
		// the file gives null.
		assertNull(ini.getProperty("Port"));
		assertNull(ini.getProperty("global", "Port"));

		ini.setProperty("email", "Port", "2525");
		// The global section is not in the file, so store has to create it.
		ini.setProperty("global", "PageRefreshInterval", "5");
		ini.setProperty("Top", "2");
		ini.store();

		IniProperties again = new IniProperties(file.getPath());
		assertEquals("2", again.getProperty("Top"));
		assertEquals("2525", again.getProperty("email", "Port"));
		assertEquals("5", again.getProperty("global", "PageRefreshInterval"));
		assertEquals("jdbc:h2:mem:x;INIT=RUNSCRIPT FROM 'a'", again.getProperty("database", "Url"));
	}
}
