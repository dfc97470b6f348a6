// Stand-in for the DIF framework's MissingContextException; the project only declares it.
package pt.bratevex.dif.rules.exceptions;

public class MissingContextException extends Exception {
	private static final long serialVersionUID = 1L;
}
