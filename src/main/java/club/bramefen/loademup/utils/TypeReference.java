package club.bramefen.loademup.utils;

/**
 * Type token: an anonymous subclass, such as {@code new TypeReference<T>() {}}, carries the type
 * a reflective read is cast to.
 */
public abstract class TypeReference<T> {
}
