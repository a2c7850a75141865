/*
 * A channel-strip column that stacks configurable item widgets inside a styled frame and colours
 * that frame and an embedded fader from the bound channel. bindChannel resolves a level parameter
 * for the channel and listens to it. Each change of that parameter runs onChanged, which re-feeds
 * every item component and replaces the colour handler. updateLayout places the items either with
 * a weighted fill algorithm (auto layout) or with ChsLayout. The colour handlers build FaderStyles
 * through createStyle and push them back through applyStyle. faderEnabled gates both press
 * handling and the drawing of child widgets.
 */
package blob.channelstrip2;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.bytes.ModeComparator;
import blob.callbacks.SnippetJob;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.channelstrip.ChsLayout;
import blob.fader2.ChannelView;
import blob.common2.CommonUtil;
import blob.ju.MixerConnection;
import blob.format.SerialHelper;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntValueListener;
import blob.listeners.ToggleListener;
import blob.mixer19.Listener;
import blob.mixer19.ParameterBase;
import blob.mixer19.ParameterOption;
import blob.mixer6.MixerColor;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.strip5.TrackActionRouter;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.timer2.BlinkListener;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;
import blob.shapes.StyledArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;

public final class ChannelStripFader extends SimpleActorGroup implements ToggleListener, IntValueListener, Listener {

    public final StyledArea faderView;
    public final FaderStyles defaultStyle;
    /**
     * Read while the "fader enabled" rule is current; only its border-color is used, to paint the
     * border when borderHighlight is set.
     */
    public final Stylesheet.Block colorStyle;
    public final boolean flashingSends;
    public final TrackActionRouter themeSource;
    public final MigrationStep appSettings;
    public final ChannelStripItems stripItems;
    public final boolean muteEnabled;
    public final MixerBase<?> channelHost;
    public final boolean sofMode;
    /**
     * Components in the same order as the child widgets; in auto layout, index i must line up with
     * index i of the filtered item list.
     */
    public final ArrayList stripViews;
    public ParameterBase activeSource;
    public ProcessorModule channel;
    public int channelIndex;
    public boolean faderEnabled;
    /**
     * The last ChannelView produced by rebuildStrips; thumb styles go to its fader, and without it
     * createStyle skips the knob and slot keys.
     */
    public ChannelView knobFader;
    public FaderColorHandler colorHandler;
    /**
     * Set by onToggle and cleared by onChanged; when true, createStyle overrides the frame border
     * colour after any channel colouring.
     */
    public boolean borderHighlight;

    public ChannelStripFader(ActivityNavigator ctx, ChannelStripItems items, MigrationStep settings, MixerConnection mixer, MixerBase<?> host,
                             TrackActionRouter themeSource) {
        super(ctx);
        this.stripViews = new ArrayList<>();
        this.faderEnabled = true;
        this.faderView = new StyledArea(context);
        this.channelHost = host;
        // Order matters: currentStyle is read right after each onString call, so the first read
        // captures the "fader enabled" block and the second the "fader" block.
        this.faderView.onString("fader enabled");
        this.colorStyle = this.faderView.currentStyle;
        this.faderView.onString("fader");
        Stylesheet.Block faderStyle = this.faderView.currentStyle;
        this.themeSource = themeSource;
        this.position.y = -1.0f;
        this.position.x = Dimens.faderWidth;
        this.appSettings = settings;
        AppSettings appSettings = (AppSettings) settings;
        this.flashingSends = appSettings.flashingSendsOnFader;
        // False whenever mixer.valid is true; otherwise the inverse of sofMixMute.
        this.muteEnabled = !(mixer.valid ? true : appSettings.sofMixMute);
        this.stripItems = items;
        this.sofMode = mixer.valid;
        // In auto layout no components are built here; updateLayout builds them once it knows
        // which items fit.
        if (!items.config.autoLayoutMode) {
            rebuildStrips(items.stripItems);
        }
        Stylesheet.Block thumbStyle = Widget.scratchVector.stylesheet.mergedRule("fader").block;
        this.defaultStyle = new FaderStyles(faderStyle, thumbStyle);
        applyStyle(createDefaultStyle());
    }

