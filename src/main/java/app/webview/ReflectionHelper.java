/*
 * Wraps XposedHelpers.hookMethod so that both a missing class and a null hook handle surface as
 * NoSuchMethodError carrying the method name. On success it returns a Releasable whose release()
 * calls unhook on that handle.
 */
package app.webview;

import app.runtime.hook.Callback;
import io.clean.runtime.xposed.XposedHelpers;

/**
 * Hooks a method by name and returns the hook as a Releasable that takes it off again.
 */
public class ReflectionHelper {

    /** The last argument is the hook callback; the ones before it are the parameter types. */
    public Releasable findMethod(Class<?> cls, String name, Object... parameterTypesAndCallback) {
        final Callback.Unhook unhook;
        try {
            unhook = XposedHelpers.hookMethod(cls, name, parameterTypesAndCallback);
        } catch (XposedHelpers.ClassNotFoundError e) {
            // A missing class is reported the same way as a missing method, with only the method
            // name, so callers need to handle a single error type.
            throw new NoSuchMethodError(name);
        }
        if (unhook == null) {
            throw new NoSuchMethodError(name);
        }
        return new Releasable() {
            @Override
            public void release() {
                unhook.unhook();
            }
        };
    }
}
