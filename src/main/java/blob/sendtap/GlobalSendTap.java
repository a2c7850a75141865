/*
 * A sends module that adds a send-EQ button to the sends view and a "Global send tap" menu entry.
 * The button, SendTapHandler, tracks the current route's sends EQ. When pressed, it opens a
 * SendEqPage popup holding an on/off button, the band editor and a peak meter for that route.
 * Choosing menu entry 5 opens a channel strip screen for the selected channel.
 */
package blob.sendtap;

import blob.equalizer3.BandSetImpl;
import blob.strip5.SoloButton.OnOffSoloButton;
import blob.control.ControlSink;
import blob.equalizer3.Equalizer;
import blob.panel2.ChannelStripGroup;
import blob.pref.ValueHolder;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.StackLayout;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;
import blob.mixerui.ChannelStripScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.eqview.ButtonNode;
import blob.eqview.GroupNode;
import blob.popup.PopupMenu;
import blob.slider.routing.SourceBinding;
import blob.screen.ActivityNavigator;
import blob.mixer25.SendsModule;
import blob.notify.MixService;
import blob.f0.Dimens;
import blob.ui3.Widget;

public final class GlobalSendTap extends SendsModule {
    /**
     * Button bound to one route's sends EQ; onRouteChanged must run before onIntChanged, because
     * the press handler reads the stored channel and processor.
     */
    public static final class SendTapHandler extends ButtonNode {
        public Equalizer channel;
        public ProcessorModule processor;

        @Override
        public final void onRouteChanged(ProcessorModule route, MixerBase<?> session) {
            // The route is stored and its sends EQ read in one step, so onIntChanged later uses a
            // matching pair.
            channel = (Equalizer) (processor = route).preSndEqModel;

            // Without a sends EQ, the button hides and binds nothing.
            if (channel == null)
                visible = false;
            else
                setModel(new BandSetImpl(channel.enabled, channel.getBands()),
                        session.routing);
        }

        @Override
        public final void onIntChanged(int selection) {
            var channel = this.channel;
            var router = this.processor;
            // Each press builds a fresh popup, so nothing carries over between openings.
            final var page = new SendEqPage(context);
            page.peakMeter.setChannel(router);
            // The editor gets a new band set built from the same enabled flag and bands as the
            // button's model, a starting index of 0, and the routing the page's editor already
            // has.
            page.equalizer.setSource(
                    new BandSetImpl(channel.enabled, channel.getBands()),
                    new ValueHolder<>(0),
                    page.equalizer.source.routing);
            // The page's on/off button is bound to the same enabled state the band set uses.
            page.panelView.bindStateAndShow(channel.enabled, true);
            page.show();
        }

        public SendTapHandler(ActivityNavigator navigator) {
            super(navigator);
        }
    }

    /**
     * Popup for editing one route's sends EQ, sized relative to the space it is given.
     */
    public static final class SendEqPage extends PopupMenu {
        public final OnOffSoloButton panelView;
        public final GroupNode equalizer;
        public final ControlSink sink;
        public final SourceBinding peakMeter;

        @Override
        public final float computeWidth(float ox, float oy) {
            // For example, 1000 units of width available gives a popup 800 wide.
            return ox * 0.8f;
        }

        @Override
        public final float computeHeight(float ox, float oy) {
            // For example, 1000 units of height available gives a popup 700 tall.
            return oy * 0.7f;
        }

        @Override
        public final void layoutItems(float x, float y, float w, float h) {

            // The on/off button sits in a packed column along the top, and the band editor fills
            // the remaining center.
            final var multiController = new BorderLayout(Dimens.spacing);
            var addons = new ColumnLayout(
                    Dimens.spacing,
                    0);
            addons.addChild(panelView);
            addons.pack();
            multiController.topChild = addons;
            var center = new StackLayout(1.2f);
            center.sizeMode = 1;
            center.addChild(equalizer);
            multiController.centerChild = center;
            multiController.setBounds(x, y, w, h);
        }

        @Override
        public final void getRoot() {
            // After the base teardown, the store's group 3 is given an empty id array. This is the
            // same value 3 that the constructor selects.
            super.getRoot();

            final int[] ids = new int[0];
            sink.setGroups(3, ids);
        }

        public SendEqPage(
                ActivityNavigator navigator) {
            super(navigator);
            panelView = new OnOffSoloButton(
                    context);
            setTitle("Send EQ");
            var screen = 
                    navigator.app.context;
            MixService service = navigator.app.config;
            // The user's setting for showing the EQ info dialog is passed straight to the band
            // editor.
            boolean showPopUp = service.globalSettings.userAppSettings.showPeqInfoDialog;
            equalizer = new GroupNode(
                    navigator,
                    service.currentSession,
                    showPopUp);
            addChild(equalizer);
            addChild(panelView);
            peakMeter = new SourceBinding(service.currentSession);
            // Registered as disposable so the meter binding is released together with the page.
            addDisposable(peakMeter);
            var session = service.currentSession;
            sink = session.engine.getStore();
            // The selection is set on construction; getRoot later clears the groups for this
            // value.
            sink.setSelection(3);
        }
    }

    @Override
    public final void layoutSends(final SendsPanel sendsModule) {
        ChannelStripGroup sendsView = sendsModule.sendsView;
        // The handler is stored as sendRouter and added as a child in one expression, so both
        // references point to the same button.
        sendsView.addChild(sendsView
                .sendRouter = new SendTapHandler(app));
    }

    @Override
    public final boolean onAction(int id, Widget module) {
        // 5 matches the id given to the entry in layoutSends. Other ids go to the base.
        if (id == 5) {
            new ChannelStripScreen(app, selectedChannel, mixer).show();
            return true;
        }
        return super.onAction(id, module);
    }

    @Override
    public final void layoutSends(MenuEntry entry) {
        // The id 5 given here is the one onAction checks.
        entry.addItem("Global send tap", 5, 2, null);
    }

    public GlobalSendTap(
            AndroidMeterView view,
            final int id) {
        super(view, id);
    }
}