    @Override
    public final void updateLayout() {
        float boundsX = this.boundsX;
        float boundsY = this.boundsY;
        float width = this.boundsWidth;
        float height = this.boundsHeight;
        StyledArea styledArea = this.faderView;
        styledArea.setBounds(boundsX, boundsY, width, height);
        float borderWidth = styledArea.paint.borderWidth;
        // The border is taken off both sides, so a 2px border on a 60px-high area leaves 56px for
        // items in the manual layout.
        float border = borderWidth * 2.0f;
        float availWidth = this.boundsWidth - border;
        float availHeight = this.boundsHeight - border;
        ChannelStripsConfig config = this.stripItems.config;
        if (config.autoLayoutMode) {
            ArrayList sortedItems = new ArrayList<>(this.stripItems.stripItems);
            float totalMin = 0.0f;
            float totalMax = 0.0f;
            Iterator it = sortedItems.iterator();
            while (it.hasNext()) {
                ChsItemFactory item = (ChsItemFactory) it.next();
                // Same filter as in rebuildStrips, so that the count comparison below and the
                // index pairing with stripViews stay consistent.
                if (item.isResizable() && this.sofMode) {
                    it.remove();
                    continue;
                }
                // Despite the names, getItemWidth is summed as the minimum height and
                // getItemHeight as the maximum height; they are used below as the two ends of each
                // item's size range.
                totalMin += item.getItemWidth();
                totalMax += item.getItemHeight();
            }
            float available = availHeight;
            if (availHeight < totalMin) {
                // Drop low-priority items until the minimum sizes fit
                ArrayList byPriority = new ArrayList<>(sortedItems);
                Collections.sort(byPriority, new ModeComparator(3));
                // The loop stops one short of the end, so the last item in comparator order is
                // never dropped. Only items whose header size is below 100 are removed, and
                // removal stops as soon as the minimum total fits. If every candidate is dropped
                // and it still does not fit, layout goes ahead with the overflow.
                for (int i = 0; i < byPriority.size() - 1; i++) {
                    ChsItemFactory item2 = (ChsItemFactory) byPriority.get(i);
                    if (item2.getHeaderSize() < 100) {
                        sortedItems.remove(item2);
                        totalMin -= item2.getItemWidth();
                        totalMax -= item2.getItemHeight();
                        if (totalMin <= available) {
                            break;
                        }
                    }
                }
            }
            // Only a change in item count triggers a rebuild. The new components are then bound by
            // re-running onChanged on the current source.
            if (this.stripViews.size() != sortedItems.size()) {
                rebuildStrips(sortedItems);
                ParameterBase parameterBase = this.activeSource;
                if (parameterBase != null) {
                    onChanged(parameterBase);
                }
            }
            float separatorY = 0.0f;
            float gap = Dimens.spacing * 2.0f;
            float availableForSeparate = available - (sortedItems.size() - 1) * gap;
            float prefHeight = totalMin;
            float availableForPref = availableForSeparate;
            // t blends every item from its minimum to its maximum. Example: available 500, 3
            // items, gap 8 gives 484; totalMin 300 and totalMax 600 give t = 184 / 300 ≈ 0.61, and
            // t is clamped to 1 once the maximum heights fit.
            float t = SerialHelper.clamp01((availableForPref - prefHeight) / (totalMax - prefHeight));
            float prevY = this.boundsY;
            // Items before the separator stack from the top, the rest from the bottom;
            // the separator takes the remaining space.
            Widget lastFader = null;
            // Staying at the item count means no fill item was found, which makes the second loop
            // empty.
            int innerIdx = sortedItems.size();
            for (int i2 = 0; i2 < sortedItems.size(); i2++) {
                Widget itemView = ((ChsItemComponent) this.stripViews.get(i2)).config;
                ChsItemFactory item3 = (ChsItemFactory) sortedItems.get(i2);
                if (item3.config.isFillEnabled()) {
                    lastFader = itemView;
                    separatorY = prevY;
                    prevY = this.boundsY + available;
                    innerIdx = i2;
                    break;
                }
                // With minimum 100, maximum 200 and t 0.5, the item is 150 high. The height is
                // also taken off the fill item's remaining space.
                float preferredHeight = item3.getItemWidth() + ((item3.getItemHeight() - item3.getItemWidth()) * t);
                availableForSeparate -= preferredHeight;
                itemView.setBounds(this.boundsX, prevY, this.boundsWidth, preferredHeight);
                prevY += preferredHeight + gap;
            }
            // Items after the fill item are placed upward from the bottom edge, last item first,
            // each one gap above the previous.
            for (int i3 = sortedItems.size() - 1; i3 > innerIdx; i3--) {
                Widget inner = ((ChsItemComponent) this.stripViews.get(i3)).config;
                ChsItemFactory item4 = (ChsItemFactory) sortedItems.get(i3);
                float preferredHeight2 = item4.getItemWidth() + ((item4.getItemHeight() - item4.getItemWidth()) * t);
                availableForSeparate -= preferredHeight2;
                inner.setBounds(this.boundsX, prevY - preferredHeight2, this.boundsWidth, preferredHeight2);
                prevY = (prevY - preferredHeight2) - gap;
            }
            // The fill item gets whatever is left after all other heights and gaps, spanning from
            // where the top stack ended.
            if (lastFader != null) {
                lastFader.setBounds(this.boundsX, separatorY, this.boundsWidth, availableForSeparate);
                return;
            }
            return;
        }
        ChsLayout layout = new ChsLayout(config.autoResizeHiddenItems);
        layout.layout(this.stripViews, availHeight);
        float x = this.boundsX + borderWidth;
        float y = this.boundsY + borderWidth;
        // Runs the layout a second time when the result does not match the current item count or
        // height.
        if (layout.itemHeights.length != this.stripViews.size() || layout.scrollPosition != availHeight) {
            layout.layout(this.stripViews, availHeight);
        }
        for (int i5 = 0; i5 < layout.itemHeights.length; i5++) {
            float h = layout.itemHeights[i5];
            ((ChsItemComponent) this.stripViews.get(i5)).config.setBounds(x, y, availWidth, h);
            y += h + layout.gap;
        }
    }

