package app.restore;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;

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
    public final SavedStateRegistryController controller;

    public
    SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        this.controller = SavedStateRegistryController.create(owner);
        this.registry = controller.getSavedStateRegistry();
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
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's "
                    + "initialization stage");
        }
        // The library adds the Recreator and reads the nested bundle under
        // "androidx.lifecycle.BundlableSavedStateRegistry.key"; a second restore throws.
        controller.performRestore(savedState);
    }

    /**
     * Perform saving state,
     * @param outBundle The bundle to save stored state in
     */

    public void saveState(Bundle outBundle) {
        // Restored entries are carried over and each provider's bundle is written under the same
        // key that restoreState reads.
        controller.performSave(outBundle);
    }
}
