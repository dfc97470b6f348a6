// Stand-in for the DIF framework's registrator: collects the packages that hold stages.
package pt.bratevex.dif.dem.config;

public interface IDEMRegistrator {
	void registerMetaModelPackage(String packageName);
}
