// Stand-in for the DIF framework's ResourceNotFoundException; the project only declares it.
package pt.bratevex.utils.inspection.exception;

public class ResourceNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;
}