    @Override
    public final boolean handlePress(int x, int y, int i, int i2) {
        // While no channel is usable, presses are swallowed here and never reach the items.
        return !this.faderEnabled ? false : super.handlePress(x, y, i, i2);
    }

    @Override
    public final void onIntValue(int value) {
        // An int value change from the listened source only asks the host to schedule its task;
        // nothing is recomputed here.
        this.channelHost.scheduleTask();
    }

    @Override
    public final void onChanged(ParameterBase source) {
        FaderColorHandler createColorHandler;
        super.dispose();
        // The highlight is reset on each rebind and comes back only through a later onToggle.
        this.borderHighlight = false;
        // The old handler is detached from its slot and the store, but the field keeps pointing at
        // it until it is replaced below.
        if (this.colorHandler != null) {
            this.colorHandler.unbind();
            CommonUtil.store.removeListener(this.colorHandler);
        }
        // An empty source resets the look to the default and disables input and child drawing.
        if (source.isEmpty()) {
            applyStyle(createDefaultStyle());
            this.faderEnabled = false;
            return;
        }
        Iterator it = this.stripViews.iterator();
        while (it.hasNext()) {
            ChsItemComponent itemComponent = (ChsItemComponent) it.next();
            // Every component gets a fresh SnippetJob pointing back at this strip before it is
            // updated with the channel, source, index and host.
            itemComponent.onLayoutDone = new SnippetJob(6, this);
            itemComponent.update(this.channel, source, this.channelIndex, this.channelHost);
        }
        // With an index, a SofColorHandler links this.channel with the host element at that index.
        // If the host has no such element, the method returns early, leaving faderEnabled and
        // colorHandler unchanged.
        if (this.channelIndex != -1) {
            createColorHandler = new SofColorHandler(this);
            ParameterOption channel2 = this.channelHost.getElement(this.channelIndex);
            if (channel2 == null) {
                return;
            }
            ((SofColorHandler) createColorHandler).bindTo(this.channel, channel2);
            this.colorHandler = createColorHandler;
            // The handler joins the store's listeners only in flashing mode, where SofColorHandler
            // applies styles through onBlink instead of on value changes.
            if (this.flashingSends) {
                CommonUtil.store.addListener(createColorHandler);
            }
        } else {
            createColorHandler = new FaderColorHandler(this);
            this.colorHandler = createColorHandler;
            createColorHandler.onBinding(this.channel);
        }
        this.faderEnabled = true;
    }

