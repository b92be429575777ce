package app.restore;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry$1;

import app.arch.core.internal.SafeIterableMap;
import app.lifecycle.LifecycleRegistry;

import java.util.Map;

/**
 * Controls the {@link SavedStateRegistry} wrapped by an owner of
 * {@link SavedStateRegistry}. (e.g Activity or Fragment). It is associated with a
 * {@link SavedStateOwner}
 *
 */
public final class
SavedStateController {
    public final SavedStateOwner owner;
    public final SavedStateRegistry registry;

    public
    SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        this.registry = new SavedStateRegistry();
    }

    /**
     * Performs the recovery of the attached savedState registry. If lifecycle's
     * {@link Lifecycle.State} is not {@link Lifecycle.State#INITIALIZED} or
     * this call was already performed, {@link IllegalStateException}
     * will be thrown.
     */

    public void restoreState(Bundle savedState) {
        // The cast reads the registry's current state directly; restoring is allowed only while
        // the owner is still INITIALIZED, before any lifecycle event is dispatched.
        Lifecycle lifecycle = owner.getLifecycle();
        if (((LifecycleRegistry) lifecycle).mState != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's "
                    + "initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        SavedStateRegistry registry = this.registry;
        if (registry.mRestored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        if (savedState != null) {
            // Only the nested bundle under this key is kept; saveState writes under the same key,
            // so the two must match.
            registry.mRestoredState = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.addObserver(new SavedStateRegistry$1(registry));
        // Marks restore done, so a second call fails at the check above.
        registry.mRestored = true;
    }

    /**
     * Perform saving state,
     * @param outBundle The bundle to save stored state in
     */

    public void saveState(Bundle outBundle) {
        SavedStateRegistry registry = this.registry;
        // Restored entries are copied first so state of components not registered this run is
        // carried over; a provider with the same key overwrites its old entry.
        Bundle components = new Bundle();
        Bundle restoredState = registry.mRestoredState;
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        // This iterator also visits providers registered while saving.
        SafeIterableMap.IteratorWithAdditions iterator = registry.mComponents.iteratorWithAdditions();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
