/*
 * A popup that shows either a grid of soft-key buttons or the mute-group buttons, with an optional
 * FX Tap row of effect-rack buttons beneath. softKeysEnabled picks which grid is visible, and it
 * is bound to a "Soft Keys" menu entry when the mixer offers soft keys. Its changes reach
 * updateLabels through ActionDispatcher kind 0, which swaps visibility, sets the title and lays
 * the popup out again. computeHeight and layoutItems both read softKeysEnabled, so they measure
 * and place only the grid that is shown, above the FX row when there is one.
 */
package blob.popup;

import blob.console5.ByteArrayCodec;
import blob.strip5.ButtonGroup;
import blob.strip5.SoloButton;
import blob.effects19.PresetSlider;
import blob.gesture.SimpleActorGroup;
import blob.gesture.StateListener;
import blob.host.LauncherDelegate;
import blob.rack3.ParamKeys;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout;
import blob.menu3.MenuEntry;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.mutegroup.MuteGroupBase;
import blob.notify.MixService;
import blob.filter3.ForwardingListener;
import blob.binding.EffectRack;
import blob.screen.ActivityNavigator;
import blob.surface.SoftKeyMenu;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;
import blob.ui3.Widget;
import blob.fxpanel.WingMultiView;

public class MuteGroupsPanel extends PopupMenu implements StateListener {

    public final ButtonGroup softKeysPanel;

    public final WingMultiView muteGroupsPanel;

    public final FxTapPanel fxTapPanel;

    public final ValueHolder softKeysEnabled = new ValueHolder(false);

    public final boolean hasSoftKeys;

    public MuteGroupsPanel(MixerBase mixer, ActivityNavigator partition) {
        super(partition);

        LauncherDelegate app = partition.app;
        AbstractMixerScreen ap = (AbstractMixerScreen)app.context;
        MixService backend = app.config;

        // The soft-key menu is optional: without one, softKeysPanel stays null and the menu entry
        // is never offered.
        SoftKeyMenu menu = mixer.dataStore.get(SoftKeyMenu.class);

        hasSoftKeys = menu != null;

        if(menu != null) {
            softKeysPanel = new ButtonGroup(partition, menu);
            addChild(softKeysPanel);
        } else {
            softKeysPanel = null;
        }

        muteGroupsPanel = new WingMultiView(mixer, partition);

        // The button count comes from the WingMultiView and button i is bound to
        // mixer.muteGroups[i], so the mixer needs at least that many mute groups.
        for (int i = 0; i < ((SoloButton[])muteGroupsPanel.payload).length; i++) {

            MuteGroupBase mg = mixer.muteGroups[i];

            SoloButton btn = ((SoloButton[])muteGroupsPanel.payload)[i];

            if(mg.enabled) btn.setTargetListener(null);

            {
                DefaultingValue value0 = mg.labelParam;
                // getClass() throws a NullPointerException if labelParam is null, before the
                // listener is built around it.
                value0.getClass();
                btn.setLabelText(new DefaultingValue.ValueListener(value0));

                btn.bindState(mg.muteParam);
            }
        }

        addChild(muteGroupsPanel);

        // The toggle listener is registered in both branches, so changing softKeysEnabled calls
        // updateLabels whether or not the FX row is shown.
        if(backend.globalSettings.userAppSettings.showFxInMutePopup) {
            fxTapPanel = new FxTapPanel(mixer, partition);
            fxTapPanel.owner = this;
            addChild(fxTapPanel);
            // Runs before the listener is registered, so the initial visibility and title match
            // the starting value of softKeysEnabled.
            updateLabels();
            softKeysEnabled.addListener(new ActionDispatcher(0, this));
        } else {
            fxTapPanel = null;
            updateLabels();
            softKeysEnabled.addListener(new ActionDispatcher(0, this));
        }
    }

    @Override
    public final void addItems(MenuEntry entry) {
        if(hasSoftKeys) {
            // The entry is bound directly to softKeysEnabled, so toggling it changes the value and
            // triggers updateLabels.
            entry.addEntry("Soft Keys", 0, 0, null).binding = softKeysEnabled;
        }
    }

