/*
 * Reflection helpers for reading fields and calling methods by name, returning the value cast to
 * whatever type the caller expects. Lookups use getDeclaredField or getDeclaredMethod, which see
 * only members declared on one class. setAccessible(true) is applied only when the member or its
 * declaring class is not public. The overloads without a TypeReference create an anonymous one and
 * delegate.
 */
package club.bramefen.loademup.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class ReflectionUtils {
    public static <T> T accessField(@NotNull Object object, String fieldName, TypeReference<T> type) throws NoSuchFieldException, IllegalAccessException {
        // Lookup uses the object's runtime class only, so inherited fields are not found;
        // accessFieldFromType with the declaring class reaches those.
        Field field = object.getClass().getDeclaredField(fieldName);
        boolean accessible = ReflectionUtils.isAccessible(object, field);
        if(!accessible) {
            field.setAccessible(true);
        }
        // The cast is unchecked and erased, so a wrong expected type is not caught here. It fails
        // with ClassCastException where the caller first uses the value as its concrete type.
        @SuppressWarnings("unchecked")
        T result = (T) field.get(object);
        if(ReflectionUtils.isAccessible(object, field) != accessible) {
            field.setAccessible(accessible);
        }
        return result;
    }

    public static <T> T accessField(@NotNull Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        return accessField(object, fieldName, new TypeReference<T>() {
        });
    }

    public static <T> T accessFieldFromType(@NotNull Class<?> clazz, @NotNull Object object, String fieldName, TypeReference<T> type) throws NoSuchFieldException, IllegalAccessException {
        // Looking the field up on an explicit class reaches fields declared on a superclass of the
        // object's type, such as SimpleCommandMap's field read from a subclass instance. The
        // object must be an instance of that class, or field.get throws IllegalArgumentException.
        Field field = clazz.getDeclaredField(fieldName);
        boolean accessible = ReflectionUtils.isAccessible(object, field);
        if(!accessible) {
            field.setAccessible(true);
        }
        @SuppressWarnings("unchecked")
        T result = (T) field.get(object);
        if(ReflectionUtils.isAccessible(object, field) != accessible) {
            field.setAccessible(accessible);
        }
        return result;
    }

    public static <T> T accessFieldFromType(@NotNull Class<?> clazz, @NotNull Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        return accessFieldFromType(clazz, object, fieldName, new TypeReference<T>() {
        });
    }

    public static <T> T callMethod(@NotNull Object object, @NotNull String methodName, @NotNull TypeReference<T> type, Object... args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Parameter types come from the arguments' exact runtime classes, with null mapped to
        // Object, so the target must declare exactly those types. Passing 5 looks for an Integer
        // parameter and will not match a method taking int; a null argument matches only an Object
        // parameter.
        Class<?>[] paramTypes = Arrays.stream(args)
                .map(arg -> arg != null ? arg.getClass() : Object.class)
                .toArray(Class<?>[]::new);

        Method method = object.getClass().getDeclaredMethod(methodName, paramTypes);
        boolean accessible = ReflectionUtils.isAccessible(object, method);
        if (!accessible) {
            method.setAccessible(true);
        }

        @SuppressWarnings("unchecked")
        T result = (T) method.invoke(object, args);

        if (ReflectionUtils.isAccessible(object, method) != accessible) {
            method.setAccessible(accessible);
        }

        return result;
    }

    public static <T> T callMethod(@NotNull Object object, @NotNull String methodName, Object... args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return callMethod(object, methodName, new TypeReference<T>() {
        }, args);
    }

    /**
     * A member counts as accessible only when both it and its declaring class are public; for
     * example, a public field in a package-private class does not.
     */
    public static boolean isAccessible(@NotNull Object object, @NotNull Field field) {
        return isPublic(field.getModifiers()) && isPublic(field.getDeclaringClass().getModifiers());
    }

    public static boolean isAccessible(@NotNull Object object, @NotNull Method method) {
        return isPublic(method.getModifiers()) && isPublic(method.getDeclaringClass().getModifiers());
    }

    private static boolean isPublic(int modifiers) {
        return Modifier.isPublic(modifiers);
    }
}
