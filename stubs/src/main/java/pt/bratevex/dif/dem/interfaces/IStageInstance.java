// Stand-in for the DIF framework's stage instance contract: the context, parameters and template resources of
// the request the stage is serving (held by the host for the request's thread).
package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.codegen.templates.TemplateResources;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.host.DIFContext;

public interface IStageInstance {

	default IDIFContext getContext() {
		return DIFContext.current();
	}

	default IParameters getParameters() {
		return DIFContext.current().getParameters();
	}

	default TemplateResources getTemplateResources() {
		return new TemplateResources();
	}
}
