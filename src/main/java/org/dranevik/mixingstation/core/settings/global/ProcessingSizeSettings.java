/*
 * Per-index fullscreen flags. The array starts with two slots and grows on demand when a higher
 * index is set.
 */
package org.dranevik.mixingstation.core.settings.global;

import blob.annotations2.FieldBinding;

public class ProcessingSizeSettings {
    @FieldBinding("fullscreen")
    private boolean[] fullscreen = new boolean[2];

    /**
     * Any index outside the current array, negative or too large, reads as false.
     */
    public final boolean isFullscreen(final int n) {
        if (n >= 0 && n < this.fullscreen.length) {
            return this.fullscreen[n];
        }
        return false;
    }

    public final void setFullscreen(final int n, final boolean b) {
        // Grows the array to n + 1 and copies the old flags. For example, setFullscreen(4, true)
        // on length 2 gives length 5, with slots 2 and 3 set to false. A negative n is not covered
        // and throws.
        if (n >= this.fullscreen.length) {
            final boolean[] fullscreen = new boolean[n + 1];
            System.arraycopy(this.fullscreen, 0, fullscreen, 0, this.fullscreen.length);
            this.fullscreen = fullscreen;
        }
        this.fullscreen[n] = b;
    }
}
