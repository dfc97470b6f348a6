// Stand-in for the DIF framework's JSON answer of an AJAX handler; the host writes getResponse() as JSON.
package pt.bratevex.dif.presentation.ajax;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface IJSONResponse {
	Object getResponse(IDIFContext context) throws Exception;
}
