// Stand-in for the DIF framework's base of an application's model (database) configurations.
package pt.bratevex.dif.utils.configurations;

import java.util.Properties;

import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.Configurations;

public abstract class AbstractApplicationModelConfigurations {

	public abstract Properties getAllDatabaseConfigurations();

	public abstract Properties getCustomDatabaseConfigurations() throws ConfigurationException;

	protected Configurations getConfigurations() {
		return Configurations.getInstance();
	}
}
