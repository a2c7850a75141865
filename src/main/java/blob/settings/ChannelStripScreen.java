/*
 * Edits channel strip settings: the strip item layout plus fader, slider and channel-button
 * behaviour. onEnter loads the settings nodes through SettingsScreen, takes the service's default
 * strip items and builds a new ChannelStripPage inside a panel overlay. The menu offers Reset;
 * handleAction asks for confirmation and hands Yes to a dispatcher tagged 8 on this screen. onExit
 * disposes the panel and saves. ChannelStripPage binds each row to a child of the "channelStrip"
 * node or to the app node itself, and lays the strip view above the settings rows.
 */
package blob.settings;

import org.dranevik.mixingstation.core.settings.channelstrip.FaderBehaviorSettings;
import org.dranevik.mixingstation.core.settings.model.KnobSettings;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;

import blob.channelstrip.ChsItemRegistry;
import blob.channelstrip2.ChannelStripView;
import blob.devson.DevsonObject;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.f0.Dimens;
import blob.popup.MessageDialog;
import blob.uihints.AndroidMeterView;
import blob.fxpanel.WingMultiView;
import blob.layout.BusPanelBase;
import blob.menu3.MenuEntry;
import blob.stripitems.ButtonStripFactory;
import blob.remote2.CallbackDispatcher;
import blob.remote2.TaggedCallback;
import blob.screen.ActivityNavigator;
import blob.tabs.TabSpec;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.overlay.Overlay;
import blob.layout4.BorderLayout;
import blob.prefs.CheckParam;
import blob.prefs.IntParam;
import blob.prefs.LabelRow;
import blob.prefs.PanelLayout;

public final class ChannelStripScreen extends SettingsScreen {
    public WingMultiView panel;
    public ChannelStripItems stripItems;

    public ChannelStripScreen(AndroidMeterView mv, int id) {
        super(mv, id);
    }

    @Override
    public final void buildMenu(MenuEntry menu) {
        // The id 0x11 is the one that handleAction checks to show the reset confirmation.
        menu.addItem("Reset", 0x11, 0, "undo");
    }

    @Override
    public final void onEnter() {
        navigator.setTitle("Channel Strip");

        super.onEnter();
        stripItems = service.defaultItems;
        // A new page and panel are built on every entry; unlike TabbedSettingsScreen, there is no
        // reuse check.
        openStripPage();
    }

    @Override
    public final void onExit() {
        if (panel != null) {
            panel.dispose();
        }
        // Saving needs the nodes that onEnter loaded, so it runs only when appNode is set.
        if (appNode != null) {
            saveSettings();
        }
    }

    public final void openStripPage() {
        // appSettings goes in as the page's MigrationStep argument and ends up as the strip view's
        // dragController.
        ChannelStripPage page = new ChannelStripPage(navigator, appNode, mixer, appSettings, stripItems);
        panel = new WingMultiView(navigator, page);
        navigator.setOverlay(panel);
    }

    @Override
    public final boolean handleAction(int id, Widget source) {
        // Only 0x11 is handled. The method returns false in every case, including after it shows
        // the dialog.
        if (id == 0x11) {
            MessageDialog dlg = new MessageDialog(navigator);
            dlg.setTitle("Reset channel strip?");
            dlg.setMessage("This will reset all channel strip items - continue?");
            // Yes runs a CallbackDispatcher tagged 8 on this screen; No gets no callback.
            dlg.setOkButton("Yes", new CallbackDispatcher(8, this));
            dlg.setCancelButton("No", null);
            dlg.removeFromParent();
        }

        return false;
    }

    /**
     * The page stacks labelled groups of settings rows under a ChannelStripView that edits the
     * strip's item list.
     */
    public static final class ChannelStripPage extends BusPanelBase {
        public final ChannelStripView stripConfig = new ChannelStripView(context);

