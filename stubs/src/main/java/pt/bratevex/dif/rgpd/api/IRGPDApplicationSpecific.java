// Stand-in for the DIF framework's RGPD module contract of an application's consents and data.
package pt.bratevex.dif.rgpd.api;

import java.io.IOException;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;

public interface IRGPDApplicationSpecific {
	void declareConsents(RGPDManager consentManager) throws DocumentRepositoryException, DataSetException, IOException;

	ActionResult deletePersonalData(String userId);
}
