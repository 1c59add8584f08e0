package club.bramefen.loademup.libs.commands.utils;

@FunctionalInterface
public interface RemainingTimeSupplier {

    /**
     * Turns a millisecond count into display text; the boxed Long can be null.
     */
    String get(Long millis);
}
