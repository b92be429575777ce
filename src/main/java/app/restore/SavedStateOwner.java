package app.restore;

import app.lifecycle.LifecycleOwner;

/**
 * Lifecycle owner that also exposes the registry holding its saved state.
 */
public interface SavedStateOwner extends LifecycleOwner
{
	SavedStateRegistry getSavedStateRegistry();
}
