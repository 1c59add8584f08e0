package club.bramefen.loademup.libs.commands.utils;

/**
 * A base interface that enables the declaration of a single inheritance method chain in the Builder design pattern
 *
 * @param <Impl> The implementing class of this interface
 */
public interface ChainableBuilder<Impl> {
    /**
     * Returns this, typed as Impl, so chained calls keep the subclass type.
     */
    Impl instance();
}
