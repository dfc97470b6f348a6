// Stand-in for the DIF framework's FlowException.
package pt.bratevex.dif.rules.exceptions.flow;

public class FlowException extends Exception {
	private static final long serialVersionUID = 1L;

	public FlowException(String message) {
		super(message);
	}
}
