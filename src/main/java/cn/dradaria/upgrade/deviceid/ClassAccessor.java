/*
 * Wraps Java reflection so callers can load a class by name, call a declared method with zero or
 * one argument, or read a declared field. Every failure comes back as null rather than an
 * exception. invokeMethod and getFieldValue accept a null class and derive it from the target, and
 * a Class passed as the target reaches static members.
 */
package cn.dradaria.upgrade.deviceid;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ClassAccessor {
    private static final String TAG = "ClassAccessor";

    /**
     * Returns null for an empty name, or when Class.forName throws, for example when the class is
     * absent on this platform.
     */
    Class<?> loadClass(String className) {
        Class<?> clz = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                clz = Class.forName(className);
            } catch (Exception e) {
				// ignore
            }
        }
        return clz;
    }

    <T> T invokeMethod(Class<?> clz, Object obj, String method, Class<?> argType, Object arg) {
        // A null argType looks up the no-argument overload; otherwise exactly one parameter of
        // that type is expected. getDeclaredMethod does not see inherited methods, so those calls
        // return null.
        if (obj != null && method != null) {
            if (clz == null) {
                // When obj is itself a Class, that class is searched and the member is used as
                // static.
                clz = (obj instanceof Class) ? (Class<?>) obj : obj.getClass();
            }
            if (clz != null) {
                try {
                    Method m = (argType == null) ? clz.getDeclaredMethod(method)
                            : clz.getDeclaredMethod(method, argType);
                    if (m != null) {
                        m.setAccessible(true);
                        @SuppressWarnings("unchecked")
                        T t = (argType == null) ? (T) m.invoke(obj) : (T) m.invoke(obj, arg);
                        return t;
                    }
                } catch (Exception e) {
					// ignore
                }
            }
        }
        return null;
    }

    <T> T getFieldValue(Class<?> clz, Object obj, String key) {
        // Uses the same class-derivation and null-on-failure rules as invokeMethod, and also sees
        // only declared fields.
        if (obj != null && key != null) {
            if (clz == null) {
                clz = (obj instanceof Class) ? (Class<?>) obj : obj.getClass();
            }
            if (clz != null) {
                try {
                    Field f = clz.getDeclaredField(key);
                    if (f != null) {
                        f.setAccessible(true);
                        @SuppressWarnings("unchecked")
                        T t = (T) f.get(obj);
                        return t;
                    }
                } catch (Exception e) {
					// ignore
                }
            }
        }
        return null;
    }
}
