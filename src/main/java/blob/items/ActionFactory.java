/*
 * Supplies the list of assignable actions shown to the user, builds the parameter object behind
 * each action id, and also serves as a byte store keyed by preset bank and name. buildActions
 * creates NamedItem entries whose third argument is the id that createAction later switches on,
 * and getAction reaches that same switch through the "key" string of a config object. Both roles
 * share the one cache field: the action methods cast it to AppComponents and hand it to every
 * object they build, while readBytes and writeBytes cast it to a HashMap of byte arrays. Each role
 * therefore works only when cache holds the matching type.
 */
package blob.items;

import blob.action.ActionLayer;
import blob.action.EnableAction;
import blob.action.MidiCtrlRef;
import blob.action.MidiLabelRef;
import blob.actions.ActionDescriptor;
import blob.avantis.PacketDecoder;
import blob.cache2.CacheStore;
import blob.channel.ChannelSelect;
import blob.channel.ChannelSelect2;
import blob.channel.ClearSoloChannel;
import blob.channel.ClockModule;
import blob.channel.ConsoleParamChannel;
import blob.channel.CurrentChannelAction;
import blob.channel.CurrentLayerAction;
import blob.channel.CurrentValueAction;
import blob.channel.EmptyModule;
import blob.channel.FixedChannel;
import blob.channel.FxParam;
import blob.channel.GainAssistParam;
import blob.channel.HoldResetChannel;
import blob.channel.MacroControl;
import blob.channel.MeterChannel;
import blob.channel.MuteFineOption;
import blob.channel.MuteGroupAction;
import blob.channel.PeakHoldResetChannel;
import blob.channel.PeqBandAction;
import blob.channel.PlayerControl;
import blob.channel.RackControl;
import blob.channel.RecallChannel;
import blob.channel.ScrollChannel;
import blob.channel.SelectChannelAction;
import blob.channel.SelectLayerAction;
import blob.channel.SendsFader;
import blob.channel.SigGenChannel;
import blob.channel.SoftKeyModule;
import blob.channel.SourceParam;
import blob.channel.SpillModule;
import blob.cue.PresetItem;
import blob.devson.DevsonObject;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.actiontypes.CombineAction;
import blob.actiontypes.FlashAction;
import blob.actiontypes.SetAction;
import blob.actiontypes.ToggleAction;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.presets3.ChannelPreset;
import blob.presets3.EffectRackPreset;
import blob.presets3.InputRoutingPreset;
import blob.presets3.ScenePreset;
import blob.showaction.ShowActionMenu;
import blob.presets7.PresetEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ActionSource for listing and creating actions, and CacheStore for readBytes and
 * writeBytes.
 */
public class ActionFactory implements ActionSource, CacheStore {

    /**
     * Set once in a constructor and never reassigned. Its runtime type decides which methods can
     * run: the action methods cast it to AppComponents and the byte methods cast it to HashMap,
     * and a mismatch surfaces as a ClassCastException.
     */
    public final Object cache;

    /**
     * Starts with an empty HashMap, which suits readBytes and writeBytes; buildActions, getAction
     * and createAction need the other constructor with an AppComponents.
     */
    public ActionFactory() {
        this.cache = new HashMap<>();
    }

    /**
     * Stores obj as given, without a type check, so whatever object is passed becomes the shared
     * store or component source.
     */
    public ActionFactory(Object obj) {
        this.cache = obj;
    }

    /**
     * A config without a "key" entry yields the default empty string, which matches no case in
     * createAction, so the result is null.
     */
    @Override
    public AbstractParameter getAction(DevsonObject config) {
        return createAction(config.getString("key", ""));
    }

