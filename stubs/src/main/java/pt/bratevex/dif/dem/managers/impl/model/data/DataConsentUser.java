// Stand-in for the DIF framework's RGPD record of a user who gave consents.
package pt.bratevex.dif.dem.managers.impl.model.data;

public class DataConsentUser {
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
