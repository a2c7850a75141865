/*
 * Builds the input routing tree: one OutputChannel per source, created in fixed counts for twelve
 * kinds (local, aux, AES, AES A/B/C, stage connect, USB, card, module, oscillator, USB recorder).
 * Each array becomes a named container child. It also builds sourceMenu, a grouped list with a
 * numeric id per group. Every channel receives the same source group list from the RoutingModel,
 * built once at the start. The menu covers eleven of the twelve arrays; the oscillator inputs are
 * in the tree but not in the menu.
 */
package blob.inputs;

import blob.model.DataModelNode;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.session12.MixerSessionBase;

import java.util.Arrays;

/**
 * The input routing tree: one node per input source group (local, aux,
 * AES, AES A/B/C, stage connect, USB, card, module, oscillator and USB
 * recorder) plus the grouped source menu built from them.
 */
public final class InputRouting extends DataModelNode {
    /**
     * The array sizes fix how many sources each kind has: 8 local, 8 aux, 2 AES, 48 each for AES
     * A/B/C and USB, 32 stage connect, 64 card and module, 2 oscillator and 4 recorder.
     */
    public final OutputChannel[] localInputs = new OutputChannel[8];
    public final OutputChannel[] auxInputs = new OutputChannel[8];
    public final OutputChannel[] aesInputs = new OutputChannel[2];
    public final OutputChannel[] aesAInputs = new OutputChannel[48];
    public final OutputChannel[] aesBInputs = new OutputChannel[48];
    public final OutputChannel[] aesCInputs = new OutputChannel[48];
    public final OutputChannel[] stageConnectInputs = new OutputChannel[32];
    public final OutputChannel[] usbInputs = new OutputChannel[48];
    public final OutputChannel[] cardInputs = new OutputChannel[64];
    public final OutputChannel[] moduleInputs = new OutputChannel[64];
    public final OutputChannel[] oscInputs = new OutputChannel[2];
    public final OutputChannel[] recInputs = new OutputChannel[4];

    public final GroupList<LevelSource> sourceMenu;

    public InputRouting(RoutingModel routing, MixerSessionBase model) {
        // One group list, built here, is shared by every OutputChannel created below.
        GroupList<SignalSource> groups = routing.buildRoutingSources();

        // Each source gets a short prefix, a display name and its zero-based position in the
        // array.
        for (int i = 0; i < this.localInputs.length; i++)
            this.localInputs[i] = new OutputChannel(model, groups, "LCL", "Local", i);
        addContainerChild(namedFrom(Arrays.asList(this.localInputs), "local"), false);

        for (int i = 0; i < this.auxInputs.length; i++)
            this.auxInputs[i] = new OutputChannel(model, groups, "AUX", "Aux", i);
        addContainerChild(namedFrom(Arrays.asList(this.auxInputs), "aux"), false);

        for (int i = 0; i < this.aesInputs.length; i++)
            this.aesInputs[i] = new OutputChannel(model, groups, "AES", "AES", i);
        addContainerChild(namedFrom(Arrays.asList(this.aesInputs), "aes"), false);

        for (int i = 0; i < this.aesAInputs.length; i++)
            this.aesAInputs[i] = new OutputChannel(model, groups, "A", "A", i);
        addContainerChild(namedFrom(Arrays.asList(this.aesAInputs), "aesA"), false);

        for (int i = 0; i < this.aesBInputs.length; i++)
            this.aesBInputs[i] = new OutputChannel(model, groups, "B", "B", i);
        addContainerChild(namedFrom(Arrays.asList(this.aesBInputs), "aesB"), false);

        for (int i = 0; i < this.aesCInputs.length; i++)
            this.aesCInputs[i] = new OutputChannel(model, groups, "C", "C", i);
        addContainerChild(namedFrom(Arrays.asList(this.aesCInputs), "aesC"), false);

        for (int i = 0; i < this.stageConnectInputs.length; i++)
            this.stageConnectInputs[i] = new OutputChannel(model, groups, "SC", "SC", i);
        addContainerChild(namedFrom(Arrays.asList(this.stageConnectInputs), "stageConnect"), false);

        for (int i = 0; i < this.usbInputs.length; i++)
            this.usbInputs[i] = new OutputChannel(model, groups, "USB", "USB", i);
        addContainerChild(namedFrom(Arrays.asList(this.usbInputs), "usb"), false);

        for (int i = 0; i < this.cardInputs.length; i++)
            this.cardInputs[i] = new OutputChannel(model, groups, "CRD", "Card", i);
        addContainerChild(namedFrom(Arrays.asList(this.cardInputs), "card"), false);

        for (int i = 0; i < this.moduleInputs.length; i++)
            this.moduleInputs[i] = new OutputChannel(model, groups, "MOD", "Mod", i);
        addContainerChild(namedFrom(Arrays.asList(this.moduleInputs), "module"), false);

        for (int i = 0; i < this.oscInputs.length; i++)
            this.oscInputs[i] = new OutputChannel(model, groups, "OSC", "Osc", i);
        addContainerChild(namedFrom(Arrays.asList(this.oscInputs), "osc"), false);

        for (int i = 0; i < this.recInputs.length; i++)
            this.recInputs[i] = new OutputChannel(model, groups, "REC", "USB-Rec", i);
        addContainerChild(namedFrom(Arrays.asList(this.recInputs), "rec"), false);

        // Menu groups are added in display order, with ids that do not follow that order: AES/EBU
        // is third with id 10, and Stage Con comes after Module with id 5.
        GroupList<LevelSource> menu = new GroupList<LevelSource>();
        menu.addGroup(createSourceGroup("Local", 0, this.localInputs));
        menu.addGroup(createSourceGroup("Aux", 1, this.auxInputs));
        menu.addGroup(createSourceGroup("AES/EBU", 10, this.aesInputs));
        menu.addGroup(createSourceGroup("AES A", 2, this.aesAInputs));
        menu.addGroup(createSourceGroup("AES B", 3, this.aesBInputs));
        menu.addGroup(createSourceGroup("AES C", 4, this.aesCInputs));
        menu.addGroup(createSourceGroup("USB", 6, this.usbInputs));
        menu.addGroup(createSourceGroup("Card", 7, this.cardInputs));
        menu.addGroup(createSourceGroup("Module", 8, this.moduleInputs));
        menu.addGroup(createSourceGroup("Stage Con", 5, this.stageConnectInputs));
        menu.addGroup(createSourceGroup("USB Recorder", 9, this.recInputs));
        this.sourceMenu = menu;
    }

    /**
     * Wraps a source array in a SignalGroup with an empty third argument, adding the members in
     * array order; an empty array gives an empty group.
     */
    public static SignalGroup<LevelSource> createSourceGroup(String name, int id, OutputChannel[] sources) {
        SignalGroup<LevelSource> group = new SignalGroup<LevelSource>(name, id, "");
        group.members.addAll(Arrays.asList(sources));
        return group;
    }
}
