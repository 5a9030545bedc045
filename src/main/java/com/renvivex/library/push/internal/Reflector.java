package com.renvivex.library.push.internal;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Wraps a class or an object and calls methods and constructors by name. Overloads are picked from
 * the runtime classes of the arguments.
 */
@SuppressWarnings({"ConstantConditions", "unchecked"})
public class Reflector {

    /**
     * The type
     */
    private final Class<?> type;

    /**
     * The object
     */
    private final Object target;

    /**
     * Create a wrapper.
     *
     * @param type type
     */
    private Reflector(Class<?> type) {
        // A class wrapper uses the class as its own target; static methods ignore that target when
        // invoked.
        this(type, type);
    }

    /**
     * Create a wrapper for a class.
     *
     * @param clazz clazz
     * @return reflector
     */
    public static Reflector of(Class<?> clazz) {
        return new Reflector(clazz);
    }

    // Fuzzy lookup, used after an exact match fails. Public methods, inherited ones included, are
    // searched first, then declared methods up the superclass chain. The first compatible method
    // wins, so among overloads the choice follows reflection order.
    private Method findMethod(String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        Class<?> type = getType();
        for (Method method : type.getMethods()) {
            if (matchesMethod(method, name, parameterTypes)) {
                return method;
            }
        }

        do {
            for (Method method : type.getDeclaredMethods()) {
                if (matchesMethod(method, name, parameterTypes)) {
                    return method;
                }
            }
            type = type.getSuperclass();
        } while (type != null);

        throw new NoSuchMethodException("No similar method " + name + " with params " + Arrays.toString(parameterTypes)
                + " could be found on type " + getType() + ".");
    }

