/*
 * Method marker stored in class files but unavailable through reflection at runtime; it declares
 * no members.
 */
package club.bramefen.loademup.libs.gson.errorprone.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OverridingMethodsMustInvokeSuper {}
