package club.bramefen.loademup.libs.commands.utils;

@FunctionalInterface
public interface RemainingTimeSupplier {

    /**
     * Turns the remaining whole seconds into display text; the boxed Long can be null.
     */
    String get(Long seconds);
}