    public final void bindChannel(int i, MixerBase<?> mixerBase, ProcessorModule context) {
        this.channel = context;
        this.channelIndex = i;
        // The previous source stops notifying this strip before a new one is attached, so two
        // parameters never drive it at once.
        if (this.activeSource != null) {
            this.activeSource.removeListener(this);
            this.activeSource = null;
        }
        if (context == null) {
            applyStyle(createDefaultStyle());
            this.faderEnabled = false;
            return;
        }
        // muteEnabled and the fixed true are passed through to resolveTarget. onChanged is then
        // called at once so the strip reflects the new source without waiting for a change.
        ParameterBase levelParameter = mixerBase.resolveTarget(context, i, this.muteEnabled, true);
        this.activeSource = levelParameter;
        levelParameter.addListener(this);
        onChanged(this.activeSource);
    }

    public final FaderStyles createDefaultStyle() {
        // No colour is passed, so the result is the base styles plus, at most, the highlighted
        // border.
        return createStyle(null, true, true, true, this.defaultStyle);
    }

    /**
     * Builds frame and thumb blocks from base. When a colour is given, the thumb block is always
     * replaced by its copy() before writes, and the frame block only when colorBorders is set, so
     * putValue calls land on those results rather than on base's blocks.
     */
    public final FaderStyles createStyle(MixerColor color, boolean colorBorders, boolean colorKnob, boolean colorSlot, FaderStyles base) {
        Stylesheet.Block frameStyle = base.frameStyle;
        Stylesheet.Block thumbStyle = base.thumbStyle;
        if (null != color) {
            thumbStyle = thumbStyle.copy();
            Stylesheet.Block colorStyleBlock = Widget.scratchVector.stylesheet.mergedRule(color.colorKey).block;
            if (colorBorders) {
                frameStyle = frameStyle.copy();
                frameStyle.putValue("background-color", colorStyleBlock.getDeclaration("background-color"));
                frameStyle.putValue("border-color", colorStyleBlock.getDeclaration("border-color"));
                thumbStyle.putValue("tick-bright-color", colorStyleBlock.getDeclaration("tick-bright-color"));
                thumbStyle.putValue("tick-dark-color", colorStyleBlock.getDeclaration("tick-dark-color"));
            }
            // A bypassed colour forces knob colouring even when colorKnob is false; the slot
            // follows colorSlot only.
            boolean colored = color.bypassed || colorKnob || colorSlot;
            if ((this.knobFader != null) && colored) {
                if (colorKnob || color.bypassed) {
                    thumbStyle.putValue("knob-color", colorStyleBlock.getDeclaration("knob-color"));
                    thumbStyle.putValue("knob-line-color", colorStyleBlock.getDeclaration("knob-line-color"));
                }
                if (colorSlot) {
                    thumbStyle.putValue("slot-color", colorStyleBlock.getDeclaration("slot-color"));
                }
            }
        }
        // Applied after the colour keys, so the highlight border wins over a channel-coloured
        // border.
        if (this.borderHighlight) {
            frameStyle = frameStyle.copy();
            frameStyle.putValue("border-color", this.colorStyle.getDeclaration("border-color"));
        }
        return new FaderStyles(frameStyle, thumbStyle);
    }

