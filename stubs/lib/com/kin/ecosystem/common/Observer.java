// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): told of changes.
package com.kin.ecosystem.common;

public abstract class Observer<T> {
    public abstract void onChanged(T value);
}
