/*
 * Marks a field for injection of a degree user, kept at runtime and naming by string the class
 * whose logic handles it.
 */
package pt.bratevex.dif.dem.annotations.degree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.AnnotationLogicClass;
import pt.bratevex.dif.dem.annotations.metaannotations.Primary;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Primary
@AnnotationLogicClass(value="pt.bratevex.dif.dem.annotations.degree.DeGreeAnnotationLogic")
public @interface InjectDeGreeUser {

}
