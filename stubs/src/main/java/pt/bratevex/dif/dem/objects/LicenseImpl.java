// Stand-in for the DIF framework's licence base class. The stand-in holds no key and no registration path.
package pt.bratevex.dif.dem.objects;

public abstract class LicenseImpl implements ILicense {
	protected abstract String getSeed();
}
