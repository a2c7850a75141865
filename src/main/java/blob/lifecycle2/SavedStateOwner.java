/*
 * Empty final class implementing SavedStateRegistry.AutoRecreated, adding no state or behaviour.
 */
package blob.lifecycle2;

public final class SavedStateOwner implements androidx.savedstate.SavedStateRegistry.AutoRecreated {
}
