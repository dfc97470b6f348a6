// Stand-in for the DIF framework's host: the user session over the HTTP session.
package pt.bratevex.dif.host;

import javax.servlet.http.HttpSession;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.objects.IDIFUser;

public class DIFSession implements IDIFSession {

	static final String USER = "_difUser";
	private final HttpSession session;

	DIFSession(HttpSession session) {
		this.session = session;
	}

	@Override
	public Object getAttribute(String name) {
		return session.getAttribute(name);
	}

	@Override
	public void addAttribute(String name, Object value) {
		session.setAttribute(name, value);
	}

	@Override
	public IDIFUser getUser() {
		return (IDIFUser) session.getAttribute(USER);
	}

	@Override
	public boolean isLogged() {
		return getUser() != null;
	}
}
