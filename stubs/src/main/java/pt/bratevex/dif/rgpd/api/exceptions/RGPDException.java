// Stand-in for the DIF framework's RGPDException.
package pt.bratevex.dif.rgpd.api.exceptions;

public class RGPDException extends Exception {
	private static final long serialVersionUID = 1L;

	public RGPDException(String message) {
		super(message);
	}

	public RGPDException(Throwable cause) {
		super(cause);
	}
}
