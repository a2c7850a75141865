/*
 * Builds the header strip for an RTA source: a label, a solo button bound to the analysis slider's
 * enabledState, and a settings toggle. setSource must run first. It records the mixer source and
 * decides whether the strip may show at all, and setVisible keeps the strip hidden while that
 * source has no rta slider. A change on the settings toggle builds an RtaSettingsWindow from the
 * current source's rta slider and the shared RTA settings. That window's form edits the source
 * index, the enable and pre/post states, the gain offset, the averaging and the drawing style.
 */
package blob.rta3;

import blob.strip5.SoloButton;
import blob.d5.Holder;
import blob.dca.DcaStore;
import blob.devson.DevsonObject;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntListener;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.prefs.PanelLayout;
import blob.popup.PopupMenu;
import blob.slider.routing.RoutedSlider;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.rta2.RtaTask;
import blob.f0.Dimens;
import blob.toggle.ThemedToggle;

import org.dranevik.mixingstation.core.settings.global.RtaSettings;

public final class RtaPanel extends SimpleActorGroup implements IntListener {
    public final RtaSettings settings;
    public final TextLabel rtaPage = new TextLabel(context, "RTA");
    public final SoloButton spectrumPage;
    public final ThemedToggle settingsPage = new ThemedToggle(context, "gear", "Settings");
    public MixerBase<?> currentSource;
    /**
     * False when the last source passed to setSource had no rta slider; setVisible then refuses to
     * show the strip.
     */
    public boolean hasSource;

    public RtaPanel(ActivityNavigator context) {
        super(context);

        AbstractMixerScreen screen = context.app.context;
        MixService mixService = context.app.config;
        settings = mixService.globalSettings.userAppSettings.rta;
        // The solo button is labelled from the screen engine's settings label, the same text the
        // settings form uses for its enable toggle.
        spectrumPage = new SoloButton(context, screen.engine.settings.getLabel());

        addChild(rtaPage);
        addChild(spectrumPage);
        addChild(settingsPage);

        // Toggle changes arrive in onIntChanged.
        settingsPage.inputListener = this;
    }

    @Override
    public final Overlay createDrawable() {
        // The same three children added in the constructor go into a column spaced by Dimens.gap.
        ColumnLayout panel = new ColumnLayout(Dimens.gap, 0);
        panel.addChild(rtaPage);
        panel.addChild(spectrumPage);
        panel.addChild(settingsPage);
        panel.asLayout();
        return panel;
    }

    /**
     * With an rta slider present, the solo button is bound to that slider's enabledState and
     * shown; without one the strip is hidden and left unbound.
     */
    public final void setSource(MixerBase<?> source) {
        currentSource = source;
        RoutedSlider analysis = source.rta;
        hasSource = analysis != null;
        if (!hasSource) {
            // Assigned directly rather than through setVisible, which lets hiding through in any
            // case.
            visible = false;
            return;
        }
        spectrumPage.bindStateAndShow(analysis.enabledState, true);
    }

    @Override
    public final void onIntChanged(int fromIndex) {
        // Relies on setSource having run with a source that has an rta slider, because
        // RtaSettingsPanel reads its indexSource, enabledState and enabledSource.
        RoutedSlider analysis = currentSource.rta;
        new RtaSettingsWindow(this.context, analysis, settings).removeFromParent();
    }

    @Override
    public final void setVisible(boolean visible) {
        // Showing is refused while no source with an rta slider is set; hiding always goes
        // through.
        if (visible && !this.hasSource) return;
        this.visible = visible;
    }

    public static final class RtaSettingsPanel extends SimpleActorGroup {
        /**
         * The form built in the constructor; this group delegates both its bounds and its drawing
         * to it.
         */
        public final PanelLayout content;

