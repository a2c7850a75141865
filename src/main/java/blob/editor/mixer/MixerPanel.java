/*
 * Input settings panel for a module: a phantom-power lamp, a delay lamp and one lamp per filter
 * band from the module's pre-filter section, plus a CONFIG label that shows only when none of
 * these is showing. bindModel swaps the preamp value holder for one from the mixer's port route,
 * binds both lamps, attaches the preamp control to the settings section and rebuilds the band
 * lamps. Later preamp values rebind the phantom lamp, and bind rebuilds the band lamps. getRoot
 * detaches the preamp control and stops listening to the holder.
 */
package blob.editor.mixer;

import blob.binding4.FloatToBooleanProperty;
import blob.binding4.NotBinding;
import blob.dca.DcaStore;
import blob.dynamics2.DelaySection;
import blob.dynamics2.PreFilterSection;
import blob.equalizer3.Band;
import blob.geom.Rect2;
import blob.channelview.Indicator;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.SplitLayout;
import blob.layout4.PaddingLayout;
import blob.overlay.Overlay;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.model.Binder2;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.nodetype.ConfigType;
import blob.pref.ValueHolder;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.strip5.ValueListener;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class MixerPanel extends BasePanel implements blob.binding7.Callback, Binder2 {
    public final Indicator phantomPower;
    public final Indicator delayCtl;
    public final RtaSession preampCtl;
    public final TextLabel configCtl;
    public final DcaStore slotCache;
    public ValueHolder<PreampControl> sourceRef;
    /**
     * Visible band lamps in band order; rebuildSlots replaces the whole list and updateLayout
     * reads it.
     */
    public ArrayList slotViews;
    public ProcessorModule current;

    public MixerPanel(ActivityNavigator context, ConfigType config) {
        super(context, config);
        this.phantomPower = new Indicator(this.context, "+48V");
        this.delayCtl = new Indicator(this.context, "Dly");
        this.configCtl = new TextLabel(this.context, "CONFIG");
        this.slotViews = new ArrayList();
        this.preampCtl = new RtaSession(this,"preamp");
        this.slotCache = new DcaStore(new PanelSupplier(this));
        this.configCtl.visible = false;
        phantomPower.setStyle("red");
        this.addChild(phantomPower);
        this.addChild(delayCtl);
        this.addChild(configCtl);
    }

    @Override
    public final void updateLayout() {
        // Checked before layout so the label follows the current lamps; e.g. a module with no
        // bands, no delay lamp and no phantom lamp shows only CONFIG.
        boolean sep = slotViews.isEmpty() && !delayCtl.visible && !phantomPower.visible;
        this.configCtl.visible = sep;
        // The row holds two equal-weight stacks: phantom and delay lamps on the left and band
        // lamps on the right.
        DistributedLayout row = new DistributedLayout(2);
        row.spacing = Dimens.spacing;
        {
            DistributedLayout col = new DistributedLayout(1);
            col.spacing = Dimens.spacing;
            col.addChild(phantomPower, 1.0f);
            col.addChild(delayCtl, 1.0f);
            row.addChild(col, 1f);
        }
        {
            DistributedLayout row2 = new DistributedLayout(1);
            row2.spacing = Dimens.spacing;
            for (Object o : slotViews) {
                row2.addChild((Indicator) o, 1.0f);
            }
            row.addChild(row2, 1f);
        }
        row.measure();
        ArrayList list = new ArrayList<>();
        float pad = Dimens.spacing;
        list.add(row);
        ColumnLayout frame = new ColumnLayout(0.0f, 0);
        frame.alignment = 2;
        frame.alignment = 0;
        PaddingLayout padding = new PaddingLayout((Overlay) list.get(0));
        padding.setPadding(pad);
        padding.measure();
        frame.addChild(new SplitLayout(padding, tabView));
        frame.measure();
        float w = frame.size.x;
        new ArrayList<>();
        frame.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        Rect2 b = frame.getBounds();
        // When visible, the CONFIG label covers the whole framed area over the lamps.
        configCtl.setBounds(b.x, b.y, b.width, b.height);
    }

    @Override
    public final void onValueChanged(Object value, Object old) {
        PreampControl cfg = (PreampControl) value;
        Indicator lamp = phantomPower;
        lamp.getRoot();
        // A null preamp hides the lamp; otherwise the lamp follows the preamp's phantom flag.
        if (cfg == null) lamp.visible = false;
        else lamp.bindSource(cfg.phantom);
    }

    @Override
    public final void bindModel(ProcessorModule slot, MixerBase<?> binding) {
        boolean accepted = acceptSlot(slot);
        if (!accepted) return;
        this.current = slot;
        // The old holder is released before the new route is created, so this panel never listens
        // to two holders.
        if (sourceRef != null) sourceRef.removeListener(this);
        sourceRef = binding.createPortRoute(0, slot);
        sourceRef.addListener(this);
        PreampControl pre = sourceRef.get();
        {
            Indicator lamp = phantomPower;
            lamp.getRoot();
            if (pre == null) lamp.visible = false;
            else lamp.bindSource(pre.phantom);
        }
        DelaySection dly = slot.params;
        Indicator dlyLamp = delayCtl;
        // The delay lamp prefers the section's enabled flag and falls back to the negated
        // FloatToBooleanProperty of the delay time; with neither, the lamp is left as it was.
        if (dly != null) {
            Slot<Boolean> enable = dly.enabled;
            if (enable != null) dlyLamp.bindSource(enable);
            else {
                Slot<Float> f = dly.time;
                if (f != null)
                    dlyLamp.bindSource(new NotBinding(new FloatToBooleanProperty(0, f)));
            }
        } else dlyLamp.visible = false;
        PreFilterSection settings = slot.settingsState;
        if (settings != null)
            preampCtl.attach(settings);
        // rebuildSlots reads current, so current must already be assigned.
        rebuildSlots();
        visible = true;
    }

    @Override
    public final void bind(Node2 node, String key, Object value) {
        for (Object o : slotViews) {
            ((Indicator) o).getRoot();
        }
        rebuildSlots();
    }

    public final void rebuildSlots() {
        PreFilterSection settings = current.settingsState;
        Band[] eq = new Band[0];
        if (settings != null) eq = settings.filters;
        ArrayList arr = new ArrayList(eq.length);
        ArrayList items = slotCache.hideExtra(eq.length);
        for (int i = 0; i < eq.length; i++) {
            Band slot = eq[i];
            Indicator sloc = (Indicator) items.get(i);
            Slot<Boolean> enable = slot.getEnabled();
            // A band without an enabled flag keeps its lamp hidden and out of slotViews; e.g.
            // bands A, B, C with B lacking a flag give slotViews [lamp A, lamp C].
            if (enable == null) {
                sloc.visible = false;
            } else {
                String lab = slot.getShortName();
                sloc.lamp.setText(lab);
                sloc.bindSource(enable);
                arr.add(sloc);
            }
        }
        slotViews = arr;
        // Layout runs only once the panel has a width, so binds before the first layout skip it.
        if (boundsWidth > 0) updateLayout();
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        preampCtl.detach();
        if (sourceRef != null) {
            sourceRef.removeListener(this);
        }
    }
}
