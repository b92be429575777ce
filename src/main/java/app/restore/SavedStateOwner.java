/*
 * Registry owner type that SavedStateController wraps; its lifecycle gates restoreState.
 */
package app.restore;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public interface SavedStateOwner extends SavedStateRegistryOwner
{
	SavedStateRegistry getSavedStateRegistry();
}
