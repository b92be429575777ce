/*
 * Looks up a declared method from a class, a name and parameter types given as Class objects or
 * class names, then passes it and a trailing Callback to Hooker.hook. Lookups are cached in
 * methodCache under a signature string, and misses are cached too. ClassNotFoundError reports bad
 * or unloadable parameter types. invokeStaticMember separately calls a static method by reflection
 * with all-null arguments and discards any exception.
 */
package io.clean.runtime.xposed;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.WeakHashMap;

import app.runtime.hook.Callback;
import app.runtime.hook.Hooker;

public final class
XposedHelpers
{
	public static final class
	ClassNotFoundError extends Error
	{
		public static final long serialVersionUID = -1070936889459514628L;

		public ClassNotFoundError(String detailMessage, Throwable throwable)
		{
			super(detailMessage, throwable);
		}

		public ClassNotFoundError(Throwable cause)
		{
			super(cause);
		}
	}

	public static final class
	InvocationTargetError extends Error
	{
		public static final long serialVersionUID = -1070936889459514628L;

		public InvocationTargetError(Throwable cause)
		{
			super(cause);
		}
	}

	/**
	 * Maps signature keys to resolved methods, with a null value for a signature already found
	 * missing.
	 */
	public static final HashMap<String, Method>
			methodCache;

	static
	{
		// further caches are allocated but never used
		new HashMap<>();
		methodCache = new HashMap<String, Method>();
		new HashMap<>();
		new WeakHashMap<>();
		new HashMap<>();
	}

	/**
	 * The last vararg must be a Callback, and the others are parameter types in declaration order.
	 * getDeclaredMethod finds only methods declared on clazz itself, not inherited ones.
	 */
	public static Callback.Unhook hookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback)
	{
		if (parameterTypesAndCallback.length == 0 || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof Callback))
		{
			throw new IllegalArgumentException("no callback defined");
		}

		Callback callback = (Callback) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
		ClassLoader moduleLoader = clazz.getClassLoader();
		Class<?>[] parameterTypes = null;
		Class<?> parameterType;

		// Scanning from the end lets the first non-Callback element fix the array size. For
		// (int.class, "java.lang.String", cb), index 1 creates a two-slot array.
		for (int i = parameterTypesAndCallback.length - 1; i >= 0; i--)
		{
			Object object = parameterTypesAndCallback[i];
			if (object == null)
				throw new ClassNotFoundError("parameter type must not be null", null);

			// callbacks are skipped, their slots stay empty
			if (object instanceof Callback)
				continue;

			if (parameterTypes == null)
				parameterTypes = new Class<?>[i + 1];

			// if the parameter type is already a Class
			if (object instanceof Class)
			{
				parameterTypes[i] = (Class<?>) object;
			}

			// given parameter types by their class name
			else if (object instanceof String)
			{
				String className = (String) object;
				// Classes from the bootstrap loader report a null loader, so the system loader
				// resolves the names instead.
				if (moduleLoader == null)
					moduleLoader = ClassLoader.getSystemClassLoader();

				try
				{
					parameterType = moduleLoader.loadClass(className);
				}
				catch (ClassNotFoundException e)
				{
					throw new ClassNotFoundError(e);
				}
				parameterTypes[i] = parameterType;
			}
			else
			{
				throw new ClassNotFoundError("parameter type must either be specified as Class or String", null);
			}
		}

		// Only a Callback was passed, so the method takes no parameters.
		if (parameterTypes == null)
			parameterTypes = new Class[0];

		StringBuilder sb = new StringBuilder();
		sb.append(clazz.getName())
		  .append('#')
		  .append(methodName);

		{
			StringBuilder plist = new StringBuilder("(");
			boolean first = true;
			for (Class class1 : parameterTypes)
			{
				if (first)
					first = false;
				else plist.append(",");
				if (class1 != null)
					plist.append(class1.getCanonicalName());
				else plist.append("null");
			}
			sb.append(plist)
			  .append(")");
		}

		// For Foo#bar with (int, String), the key is "pkg.Foo#bar(int,java.lang.String)#exact".
		sb.append("#exact");

		String methodKey = sb.toString();
		Method method;
		if (methodCache.containsKey(methodKey))
		{
			method = methodCache.get(methodKey);
			if (method == null)
				throw new NoSuchMethodError(methodKey);
		}
		else
		{
			try
			{
				method = clazz.getDeclaredMethod(methodName, parameterTypes);
				method.setAccessible(true);
				methodCache.put(methodKey, method);
			}
			catch (NoSuchMethodException e)
			{
				// Caching null makes repeat lookups of a missing method throw at once without
				// reflection.
				methodCache.put(methodKey, null);
				throw new NoSuchMethodError(methodKey);
			}
		}

		return Hooker.hook(method, callback);
	}

	/**
	 * Invokes the member if it is a static method, ignoring any failure.
	 */

	public static void invokeStaticMember(Member member)
	{
		if (member == null)
			return;
		try
		{
			// invoke static methods directly
			if (member instanceof Method && Modifier.isStatic(member.getModifiers()))
			{
				((Method) member).setAccessible(true);
				// Every argument is null. Methods with primitive parameters therefore fail, and
				// the catch below swallows that failure.
				Object[] arguments = new Object[((Method) member).getParameterTypes().length];
				((Method) member).invoke(new Object(), arguments);
			}
		}
		catch (Exception ignore) {}
	}
}
