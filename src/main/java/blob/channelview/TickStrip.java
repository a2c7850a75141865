/*
 * Lays out a labelled column of square tick cells, one per slot from a module's mute groups, and
 * keeps each cell's colors in step with two boolean slots. Subclasses choose the slot array that
 * gives each cell its enabled state and the slot that gives cell i its active state; bind wires
 * both to a pooled cell and relayouts only when the count or the pool size changed. Cells come
 * from a DcaStore fed by ComponentFactory kind 0, which creates a TickCell with this strip's
 * colors and adds it as a child. TickGroup arranges a channel strip and a bus strip in one
 * DistributedLayout, leaving out hidden ones.
 */
package blob.channelview;

import blob.binding4.NotBinding;
import blob.dca.DcaStore;
import blob.dynamics2.MuteGroups;
import blob.gesture.SimpleActorGroup;
import blob.layout4.DistributedLayout;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

import java.util.ArrayList;

public abstract class TickStrip extends SimpleActorGroup {

    //// Declarations
    public final DcaStore ticks = new DcaStore(new ComponentFactory(0, this));

    /**
     * Number of cells in use after the last bind that found slots; only that many are laid out.
     */
    public int count;

    //// Data
    public final float brightColor;
    public final float darkColor;
    public final float backgroundColor;

    //// Tick components
    public final TextLabel fader;

    /**
     * Returns the slots that drive each cell's enabled state; the array length sets the cell
     * count.
     */
    public abstract Slot<Boolean>[] tickSourcesOf(MuteGroups mg);

    /**
     * Returns the active-state slot for cell index; bind calls it once per cell on every bind.
     */
    public abstract Slot<Boolean> tickTargetOf(MixerBase<?> model, int index);


    // Tick strip layout
    public TickStrip(ActivityNavigator context, String tag) {

        super(context);

        //// Static data
        Stylesheet.Block style = scratchVector.buffer.mergedRule("fader").block;

        // Cell colors are read once from the fader rule; the background comes from the red enabled
        // rule and goes through toPackedColor instead of colorToFloat.
        this.brightColor = Dimens.colorToFloat(style.getColor("tick-bright-color"));
        this.darkColor   = Dimens.colorToFloat(style.getColor("tick-dark-color"));
        this.backgroundColor = Dimens.toPackedColor(scratchVector.buffer
                .mergedRule("red enabled").block.getColor("background-color"));

        fader = new TextLabel(context, tag, 0, 1);
        fader.setFontSize(TextureManager.tinyFontSize);

        // The label's position.y holds its height, two dp plus one text line, and updateLayout
        // reuses it as the label's bound height.
        float faderHeight = Dimens.dp * 2f + fader.lineHeight();
        fader.position.y = faderHeight;
        addChild(fader);

        this.position.x = 10 * Dimens.dp;
        this.position.y = -1f;
    }

    @Override
    public final void updateLayout() {

        float spacing = Dimens.dp;
        float extraSpacing = Dimens.dp * 3f;

        fader.setBounds(boundsX, boundsY, boundsWidth, fader.position.y);

        // Height left for cells after the label, the group gaps and one dp per cell; e.g. count 8,
        // height 100, label 10 and dp 1 give h = 100 - 10 - 6 - 8 = 76 and cell = 9.5.
        float h = boundsHeight
                - fader.boundsHeight
                - ((count / 4) * extraSpacing)
                - spacing * count
                ;

        float cell = h / count;

        float g, left, top;

        // Cells are square: when the strip is at least one cell wide they are centred
        // horizontally, otherwise their side shrinks to the strip width.
        if (boundsWidth >= cell) {

            g = cell;
            left = boundsX + (boundsWidth * 0.5f - 0.5f * g);
            top = boundsY + fader.boundsHeight;
        }

        // Do not exceed bounds
        else {

            g = boundsWidth;

            top = boundsY + fader.boundsHeight;
            left = boundsX;
        }


        ArrayList<Widget> children = (ArrayList<Widget>) ticks.items;
        int i = 0, n = count;

        while (i < n) {

            // An extra gap goes before cells 4, 8, 12 and so on, so cells appear in groups of
            // four.
            if (i != 0 && i % 4 == 0) {
                top += extraSpacing;
            }

            Widget child = children.get(i);
            child.setBounds(left, top, g, g);
            top += g + spacing;
            i += 1;
        }
    }

    public void bind(ProcessorModule m, MixerBase<?> model) {

        //// IO tick slots
        MuteGroups mg = m.modulation;

        // Missing mute groups or an empty slot array hide the strip without touching count, the
        // pool or existing bindings.
        if (mg == null) {

            visible = false;
            return;
        }

        Slot<Boolean>[] activeTickSlots = tickSourcesOf(mg);

        if (activeTickSlots.length == 0) {

            visible = false;
            return;
        }

        int previousCount = this.count;
        this.count = activeTickSlots.length;


        DcaStore pool = this.ticks;
        // Measured before hideExtra. Layout runs only when the pool size or the previous count
        // differs from the new slot count.
        boolean canRelayout =
                ((ArrayList<TickCell>) pool.items).size() != activeTickSlots.length
                || previousCount != activeTickSlots.length;

        ArrayList<TickCell> activeTicks = pool.hideExtra(activeTickSlots.length);


        int i = 0, n = activeTickSlots.length;

        while (i < n) {

            TickCell c = activeTicks.get(i); // Cell

            Slot<Boolean> enabledSlot = activeTickSlots[i]; // Enabled switch
            Slot<Boolean> activeSlot  = tickTargetOf(model, i);


            ///// Wire
            c.dispose(); // Drop listeners left from a previous bind
            c.enabledSource = enabledSlot;
            c.activeSource = activeSlot;
            enabledSlot.addListener(c); // Connect
            activeSlot.addListener(c);

            // TickCell ignores both arguments; this call paints the cell from its new slots at
            // once.
            c.onValueChanged(null, null);

            i += 1;
        }

        if (canRelayout) {
            updateLayout();
        }

        visible = true;
    }

