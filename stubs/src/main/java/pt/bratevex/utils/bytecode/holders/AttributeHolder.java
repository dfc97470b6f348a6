// Stand-in for the DIF framework's AttributeHolder: names what an annotation logic class is given.
package pt.bratevex.utils.bytecode.holders;

public class AttributeHolder {
	private final String name;

	public AttributeHolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
