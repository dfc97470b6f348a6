// Stand-in for the DIF framework's entity registration contract, called by the host at start-up.
package pt.bratevex.dif.dem.config;

public interface IEntityRegistration {
	void registerEntitys(IDEMRegistrator registrator);
}
