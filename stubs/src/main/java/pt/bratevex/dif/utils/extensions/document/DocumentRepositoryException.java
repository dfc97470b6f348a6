// Stand-in for the DIF framework's DocumentRepositoryException; the project only declares it.
package pt.bratevex.dif.utils.extensions.document;

public class DocumentRepositoryException extends Exception {
	private static final long serialVersionUID = 1L;
}
