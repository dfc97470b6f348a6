/*
 * Application-specific RGPD hook that declares no consents and returns null from
 * deletePersonalData, so it takes no action of its own.
 */
package pt.bratevex.degree.rgpd;

import java.io.IOException;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rgpd.api.ActionResult;
import pt.bratevex.dif.rgpd.api.IRGPDApplicationSpecific;
import pt.bratevex.dif.rgpd.api.RGPDManager;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;

public class RGPDDeGreeApplication implements IRGPDApplicationSpecific {

	public RGPDDeGreeApplication() {

	}

	/**
	 * Empty body: nothing is registered on the consent manager.
	 */
	@Override
	public void declareConsents(RGPDManager consentManager)
			throws DocumentRepositoryException, DataSetException, IOException {
	}

	@Override
	public ActionResult deletePersonalData(String userId) {
		return null;
	}

}
