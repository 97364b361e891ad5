/*
 * Thin wrappers over java.lang.reflect that look up classes and public methods and call them. Any
 * failure during invocation turns into a null result.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {
    public static Class findClass(String name) throws ClassNotFoundException {
        // Class.forName also initialises the class when it is first loaded.
        return Class.forName(name);
    }

    public static Method findMethod(Class clazz, String name, Class[] types) throws NoSuchMethodException {
        // getMethod finds public methods only, inherited ones included; a non-public method throws
        // NoSuchMethodException.
        return clazz.getMethod(name, types);
    }

    public static Object invokeMethod(Method method, Object receiver, Object... args) {
        try {
            // null comes back for a null method, for any thrown Exception, or from a void method,
            // so null alone does not tell these apart.
            return method == null ? null : method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeStaticMethod(Class clazz, String name) {
        try {
            // Calls a public static method that takes no parameters; the null receiver is ignored
            // for static methods.
            return invokeMethod(findMethod(clazz, name, new Class[0]), null);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
