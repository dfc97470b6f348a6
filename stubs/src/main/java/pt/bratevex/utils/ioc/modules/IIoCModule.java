// Stand-in for the DIF framework's IoC module contract: each module binds its implementations.
package pt.bratevex.utils.ioc.modules;

public interface IIoCModule {
	void configure(IoCBinder binder);
}
