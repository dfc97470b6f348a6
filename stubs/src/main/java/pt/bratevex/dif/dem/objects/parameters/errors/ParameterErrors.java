// Stand-in for the DIF framework's parameter errors of a request, by parameter id.
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterErrors {
	private final Map<String, String> errors = new LinkedHashMap<String, String>();

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public void addError(String parameterID, String message) {
		errors.put(parameterID, message);
	}

	public Map<String, String> getErrors() {
		return errors;
	}
}
