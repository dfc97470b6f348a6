// Stand-in for the DIF framework's request as stages see it.
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.objects.RESTAction;

public interface IDIFRequest {
	Object getParameter(String name);

	Object getAttribute(String name);

	RESTAction getRestAction();
}
