// Stand-in for the DIF framework's template resources, used by code generated into stages.
package pt.bratevex.dif.codegen.templates;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

public class TemplateResources {
	public Object getInjectedUser(String id, IDIFContext context) {
		return DIFIoCRegistry.getRegistry().getImplementation(IInjectUserCreator.class, id).newUser(context);
	}
}