    /**
     * Removes all children and rebuilds one component per item, skipping resizable items in sof
     * mode. A ChannelView among the new widgets becomes knobFader.
     */
    public final void rebuildStrips(ArrayList arrayList) {
        removeChildren(this.children);
        this.stripViews.clear();
        Iterator it = arrayList.iterator();

        while (it.hasNext()) {
            ChsItemFactory layoutItem = (ChsItemFactory) it.next();
            if (layoutItem.isResizable() && sofMode) {
                continue;
            }
            ChsItemComponent createComponent = layoutItem.createComponent(context, this.appSettings, this.channelHost,
                    this.themeSource);
            Widget widget = createComponent.config;
            if (widget instanceof ChannelView) {
                this.knobFader = (ChannelView) widget;
            }
            addChild(widget);
            this.stripViews.add(createComponent);
        }
    }

    public final void applyStyle(FaderStyles style) {
        // The frame style always goes to the frame area; the thumb style is dropped when there is
        // no knobFader.
        this.faderView.setStyle(style.frameStyle);
        ChannelView channelView = this.knobFader;
        if (channelView != null) {
            Stylesheet.Block thumbStyle = style.thumbStyle;
            channelView.fader.applyTheme(thumbStyle);
        }
    }

    @Override
    public final void onToggle(boolean highlight) {
        // Restyling goes through the handler, so the highlight is combined with the current
        // channel colour. With no handler, the new flag is only kept for the next createStyle
        // call.
        this.borderHighlight = highlight;
        if (this.colorHandler != null) {
            this.colorHandler.onValueChanged(null, null);
        }
    }

    @Override
    public final void dispose() {
        // The source listener and the colour handler are both released, and both fields are nulled
        // so later calls see no binding.
        super.dispose();
        if (this.activeSource != null) {
            this.activeSource.removeListener(this);
            this.activeSource = null;
        }
        if (this.colorHandler != null) {
            this.colorHandler.unbind();
            CommonUtil.store.removeListener(this.colorHandler);
            this.colorHandler = null;
        }
    }

    @Override
    public final void render(BatchRenderer renderer, float deltaTime) {
        if (this.visible) {
            this.faderView.render(renderer, deltaTime);
            // The frame is drawn whenever the strip is visible, but items only while a channel is
            // usable.
            if (this.faderEnabled) {
                ArrayList children = this.children;
                int size = children.size();
                for (int i = 0; i < size; i++) {
                    ((Widget) children.get(i)).render(renderer, deltaTime);
                }
            }
        }
    }

    @Override
    public final ProcessorModule getModule() {
        return this.channel;
    }

    /**
     * Immutable pair of the frame block for the styled area and the thumb block for the fader
     * widget.
     */
    public static final class FaderStyles {
        public final Stylesheet.Block frameStyle;
        public final Stylesheet.Block thumbStyle;

        public FaderStyles(Stylesheet.Block frameStyle, Stylesheet.Block thumbStyle) {
            this.frameStyle = frameStyle;
            this.thumbStyle = thumbStyle;
        }
    }

    /**
     * Tracks one channel's colour slot and restyles the owner whenever the slot's value changes,
     * using the owner's default styles as the base.
     */
    public static class FaderColorHandler implements Callback<Integer>, BlinkListener {
        public final ChannelStripFader owner;
        public Slot<Integer> binding;

        public FaderColorHandler(ChannelStripFader owner) {
            this.owner = owner;
        }

        public void onBinding(ParameterOption channel) {
            // With neither channel-colour setting on, no slot is bound and the default style is
            // applied once.
            if (!usesChannelColor()) {
                owner.applyStyle(owner.createDefaultStyle());
                return;
            }
            this.binding = channel.valueParameter();
            if (this.binding == null) {
                owner.applyStyle(owner.createDefaultStyle());
                return;
            }
            this.binding.addListener(this);
            // Applies the current slot value right away instead of waiting for the first change.
            if (binding != null) onValueChanged(this.binding.get(), null);
        }

