/*
 * Marks a parameter with a string value; the annotation is kept in class files but cannot be read
 * through reflection at runtime.
 */
package club.bramefen.loademup.libs.gson.errorprone.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface CompatibleWith {

  String value();
}