    // Equality and hash follow only the wrapped target, not the type.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Reflector) {
            return target == null ? ((Reflector) obj).get() == null : target.equals(((Reflector) obj).get());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return target == null ? 0 : target.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(target);
    }

    private Reflector(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Wrap an object.
     *
     * @param object the object
     * @return the wrapper
     */
    public static Reflector ofInstance(Object object) {
        // A null object is wrapped with Object as its type.
        return new Reflector(object == null ? Object.class : object.getClass(), object);
    }

    private static Reflector wrap(Class<?> type, Object object) {
        return new Reflector(type, object);
    }

    /**
     * Try to make this accessible.
     *
     * @param reflectionElement element
     * @param <T>               element type
     * @return the element
     */
    public static <T extends AccessibleObject> T makeAccessible(T reflectionElement) {
        if (reflectionElement == null) return null;
        if (reflectionElement instanceof Member) {
            Member member = (Member) reflectionElement;
            // Public members of public classes are returned untouched; everything else is made
            // accessible.
            if (Modifier.isPublic(member.getModifiers()) &&
                    Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return reflectionElement;
            }
        }
        if (!reflectionElement.isAccessible()) {
            reflectionElement.setAccessible(true);
        }
        return reflectionElement;
    }

    /**
     * Find the types for some objects.
     *
     * @param values the objects
     * @return an array with all the classes
     */
    private static Class<?>[] typesOf(Object... values) {
        // A null varargs array means no arguments. Each null argument becomes NullMarker, which
        // isCompatible accepts for any parameter. For example, ("a", null, 3) gives [String,
        // NullMarker, Integer].
        if (values == null) {
            return new Class[0];
        }
        Class<?>[] result = new Class<?>[values.length];

        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            result[i] = value == null ? NullMarker.class : value.getClass();
        }

        return result;
    }

    /**
     * Get the object this wrapper is wrapping.
     *
     * @param <T> the expected type
     * @return the wrapped object
     */
    public <T> T get() {
        return (T) target;
    }

    /**
     * Call a method.
     *
     * @param name the method
     * @return a wrapper of the result, or of the target for void methods
     */
    public Reflector callNoArgs(String name) throws ReflectionException {
        return call(name, new Object[0]);
    }

    /**
     * Call a method.
     *
     * @param name   the method
     * @param values the values
     * @return a wrapper of the result, or of the target for void methods
     */
    public Reflector call(String name, Object... values) throws ReflectionException {
        // An exact parameter-type match is tried first, then the fuzzy one. With any null argument
        // the exact lookup cannot match, so the fuzzy path decides. If neither finds a method, a
        // ReflectionException is thrown.
        Class<?>[] types = typesOf(values);
        try {
            return invokeMethod(findDeclaredMethod(name, types), target, values);
        } catch (NoSuchMethodException e) {
            try {
                return invokeMethod(findMethod(name, types), target, values);
            } catch (NoSuchMethodException e1) {
                throw new ReflectionException(e1);
            }
        }
    }

    /**
     * Get the type.
     *
     * @return the type
     */

    public Class<?> getType() {
        return type;
    }

    /**
     * Convert to wrapper class.
     *
     * @param clazz clazz
     * @return non-primitive clazz
     */
    public static Class<?> wrapPrimitive(Class<?> clazz) {
        // Null stays null, primitives map to their box classes and other classes pass through.
        // This lets a boxed argument match a primitive parameter.
        if (clazz == null) {
            return null;
        } else if (clazz.isPrimitive()) {
            if (boolean.class == clazz) {
                return Boolean.class;
            } else if (int.class == clazz) {
                return Integer.class;
            } else if (long.class == clazz) {
                return Long.class;
            } else if (short.class == clazz) {
                return Short.class;
            } else if (byte.class == clazz) {
                return Byte.class;
            } else if (double.class == clazz) {
                return Double.class;
            } else if (float.class == clazz) {
                return Float.class;
            } else if (char.class == clazz) {
                return Character.class;
            } else if (void.class == clazz) {
                return Void.class;
            }
        }
        return clazz;
    }

    // Exact lookup: public methods first, then declared ones on each superclass. The final
    // exception carries no message.
    private Method findDeclaredMethod(String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        Class<?> type = getType();
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            do {
                try {
                    return type.getDeclaredMethod(name, parameterTypes);
                } catch (NoSuchMethodException ignore) {
                }
                type = type.getSuperclass();
            } while (type != null);
            throw new NoSuchMethodException();
        }
    }

    private boolean matchesMethod(Method method, String name, Class<?>[] parameterTypes) {
        return method.getName().equals(name) && isCompatible(method.getParameterTypes(), parameterTypes);
    }

    /**
     * Create a new instance of the wrapped type.
     *
     * @param values the arguments
     * @return a wrapper of the new instance
     */
    public Reflector newInstance(Object... values) throws ReflectionException {
        // The exact constructor is tried first, then the first declared constructor whose
        // parameters accept the arguments. Only this type's own constructors are searched.
        Class<?>[] types = typesOf(values);
        try {
            return instantiate(getType().getDeclaredConstructor(types), values);
        } catch (NoSuchMethodException e) {
            //fuzzy match declared constructor
            for (Constructor<?> constructor : getType().getDeclaredConstructors()) {
                if (isCompatible(constructor.getParameterTypes(), types)) {
                    return instantiate(constructor, values);
                }
            }
            throw new ReflectionException(e);
        }
    }

    // Parameter counts must be equal. A null argument matches any parameter, even a primitive one,
    // which then fails when invoked. For example, an int parameter and an Integer argument both
    // box to Integer and match. A long parameter and an Integer argument do not, because Long is
    // not assignable from Integer.
    private boolean isCompatible(Class<?>[] declaredTypes, Class<?>[] actualTypes) {
        if (declaredTypes.length != actualTypes.length) return false;
        for (int i = 0; i < actualTypes.length; i++) {
            if (actualTypes[i] == NullMarker.class) continue;
            if (!wrapPrimitive(declaredTypes[i]).isAssignableFrom(wrapPrimitive(actualTypes[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Reflector instantiate(Constructor<?> constructor, Object... values) throws ReflectionException {
        try {
            // Every failure, including one thrown by the constructor itself, surfaces as
            // ReflectionException.
            return wrap(constructor.getDeclaringClass(), makeAccessible(constructor).newInstance(values));
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Invoke a method.
     *
     * @param method the method
     * @param values the values
     * @return a wrapper of the result, or of the target for void methods
     */
    private static Reflector invokeMethod(Method method, Object target, Object... values) throws ReflectionException {
        try {
            makeAccessible(method);
            // A void method returns a wrapper of the target so calls can be chained. Otherwise the
            // result is wrapped, and a null result gets Object as its type.
            if (method.getReturnType() == void.class) {
                method.invoke(target, values);
                return Modifier.isStatic(method.getModifiers()) && target instanceof Class
                        ? wrap((Class<?>) target, target) : ofInstance(target);
            } else {
                return ofInstance(method.invoke(target, values));
            }
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    private static class NullMarker {
    }
}
