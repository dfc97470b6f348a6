// Stand-in for the DIF framework's NotInitializedException; the project only declares it.
package pt.bratevex.dif.model.utils;

public class NotInitializedException extends Exception {
	private static final long serialVersionUID = 1L;
}
