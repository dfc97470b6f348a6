package pt.bratevex.degree.model.data;

/**
 * A dotted attribute path, as the entities' FK() relations build it; its text is the path.
 */
public class AttributePath {

	private final String path;

	protected AttributePath(String path) {
		this.path = path;
	}

	protected String path(String attribute) {
		return path == null ? attribute : path + "." + attribute;
	}

	@Override
	public String toString() {
		return path;
	}
}
