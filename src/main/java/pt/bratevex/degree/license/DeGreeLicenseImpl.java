/*
 * Supplies the license seed: a fixed string built once, when the class loads, from a character
 * array and returned on every call.
 */
package pt.bratevex.degree.license;

import pt.bratevex.dif.dem.objects.LicenseImpl;

public class DeGreeLicenseImpl extends LicenseImpl {

	private final static char[]	hideInPlainSight	= { 'S', 'E', 'E', 'D', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };
	private final static String	variableToReturn	= new String(hideInPlainSight);

	@Override
	protected String getSeed() {
		return variableToReturn;
	}
}