    /**
     * The order of additions is the order of the returned list. The second constructor argument is
     * a category label, and entries with the same label are not always adjacent; for example,
     * "Clear solo" under Console sits among Channel entries.
     */
    @Override
    public ItemList buildActions() {
        ItemList itemList = new ItemList();

        // Entries that receive a useCount are built as chains. Each ThemeSupport.appendItem call
        // takes itemList and the previous item and returns the next one, whose useCount is then
        // set. The final item of each chain is passed to itemList.add directly, as appCfg is
        // below.
        NamedItem item = new NamedItem("Set value", "Modifier", "setValue");
        item.useCount = 6;
        NamedItem toggle = ThemeSupport.appendItem(itemList, item, "Toggle value", "Modifier", "toggleValue");
        toggle.useCount = 6;
        NamedItem setChstr = ThemeSupport.appendItem(itemList, toggle, "Set value", "Modifier", "setValue:chstr");
        setChstr.useCount = 5;
        NamedItem toggleChstr = ThemeSupport.appendItem(itemList, setChstr, "Toggle value", "Modifier", "toggleValue:chstr");
        toggleChstr.useCount = 5;
        NamedItem flash = ThemeSupport.appendItem(itemList, toggleChstr, "Flash", "Modifier", "flash");
        flash.useCount = 3;
        NamedItem comb = ThemeSupport.appendItem(itemList, flash, "Combine", "Modifier", "comb");
        comb.useCount = 3;
        NamedItem currentValue = ThemeSupport.appendItem(itemList, comb, "Current value", "App", "currentValue");
        currentValue.useCount = 2;
        NamedItem appCfg = ThemeSupport.appendItem(itemList, currentValue, "App settings", "App", "appCfg");
        appCfg.useCount = 3;
        itemList.add(appCfg);
        itemList.add(new NamedItem("Gain Assist", "App", "gainAssist"));
        itemList.add(new NamedItem("Macros", "App", "macros"));

        itemList.add(new NamedItem("Current channel", "Channel", "currentChannel"));
        itemList.add(new NamedItem("Bus master channel", "Channel", "busMasterCh"));
        itemList.add(new NamedItem("Current layer", "Channel", "currentLayer"));

        NamedItem clearSolo = new NamedItem("Clear solo", "Console", "clrSolo");
        clearSolo.useCount = 3;
        itemList.add(clearSolo);

        // Two entries carry the label "Fixed channel" but have different ids, so createAction
        // builds a FixedChannel for fixedCH and a ChannelSelect2 for chSelect.
        itemList.add(new NamedItem("Fixed channel", "Channel", "fixedCH"));

        NamedItem chSelect = new NamedItem("Fixed channel", "Channel", "chSelect");
        chSelect.useCount = 1;
        itemList.add(chSelect);
        itemList.add(new NamedItem("Fixed layer", "Channel", "fixedLayerCh"));

        NamedItem dynChSelect = new NamedItem("Dynamic channel", "Channel", "dynChSelect");
        dynChSelect.useCount = 1;
        NamedItem pkHoldReset = ThemeSupport.appendItem(itemList, dynChSelect, "Peak hold reset", "App", "pkHoldReset");
        pkHoldReset.useCount = 3;
        // The id "CurrentPeqBand" begins with a capital letter. createAction's String switch
        // compares with equals, so the case must match exactly.
        NamedItem currentPeqBand = ThemeSupport.appendItem(itemList, pkHoldReset, "Select PEQ band", "App", "CurrentPeqBand");
        currentPeqBand.useCount = 3;
        NamedItem selectCh = ThemeSupport.appendItem(itemList, currentPeqBand, "Select channel", "App", "selectCh");
        selectCh.useCount = 3;
        NamedItem selectLayer = ThemeSupport.appendItem(itemList, selectCh, "Select layer", "App", "selectLayer");
        selectLayer.useCount = 3;
        NamedItem sendsOnFader = ThemeSupport.appendItem(itemList, selectLayer, "Sends on fader", "App", "sendsOnFader");
        sendsOnFader.useCount = 3;
        NamedItem spill = ThemeSupport.appendItem(itemList, sendsOnFader, "Spill", "App", "spill");
        spill.useCount = 3;
        NamedItem mutegroup = ThemeSupport.appendItem(itemList, spill, "Mute Group", "Console", "mutegroup");
        mutegroup.useCount = 3;
        NamedItem softKeys = ThemeSupport.appendItem(itemList, mutegroup, "Soft Keys", "Console", "softKeys");
        softKeys.useCount = 3;
        itemList.add(softKeys);
        itemList.add(new NamedItem("Console Params", "Console", "consoleParam"));
        // The label Date / Time goes with the id "device", which createAction turns into a
        // ClockModule.
        itemList.add(new NamedItem("Date / Time", "App", "device"));
        NamedItem actionAssign = new NamedItem("Action Enable", "Midi", "actionAssign");
        actionAssign.useCount = 3;
        NamedItem actionLayerChange = ThemeSupport.appendItem(itemList, actionAssign, "Action Layer", "Midi", "actionLayerChange");
        actionLayerChange.useCount = 3;
        itemList.add(actionLayerChange);
        itemList.add(new NamedItem("Action ref", "Midi", "midiLabelRef"));
        itemList.add(new NamedItem("Send/Receive", "Midi", "midiCtrlRef"));
        itemList.add(new NamedItem("Scroll layer", "Midi", "midiScrollLayer"));
        itemList.add(new NamedItem("Dummy", "Midi", "dummy"));
        itemList.add(new NamedItem("FX", "Console", "fx"));
        NamedItem chMeters = new NamedItem("Channel meters", "Channel", "chMeters");
        chMeters.useCount = 4;
        NamedItem chStrip = ThemeSupport.appendItem(itemList, chMeters, "Channel Strip", "Channel", "chs");
        chStrip.useCount = 5;
        itemList.add(chStrip);
        itemList.add(new NamedItem("SuperRack", "App", "sr"));
        // Three entries depend on the connected mixer: "Audio player" is listed only if the meters
        // array is non-empty, "Show" only if sends is non-null, and "Sig Gen" only if
        // createFxUnits returns at least one element. createAction still builds these ids whatever
        // the mixer offers.
        MixerBase mixerBase = ((AppComponents) this.cache).getMixer();
        if (mixerBase.meters.length > 0) {
            itemList.add(new NamedItem("Audio player", "Console", "usbply"));
        }
        if (mixerBase.sends != null) {
            itemList.add(new NamedItem("Show", "Console", "show"));
        }
        if (mixerBase.createFxUnits().length > 0) {
            itemList.add(new NamedItem("Sig Gen", "Console", "sigGen"));
        }
        NamedItem msChPres = new NamedItem("MS Channel Preset", "MS Presets / Scenes", "msChPres");
        msChPres.useCount = 3;
        NamedItem msFxPres = ThemeSupport.appendItem(itemList, msChPres, "MS FX Preset", "MS Presets / Scenes", "msFxPres");
        msFxPres.useCount = 3;
        NamedItem msInRoutPres = ThemeSupport.appendItem(itemList, msFxPres, "MS Input Routing Preset", "MS Presets / Scenes", "msInRoutPres");
        msInRoutPres.useCount = 3;
        NamedItem msScene = ThemeSupport.appendItem(itemList, msInRoutPres, "MS Scene", "MS Presets / Scenes", "msScene");
        msScene.useCount = 3;
        itemList.add(msScene);
        return itemList;
    }

