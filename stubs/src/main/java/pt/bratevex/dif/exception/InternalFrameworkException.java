// Stand-in for the DIF framework's InternalFrameworkException; the project only declares it.
package pt.bratevex.dif.exception;

public class InternalFrameworkException extends Exception {
	private static final long serialVersionUID = 1L;
}
