/*
 * A clickable channel strip that shows a track's fader, name and link state and turns clicks into
 * router actions. bindTrack wires it to a ProcessorModule: the link slot drives the link icon
 * through LinkVisibility, the fader binds to the track's source, the name model feeds the label
 * through onValueChanged(String, Object), and the color slot goes to a SelectionHandler. Press,
 * drag and release go to a DragController, and the click callbacks onIntChanged and onIntValue
 * dispatch on the TrackActionRouter when one is set. getRoot removes those bindings, and
 * updateLayout splits the strip between fader and label by visibility and mode.
 */
package blob.strip5;

import blob.binding2.BindableSetting;
import blob.dynamics2.ChannelSection;
import blob.f0.Dimens;
import blob.gesture.StateListener;
import blob.layout.BoundTextLabel;
import blob.pref.FallbackValue;
import blob.mixer6.MixerColor;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.shapes.RoundedBox;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.listeners.ItemValueListener;
import blob.ey.DragController;
import blob.yx.ImageActor;
import blob.binding7.Callback;
import blob.binding7.Slot;

public class ChannelStrip extends ContextMenuButton implements Callback<String>, IntListener, IntValueListener, ValueListener, StateListener {

    /**
     * Mirrors a boolean slot onto the link icon's visibility, and holds the slot it listens to so
     * that getRoot can detach it later.
     */
    public static final class LinkVisibility implements Callback {
        public Slot<Boolean> visibilityBinding;
        public final ImageActor linkButton;


        public LinkVisibility(ImageActor linkButton) {
            this.linkButton = linkButton;
        }


        @Override
        public final void onValueChanged(Object value, Object source) {
            Boolean visibility = (Boolean) value;
            this.linkButton.setVisible(visibility);
        }
    }


    /**
     * 0 stacks the label under the fader, otherwise they sit side by side
     */
    public int mode = 0;
    public TrackActionRouter host;
    public ProcessorModule track;
    public int trackId;
    public final BoundTextLabel fader = new BoundTextLabel(this.context, null);
    /**
     * Press, drag and release are forwarded here; isFocusable and getRoot cancel whatever gesture
     * it is tracking.
     */
    public final DragController touchHandler = new DragController(this, this, this);
    public final ImageActor linkButton = new ImageActor(this.context, "link");
    /**
     * Action index sent by onIntChanged on a click, except when the selected-track rule picks
     * action 1; clickSendIndex is the one sent by onIntValue.
     */
    public int currentSendIndex = 0;
    public int clickSendIndex = 0;
    /**
     * Notified with the track id and track when the strip is clicked
     */
    public ItemValueListener<ProcessorModule> trackListener;
    public FallbackValue<String> nameSource;
    public final LinkVisibility linkVisibility = new LinkVisibility(this.linkButton);
    public SelectionHandler pendingLoader;


    /**
     * host may be null (IndexedChannelStrip passes null), so onIntChanged and onIntValue check it
     * before use.
     */
    public ChannelStrip(ActivityNavigator context, TrackActionRouter host) {
        super(context, "");
        this.linkButton.setVisible(false);
        // Align mode 2 is what updateLayout also uses when the label sits beside the fader or
        // fills the strip; only stacked mode 0 switches it to 0.
        this.textLabel.alignMode = 2;
        this.fader.owner = this;
        this.host = host;
    }

