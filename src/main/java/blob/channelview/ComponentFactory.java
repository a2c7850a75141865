/*
 * Supplies objects by switching on kind and casting value to the type that case expects. Kinds 0
 * and 3 and any kind outside 0 to 5 build a new widget (a tick cell, a slot view, or a solo button
 * labelled Bypass) and add it as a child of the container in value before returning it; kinds 1,
 * 2, 4 and 5 return an existing or derived object read from value. A value of the wrong type for
 * its kind fails with ClassCastException.
 */
package blob.channelview;

import blob.binding3.MixerSurface;
import blob.strip5.ContextMenuButton;
import blob.strip5.SoloButton;
import blob.console5.ByteArrayCodec;
import blob.control3.Control;
import blob.dynamics2.ParamKeys;
import blob.editor.mixer.ChainPanel;
import blob.util2.Supplier;
import blob.module.ProcessorModule;
import blob.widget2.LayoutContainer;

import org.dranevik.mixingstation.core.settings.global.RtaSettings;

public final class ComponentFactory implements Supplier {
    public final int kind;
    public final Object value;

    public ComponentFactory(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override public final Object get() {
        switch (kind) {
            case 0: {
                TickStrip t = (TickStrip) value;
                // The new cell takes the strip's bright, dark and background colors, already read
                // from the stylesheet by the strip's constructor.
                TickStrip.TickCell w = new TickStrip.TickCell(t.context, t.brightColor, t.darkColor,
                        t.backgroundColor);
                t.addChild(w);
                return w;
            }
            case 1:
                ProcessorModule m = (ProcessorModule) value;
                return m;
            case 2:
                RtaSettings s = (RtaSettings) value;
                return s.rtaO;
            case 3: {
                ChainPanel p = (ChainPanel) value;
                ChainPanel.SlotView slotView = new ChainPanel.SlotView(p.context);
                p.addChild(slotView);
                return slotView;
            }
            case 4:
                Control c = (Control) value;
                return c.paramA;
            case 5: {
                MixerSurface.ChannelBank b = (MixerSurface.ChannelBank) value;
                return b.stateHelper.newNamedChannel(-1, ByteArrayCodec.join("dyn", ParamKeys.ON));
            }
            default: {
                LayoutContainer container = (LayoutContainer) value;
                ContextMenuButton btn = new SoloButton(container.context, "Bypass");
                btn.onString("mute");
                container.addChild(btn);
                return btn;
            }
        }
    }
}
