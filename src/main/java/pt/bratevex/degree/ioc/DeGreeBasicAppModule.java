/*
 * Registers the application's implementations with the IoC binder: entity registration, model
 * manager, license, user creator, service, background job and the two RGPD hooks. Bindings that
 * carry an ID are told apart by it, several are singletons, and the license binding alone
 * overrides an existing one and is final.
 */
package pt.bratevex.degree.ioc;

import pt.bratevex.degree.business.jobs.ProcessarPedidoIntegracaoJob;
import pt.bratevex.degree.license.DeGreeLicenseImpl;
import pt.bratevex.degree.model.DeGreeModelManager;
import pt.bratevex.degree.model.DeGreeServiceImpl;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.rgpd.RGPDApplicationDeGreeBehaviour;
import pt.bratevex.degree.rgpd.RGPDDeGreeApplication;
import pt.bratevex.dif.codegen.templates.IInjectUserCreator;
import pt.bratevex.dif.controller.interfaces.IModelManager;
import pt.bratevex.dif.dem.annotations.degree.users.DeGreeUser;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.dif.dem.objects.ILicense;
import pt.bratevex.dif.rgpd.api.IRGPDApplicationBehaviour;
import pt.bratevex.dif.rgpd.api.IRGPDApplicationSpecific;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * <p>
 *  Defines IoC values for the degree Application.
 * </p>
 */
public class DeGreeBasicAppModule implements IIoCModule {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pt.bratevex.utils.ioc.modules.IIoCModule#configure(pt.bratevex.utils.
	 * ioc.modules.IoCBinder)
	 */
	@Override
	public void configure(IoCBinder iocBinder) {

		// The ID is the class simple name, and as a singleton a single registrator instance
		// handles the entity package.
		iocBinder.bind(IEntityRegistration.class, DeGreeEntityRegistrator.class)
				.withId(DeGreeEntityRegistrator.class.getSimpleName()).asSingleton();

		// Keyed by the model manager's own MODEL_ID constant.
		iocBinder.bind(IModelManager.class, DeGreeModelManager.class).withId(DeGreeModelManager.MODEL_ID);

		// Marked with override() and asFinal(), unlike every other binding here.
		iocBinder.bind(ILicense.class, DeGreeLicenseImpl.class).override().asFinal();

		iocBinder.bind(IInjectUserCreator.class, DeGreeUser.class).withId(DeGreeUser.class.getSimpleName());

		// A single shared instance of the type that AbstractDeGreeStage asks for through @Inject.
		iocBinder.bind(IDeGreeService.class, DeGreeServiceImpl.class).asSingleton();

		// Started by the host; RegistarPedidoIntegracao wakes it on each new request.
		iocBinder.bind(DIFJob.class, ProcessarPedidoIntegracaoJob.class).asSingleton();

		// Neither RGPD binding carries an ID or asSingleton().
		iocBinder.bind(IRGPDApplicationBehaviour.class, RGPDApplicationDeGreeBehaviour.class);

		iocBinder.bind(IRGPDApplicationSpecific.class, RGPDDeGreeApplication.class);

	}

}
