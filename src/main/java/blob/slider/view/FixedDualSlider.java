/*
 * Dual-label slider configured once at construction with style 0 and orientation 0.
 */
package blob.slider.view;

import blob.screen.ActivityNavigator;

public final class FixedDualSlider extends DualSlider {
    public FixedDualSlider(ActivityNavigator host) {
        super(host);
        configure(0, 0);
    }
}
