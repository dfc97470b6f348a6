// Stand-in for the DIF framework's DataSetException.
package pt.bratevex.dif.model.dataset;

public class DataSetException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataSetException(Throwable cause) {
		super(cause);
	}
}
