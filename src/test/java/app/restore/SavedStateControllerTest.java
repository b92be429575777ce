/*
 * Checks SavedStateController with a minimal owner that pairs a LifecycleRegistry with the
 * controller's registry. A provider registered after restoreState(null) has its bundle written by
 * saveState and handed back once to a second owner restored from that bundle. restoreState must
 * come before the lifecycle leaves its initial state, and it can only be called once.
 */
package app.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {

    /**
     * The registry starts in the INITIALIZED state, and the controller takes the owner so it can
     * check that state.
     */
    static class Owner implements SavedStateOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        final SavedStateController controller = new SavedStateController(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @NonNull
        @Override
        public SavedStateRegistry getSavedStateRegistry() {
            return controller.registry;
        }
    }

    @Test
    public void savedProviderStateComesBackInTheNextOwner() {
        Owner first = new Owner();
        // A restore, even with null, comes before registering providers, which is the order the
        // controller expects.
        first.controller.restoreState(null);
        first.controller.registry.registerSavedStateProvider("draft", () -> {
            Bundle b = new Bundle();
            b.putString("text", "hello");
            return b;
        });
        Bundle out = new Bundle();
        // saveState collects each registered provider's bundle into out.
        first.controller.saveState(out);

        Owner second = new Owner();
        second.controller.restoreState(out);
        // The second owner reads back the bundle the "draft" provider produced.
        Bundle restored = second.controller.registry.consumeRestoredStateForKey("draft");
        assertEquals("hello", restored.getString("text"));
        // A restored entry is handed out once.
        assertNull(second.controller.registry.consumeRestoredStateForKey("draft"));
    }

    @Test(expected = IllegalStateException.class)
    public void restoreAfterInitializationIsRefused() {
        Owner owner = new Owner();
        // Moving to CREATED before any restore makes the restore throw.
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        owner.controller.restoreState(new Bundle());
    }

    @Test(expected = IllegalStateException.class)
    public void secondRestoreIsRefused() {
        Owner owner = new Owner();
        owner.controller.restoreState(null);
        // The second restore throws even though both pass null.
        owner.controller.restoreState(null);
    }
}
