package club.bramefen.loademup.libs.gson.errorprone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies to methods only and is kept in class files, not at runtime.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface DoNotCall {
  /**
   * An explanation of why this method should not be called.
   */
  String value() default "";
}
