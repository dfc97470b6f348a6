// Stand-in for the DIF framework's ViewObject: a JSP view that a handler may answer with.
package pt.bratevex.dif.dem.objects;

public class ViewObject {
	private final String target;

	public ViewObject(String target) {
		this.target = target;
	}

	public String getTarget() {
		return target;
	}
}
