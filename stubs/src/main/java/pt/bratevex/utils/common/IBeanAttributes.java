// Stand-in for the DIF framework's bean contract: attributes read and written by name, paths dotted.
package pt.bratevex.utils.common;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public interface IBeanAttributes {

	// Follows a dotted path ("grauCurso.curso.id"); null where a step is null.
	default Object getAttribute(String path) {
		Object bean = this;
		for (String name : path.split("\\.")) {
			if (bean == null) {
				return null;
			}
			try {
				bean = property(bean.getClass(), name).getReadMethod().invoke(bean);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(path, e);
			}
		}
		return bean;
	}

	// Sets a direct attribute from its text value.
	default void setAttributeFromString(String name, String value) {
		try {
			PropertyDescriptor property = property(getClass(), name);
			property.getWriteMethod().invoke(this, StringUtils.convert(value, property.getPropertyType()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	static PropertyDescriptor property(Class<?> type, String name) {
		try {
			for (PropertyDescriptor property : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
				if (property.getName().equals(name)) {
					return property;
				}
			}
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(name, e);
		}
		throw new IllegalArgumentException("No attribute " + name + " in " + type.getSimpleName());
	}
}
