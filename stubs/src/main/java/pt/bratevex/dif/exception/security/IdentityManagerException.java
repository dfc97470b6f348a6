// Stand-in for the DIF framework's IdentityManagerException.
package pt.bratevex.dif.exception.security;

public class IdentityManagerException extends Exception {
	private static final long serialVersionUID = 1L;

	public IdentityManagerException(Throwable cause) {
		super(cause);
	}
}
