/*
 * Method-only marker with no members and the default class-file retention.
 */
package club.bramefen.loademup.libs.gson.errorprone.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
public @interface NoAllocation {}
