/*
 * Points the registrar at the package that holds stage classes such as Home, so they are
 * registered as meta-model entities.
 */
package pt.bratevex.degree.ioc;

import pt.bratevex.dif.dem.config.IDEMRegistrator;
import pt.bratevex.dif.dem.config.IEntityRegistration;

public class DeGreeEntityRegistrator implements IEntityRegistration {

	@Override
	public void registerEntitys(IDEMRegistrator registrator) {
		registrator.registerMetaModelPackage("pt.bratevex.degree.entities");
	}

}
