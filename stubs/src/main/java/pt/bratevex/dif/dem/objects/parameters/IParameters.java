// Stand-in for the DIF framework's parameters of a stage: those declared in code (@CustomParameters).
package pt.bratevex.dif.dem.objects.parameters;

import pt.bratevex.dif.dem.objects.parameters.types.StringParameter;
import pt.bratevex.dif.exception.objects.ParameterException;

public interface IParameters {
	StringParameter addStageParameter(Class<StringParameter> type, String id, ParameterScope scope, String stageID,
			String constraints) throws ParameterException;

	IParameters getStageParameters();

	<T extends StringParameter> T getParameter(String id);
}