        public ChannelStripPage(ActivityNavigator nav, DevsonObject node, MixerBase<?> mixer,
                                MigrationStep migrationStep, ChannelStripItems stripItems) {
            // An empty tab array gives this page no tabs, unlike the TabbedSettingsScreen pages.
            super(nav, new TabSpec[0]);

            // Fader, slider and channel-button settings live under "channelStrip". The hlSelCh and
            // ffR rows below bind to the root node instead.
            DevsonObject csNode = node.getObject("channelStrip");
            DevsonObject fnode = csNode.getObject("fader");
            DevsonObject snode = csNode.getObject("slider");
            DevsonObject chnode = csNode.getObject("chBtn");

            addChild(new LabelRow(nav, "Channel strip"));

            // All four view fields are assigned before reloadItems, which runs once they are in
            // place.
            stripConfig.container = mixer;
            stripConfig.dragController = migrationStep;
            stripConfig.items = stripItems;
            stripConfig.itemCatalog = new ChsItemRegistry(stripItems.config, stripItems.resources);
            stripConfig.reloadItems();

            addChild(new ChannelStripView.AddItemPage(nav, stripConfig));

            FormGroup csSettings = new FormGroup("Settings");
            // The strip config builds these items from csNode with a callback tagged 7 on this
            // page, and each FieldSpec makes its own view.
            csSettings.populateFrom(stripItems.config.buildSettingsItems(csNode, new TaggedCallback(7, this)));
            for (FieldSpec field : csSettings.items) {
                addChild(field.buildView(nav));
            }

            CheckParam hlch = new CheckParam(nav, "hlSelCh", node);
            hlch.helpEnabled = true;
            hlch.nameLabel.setText("Highlight Channel");
            hlch.setHelpText("chsHighCh.help");
            addChild(hlch);

            addChild(new LabelRow(nav, "Channel Button"));
            FormGroupList buttonGroups = ButtonStripFactory.buildButtonOptions(chnode, new Holder[0]);
            // Only the first group returned by buildButtonOptions becomes rows; any later groups
            // are not shown.
            for (FieldSpec field : buttonGroups.get(0).items) {
                addChild(field.buildView(nav));
            }

            addChild(new LabelRow(nav, "Fader"));
            IntParam ftouch = new IntParam(nav, "faderTouch", fnode);
            ftouch.setLabel("Fader Touch");
            ftouch.setHelpText("chsFaderTouch.help");
            ftouch.helpEnabled = true;
            // faderTouch stores code 0 for None and code 1 for CH Select.
            ftouch.setOptions(new Holder[]{
                    Holder.withCode(0, "None"),
                    Holder.withCode(1, "CH Select")
            });
            addChild(ftouch);

            IntParam ftap2 = new IntParam(nav, "faderDoubleTap", fnode);
            ftap2.setLabel("Double tap");
            ftap2.setHelpText("chsFader2Tap.help");
            ftap2.helpEnabled = true;
            ftap2.setOptions(FaderBehaviorSettings.getActionOptions());
            addChild(ftap2);

            IntParam fineratio = new IntParam(nav, "ffR", node);
            fineratio.setLabel("Fine Fader Ratio");
            fineratio.setHelpText("chsFineRatio.help");
            // These options carry no explicit code, unlike the Holder.withCode lists above; the
            // first entry, 0.7, is labelled as the default.
            fineratio.setOptions(new Holder[]{
                    Holder.of("0.7 (default)"),
                    Holder.of("0.6"),
                    Holder.of("0.5"),
                    Holder.of("0.4"),
                    Holder.of("0.3"),
                    Holder.of("0.2")
            });
            addChild(fineratio);

            addChild(new LabelRow(nav, "Sliders"));
            IntParam ratio = new IntParam(nav, "knobRatios", snode);
            ratio.setLabel("Knob/Slider Sensitivity");
            ratio.setHelpText("chsSliderRatio.help");
            ratio.setOptions(KnobSettings.ratioOptions());
            addChild(ratio);

            // One action array serves the click, double-click and long-click rows, so all three
            // offer the same choices.
            Holder<String>[] actions = KnobSettings.clickActions();
            IntParam click = new IntParam(nav, "knobClick", snode);
            click.setLabel("Click");
            click.setHelpText("sliderClick.help");
            click.setOptions(actions);
            addChild(click);

            IntParam dclick = new IntParam(nav, "knobDoubleClick", snode);
            dclick.setLabel("Double Click");
            dclick.setHelpText("sliderDClick.help");
            dclick.setOptions(actions);
            addChild(dclick);

            IntParam lclick = new IntParam(nav, "knobLongClick", snode);
            lclick.setLabel("Long Click");
            lclick.setHelpText("sliderLClick.help");
            lclick.setOptions(actions);
            addChild(lclick);

            // The strip view joins children directly rather than through addChild; createDrawable
            // then places it at the top.
            children.add(stripConfig);
        }

        @Override
        public final Overlay createDrawable() {
            // The strip view sits on top and outputBus fills the centre. The cast throws
            // ClassCastException if outputBus is not a PanelLayout.
            BorderLayout layout = new BorderLayout(Dimens.gapSize);
            layout.topChild = stripConfig;
            layout.centerChild = (PanelLayout) outputBus;
            return layout;
        }
    }
}
