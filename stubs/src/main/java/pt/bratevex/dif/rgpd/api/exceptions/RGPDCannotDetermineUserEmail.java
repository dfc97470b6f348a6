// Stand-in for the DIF framework's RGPDCannotDetermineUserEmail.
package pt.bratevex.dif.rgpd.api.exceptions;

public class RGPDCannotDetermineUserEmail extends RGPDException {
	private static final long serialVersionUID = 1L;

	public RGPDCannotDetermineUserEmail(String message) {
		super(message);
	}

	public RGPDCannotDetermineUserEmail(Throwable cause) {
		super(cause);
	}
}
