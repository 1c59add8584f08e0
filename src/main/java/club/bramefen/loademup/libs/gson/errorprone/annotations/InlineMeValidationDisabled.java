/*
 * Method or constructor annotation that carries a required string and uses the default class-file
 * retention.
 */
package club.bramefen.loademup.libs.gson.errorprone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface InlineMeValidationDisabled {
  String value();
}
