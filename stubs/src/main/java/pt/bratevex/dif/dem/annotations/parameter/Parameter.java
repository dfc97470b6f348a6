// Stand-in for the DIF framework's @Parameter annotation.
package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.objects.parameters.ParameterScope;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Parameter {
	ParameterScope scope() default ParameterScope.REQUEST;

	String linkToForm() default "";

	String constraints() default "";
}
