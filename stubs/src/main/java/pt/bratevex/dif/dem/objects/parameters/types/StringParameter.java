// Stand-in for the DIF framework's text parameter declared in code.
package pt.bratevex.dif.dem.objects.parameters.types;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;

public class StringParameter {
	public final String id;
	public final ParameterScope scope;
	public final String constraints;
	public String formLinked;
	private String value;

	public StringParameter(String id, ParameterScope scope, String constraints) {
		this.id = id;
		this.scope = scope;
		this.constraints = constraints;
	}

	public void setFormLinked(String formLinked) {
		this.formLinked = formLinked;
	}

	public String getValue(IDIFContext context) {
		return value;
	}

	public void setValue(String value, IStageInstance stage) {
		this.value = value;
	}
}
