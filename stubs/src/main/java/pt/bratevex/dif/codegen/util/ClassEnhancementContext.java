// Stand-in for the DIF framework's enhancement context: collects the source code added to generated methods.
package pt.bratevex.dif.codegen.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClassEnhancementContext {
	public final Map<String, StringBuilder> methodBodies = new LinkedHashMap<String, StringBuilder>();

	public void addEnhancement(String className, String methodName, String code) {
		methodBodies.computeIfAbsent(methodName, k -> new StringBuilder()).append(code).append('\n');
	}
}
