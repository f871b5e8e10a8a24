/*
 * Calls a named public method or public constructor chosen at run time from the argument objects.
 * Both paths scan the candidates, keep those with the same parameter count, and take the first
 * whose every parameter accepts the matching argument, by exact wrapper-to-primitive pairing or by
 * assignability. When nothing fits, both end in an IllegalArgumentException with no message.
 */
package com.dallara.situate.sel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InvocationHelper {
    private static final Log log = LogFactory.getLog(InvocationHelper.class);

    /**
     * getMethods includes inherited public methods and returns them in no set order, so when
     * several overloads all fit, which one runs is not fixed.
     */
    public static Object invoke(Object targetObject, Object[] parameters,
                                String methodName)
            throws IllegalArgumentException,
            InvocationTargetException,
            IllegalAccessException {
        for (Method method : targetObject.getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == parameters.length) {
                    boolean matches = true;
                    for (int i = 0; i < parameterTypes.length; i++) {
                        // A primitive parameter accepts only its own wrapper: an Integer 5 fits
                        // int but not long, since no widening is tried.
                        if ((parameterTypes[i].equals(Long.TYPE) &&
                                parameters[i].getClass().equals(Long.class)) ||
                                (parameterTypes[i].equals(Integer.TYPE) &&
                                        parameters[i].getClass().equals(Integer.class)) ||
                                (parameterTypes[i].equals(Float.TYPE) &&
                                        parameters[i].getClass().equals(Float.class)) ||
                                (parameterTypes[i].equals(Double.TYPE) &&
                                        parameters[i].getClass().equals(Double.class)) ||
                                (parameterTypes[i].equals(Boolean.TYPE) &&
                                        parameters[i].getClass().equals(Boolean.class)) ||
                                parameterTypes[i].isAssignableFrom(parameters[i].
                                        getClass()))
                            continue;
                        else {
                            // Each rejected candidate prints the type of its first mismatched
                            // parameter to standard output before the next method is tried.
                            System.out.println("Nope! - " +
                                    parameterTypes[i].getName());
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        Object o = null;
                        // Any Throwable from the call is logged and rethrown, so a failure does not
                        // look the same as a void or null result.
                        try {
                            o = method.invoke(targetObject, parameters);
                        } catch (Throwable t) {
                            log.error("Script causes exception: ", t);
                            throw t;
                        }
                        // A void method yields null here.
                        return o;
                    }
                }
            }
        }
        // Reached when no public method has the name, the argument count and compatible types.
        throw new IllegalArgumentException();
    }

    /**
     * Loads the class by name, so an unknown name raises ClassNotFoundException, then applies the
     * same matching as invoke to its public constructors, without printing.
     */
    public static Object construct(String classname, Object[] parameters)
            throws IllegalArgumentException,
            InvocationTargetException,
            IllegalAccessException,
            ClassNotFoundException,
            InstantiationException {
        Class c = Class.forName(classname);
        for (Constructor ctor : c.getConstructors()) {
            Class<?>[] parameterTypes = ctor.getParameterTypes();
            // With java.lang.StringBuilder and one String argument, both the String and the
            // CharSequence constructors fit, and the first in getConstructors order is used.
            if (parameterTypes.length == parameters.length) {
                boolean matches = true;
                for (int i = 0; i < parameterTypes.length; i++) {
                    if ((parameterTypes[i].equals(Long.TYPE) &&
                            parameters[i].getClass().equals(Long.class)) ||
                            (parameterTypes[i].equals(Integer.TYPE) &&
                                    parameters[i].getClass().equals(Integer.class)) ||
                            (parameterTypes[i].equals(Float.TYPE) &&
                                    parameters[i].getClass().equals(Float.class)) ||
                            (parameterTypes[i].equals(Double.TYPE) &&
                                    parameters[i].getClass().equals(Double.class)) ||
                            (parameterTypes[i].equals(Boolean.TYPE) &&
                                    parameters[i].getClass().equals(Boolean.class)) ||
                            parameterTypes[i].isAssignableFrom(parameters[i].
                                    getClass()))
                        continue;
                    else {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    // As in invoke(), exceptions here propagate, and a constructor's own
                    // exception arrives wrapped in InvocationTargetException.
                    return ctor.newInstance(parameters);
                }
            }
        }
        // No public constructor took this many arguments of compatible types.
        throw new IllegalArgumentException();
    }
}
