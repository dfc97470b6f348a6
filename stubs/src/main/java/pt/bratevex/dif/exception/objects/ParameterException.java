// Stand-in for the DIF framework's ParameterException; the project only declares it.
package pt.bratevex.dif.exception.objects;

public class ParameterException extends Exception {
	private static final long serialVersionUID = 1L;
}
