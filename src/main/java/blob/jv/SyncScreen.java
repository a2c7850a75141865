/*
 * Shows synchronization progress for the project's console. onShow builds a SyncView with the
 * session's sink address, then registers as a listener and replays the current state, so progress
 * is shown at once. onTransition reads the percentage from each SYNCHRONIZING state and sets both
 * the label and the diagnostic button's level. Going back, or showing the screen without a
 * project, disconnects the mixer connection.
 */
package blob.jv;

import blob.license.UsbNetUtils;
import blob.handlers.DataFactory;
import blob.util2.ListUtils;
import blob.surface.PaflFactory;
import blob.forwarding.ForwardingDevice;
import blob.f0.Dimens;
import blob.uihints.AndroidMeterView;
import blob.settings.MixerConnectionItem;
import blob.notify.MixService;
import blob.devson.DevsonObject;
import blob.mixer28.AbstractMixerScreen;
import blob.textlabel.TextLabel;
import blob.connection.ConnectionErrorPanel;
import blob.network6.AddressHolder;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.gesture.ActorGroup;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.textures.TextureManager;
import blob.overlay.Overlay;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

public final class  SyncScreen extends MixerConnectionItem implements TransitionListener {

    public SyncScreen(AndroidMeterView mh, int option, MixerConnectionSettings settings) { super(mh, option, settings); }

    /**
     * Only SYNCHRONIZING transitions update the view; other states leave it as it is.
     */
    @Override public final void onTransition(Transition tr, Object src) {
        StateInfo stateInfo = tr.to;
        SessionState  s = stateInfo.subState;
        if (s== SessionState.SYNCHRONIZING) {

            SyncView  v = syncView;
            DevsonObject settings = stateInfo.settings;
            // Synchronization progress in percent
            int progress = 0;
            if (settings != null) {
                progress = settings.getInt(0, "prg");
            }
            // The same value drives both the text and the level, scaled to 0..1; for example 45
            // gives "45 %" and level 0.45.
            v.progressLabel.setText(progress + " %");
            v.diagnosticButton.setLevel(progress / 100.0f);
        }
    }

    @Override public final void onShow() {
        navigator.setSubtitle("Synchronizing...");

        ForwardingDevice project = screen.project;
        MixService svc = mixService;

        // Without a project the screen only disconnects and builds no view.
        if (project == null) svc.mixerConnection.disconnect();
        else {
            navigator.setTitle(project.delegate.getName());
            String a = "N/A";
            // The sink's address is shown as the host text, or "N/A" when the engine has no sink.
            AddressHolder h = svc.currentSession.engine.getSink();
            syncView = new SyncView(navigator, h == null ? a : UsbNetUtils.addressToString(h.address));
            navigator.setOverlay(syncView);
            // Registering before replayTo means no transition is missed between the replay and
            // live updates.
            svc.stateMachine.addListener(this);
            svc.stateMachine.replayTo(this);
        }
    }

    @Override public final void onHide() {
        // Listener removal comes first so no transition reaches a disposed view.
        mixService.stateMachine.removeListener(this);
        ActorGroup v = syncView;
        if (v != null) v.dispose();
    }

    /**
     * Back always disconnects and returns true.
     */
    @Override public final boolean onBackPressed() {
        mixService.mixerConnection.disconnect();
        return true;
    }



    public SyncView syncView;

    /**
     * Turns the error panel into a progress display: diagnostics and hint are hidden, and the
     * diagnostic button, switched off and without its label, serves as a level bar beside a large
     * percentage label.
     */
    public static final class  SyncView extends ConnectionErrorPanel {
        public SyncView(final ActivityNavigator navigator, String host) {
            super(navigator, host);
            progressLabel.setFontSize(TextureManager.largeFontSize);
            diagnosticsPanel.visible = false;
            hintLabel.visible = false;
            issueLabel.setText("Synchronizing...");
            diagnosticButton.setOn(false);
            diagnosticButton.label.visible = false;
            addChild(progressLabel );
        }

        public final TextLabel progressLabel = new TextLabel(context, "");

        @Override public final Overlay createDrawable() {

            BorderLayout root  = new BorderLayout(Dimens.spacing * 0f);

            float rh = Dimens.rowHeight;

            {
                {

                    Widget r = diagnosticButton;
                    r.position.y = rh;
                    final float W1 = Dimens.spacing  * 300.0f;
                    // The button's x position is the larger of 300 spacing units and 70% of the
                    // view width; for example spacing 1 and width 1000 give max(300, 700) = 700.
                    final float W2 = boundsWidth * 0.7f;
                    r.position.x = Math.max(W1, W2);
                    {
                        float mm = Dimens.spacing;
                        ColumnLayout lay = new ColumnLayout(mm, 0);
                        lay.mode = 1;
                        lay.addChild(r);
                        lay.addChild(progressLabel
                                        );
                        ArrayList<Overlay> ss = ListUtils.newArrayList(lay);
                        float sp = Dimens.innerPadding;

                        {
                            ColumnLayout cl = lay;
                            ArrayList<Overlay> list = ss;
                            // Uses the same wrapping as ConsoleListView: a MultiFactory entry, the
                            // faded issue label, and the first entry padded and split with
                            // headerSpacer.
                            ColumnLayout l = blob.netheader.MultiFactory.addAndCreateEntry(list, cl, 0, 0.0f);
                            l.mode = 2;
                            l.alignment = 0;

                            TextLabel e = issueLabel;
                            if (e != null) {

                                TextLabel label = e;

                                PaddingLayout l4 = PaflFactory.createFader(label, 0f);
                                l4.bottom = 0;
                                l4.asLayout();

                                l.addChild(l4);
                            }

                            Overlay a = list.get(0);

                            PaddingLayout padding = new PaddingLayout(a);
                            padding.setPadding(sp);
                            padding.asLayout();

                            l.addChild(new SplitLayout(

                                    padding, headerSpacer
                            ));

                            l.asLayout();
                            float x = l.preferredSize.x;
                            // The finished column is centered in the border layout.
                            root.centerChild = new AlignLayout(l);
                        }
                    }

                }

            }

            return root;
        }
    }

}