        public FaderStyles currentStyle() {
            if (this.binding == null) {
                return owner.createDefaultStyle();
            } else {
                // The slot's integer value is used as an option index on its parameter, and that
                // option is read as a MixerColor.
                return styleFor((MixerColor) this.binding.getParameter().getOptionAt(this.binding.get().intValue()));
            }
        }

        public FaderStyles styleFor(MixerColor color) {
            AppSettings settings = (AppSettings) owner.appSettings;
            // Channel colour never touches the frame, only the knob and slot as the settings
            // allow.
            return owner.createStyle(color, false, settings.useChannelColorForFaderKnob, settings.useChannelColorForFaderSlot, owner.defaultStyle);
        }

        @Override
        public void onValueChanged(Integer newColor, Object source) {
            // Both arguments are ignored; the style is always recomputed from the slot's current
            // value.
            this.owner.applyStyle(currentStyle());
        }

        @Override
        public void onBlink(boolean off) {
        }

        public boolean usesChannelColor() {
            AppSettings settings = (AppSettings) owner.appSettings;
            return (settings.useChannelColorForFaderKnob || settings.useChannelColorForFaderSlot);
        }

        public void unbind() {
            if (binding == null) return;
            this.binding.removeListener(this);
            this.binding = null;
        }
    }

    /**
     * Combines two colour sources. sofListener follows one channel's colour and turns it into
     * sofStyle, and this handler's own slot colours are layered on top of sofStyle using the
     * useSof settings.
     */
    public static final class SofColorHandler extends FaderColorHandler {
        public final FaderColorHandler sofListener;
        public FaderStyles sofStyle;
        /**
         * Set only inside bindTo, so that binding sofListener does not trigger an early restyle of
         * the owner.
         */
        public boolean rebinding;

        public SofColorHandler(ChannelStripFader owner) {
            super(owner);
            rebinding = false;
            sofListener = new FaderColorHandler(owner) {
                @Override
                public final void onValueChanged(Integer newColor, Object source) {
                    // sofStyle is always refreshed, but the owner is restyled only outside bindTo.
                    sofStyle = sofListener.currentStyle();
                    if (!rebinding) {
                        SofColorHandler.this.onValueChanged(null, null);
                    }

                }
            };
            // Same blocks as createDefaultStyle at construction time; used as the base until
            // sofListener reports a colour.
            sofStyle = owner.createStyle(null, true, true, true, owner.defaultStyle);
        }

        @Override
        public final FaderStyles currentStyle() {
            if (this.binding == null)
                return styleFor(null);
            else
                return styleFor((MixerColor) this.binding.getParameter().getOptionAt(this.binding.get().intValue()));
        }

        @Override
        public final FaderStyles styleFor(MixerColor color) {
            AppSettings settings = (AppSettings) owner.appSettings;
            return owner.createStyle(color, settings.useSofColorForBackground, settings.useSofColorForFaderKnob, settings.useSofColorForFaderSlot, sofStyle);
        }

        @Override
        public final void onValueChanged(Integer newColor, Object source) {
            // In flashing mode, value changes never restyle; onBlink does instead.
            if (owner.flashingSends) return;
            super.onValueChanged(newColor, source);
        }

        @Override
        public final boolean usesChannelColor() {
            // Always true, so super.onBinding in bindTo always tries to bind the slot.
            return true;
        }

        @Override
        public final void unbind() {
            sofListener.unbind();
            super.unbind();
        }

        @Override
        public final void onBinding(ParameterOption channel) {
            throw null;
        }

        public final void bindTo(ParameterOption sofChannel, ParameterOption channel) {
            // sofListener is bound first so that sofStyle is current before super.onBinding
            // applies the combined style once.
            rebinding = true;
            sofListener.onBinding(sofChannel);
            super.onBinding(channel);
            rebinding = false;
        }

        @Override
        public final void onBlink(boolean off) {
            // Alternates per blink: true shows the combined style, false shows the colouring from
            // sofListener alone.
            if (off) {
                owner.applyStyle(currentStyle());
            } else {
                owner.applyStyle(sofListener.currentStyle());
            }
        }
    }
}