    @Override
    public void updateLayout() {
        float x = this.boundsX;
        float y = this.boundsY;
        float width = this.boundsWidth;
        float height = this.boundsHeight;
        RoundedBox shape = this.cornerShape;
        shape.setBounds(x, y, width, height);
        float borderWidth = shape.borderWidth;
        // Border width is taken off both sides of each dimension. Stacked example: 100 by 200
        // bounds, border 2 and labelRowHeight 40 give a label 28 high; the fader gets 96 by 168 at
        // the inset corner, and the label starts 170 below the top.
        float sp2 = 2.0f * borderWidth;
        boolean faderVisible = this.fader.visible;
        TextLabel label = this.textLabel;
        if (faderVisible && label.visible) {
            if (this.mode == 0) {
                float ch = Dimens.labelRowHeight * 0.7f;
                label.alignMode = 0;
                this.fader.setBounds(this.boundsX + borderWidth, this.boundsY + borderWidth, this.boundsWidth - sp2, (this.boundsHeight - sp2) - ch);
                label.setBounds(this.boundsX + borderWidth, ((this.boundsY + this.boundsHeight) - borderWidth) - ch, this.boundsWidth - sp2, ch);
            } else {
                // Side by side, the fader takes a fifth of the width capped at 80 units. With 300
                // width and unitSize 1 that is 60, and the label starts right of the fader with
                // 300 - 60 - 4 = 236 width.
                float fw = Math.min(this.boundsWidth * 0.2f, Dimens.unitSize * 80.0f);
                label.alignMode = 2;
                this.fader.setBounds(this.boundsX + borderWidth, this.boundsY + borderWidth, fw, this.boundsHeight - sp2);
                Widget widget = this.fader;
                label.setBounds(widget.boundsX + widget.boundsWidth, this.boundsY + borderWidth, (this.boundsWidth - widget.boundsWidth) - sp2, this.boundsHeight - sp2);
            }
        } else if (faderVisible) {
            this.fader.setBounds(this.boundsX + borderWidth, this.boundsY + borderWidth, this.boundsWidth - sp2, this.boundsHeight - sp2);
        } else {
            label.alignMode = 2;
            label.setBounds(this.boundsX + borderWidth, this.boundsY + borderWidth, this.boundsWidth - sp2, this.boundsHeight - sp2);
        }
        // Refreshes the name, since the text chosen depends on fader visibility. If the label's
        // visibility flips, setText runs updateLayout once more; that pass finds it already
        // matching and stops.
        onValueChanged(null, null);
        this.linkButton.fitMode = 1;
        // The link icon sits over the outer bounds, not the inset box, covering the top-left 30%
        // of the width and 40% of the height.
        this.linkButton.setBounds(this.boundsX, this.boundsY, this.boundsWidth * 0.3f, this.boundsHeight * 0.4f);
    }

    @Override
    public void setText(String str) {
        // str must not be null; an empty string hides the label.
        boolean hasText = !str.isEmpty();
        TextLabel textLabel = this.textLabel;
        textLabel.setText(str);
        // The label is only shown while it has text
        if (textLabel.visible != hasText) {
            textLabel.visible = hasText;
            // Layout is redone only on a visibility flip, so a hidden label lets the fader fill
            // the strip.
            updateLayout();
        }
    }

    @Override
    public void onValueChanged(MixerColor c) {
        onString(c.colorKey);
        applyState(true);
    }

    @Override
    public void applyStyle(Stylesheet.Block block) {
        super.applyStyle(block);
        BoundTextLabel boundTextLabel = this.fader;
        // fader is still null if this runs from the superclass constructor, before this class's
        // field initializers.
        if (boundTextLabel == null) {
            return;
        }
        // The fader and link icon take the label's color value as alpha, so all three fade
        // together.
        boundTextLabel.setAlpha2(this.textLabel.colorValue);
        this.linkButton.alpha = this.textLabel.colorValue;
    }


    /**
     * Enable binding for the given track
     *
     * @param t - track to bind
     */
    public void bindTrack(ProcessorModule t) {
        this.track = t;
        // trackId is copied from the track's channel index and is what trackListener receives on a
        // click.
        this.trackId = t.channelState.index;
        BindableSetting link = t.link;
        LinkVisibility linkVisibility = this.linkVisibility;
        if (link == null) {
            linkVisibility.linkButton.setVisible(false);
        } else {
            Slot<Boolean> boolSignal = link.enabled;
            linkVisibility.visibilityBinding = boolSignal;
            boolSignal.addListener(linkVisibility);
            // The icon is set from the slot's current value at once, rather than waiting for its
            // next change; a null value would fail on unboxing.
            linkVisibility.linkButton.setVisible(linkVisibility.visibilityBinding.get().booleanValue());
        }
        ChannelSection settings = t.settings;
        this.fader.bind(settings.source, true);
        bindName(settings.nameModel);
        bindIndex(settings.color);
        this.visible = true;
    }

    /**
     * Bind the color index of this track.
     *
     * @param controlProfiles
     */
    public void bindIndex(final Slot<Integer> controlProfiles) {
        if (controlProfiles == null) {
            // With no color slot, an empty key is passed to onString and no handler is created.
            onString("");
        } else {
            this.pendingLoader = new SelectionHandler(controlProfiles, this);
            this.pendingLoader.bind();
        }
    }

