/*
 * Keeps the list of macro controllers, saves and loads them as a Devson document, and finds a
 * macro, a target parameter or an action by its id. The constructor registers the manager with the
 * host's state machine. A first connect or a reconnect sets connected and starts every macro
 * already in the list. readFrom rebuilds the list from a file and starts each new macro at once
 * when already connected. writeTo writes the same keys that readFrom reads ("uuid", "n", "a", "t"
 * and the action entries), so a saved file loads back into the same structure.
 */
package blob.macro;

import blob.catalog.Catalog;
import blob.catalog.ChannelInfo;
import blob.connection2.TransitionKind;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.notify.MixService;
import blob.param3.AbstractParameter;
import blob.preset3.PresetSource;
import blob.settings7.Token;
import blob.queue.Deferred;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MacroManager implements Catalog, PresetSource, TransitionListener {
    /**
     * Owned by this manager: reset stops every entry before clearing, and readFrom refills the
     * list in the order the file gives.
     */
    public final ArrayList<MacroController> macros = new ArrayList<>();
    public final MixService host;
    /**
     * Set by onTransition on a first connect or reconnect; readFrom checks it to decide whether
     * each newly built macro is started right away.
     */
    public boolean connected;

    public MacroManager(MixService host) {
        this.host = host;
        // Registering here means connection transitions reach onTransition from construction on,
        // so macros can be started once the mixer connects.
        host.stateMachine.addListener(this);
    }

    @Override
    public final void onTransition(Transition transition, Object source) {
        // Only the two connect kinds act here; every other transition kind leaves connected and
        // the macros untouched.
        TransitionKind event = transition.classify();
        if (event == TransitionKind.FIRST_CONNECT || event == TransitionKind.RE_CONNECTED) {
            connected = true;
            for (Object o : macros) {
                MacroController macro = (MacroController) o;
                macro.start();
            }
        }
    }

    @Override
    public final void reset() {
        // Each macro is stopped before the list is cleared, so none is still running after it
        // leaves the list.
        for (Object o : macros) {
            MacroController macro = (MacroController) o;
            macro.stop();
        }

        macros.clear();
    }

    @Override
    public final ChannelInfo findItem(String path) {
        for (Object o : macros) {
            MacroController macro = (MacroController) o;
            if (macro.uniqueId.equals(path)) {
                return macro;
            }
            for (Object o1 : macro.controllers) {
                TargetController tk = (TargetController) o1;
                // Controllers with no target are skipped rather than dereferenced.
                if (tk.target != null && tk.target.getUuid().equals(path)) {
                    return tk.target;
                }
            }
            for (Object o2 : macro.targets.actions) {
                AbstractParameter action = (AbstractParameter) o2;
                if (action.getUuid().equals(path)) {
                    return action;
                }
            }
        }
        return null;
    }

    @Override
    public final void readFrom(File file) throws FileNotFoundException {
        // An empty file clears the manager without parsing: length 0 calls reset and returns with
        // an empty list.
        if (file.length() == 0L) {
            reset();
            return;
        }

        // The file is parsed before reset, so if readFile throws, the current macros are left as
        // they were.
        DevsonObject presetEntry = new Devson().readFile(file);
        reset();

        // When there is no "macros" key, the empty default array leaves the list empty after
        // reset.
        for (DevsonObject mac : presetEntry.getObjects("macros", new DevsonObject[0])) {
            MacroController controller = new MacroController(host);
            // The controller is added and, when connected, started before its uuid, name and
            // actions are read, so start runs with the constructor's defaults.
            macros.add(controller);
            if (connected) {
                controller.start();
            }
            // Each read passes the current field as its default, so a missing key keeps the value
            // the constructor set.
            controller.uniqueId = mac.getString("uuid", controller.uniqueId);
            // Key "a" holds the enabled flag; when it is missing, the macro loads as enabled.
            controller.enabled.transfer(mac.getBoolean("a", true), controller, controller.enabled);
            controller.name = mac.getString("n", controller.name);
            // The actions are read from the macro's own object, which is also where writeTo merges
            // the serialized actions.
            controller.targets.actions.loadActions(mac, controller.host.getActionSource());
            // Loaded actions are scheduled for activation only when the controller reports
            // running.
            if (controller.running) {
                for (Object o3 : controller.targets.actions) {
                    AbstractParameter action = (AbstractParameter) o3;
                    action.scheduleActivate();
                }
            }
            // Each "t" entry is turned into a TargetController tied to this macro.
            for (DevsonObject t : mac.getObjects("t", new DevsonObject[0])) {
                TargetController tc = new TargetController(controller, controller.host);
                DevsonObject actionObj = t.getObject("a");
                // When an entry has no "a" object, the target stays null and mode and threshold
                // are not read; the check further down then drops this controller.
                if (actionObj != null) {
                    // getAction may give null, which also leaves the controller without a target
                    // so it is not added.
                    AbstractParameter action = controller.host.getActionSource().getAction(actionObj);
                    tc.target = action;
                    if (action != null) {
                        action.load(actionObj, true);
                        // re-register the controller as listener of its target
                        AbstractParameter current = tc.target;
                        if (current != null) {
                            current.removeListener(tc);
                        }
                        tc.target = current;
                        tc.active = false;
                        current.addListener(tc);
                    }
                    // The default comes first and the key second; a missing "m" keeps the
                    // controller's current mode.
                    tc.mode = t.getInt(tc.mode, "m");
                    // A missing "thr" gives a threshold of 0.
                    float threshold = t.getFloat(0.0F, "thr");
                    // "c" of 0 selects LessThreshold. Any other value, including the default 1,
                    // selects GreaterThreshold. writeTo stores getDirection() under the same key.
                    if (t.getInt(1, "c") == 0) {
                        tc.threshold = new TargetController.LessThreshold(threshold);
                    } else {
                        tc.threshold = new TargetController.GreaterThreshold(threshold);
                    }
                }
                // Only controllers that ended up with a target are added, so a saved entry whose
                // action could not be resolved disappears after load.
                if (tc.target != null) {
                    if (controller.running) {
                        AbstractParameter act = tc.target;
                        if (act == null) {
                            blob.surface.PaflFactory.failNull(null);
                        } else {
                            act.scheduleActivate();
                        }
                    }
                    controller.controllers.add(tc);
                }
            }
        }
    }

    @Override
    public final String[] getKeys() {
        // One storage key, "macros.json", for the whole macro list.
        return new String[]{"macros.json"};
    }

    @Override
    public final Token getMetadata() {
        return new Token(2, "Macros");
    }

    @Override
    public final void writeTo(File file) throws FileNotFoundException {
        // Builds one object with a "macros" array; each element carries uuid, the "t" target
        // array, name, the enabled flag and the action entries.
        DevsonObject entry = new DevsonObject();
        DevsonValue macs = new DevsonValue();
        for (Object o : macros) {
            MacroController macro = (MacroController) o;
            DevsonObject macroEntry = new DevsonObject();
            macroEntry.putString("uuid", macro.uniqueId);
            DevsonValue targetValues = new DevsonValue();
            for (Object o1 : macro.controllers) {
                TargetController tc = (TargetController) o1;
                DevsonObject targetEntry = new DevsonObject();
                targetEntry.putInt(tc.mode, "m");
                targetEntry.putFloat(tc.threshold.value, "thr");
                // Stored under "c", which readFrom maps back: 0 gives LessThreshold and any other
                // value gives GreaterThreshold.
                targetEntry.putInt(tc.threshold.getDirection(), "c");
                AbstractParameter target = tc.target;
                // A controller without a target is written without "a"; readFrom skips such an
                // entry on load.
                if (target != null) {
                    targetEntry.putObject(target.save(), "a");
                }
                targetValues.addValue(targetEntry);
            }
            macroEntry.putValues(targetValues, "t");
            macroEntry.putString("n", macro.name);
            // The cast requires enabled.value to hold a Boolean; any other type throws
            // ClassCastException here.
            macroEntry.putBoolean("a", (Boolean) macro.enabled.value);
            DevsonObject actionsEntry = macro.targets.actions.serialize();
            // The action entries are merged straight into the macro object instead of being
            // nested, which matches readFrom loading actions from that same object.
            macroEntry.entries.putAll(actionsEntry.entries);
            macs.addValue(macroEntry);
        }
        entry.putValues(macs, "macros");
        new Devson().writeFile(entry, file);
    }

    @Override
    public final List getNames() {
        // No names are listed for this source.
        return Collections.emptyList();
    }

    @Override
    public final int getRevision() {
        return 2;
    }

    @Override
    public final boolean isDirty() {
        // Reports dirty whenever at least one macro exists, whether or not anything changed since
        // the last save.
        return !macros.isEmpty();
    }
}
