// Stand-in for the DIF framework's IoC binder: records the bindings a module declares.
package pt.bratevex.utils.ioc.modules;

import java.util.ArrayList;
import java.util.List;

public class IoCBinder {

	public final List<Binding> bindings = new ArrayList<Binding>();

	public Binding bind(Class<?> contract, Class<?> implementation) {
		Binding binding = new Binding(contract, implementation);
		bindings.add(binding);
		return binding;
	}

	public static class Binding {
		public final Class<?> contract;
		public final Class<?> implementation;
		public String id;
		public boolean singleton;
		public boolean override;
		public boolean fixed;

		Binding(Class<?> contract, Class<?> implementation) {
			this.contract = contract;
			this.implementation = implementation;
		}

		public Binding withId(String id) {
			this.id = id;
			return this;
		}

		public Binding asSingleton() {
			singleton = true;
			return this;
		}

		public Binding override() {
			override = true;
			return this;
		}

		public Binding asFinal() {
			fixed = true;
			return this;
		}
	}
}
