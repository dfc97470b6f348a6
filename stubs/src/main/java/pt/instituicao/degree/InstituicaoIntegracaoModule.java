// Stand-in for an institution's integration module (outside code loaded by the same host): binds its person
// processor and its academic integrator.
package pt.instituicao.degree;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class InstituicaoIntegracaoModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IDeGreeProcessor.class, DeGreeProcessorInstituicao.class).asSingleton();
		binder.bind(IIntegradorAcademico.class, IntegradorAcademicoFicheiro.class).withId(IntegradorAcademicoFicheiro.NAME)
				.asSingleton();
	}
}