    /**
     * Looks up the array stored by writeBytes under getBank() + getName(). The key expression must
     * stay the same in both methods, or entries written by one are never found by the other.
     */
    @Override
    public byte[] readBytes(PresetEntry presetEntry) {
        byte[] result = (byte[]) ((HashMap) this.cache).get(presetEntry.getBank() + presetEntry.getName());
        if (result != null) {
            // HashMap.get returns the stored reference, so a caller that changes the returned
            // array also changes the cached entry.
            return result;
        }
        // A miss is logged and reported as null, so callers must be ready for a null array.
        Log2.warn("Not found in cache");
        return null;
    }

    /**
     * Replaces any earlier entry with the same bank plus name, storing the packet.data array
     * reference itself.
     */
    @Override
    public void writeBytes(PacketDecoder packet, PresetItem presetItem) {
        ((HashMap) this.cache).put(presetItem.getBank() + presetItem.getName(), packet.data);
    }

    /**
     * Maps an action id to a new object built from the shared AppComponents; each call creates a
     * fresh instance, and an id with no case returns null. A null actionId makes the String switch
     * throw NullPointerException before any case is tried.
     */
    @Override
    public AbstractParameter createAction(String actionId) {
        AppComponents appComponents = (AppComponents) this.cache;
        switch (actionId) {
            case "msInRoutPres":
                return new InputRoutingPreset("msInRoutPres", appComponents);
            case "dynChSelect":
                return new ChannelSelect(appComponents);
            case "appCfg":
                return new MuteFineOption(1, appComponents, "appCfg");
            case "device":
                return new ClockModule(appComponents);
            case "actionLayerChange":
                return new ActionLayer(appComponents);
            // headamps has no entry in buildActions but is still accepted here, falling through to
            // the same ConsoleParamChannel that consoleParam builds.
            case "headamps":
            case "consoleParam":
                return new ConsoleParamChannel(appComponents);
            // In this and the other braced cases, fields are assigned after construction and
            // before the return, so every object handed out for that id carries those values.
            case "macros": {
                MacroControl macros = new MacroControl(1, appComponents, "macros");
                macros.mode = 0;
                return macros;
            }
            case "midiCtrlRef":
                return new MidiCtrlRef(appComponents);
            case "sigGen": {
                SigGenChannel result = new SigGenChannel(1, appComponents, "sigGen");
                result.key2 = "on";
                return result;
            }
            case "currentChannel":
                return new CurrentChannelAction("currentChannel", appComponents);
            case "fixedCH":
                return new FixedChannel(appComponents);
            case "usbply":
                return new PlayerControl(appComponents);
            case "sendsOnFader":
                return new SendsFader(appComponents);
            // The plain and ":chstr" forms of toggle and set share a class. They differ only in
            // the id and the leading number: 2 for the plain form and 5 for ":chstr".
            case "toggleValue":
                return new ToggleAction(2, appComponents, "toggleValue");
            case "toggleValue:chstr":
                return new ToggleAction(5, appComponents, "toggleValue:chstr");
            case "setValue:chstr":
                return new SetAction(5, appComponents, "setValue:chstr");
            case "pkHoldReset":
                return new PeakHoldResetChannel("pkHoldReset", appComponents);
            case "fx":
                return new FxParam(appComponents);
            case "sr": {
                RackControl rack = new RackControl(1, appComponents, "sr");
                rack.action = "nr";
                return rack;
            }
            case "chs":
                return new RecallChannel("chs", appComponents);
            case "comb":
                return new CombineAction(appComponents);
            case "show":
                return new ShowActionMenu(appComponents);
            case "dummy":
                return new EmptyModule("dummy", appComponents);
            case "flash": {
                FlashAction flashAction = new FlashAction(0, appComponents, "flash");
                flashAction.blinking = false;
                flashAction.engaged = false;
                // The descriptor points back at the action and is added to that action's own
                // descriptor list, so the two reference each other. data must be an
                // ArrayList for this cast.
                ActionDescriptor actionDescriptor = new ActionDescriptor("main", "Action", 20, new int[]{1}, new int[]{3}, false);
                actionDescriptor.actions.listener = flashAction;
                ((ArrayList) flashAction.data).add(actionDescriptor);
                return flashAction;
            }
            case "spill":
                return new SpillModule(1, appComponents, "spill");
            case "selectLayer": {
                SelectLayerAction selectLayer = new SelectLayerAction("selectLayer", appComponents);
                selectLayer.layerId = -128;
                selectLayer.pendingLayer = 0;
                selectLayer.groupId = -1;
                return selectLayer;
            }
            case "midiScrollLayer": {
                ScrollChannel scroll = new ScrollChannel("midiScrollLayer", appComponents);
                scroll.steps = 1;
                return scroll;
            }
            case "fixedLayerCh":
                return new SourceParam("fixedLayerCh", appComponents);
            case "midiLabelRef":
                return new MidiLabelRef(appComponents);
            case "chMeters": {
                MeterChannel meters = new MeterChannel("chMeters", appComponents);
                meters.sourceType = "fixed";
                meters.meterType = "mixerL";
                return meters;
            }
            case "clrSolo":
                return new ClearSoloChannel("clrSolo", appComponents);
            case "actionAssign":
                return new EnableAction(appComponents);
            case "CurrentPeqBand":
                return new PeqBandAction(appComponents);
            case "chSelect":
                return new ChannelSelect2(appComponents);
            case "gainAssist":
                return new GainAssistParam(1, appComponents, "gainAssist");
            case "mutegroup":
                return new MuteGroupAction(appComponents);
            case "selectCh":
                return new SelectChannelAction(appComponents);
            case "softKeys":
                return new SoftKeyModule(1, appComponents, "softKeys");
            case "msScene":
                return new ScenePreset("msScene", appComponents);
            case "setValue":
                return new SetAction(2, appComponents, "setValue");
            // As with chs and fixedLayerCh, the built class name differs from the id. Only the id
            // string ties a menu entry to the object made here.
            case "busMasterCh":
                return new HoldResetChannel("busMasterCh", appComponents);
            case "currentLayer":
                return new CurrentLayerAction("currentLayer", appComponents);
            case "currentValue":
                return new CurrentValueAction(1, appComponents, "currentValue");
            case "msChPres":
                return new ChannelPreset(appComponents);
            case "msFxPres": {
                EffectRackPreset msfxp2 = new EffectRackPreset("msFxPres", appComponents);
                msfxp2.rackIndex = 0;
                return msfxp2;
            }
            // Every id that buildActions lists has a case above, so null here comes only from ids
            // outside that list.
            default:
                return null;
        }
    }
}
