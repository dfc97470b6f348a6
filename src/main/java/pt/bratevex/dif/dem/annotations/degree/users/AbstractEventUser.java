/*
 * Base for injectable user objects that hold a context and reach the degree service and current
 * session through it.
 */
package pt.bratevex.dif.dem.annotations.degree.users;

import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.dif.codegen.templates.IInjectUserCreator;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

public abstract class AbstractEventUser implements IInjectUserCreator {

	private IDIFContext context;
	/**
	 * Resolved from the IoC registry on first use and then reused by this object.
	 */
	private IDeGreeService degreeServiceInstance = null;

	public AbstractEventUser(IDIFContext context) {
		this.context = context;
	}
	
	public IDIFContext getContext() {
	    return context;
	}
	
	public IDeGreeService getDeGreeServiceInstance() {
		if( degreeServiceInstance == null){
			degreeServiceInstance = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
		}
		return degreeServiceInstance;
	}
	
	/**
	 * Yields null when the object was built without a context, as with the no-argument DeGreeUser
	 * constructor.
	 */
	protected IDIFSession getSession() {
		IDIFSession result = null;

		if (context != null) {
			result = context.getSession();
		}

		return result;
	}
}
