/*
 * Type annotation kept at runtime and inherited by subclasses through @Inherited; containerOf
 * lists type parameter names and is empty by default.
 */
package club.bramefen.loademup.libs.gson.errorprone.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Immutable {

  /**
   * Type parameters whose immutability the annotated type's immutability depends on.
   */
  String[] containerOf() default {};
}
