/*
 * Marks fields, parameters and local variables and is kept at runtime; its IncompatibleModifiers
 * annotation names FINAL as the conflicting modifier.
 */
package club.bramefen.loademup.libs.gson.errorprone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.RUNTIME)
@IncompatibleModifiers(modifier = Modifier.FINAL)
public @interface Var {}