    @Override
    public float computeHeight(float parentWidth, float parentHeight) {

        // The shown grid is laid out at the parent width with unlimited height. The popup height
        // is its measured height plus a gap plus the FX row's height, which is 0 without FX.
        SimpleActorGroup shownPanel = (Boolean)softKeysEnabled.value ? softKeysPanel : muteGroupsPanel;

        shownPanel.setPosition(0.0f, 0.0f);

        shownPanel.setBounds(boundsX, boundsY, parentWidth, Integer.MAX_VALUE);

        float height = fxTapPanel != null ? fxTapPanel.measureHeight() : 0.0f;

        return shownPanel.getMetrics().y + Dimens.gap + height;
    }

    @Override
    public float computeWidth(float parentWidth, float parentHeight) {
        // Six units wide plus four paddings, whatever the parent offers.
        return Dimens.unitWidth * 6 + Dimens.padding * 4;
    }

    @Override
    public void layoutItems(float x, float y, float w, float h) {
        ColumnLayout g = new ColumnLayout(0.0f, 2);
        g.alignment = 1;

        g.addChild(((Boolean)softKeysEnabled.value) ? softKeysPanel : muteGroupsPanel);

        if(fxTapPanel != null) {
            g.addChild(fxTapPanel);
        }

        g.asLayout();
        g.setBounds(x, y, w, h);
    }

    public final void updateLabels() {

        Widget panel = softKeysPanel;
        Widget view = muteGroupsPanel;

        if((Boolean)softKeysEnabled.value) {
            view.visible = false;
            panel.visible = true;
            setTitle("Soft Keys");
        }
        else {
            view.visible = true;

            if(panel != null) panel.visible = false;

            setTitle(fxTapPanel != null ? "Mute Groups / FX" : "Mute Groups");
        }

        // Only relayout once the panel has been laid out.
        if(boundsWidth > 0) updateLayout();
    }

    /**
     * A labelled row with one PresetSlider per slot in the mixer's effect rack, wrapping onto new
     * lines as needed; without a rack it stays empty and hidden. Button state changes arrive
     * through onStateChanged, which lays out the owning MuteGroupsPanel again, so owner must be
     * set before any change arrives.
     */
    public static final class FxTapPanel extends SimpleActorGroup implements StateListener {

        public MuteGroupsPanel owner;

        public final TextLabel fxTapLabel = new TextLabel(context, "FX Tap", 1, 2);

        public final PresetSlider[] fxButtons;

        public FxTapPanel(MixerBase mixer, ActivityNavigator scr) {
            super(scr);
            addChild(fxTapLabel);

            EffectRack gantry = mixer.effects;

            if(gantry == null) {
                fxButtons = new PresetSlider[0];
                ((Widget)this).visible = false;
            }
            else {
                fxButtons = new PresetSlider[gantry.getCount()];

                for (int i = 0; i < fxButtons.length; i++) {
                    PresetSlider btn = new PresetSlider(scr, true);

                    btn.position.y = Dimens.unitHeight * 1.3f;

                    btn.presetIndex = i;

                    // Each button keeps the rack, its slot index and a listener on the slot's
                    // path, built from the rack path, RACKS and i. The listener is attached to the
                    // rack before refreshPreset runs.
                    String path = ByteArrayCodec.join((btn.presets = mixer.effects).getPath(), ParamKeys.RACKS, i);

                    (btn.presetHandle = new ForwardingListener(btn, path)).attach(btn.presets);

                    btn.refreshPreset();

                    btn.panelListener = this;

                    addChild(btn);

                    fxButtons[i] = btn;
                }
            }
        }

        @Override
        public final void updateLayout() {

            ColumnLayout v = new ColumnLayout(Dimens.padding, 0);
            v.alignment = 1;
            v.addChild(fxTapLabel);

            FlowLayout u = new FlowLayout(0);

            // only visible buttons are laid out
            for (PresetSlider b: fxButtons) if(b.visible) u.addChild(b);

            v.addChild(u);

            v.asLayout();
            v.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        public final float measureHeight() {
            FlowLayout flow = new FlowLayout(0);

            for (PresetSlider button: fxButtons) if(button.visible) flow.addChild(button);

            // The flow wraps at a fixed width of five units plus five paddings, not at this row's
            // current bounds.
            float width = 5 * Dimens.padding + Dimens.unitWidth * 5;
            flow.layoutLines(width);
            float height = flow.size.y + Dimens.gap + Dimens.padding;
            // The height is stored in position.y as well as returned.
            return (this).position.y = height;
        }

        @Override
        public final void onStateChanged(boolean keysEnabled) {
            // Any button state change lays out the whole popup again, and the flag itself is not
            // used.
            owner.updateLayout();
        }
    }
}