        public RtaSettingsPanel(ActivityNavigator context, RoutedSlider analysis, RtaSettings settings) {
            super(context);
            DcaStore sourceFactory = new DcaStore(context);
            DevsonObject settingsObject = settings.getSettings();
            FormGroupList model = new FormGroupList();
            model.task = new RtaTask(this, settingsObject, settings, sourceFactory, 1);

            // The source picker gets the current session of the store's items, cast to MixService,
            // as the mixer it binds against.
            SourceOptionFactory sourceOption = new SourceOptionFactory(((MixService) sourceFactory.items).currentSession);
            sourceOption.binding = analysis.indexSource;
            sourceOption.key  = "Source";

            FormGroup rtaGroup = new FormGroup("RTA");
            rtaGroup.addField(sourceOption);

            // The enable toggle uses the engine settings label, so it matches the solo button in
            // the header.
            String dataSource = ((AbstractMixerScreen) sourceFactory.factory).engine.settings.getLabel();
            FieldSpec.BooleanFieldSpec enabledToggle = FieldSpec.createToggle(dataSource);
            enabledToggle.binding = analysis.enabledState;
            rtaGroup.addField(enabledToggle);

            FieldSpec.BooleanFieldSpec prePostToggle = FieldSpec.createToggle("Pre/Post");
            prePostToggle.binding = analysis.enabledSource;
            rtaGroup.addField(prePostToggle);

            // Edits the shared rtaOffset value, which RtaView adds to each averaged band before
            // scaling.
            FieldSpec.PlainFloatFieldSpec offsetField = new FieldSpec.PlainFloatFieldSpec();
            offsetField.binding = settings.rtaOffset;
            rtaGroup.addField(offsetField);

            FieldSpec.IntFieldSpec avg = FieldSpec.createInt("Averaging");
            // Each code becomes N in RtaView.resizeBands, where a new reading weighs 1/N and the
            // old average 1 - 1/N. Code 1 shows the raw reading, and code 4 gives weights 0.25 and
            // 0.75.
            avg.options = new Holder[] {
                    Holder.withCode(1, "None"),
                    Holder.withCode(2, "100 ms"),
                    Holder.withCode(4, "200 ms"),
                    Holder.withCode(10, "500 ms"),
                    Holder.withCode(20, "1 sec"),
                    Holder.withCode(30, "1.5 sec"),
                    Holder.withCode(40, "2 sec"),
            };
            avg.bindSource(settingsObject, "rtaAveraging");
            avg.hint = "rtaAvg.help";
            avg.visible = true;
            rtaGroup.addField(avg);

            FieldSpec.IntFieldSpec style = FieldSpec.createInt("Style");
            // The codes, not the menu order, pick the painter in RtaView.setStyle: 0 is area, 1
            // line, 2 bar and 3 spectrograph. The codes must stay in step with that method.
            style.options = new Holder[] {
                    Holder.withCode(0, "Area"),
                    Holder.withCode(2, "Bar"),
                    Holder.withCode(1, "Line"),
                    Holder.withCode(3, "Spectrograph"),
            };
            style.bindSource(settingsObject, "style");
            style.hint = "rtaStyle.help";
            style.visible = true;
            rtaGroup.addField(style);

            model.add(rtaGroup);

            this.content = new PanelLayout(context, model);
            addChild(content);
        }

        @Override
        public final void setBounds(float x, float y, float width, float height) {
            content.setBounds(x, y, width, height);
        }

        @Override
        public final Overlay createDrawable() {
            return content;
        }
    }

    /**
     * Popup that titles itself and hands its whole item area to one RtaSettingsPanel.
     */
    public static final class RtaSettingsWindow extends PopupMenu {
        public final RtaSettingsPanel panel;

        public RtaSettingsWindow(ActivityNavigator context, RoutedSlider analysis, RtaSettings settings) {
            super(context);
            setTitle("RTA Settings");
            addChild(this.panel = new RtaSettingsPanel(context, analysis, settings));
        }

        @Override
        public final void layoutItems(float x, float y, float w, float h) {
            // The panel fills exactly the rectangle the popup assigns to its items.
            panel.setBounds(x, y, w, h);
        }

    }
}
