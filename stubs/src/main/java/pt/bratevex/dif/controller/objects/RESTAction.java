// Stand-in for the DIF framework's REST actions of a grid request.
package pt.bratevex.dif.controller.objects;

public enum RESTAction {
	GET, POST, PUT, DELETE
}
