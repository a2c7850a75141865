/*
 * Reports a preset state as a string plus a progress value.
 */
package org.dranevik.mixingstation.api.dto.app;

import blob.annotations2.FieldBinding;

public class PresetStateDto {

    public void setState(int state) {
        // Only 1 maps to "loading"; every other value, including 0 and negatives, maps to "idle".
        if (state == 1) {
            this.state = "loading";
        } else {
            this.state = "idle";
        }
    }

    @FieldBinding
    public String state;

    @FieldBinding
    public int progress;

}
