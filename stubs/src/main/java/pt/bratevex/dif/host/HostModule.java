// Stand-in for the DIF framework's host: its own IoC bindings.
package pt.bratevex.dif.host;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class HostModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IIdentityManager.class, UsersFileIdentityManager.class).asSingleton();
	}
}
