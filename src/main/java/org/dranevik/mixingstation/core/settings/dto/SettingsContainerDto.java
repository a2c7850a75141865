/*
 * Abstract base for settings containers: a bound model version number plus a bound free-form extra
 * object.
 */
package org.dranevik.mixingstation.core.settings.dto;

import blob.devson.DevsonObject;
import blob.annotations2.Bindable;
import blob.annotations2.FieldBinding;

public abstract class SettingsContainerDto {
    @FieldBinding("modelVersion")
    public int modelVersion;
    @FieldBinding
    @Bindable
    public DevsonObject extra;

}
