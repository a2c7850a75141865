/*
 * Carries one enabled flag for gated bindings; the activity argument is not kept.
 */
package blob.form;

import blob.screen.ActivityNavigator;

public final class RenderOptions {
    public final boolean enabled;

    public RenderOptions(ActivityNavigator activity, boolean isEnabled) {
        enabled = isEnabled;
    }
}
