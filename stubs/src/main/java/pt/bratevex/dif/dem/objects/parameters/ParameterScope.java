// Stand-in for the DIF framework's parameter scopes.
package pt.bratevex.dif.dem.objects.parameters;

public enum ParameterScope {
	REQUEST, SESSION
}
