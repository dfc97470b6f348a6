// Stand-in for the DIF framework's user session.
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.security.objects.IDIFUser;

public interface IDIFSession {
	Object getAttribute(String name);

	void addAttribute(String name, Object value);

	IDIFUser getUser();

	boolean isLogged();
}
