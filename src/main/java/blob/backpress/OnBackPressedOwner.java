/*
 * Lifecycle provider that also exposes an AndroidX back-press dispatcher for registering handlers.
 */
package blob.backpress;

import androidx.activity.OnBackPressedDispatcher;

import blob.lifecycle2.LifecycleProvider;

public interface OnBackPressedOwner extends LifecycleProvider
{
	public OnBackPressedDispatcher getOnBackPressedDispatcher();
}
