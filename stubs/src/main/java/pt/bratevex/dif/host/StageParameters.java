// Stand-in for the DIF framework's host: the parameters a stage declares in code.
package pt.bratevex.dif.host;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.types.StringParameter;

public class StageParameters implements IParameters {

	final Map<String, StringParameter> parameters = new LinkedHashMap<String, StringParameter>();

	@Override
	public StringParameter addStageParameter(Class<StringParameter> type, String id, ParameterScope scope, String stageID,
			String constraints) {
		StringParameter parameter = new StringParameter(id, scope, constraints);
		parameters.put(id, parameter);
		return parameter;
	}

	@Override
	public IParameters getStageParameters() {
		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends StringParameter> T getParameter(String id) {
		return (T) parameters.get(id);
	}
}