    //// Tick cell -------------------------------------------------------------

    public static class TickBase extends Widget {

        /**
         * lit colors the border and level fills the area; TickCell writes both and render reads
         * them each frame.
         */
        public float lit;
        public float level;
        public float fade;

        public TickBase(ActivityNavigator context) { super(context); }

        @Override
        public final void updateLayout() {


            // Reset to one dp on each layout and passed to drawBorder as its last argument.
            fade = Dimens.dp;
        }

        @Override
        public final void render (BatchRenderer renderer, float delta) {

            //// Area
            {

                renderer.batch.colorBits = level;

                renderer.drawRegion(whiteRegion, boundsX, boundsY,
                        boundsWidth, boundsHeight);
            }


            //// Border
            renderer.batch.colorBits = lit;

            drawBorder(renderer, boundsX, boundsY, boundsWidth, boundsHeight, fade);
        }

        @Override
        public final boolean onPress(float x, float y, int pointer) { return false; }

        @Override
        public final void onDrag(float x, float y) { }

        @Override
        public final void onRelease(float x, float y, int button) { }
    }

    public final static class TickCell extends TickBase implements Callback<Boolean> {

        /**
         * Both must be set before onValueChanged runs; bind assigns them together.
         */
        public Slot<Boolean> enabledSource, activeSource;

        /**
         * ComponentFactory passes the strip's bright, dark and background colors as on, off and
         * neutral, in that order.
         */
        public final float onValue;
        public final float offValue;
        public final float neutralValue;

        public TickCell(ActivityNavigator context, float onValue, float offValue,
                 float neutralValue) {
            super(context);

            this.onValue = onValue;
            this.offValue = offValue;

            this.neutralValue = neutralValue;
        }

        /** Updates the cell colors from the enabled and active slots */
        @Override public final void onValueChanged(Boolean v, Object src) {


            //// Enable/disabled ////////////////////////////////
            if (enabledSource.get()) {


                //// ON/OFF /////////////////////////////////////
                if (activeSource.get()) {

                    // Enabled and active: border and fill both use the neutral color.
                    this.lit = neutralValue;
                    this.level = neutralValue;

                } else {

                    // Enabled but not active: border and fill both use the on color.
                    this.level = onValue;
                    this.lit = onValue;
                }
            }

            //// DISABLED
            else {

                // Disabled: the fill is 0, and the border shows neutral when active and off
                // otherwise.
                this.level = 0f;

                if (activeSource.get()) {


                    this.lit = neutralValue;
                } else {

                    this.lit = offValue;
                }
            }
        }

        @Override public final void dispose() {

            // Only activeSource is checked; bind sets both sources together, so a cell that was
            // never bound skips removal.
            if (activeSource != null) {

                enabledSource.removeListener(this);
                activeSource.removeListener(this);
            }
        }
    }

/// Variants

    public final static class ChannelTickStrip extends TickStrip {

        public int firstIndex;

        public ChannelTickStrip(ActivityNavigator context, String tag) { super(context, tag); }

        @Override
        public final void bind(ProcessorModule m, MixerBase<?> model) {

            // firstIndex must be set before super.bind, because tickTargetOf reads it for every
            // cell.
            firstIndex = model.model.dcaBus.offset;
            super.bind(m, model);
        }

        @Override
        public final Slot<Boolean>[] tickSourcesOf(MuteGroups mg) {

            return mg.dcaSlots;
        }

        @Override
        public final Slot<Boolean> tickTargetOf(MixerBase<?> model, int i) {

            // Cell i targets channel firstIndex + i; e.g. offset 16 and i 2 use channel 18, whose
            // main on slot is wrapped in a new NotBinding on each bind.
            ProcessorModule module = model.channels[firstIndex + i];
            return new NotBinding(module.main.on);
        }
    }

    public final static class BusTickStrip extends TickStrip {

        public BusTickStrip(ActivityNavigator context, String tag) { super(context, tag); }

        @Override
        public final Slot<Boolean>[] tickSourcesOf(MuteGroups mg) {

            // Mute slots give the enabled state here; cell i targets mute group i's muteParam.
            return mg.muteSlots;
        }

        @Override
        public final Slot<Boolean> tickTargetOf(MixerBase<?> model, int i) {

            return model.muteGroups[i].muteParam;
        }
    }

    /**
     * Holds one bus strip and one channel strip; both must be set before layout, since
     * updateLayout reads their visible flags.
     */
    public final static class TickGroup extends SimpleActorGroup {

        public BusTickStrip busStrip;
        public ChannelTickStrip channelStrip;

        public TickGroup(ActivityNavigator context) { super(context); }

        @Override
        public final void updateLayout() {

            //// Content
            DistributedLayout l = new DistributedLayout(2);

            Widget channelStrip = this.channelStrip;

            // Each visible strip is added with weight 1f; a hidden one is left out of the layout.
            if (channelStrip.visible) {
                l.addChild(channelStrip, 1f);
            }

            Widget busStrip = this.busStrip;
            if (busStrip.visible) l.addChild(busStrip, 1f);

            l.asLayout();
            l.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }
}
