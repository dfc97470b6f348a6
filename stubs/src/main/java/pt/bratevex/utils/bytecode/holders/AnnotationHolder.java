// Stand-in for the DIF framework's AnnotationHolder: names what an annotation logic class is given.
package pt.bratevex.utils.bytecode.holders;

public class AnnotationHolder {
	private final String name;

	public AnnotationHolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
