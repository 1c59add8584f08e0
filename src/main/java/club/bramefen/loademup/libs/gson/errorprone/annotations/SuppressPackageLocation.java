package club.bramefen.loademup.libs.gson.errorprone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to exclude a package-info.java file from the checks for default location defined by the
 * PackageLocation check.
 */
@Target(ElementType.PACKAGE)
@Retention(RetentionPolicy.CLASS)
public @interface SuppressPackageLocation {}
