package club.bramefen.loademup.libs.gson.errorprone.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the modifiers that an element carrying the annotated annotation must not have.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
public @interface IncompatibleModifiers {

  /**
   * The modifiers that can't be combined with the annotated annotation.
   */
  Modifier[] modifier() default {};
}
