// Stand-in for the DIF framework's answer to a grid's REST action.
package pt.bratevex.dif.presentation.restfull;

public class RESTfullResponse {
	final boolean success;
	final String message;
	final Object data;

	public RESTfullResponse(String message, boolean success, Object data) {
		this.message = message;
		this.success = success;
		this.data = data;
	}

	public RESTfullResponse(boolean success, Object data) {
		this(null, success, data);
	}
}
