package pt.bratevex.degree.config;

import java.util.Properties;

import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.Configurations;

/**
 * The degree registration settings: the section "RegistoGrau" of the application "degree".
 */
public class DeGreeRegistoGrauConfiguration {

	private final Properties properties;

	private DeGreeRegistoGrauConfiguration(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Read on each call, so that a changed setting applies at once.
	 */
	public static DeGreeRegistoGrauConfiguration getInstance() throws ConfigurationException {
		return new DeGreeRegistoGrauConfiguration(Configurations.getInstance().readConfiguration("degree", "RegistoGrau"));
	}

	/**
	 * The addresses, comma-separated, allowed to register integration requests.
	 */
	public String getServerIPWhiteList() {
		return properties.getProperty("serverIPWhiteList");
	}

	public String getSmtpServer() {
		return properties.getProperty("smtpServer");
	}

	public String getSmtpPort() {
		return properties.getProperty("smtpPort");
	}

	public String getMailFrom() {
		return properties.getProperty("mailFrom");
	}
}
