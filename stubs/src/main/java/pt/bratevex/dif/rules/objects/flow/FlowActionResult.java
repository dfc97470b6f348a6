// Stand-in for the DIF framework's result of a flow action: the outcome, the value on success, the exception on failure.
package pt.bratevex.dif.rules.objects.flow;

public class FlowActionResult<T> {
	private final FlowActionResults result;
	private T value;
	private Exception exception;

	public FlowActionResult(FlowActionResults result) {
		this.result = result;
	}

	public FlowActionResult(FlowActionResults result, T value, Exception exception) {
		this(result);
		this.value = value;
		this.exception = exception;
	}

	public FlowActionResults getResult() {
		return result;
	}

	public T getValue() {
		return value;
	}

	public Exception getException() {
		return exception;
	}
}
