// Stand-in for the DIF framework's configurations: a section of an application is a properties file,
// <folder>/<application>/<section>.properties, over the defaults shipped as the classpath resource
// config/<application>/<section>.properties. The folder is the setting dif.config.dir (default "config").
package pt.bratevex.utils.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class Configurations {

	private static final Configurations INSTANCE = new Configurations();

	public static Configurations getInstance() {
		return INSTANCE;
	}

	private Path file(String application, String section) {
		return Paths.get(System.getProperty("dif.config.dir", "config"), application, section + ".properties");
	}

	public synchronized Properties readConfiguration(String application, String section) throws ConfigurationException {
		Properties properties = new Properties();
		String resource = "config/" + application + "/" + section + ".properties";
		try (InputStream defaults = getClass().getClassLoader().getResourceAsStream(resource)) {
			if (defaults != null) {
				properties.load(new InputStreamReader(defaults, StandardCharsets.UTF_8));
			}
			Path file = file(application, section);
			if (Files.exists(file)) {
				try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					properties.load(reader);
				}
			}
		} catch (IOException e) {
			throw new ConfigurationException(e);
		}
		return properties;
	}

	public synchronized void writeConfiguration(String application, String section, Properties properties)
			throws ConfigurationException {
		Path file = file(application, section);
		try {
			Files.createDirectories(file.getParent());
			try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				properties.store(writer, null);
			}
		} catch (IOException e) {
			throw new ConfigurationException(e);
		}
	}
}
