/*
 * Records a mixer connection in the user's connection history once the connection started by
 * loadConsoleData reaches the connected phase. loadConsoleData registers this object with the
 * service's state machine, shows the loading dialog and submits a connect job for the chosen
 * option's binding. onTransition and onConnectError then remove the listener and dismiss the
 * dialog. On success, the console id and each mix target's initial channel form a key that either
 * refreshes an existing history entry or creates a new one.
 */
package blob.mixer28;

import blob.notify.MixService;
import blob.common.ActionTask;
import blob.connection2.ConnectSupplier;
import blob.connection2.ConnectionState;
import blob.connection2.MixerConnection;
import blob.connection2.SessionState;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.mixers.FirmwareTooOldException;
import blob.mixers.Option;
import blob.mixers.UnsupportedModelException;
import blob.forwarding.ForwardingDevice;
import blob.annotation.Injected;
import blob.layer3.LayerTask;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.net.Endpoint;
import blob.netheader.MultiFactory;
import blob.notify.MixService;
import blob.popup.SearchPopupMenu;
import blob.screen.ActivityNavigator;
import blob.ju.MixTarget;
import blob.amm2.MainThreadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionHistory;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

public final class MixerHistoryRecorder implements MixerConnection.MixerListener, TransitionListener
{
    @Injected
    public final AbstractMixerScreen screen;
    public final SearchPopupMenu loadingDialog;
    @Injected
    public final ActivityNavigator context;
    public final MixService mixer;
    /**
     * Passed on unchanged to each ConnectSupplier that loadConsoleData submits.
     */
    public final blob.ju.MixerConnection callback;

    public MixerHistoryRecorder(final ActivityNavigator context, final MixService mixer, final AbstractMixerScreen screen, final blob.ju.MixerConnection callback) {
        this.context = context;
        this.mixer = mixer;
        this.screen = screen;
        (this.loadingDialog = new SearchPopupMenu(context)).showSearch();
        this.loadingDialog.setActive(false);
        this.callback = callback;
    }

    @Override
    public void onTransition(final Transition transition, final Object o) {
        // Acts on the edge into CONNECTED and on a lost attempt. The listener is removed at once,
        // so history is recorded once per loadConsoleData.
        if (transition.from.phase != ConnectionState.CONNECTED && transition.to.phase == ConnectionState.CONNECTED) {
            final MixService mixer = this.mixer;
            mixer.stateMachine.removeListener(this);
            this.loadingDialog.dismiss();
            final MixerBase currentSession = mixer.currentSession;
            final int consoleId = currentSession.context.nameTable.getConsoleId();
            final ArrayList<MixTarget> targets = currentSession.mixerState.targets;
            // The list keeps target order and duplicates, and becomes the new entry's mixTargets
            // if no entry matches.
            final ArrayList<Integer> list = new ArrayList<Integer>();
            int i = 0;
            while (i < targets.size()) {
                list.add(targets.get(i++).initialChannel);
            }
            final MixerConnectionHistory mixerHistory = mixer.globalSettings.mixerHistory;
            final Iterator<MixerConnectionSettings> iterator = mixerHistory.entries.iterator();
            while (iterator.hasNext()) {
                final MixerConnectionSettings mixerConnectionSettings = iterator.next();
                // Entries match on console id plus the same initial channels in any order,
                // including how often each channel repeats.
                if (mixerConnectionSettings.consoleId == consoleId && mixerConnectionSettings.mixTargets.size() == list.size() && sameChannels(mixerConnectionSettings.mixTargets, list)) {
                    // A matching favourite is left where it is. Any other match is removed and
                    // inserted again, so insertEntry decides its new position.
                    if (mixerConnectionSettings.isFavorite) {
                        return;
                    }
                    mixerHistory.entries.remove(mixerConnectionSettings);
                    mixerHistory.insertEntry(mixerConnectionSettings);
                    return;
                }
            }
            final MixerConnectionSettings mixerConnectionSettings2 = new MixerConnectionSettings();
            mixerConnectionSettings2.consoleId = consoleId;
            mixerConnectionSettings2.mixTargets = list;
            mixerHistory.insertEntry(mixerConnectionSettings2);
        } else if (transition.isEntering(SessionState.CONNECTION_LOST)) {
            // The attempt failed, so this attempt's listener and dialog go.
            this.mixer.stateMachine.removeListener(this);
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Sorts copies so neither argument is reordered: stored [3, 1, 1] and current [1, 3, 1] both
     * become [1, 1, 3] and match, while [1, 3, 3] does not.
     */
    private static boolean sameChannels(final Collection<Integer> a, final Collection<Integer> b) {
        final ArrayList<Integer> x = new ArrayList<Integer>(a);
        final ArrayList<Integer> y = new ArrayList<Integer>(b);
        Collections.sort(x);
        Collections.sort(y);
        return x.equals(y);
    }

    @Override
    public void onIoError(final IOException ex) {
    }
    
    public final void loadConsoleData(final Option option) {
        // Needs screen.project, which attachProject sets. The listener is added before the job is
        // submitted, so a transition that comes early is still seen.
        final ForwardingDevice project = this.screen.project;
        final MixService channelStripModel = this.mixer;
        channelStripModel.stateMachine.addListener(this);
        this.loadingDialog.setTitle("Loading data...");
        this.loadingDialog.removeFromParent();
        final MixerConnection connector = channelStripModel.mixerConnection;
        final int value = option.value;
        final Binding findBinding = project.delegate.getHandler(value);
        // The option's value picks the binding from the project's delegate, and the job carries
        // this recorder as its listener.
        connector.hub.eventBus.submit(new ConnectSupplier(connector, findBinding, this.callback, this, new MultiFactory(25)));
    }

    @Override
    public void onConnectError(final FirmwareTooOldException ex, final Endpoint endpoint) {
        // A firmware error ends the attempt the same way a lost connection does.
        this.mixer.stateMachine.removeListener(this);
        this.loadingDialog.dismiss();
    }

    @Override
    public void onTask(final Endpoint endpoint, final ActionTask payload) {
    }

    @Override
    public void onConfirm(final String s, final LayerTask layerTask) {
    }

    @Override
    public void onDisconnect(final UnsupportedModelException ex) {
    }

    @Override
    public void onAction(final Endpoint endpoint, final MainThreadTask mainThreadTask) {
    }
}
