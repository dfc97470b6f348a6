// Stand-in for the DIF framework's identity manager.
package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public interface IIdentityManager {
	IDIFUser getUser(String userID) throws IdentityManagerException;

	boolean isIdentityValid(String userID, String password) throws IdentityManagerException;
}
