package io.clean.runtime.xposed.callbacks;

import java.io.Serializable;

public abstract class
XCallback
implements Comparable
{
	/** The default priority for a callback without explicitly set priority. */
	public static final int PRIORITY_DEFAULT = 50;

	/**
	 * The priority of this callback, see {@link #PRIORITY_DEFAULT}.
	 * Callbacks with higher priority sort first.
	 */
	public final int priority;

	public XCallback()
	{
		this.priority = PRIORITY_DEFAULT;
	}

	@Override
	public int compareTo(Object o)
	{
		// Comparing with anything other than an XCallback throws ClassCastException.
		XCallback other = (XCallback) o;
		if (this == other)
			return 0;

		// Higher priority sorts first: 60 against 50 gives -10. Every instance built here has
		// priority 50, so ordering falls to the identity hash.
		if (other.priority != this.priority)
			return other.priority - this.priority;

		// equal priorities are ordered by identity hash
		return System.identityHashCode(this) < System.identityHashCode(other) ? -1 : 1;
	}

	public static abstract class
	Param
	{
		public static class
		SerializeWrapper implements Serializable
		{
			public static final long serialVersionUID = 1L;
			public final Object object;

			public SerializeWrapper(Object object) { this.object = object; }
		}
	}
}
