/*
 * RTA display options stored through NetHeaderBase. The bound fields are style, rtaO and
 * rtaAveraging. The upgrade chain holds no migrations.
 */
package org.dranevik.mixingstation.core.settings.global;

import blob.channelview.ComponentFactory;
import blob.mixersetup.ConfigCallback;
import blob.annotations2.FieldBinding;
import blob.lazy.CachedValue;
import blob.netheader.NetHeaderBase;
import blob.upgrade2.UpgradeChain;
import blob.param.curve.TextLabel;

public class RtaSettings extends NetHeaderBase
{
    @FieldBinding("style")
    public int   style;
    @FieldBinding("rtaO")
    public float rtaO;
    /**
     * Not bound. It is built in the constructor from a ComponentFactory and a ConfigCallback that
     * both receive this instance, and it is given its TextLabel after creation.
     */
    public final CachedValue<Float> rtaOffset;
    @FieldBinding("rtaAveraging")
    public int   rtaAveraging;

    public RtaSettings() {
        super(3);
        this.style = 0;
        this.rtaO = 0.0f;
        this.rtaOffset = new CachedValue<Float>(new ComponentFactory(2, this), new ConfigCallback(1, this));
        this.rtaAveraging = 1;
        this.rtaOffset.label = new TextLabel(-20.0f, 60.0f, 1.0f, " dB", 0, "RTA Offset", 0.7f);
    }

    /**
     * Returns a new, empty chain on each call, so no migrations run for this object.
     */
    @Override
    public final UpgradeChain getModelStore() {
        return new UpgradeChain();
    }
}
