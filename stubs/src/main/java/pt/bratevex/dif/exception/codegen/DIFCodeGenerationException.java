// Stand-in for the DIF framework's DIFCodeGenerationException; the project only declares it.
package pt.bratevex.dif.exception.codegen;

public class DIFCodeGenerationException extends Exception {
	private static final long serialVersionUID = 1L;
}
