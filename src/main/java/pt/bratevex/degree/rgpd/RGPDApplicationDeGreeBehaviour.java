/*
 * RGPD hooks for the application. User lookups go through the identity manager fetched from the
 * IoC registry, while the business-user data set, its field names and business names come back as
 * null.
 */
package pt.bratevex.degree.rgpd;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.managers.impl.model.data.DataConsentUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.rgpd.api.IRGPDApplicationBehaviour;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDCannotDetermineUserEmail;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class RGPDApplicationDeGreeBehaviour implements IRGPDApplicationBehaviour {

	public RGPDApplicationDeGreeBehaviour() {

	}

	@Override
	public IDataSet<? extends IBeanAttributes> getBusinessUsersDataSet() throws DataSetException {
		return null;
	}

	@Override
	public String getBusinessUsersIDField() {
		return null;
	}

	@Override
	public String getBusinessUsersNameField() {
		return null;
	}

	@Override
	public String getConfigurationsDefaultID() {
		// Configuration ID matching the application name declared on HomeService.
		return "degree";
	}

	@Override
	public String getUserBusinessID(String userID) throws RGPDException {
		// The fetched user is discarded, and the same ID is returned as the business ID. The
		// lookup matters only for its failure, which is rewrapped as RGPDException.
		try {
			DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUser(userID);
			return userID;
		} catch (IdentityManagerException e) {
			throw new RGPDException(e);
		}
	}

	@Override
	public String getUserBusinessName(String businessID) throws RGPDException, DataSetException {
		return null;
	}

	@Override
	public String getUserEMail(DataConsentUser dataConsentUser) throws RGPDCannotDetermineUserEmail {
		IDIFUser user = null;

		// A blank user ID skips the lookup and leaves user null, so the "User does not exist"
		// error below is thrown.
		if (StringUtils.isNotBlank(dataConsentUser.getUserId())) {
			try {
				user = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class)
						.getUser(dataConsentUser.getUserId());
			} catch (IdentityManagerException e) {
				throw new RGPDCannotDetermineUserEmail(e);
			}
		}

		// Also reached when the lookup itself yields null.
		if (user == null) {
			throw new RGPDCannotDetermineUserEmail("User does not exist");
		}

		return user.getEmail();
	}

	@Override
	public boolean hasBusinessUserInfo() {
		return true;
	}

}
