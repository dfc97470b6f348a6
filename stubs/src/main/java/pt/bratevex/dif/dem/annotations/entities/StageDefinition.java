// Stand-in for the DIF framework's @StageDefinition annotation.
package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface StageDefinition {
	String name();

	String service();

	String overrideDefault() default "";
}
