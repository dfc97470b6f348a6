// Stand-in for the DIF framework's user.
package pt.bratevex.dif.controller.security.objects;

import java.util.Set;

public interface IDIFUser {
	String getID();

	String getName();

	String getEmail();

	Set<String> getGroupIDs();
}
