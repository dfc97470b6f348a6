// Stand-in for the DIF framework's IoC registry, filled from every IIoCModule that ServiceLoader finds.
package pt.bratevex.dif.ioc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;

import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;
import pt.bratevex.utils.ioc.modules.IoCBinder.Binding;

public class DIFIoCRegistry {

	private static DIFIoCRegistry registry;

	private final List<Binding> bindings = new ArrayList<Binding>();
	private final Map<Binding, Object> singletons = new HashMap<Binding, Object>();

	public static synchronized DIFIoCRegistry getRegistry() {
		if (registry == null) {
			registry = new DIFIoCRegistry();
			for (IIoCModule module : ServiceLoader.load(IIoCModule.class)) {
				IoCBinder binder = new IoCBinder();
				module.configure(binder);
				binder.bindings.forEach(registry::register);
			}
		}
		return registry;
	}

	// A final binding keeps its place; an overriding one replaces the others of its contract and id.
	private void register(Binding binding) {
		List<Binding> same = new ArrayList<Binding>();
		for (Binding existing : bindings) {
			if (existing.contract == binding.contract && Objects.equals(existing.id, binding.id)) {
				same.add(existing);
			}
		}
		if (same.stream().anyMatch(b -> b.fixed)) {
			return;
		}
		if (binding.override) {
			bindings.removeAll(same);
		}
		bindings.add(binding);
	}

	// Prefers the binding without an id; null when nothing is bound.
	public <T> T getImplementation(Class<T> contract) {
		Binding found = null;
		for (Binding binding : bindings) {
			if (binding.contract == contract && (found == null || found.id != null && binding.id == null)) {
				found = binding;
			}
		}
		return instance(contract, found);
	}

	public <T> T getImplementation(Class<T> contract, String id) {
		for (Binding binding : bindings) {
			if (binding.contract == contract && Objects.equals(binding.id, id)) {
				return instance(contract, binding);
			}
		}
		return null;
	}

	public <T> List<T> getImplementations(Class<T> contract) {
		List<T> result = new ArrayList<T>();
		for (Binding binding : bindings) {
			if (binding.contract == contract) {
				result.add(instance(contract, binding));
			}
		}
		return result;
	}

	private <T> T instance(Class<T> contract, Binding binding) {
		if (binding == null) {
			return null;
		}
		if (binding.singleton) {
			synchronized (singletons) {
				Object singleton = singletons.get(binding);
				if (singleton == null) {
					singleton = create(binding);
					singletons.put(binding, singleton);
				}
				return contract.cast(singleton);
			}
		}
		return contract.cast(create(binding));
	}

	private static Object create(Binding binding) {
		try {
			return binding.implementation.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + binding.implementation.getName(), e);
		}
	}
}