    /**
     * Bind the name shown for the track
     *
     * @param nameB - name content
     */
    public void bindName(final FallbackValue<String> nameB) {
        this.nameSource = nameB;
        this.nameSource.addListener(this);
        onValueChanged(null, null);
    }

    @Override
    public void onValueChanged(String value, Object ref) {
        // Both arguments are ignored: the text is always reread from nameSource, and nothing
        // happens before bindName has run.
        FallbackValue<String> binding = this.nameSource;
        if (binding == null) {
            return;
        }
        // A bound, visible fader uses get(); otherwise resolve() supplies the text.
        if (this.fader.binding != null && this.fader.visible) {
            setText(binding.get());
            return;
        }
        setText(binding.resolve());
    }

    /**
     * With both router connection flags set, the selected track dispatches action 1 and other tracks
     * dispatch currentSendIndex. If no selected track is found, nothing is dispatched.
     * trackListener is notified in every case.
     */
    @Override
    public void onIntChanged(int id) {
        TrackActionRouter router = this.host;
        if (router != null) {
            // Example with both flags set and selected channel index 4: the strip for index 4
            // dispatches action 1, while the strip for index 7 dispatches currentSendIndex.
            int sendIndex = this.currentSendIndex;
            ProcessorModule clicked = this.track;
            MixerBase<?> mixer = router.host.currentSession;
            // With both connection flags set, clicking the selected channel dispatches action 1
            if (router.spillEnabled && router.invertOrder) {
                ProcessorModule selected = (ProcessorModule) router.host.selection.channelSelection.get();
                if (selected != null) {
                    int selectedId = selected.channelState.index;
                    if (clicked.channelState.index == selectedId) {
                        router.dispatchAction(1, clicked, false);
                    } else {
                        router.dispatchAction(sendIndex, clicked, false);
                    }
                }
            } else {
                router.dispatchAction(sendIndex, clicked, false);
            }
        }
        if (this.trackListener != null) {
            this.trackListener.onItemValue(this.trackId, this.track);
        }
    }

    @Override
    public void onStateChanged(boolean z) {
        // Nothing is refreshed until the strip has been laid out with a positive width.
        if (this.boundsWidth <= 0.0f) {
            return;
        }
        onValueChanged(null, null);
        updateLayout();
    }


    @Override
    public void getRoot() {
        // Undoes bindTrack: clears the track, cancels any gesture, and detaches the link, fader,
        // name and color bindings; clearing nameSource makes later name callbacks return early.
        this.track = null;
        this.touchHandler.cancel();
        LinkVisibility linkVisibility = this.linkVisibility;
        Slot<Boolean> bindable = linkVisibility.visibilityBinding;
        if (bindable != null) {
            bindable.removeListener(linkVisibility);
        }
        this.fader.getRoot();
        Slot binding = this.nameSource;
        if (binding != null) {
            binding.removeListener(this);
            this.nameSource = null;
        }
        SelectionHandler hierarchicalSelector = this.pendingLoader;
        if (hierarchicalSelector != null) {
            hierarchicalSelector.unbind();
        }
    }

    public boolean isFocusable() {
        // Cancels any gesture in progress as a side effect and always reports focusable.
        this.touchHandler.cancel();
        return true;
    }

    @Override
    public void render(BatchRenderer g, float a) {
        // Drawn in the order shape, label, fader, link icon, so the icon ends up on top.
        if (!this.visible) {
            return;
        }
        renderShape(g);
        this.textLabel.render(g, a);
        this.fader.render(g, a);
        this.linkButton.render(g, a);
    }

    public void onFocusChanged(boolean b) {
    }

    public boolean onPress(float x, float y, int i) {
        this.touchHandler.setMode(i);
        return true;
    }

    public void onDrag(float x, float y) {
        this.touchHandler.drag(x, y);
    }

    public void onRelease(float x, float y, int i) {
        this.touchHandler.end();
    }

    public void onIntValue(int i) {
        // Dispatches clickSendIndex for the bound track; strips without a router do nothing here.
        if (this.host != null) {
            this.host.dispatchAction(this.clickSendIndex, this.track, false);
        }
    }
}
