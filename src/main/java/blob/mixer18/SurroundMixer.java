/*
 * Keeps two processor buses paired. Activation walks the first bus's model to build subscriptions
 * and, when surroundPan is set, pairs the buses' surround pan nodes. It also links matching sends
 * on each channel through ParamLinker. The lock object guards the initialized and active checks in
 * bind and deactivate, while the instance monitor guards the subscription list. Model changes
 * passed to bind rebuild the subscriptions whose key starts with the changed key. setFlags must
 * run before setActive for solo and muted to reach the groups built there.
 */
package blob.mixer18;

import blob.headamp.ActionDispatcher;
import blob.surround.BalanceControl;
import blob.filter3.TreeWalker;
import blob.propertychain.PropertyChain;
import blob.mixer15.SendTrack;
import blob.mixsession.MixerBase;
import blob.stages.ModeFilter;
import blob.model.Binder2;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.binding7.Slot;
import blob.tree.BranchNode;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SurroundMixer implements Binder2 {
    public final MixerBase surface;
    public final ProcessorModule busA;
    public final ProcessorModule busB;
    public final ParamLinker linker;
    public final SettingFilter grouping;
    /**
     * initialized is set by setActive and cleared by deactivate; active marks a relink in
     * progress, during which bind reposts itself.
     */
    public boolean initialized = false;
    public boolean active;
    public boolean surroundPan;
    /**
     * Shared with the linker by the constructor, so a change here applies from the next link or
     * unlink call.
     */
    public final LinkSettings state = new LinkSettings();
    public final ArrayList subscriptions = new ArrayList();
    public final Object lock = new Object();

    public SurroundMixer(MixerBase mixerBase, ProcessorModule audioProcessingUnit_1, ProcessorModule audioProcessingUnit_2, ParamLinker paramLinker, SettingFilter settingFilter) {
        this.surface = mixerBase;
        this.busA = audioProcessingUnit_1;
        this.busB = audioProcessingUnit_2;
        this.linker = paramLinker;
        this.linker.settings = this.state;
        this.grouping = settingFilter;
        // Mode 0 means the general chain is chosen and start receives true as its first argument.
        this.state.mode = 0;
    }

    @Override
    public final void bind(Node2 model, final String key, final Object value) {
        synchronized (this.lock) {
            if (!this.initialized) {
                return;
            }
            // Retry later while a change of the links is in progress
            if (this.active) {
                this.surface.connection.eventBus.post(() -> bind(model, key, value));
                return;
            }
        }
        reset(key);
    }

    /**
     * Does work only on the first call after construction or deactivate. bool becomes
     * state.locked, which picks the lead slot of each new link group.
     */
    public final void setActive(boolean bool) {
        synchronized (this) {
            if (!this.initialized) {
                this.active = true;
                this.initialized = true;
                this.state.locked = bool;
                this.busA.node.notifyUp(this, "*");
                this.busB.node.notifyUp(this, "*");
                applyPrefix("");
                TreeNode node = new BranchNode();
                node.category = 17;
                // Sends are linked only when the grouping filter rejects an empty-path branch node
                // of category 17.
                if (!this.grouping.accept("", node)) {
                    getKey();
                }
                this.active = false;
            }
        }
    }

    /**
     * For each channel, finds the sends whose index equals each bus's channel index. When both
     * sends exist, it links their level, enabled, tap and pan slots pairwise, with the busA send's
     * slot as the map key.
     */
    public final void getKey() {
        int trackA = this.busA.channelState.index;
        int trackB = this.busB.channelState.index;
        for (ProcessorModule mixStrip : this.surface.channels) {
            SendTrack[] sendTracks = mixStrip.main.sends;
            SendTrack sendA = null;
            SendTrack sendB = null;
            for (SendTrack sendTrack : sendTracks) {
                int i = sendTrack.index;
                if (i == trackA) {
                    sendA = sendTrack;
                }
                if (i == trackB) {
                    sendB = sendTrack;
                }
                // Scanning stops once both sends are found, so a later send with the same index is
                // ignored.
                if (sendB != null && sendA != null) {
                    break;
                }
            }
            if (!(sendB == null || sendA == null)) {
                Slot levelSlotA = sendA.level;
                Slot levelSlotB = sendB.level;
                ParamLinker paramLinker = this.linker;
                paramLinker.link(levelSlotA, levelSlotB);
                paramLinker.link(sendA.enabled, sendB.enabled);
                paramLinker.link(sendA.tap, sendB.tap);
                paramLinker.link(sendA.pan, sendB.pan);
            }
        }

    }

    public final void applyPrefix(String prefix) {
        synchronized (this) {
            // Walks busA's model from its root with an empty path, filtered by ModeFilter(1) and
            // visited by an ActionDispatcher given this mixer and prefix.
            TreeWalker walker = new TreeWalker.ValueTreeWalker();
            walker.filter = new ModeFilter(1);
            TreeNode root = this.busA.node.getModel();
            walker.visitor = new ActionDispatcher(5, this, prefix);
            walker.walk(root, "", 0);
            // The balance subscription is added only when both buses expose a surroundPan child.
            if (this.surroundPan) {
                ProcessorModule busA = this.busA;
                ProcessorModule busB = this.busB;
                Node2 panA = busA.node.getChild("surroundPan");
                Node2 panB = busB.node.getChild("surroundPan");
                if(panA!=null && panB!=null) {
                    Subscription balanceControl = new BalanceControl(panA, panB);
                    this.subscriptions.add(balanceControl);
                }
            }
        }
    }

    /**
     * Releases every subscription whose key starts with prefix, then rebuilds that prefix.
     */
    public final void reset(String prefix) {
        // Removal goes through the iterator so the list can shrink while it is traversed.
        synchronized (this) {
            Iterator it = this.subscriptions.iterator();
            while (it.hasNext()) {
                Subscription subscription = (Subscription) it.next();
                if (subscription.getKey().startsWith(prefix)) {
                    subscription.release();
                    it.remove();
                }
            }
        }
        applyPrefix(prefix);
    }

    public final void setFlags(boolean solo, boolean muted) {
        this.state.solo = solo;
        this.state.muted = muted;
    }

    /**
     * Stops model notifications for both buses, releases and drops every subscription, then stops
     * every link group and empties the map. After that, setActive can run again.
     */
    public final void deactivate() {
        synchronized (this.lock) {
            if (this.initialized) {
                this.active = true;
                this.busA.node.notifyUpdate(this, "*");
                this.busB.node.notifyUpdate(this, "*");
                synchronized (this) {
                    Iterator it = this.subscriptions.iterator();
                    while (it.hasNext()) {
                        ((Subscription) it.next()).release();
                    }
                    this.subscriptions.clear();
                    HashMap hashMap = this.linker.bindings;
                    Iterator it2 = hashMap.values().iterator();
                    while (it2.hasNext()) {
                        ((PropertyChain) it2.next()).stop();
                    }
                    hashMap.clear();
                }
                this.initialized = false;
                this.active = false;
            }
        }
    }

}
