/*
 * Supplies the degree model's database properties: the full set comes from the degreeFactory
 * configuration, while custom settings are read through the inherited configurations.
 */
package pt.bratevex.degree.utils.configurations;

import java.util.Properties;

import pt.bratevex.degree.model.degreeFactory;
import pt.bratevex.dif.utils.configurations.AbstractApplicationModelConfigurations;
import pt.bratevex.utils.config.ConfigurationException;

public class DeGreeModelConfigurations extends AbstractApplicationModelConfigurations {

	@Override
	public Properties getAllDatabaseConfigurations() {

		return degreeFactory.getConfiguration().getProperties();
	}
	
	@Override
	public Properties getCustomDatabaseConfigurations()
			throws ConfigurationException {

		// Custom settings sit under the "dif2" configuration, keyed by "Model/" plus the factory's
		// session name.
		return getConfigurations().readConfiguration("dif2", "Model/" + degreeFactory.SESSION_FACTORY_NAME);
	}
	
}
