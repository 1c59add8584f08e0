/*
 * Functional hook that maps one input string to another string, usable as a lambda.
 */
package club.bramefen.loademup.libs.commands.framework.utils;

@FunctionalInterface
public interface StringSupplier {
    String get(String input);
}
