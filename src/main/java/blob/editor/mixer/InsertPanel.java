/*
 * Panel for one insert slot of a module, chosen by index. bindModel picks that insert, binds the
 * bypass lamp to its enabled flag and attaches a forwarding listener on the module's node under
 * the insert's key joined with "fx". Changes reported through that listener call bind, which
 * reloads the image path from the rack entry of the insert's "fx" container. The listener is
 * detached on every rebind and in getRoot, so one panel holds at most one.
 */
package blob.editor.mixer;

import blob.binding.Effect;
import blob.console5.ByteArrayCodec;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.ParamKeys;
import blob.filter3.ForwardingListener;
import blob.yx.ImageActor;
import blob.channelview.Indicator;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.model.ScopedNode;
import blob.module.ProcessorModule;
import blob.nodetype.IndexedType;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;

public final class InsertPanel extends BasePanel implements Binder2 {
    public final Indicator bypassCtl;
    public final ImageActor meterCtl;
    /**
     * Position in the module's inserts array; the panel hides when the array is shorter than this.
     */
    public final int index;
    public InsertEffect slotRef;
    public ForwardingListener pluginRef;

    public InsertPanel(ActivityNavigator context, IndexedType config, int index) {
        super(context, config);
        this.bypassCtl = new Indicator(this.context, "Ins");
        this.meterCtl = new ImageActor(this.context, null);
        this.index = index;
        this.addChild(bypassCtl);
        this.addChild(meterCtl);
    }

    @Override
    public final void updateLayout() {
        tabView.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        float rad = tabView.cornerShape.radiusTopLeft;
        float rad2 = rad * 2;
        meterCtl.setBounds(boundsX + rad, boundsY + rad,
                boundsWidth - rad2, boundsHeight - rad2);
        paintHighlight(bypassCtl);
    }

    @Override
    public final void bindModel(ProcessorModule slot, MixerBase<?> mixer) {
        boolean accepted = acceptSlot(slot);
        if (!accepted) return;
        // The listener on the previous slot's node goes first, also when the panel is hidden below.
        if (pluginRef != null) {
            pluginRef.detach();
            pluginRef = null;
        }
        // With no effects on the mixer the panel hides before the inserts are read, and slotRef
        // keeps the insert from the last bind.
        if (mixer.effects == null) {
            visible = false;
            return;
        }
        InsertEffect[] items = slot.inserts;
        int idx = this.index;
        if (idx >= items.length) {
            this.visible = false;
        } else {
            InsertEffect obj = items[idx];
            slotRef = obj;
            if (obj == null) {
                visible = false;
            } else {
                Slot<Boolean> chk = obj.enabled;
                if (chk != null) bypassCtl.bindSource(chk);
                else bypassCtl.onValueChanged(Boolean.TRUE, null);
                String pluginKey = ByteArrayCodec.join(slotRef.getKey(), "fx");
                this.pluginRef = new ForwardingListener(this, pluginKey);
                this.pluginRef.attach(slot.node);
                // Loads the image once here instead of waiting for the listener to call bind.
                bind(null, null, null);
                this.visible = true;
            }
        }
    }

    @Override
    public final void bind(Node2 node, String key, Object val) {
        // The arguments are ignored; the image always comes from slotRef and is cleared when the
        // rack entry is missing.
        DataModelNode fx = slotRef.findContainer("fx");
        ScopedNode<Effect> entry = fx.getTypedContainer(ParamKeys.InsertKeys.RACK);
        if (entry == null)
            meterCtl.setImagePath(null);
        else
            meterCtl.setImagePath(entry.delegate.getSubtitle());
    }

    @Override
    public final void paintChildren(BatchRenderer pass) {
        if (!visible) return;
        bypassCtl.render(pass, 1.0f);
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        if (pluginRef != null) {
            pluginRef.detach();
            pluginRef = null;
        }
    }

    @Override
    public final void render(BatchRenderer pass, float alpha) {
        if (!visible) return;
        tabView.render(pass, alpha);
        meterCtl.render(pass, alpha);
    }
}
