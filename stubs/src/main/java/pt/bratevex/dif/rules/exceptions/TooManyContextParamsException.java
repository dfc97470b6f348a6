// Stand-in for the DIF framework's TooManyContextParamsException; the project only declares it.
package pt.bratevex.dif.rules.exceptions;

public class TooManyContextParamsException extends Exception {
	private static final long serialVersionUID = 1L;
}
