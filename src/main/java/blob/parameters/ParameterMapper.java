/*
 * Maps a bank of boolean toggles onto one integer preference and onto a preset dump, and exposes
 * those toggles as titled storage sections. A ToggleListener packs each toggle change into
 * currentIndex, and onValueChanged unpacks changes to currentIndex back onto the toggles; the
 * source argument keeps the two directions from echoing each other. applyDump and writeGroup read
 * a preset stream byte by byte and push masked bits into fixed control indices, and getStorages
 * labels those same indices, so both need at least 61 controls. A separate list of per-channel
 * TrackBindings is filtered by enabled state in getBindings.
 */
package blob.parameters;

import static blob.fxpanel.ObjectFactory.readByteAfterWrite;
import static blob.channel.ParamFactory.addChild;
import static blob.console3.MessageParser.sendIntAsBool;

import blob.mixers2.MixerConsole;
import blob.console3.ParamLabels;
import blob.console3.PresetReader;
import blob.dispatch2.Registry;
import blob.module.ProcessorModule;
import blob.storage.NamedFlag;
import blob.storage.StorageManager;
import blob.storage.StorageProvider;
import blob.storage.TrackBinding;
import blob.buffer.ByteStream;
import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public class ParameterMapper implements StorageProvider, Callback {
/**
 * Holds one boolean slot for each index from 0 to height inclusive, so height+1 entries; applyDump
 * and getStorages use indices up to 60, which needs a height of at least 60.
 */
public final ArrayList<Slot<Boolean>> controls; {
controls=new ArrayList<>();
}
/**
 * Raw list that holds only TrackBinding entries; getBindings casts them back.
 */
public final ArrayList strips=new ArrayList<>();
/**
 * Packed toggle state: the low byte is a control index and bit 8 is that control's value.
 */
public final Slot<Integer> currentIndex;

public ParameterMapper(final MixerConsole local, final ParamLabels key, final int height){
	super();
	final Registry registry;
	// Integer preference that starts at 0 and is keyed by the labels' short name; the mapper
	// listens to it so changes made elsewhere reach the toggles.
	this.currentIndex=local.dataSource.resourcePref(0, key.getShortName());
	this.currentIndex.addListener(this);
	registry=local.registry;
	registry.put(this.currentIndex);
	for (int t=0, j=height;t <= j;t++) {
		final Slot<Boolean> boolSlot;
		(boolSlot=new ValueHolder<>(Boolean.FALSE)).addListener(new ToggleListener(t));
		this.controls.add(boolSlot);
	}
	// one flag per channel module without sidechain support
	for (final ProcessorModule t:local.channels) {
		if (!t.supportsSidechain()) {
			final int y;
			y=t.channelState.index;
			final Slot<Boolean> boolSlot;
			// Preference keyed by the controller's jack label for the module's channel index, with
			// default false, and registered like currentIndex.
			boolSlot=local.dataSource.booleanPref(local.controller.getJackLabel(y), false);
			registry.put(boolSlot);
			this.strips.add(new TrackBinding(t, boolSlot));
		}
	}
}

@Override
public final void onValueChanged(final Object sender, final Object args) {
// low byte selects the control, bit 8 carries its new state
final Integer value=(Integer) sender;
// Only changes without a source are applied, and indices past the list are ignored. Example: 301
// has low byte 45 and bit 8 set, so control 45 becomes true; the null source stops its
// ToggleListener from writing back.
if (args == null && (value & 255) < controls.size()) {
	controls.get(value & 255).set((value & 256) != 0, null);
}
}


/**
 * Reads a preset dump in sequence. Every readByte, skipRead and helper call that is given the
 * stream advances the read position, so the order of the statements decides which byte each mask
 * is tested against. Control indices do not follow stream order; for example, control 59 is driven
 * from the second byte.
 */
public void applyDump(final PresetReader preset) {
final ArrayList controls;
final ByteStream stream;
byte r, t, i;
stream=preset.reader;
controls=this.controls;
t=stream.readByte();
// Bits 4 and 8 of the first byte drive controls 0 and 1, labeled Patch and Preamp.
sendIntAsBool(t & 4, (Slot<Boolean>) controls.get(0));
sendIntAsBool(t & 8, (Slot<Boolean>) controls.get(1));
// Covers controls 2 through 6; the byte writeGroup returns is discarded here because the next byte
// is read directly.
writeGroup(t, 2, true, stream);
t=stream.readByte();
// Each helper call returns a byte that the next masks test, so r is replaced step by step.
r=readByteAfterWrite((Slot<Boolean>) controls.get(59), t & 32, stream, 505);
sendIntAsBool(r & 192, (Slot<Boolean>) controls.get(9));
r=readByteAfterWrite((Slot<Boolean>) controls.get(10), r & 3, stream, 4);
r=readByteAfterWrite((Slot<Boolean>) controls.get(12), r & 2, stream, 58);
sendIntAsBool(r & 4, (Slot<Boolean>) controls.get(15));
sendIntAsBool(r & 8, (Slot<Boolean>) controls.get(16));
// Controls 17 through 21; the returned byte feeds the next helper call.
r=writeGroup(r, 17, true, stream);
r=readByteAfterWrite((Slot<Boolean>) controls.get(22), r & 128, stream, 122);
sendIntAsBool(r & 4, (Slot<Boolean>) controls.get(23));
sendIntAsBool(r & 8, (Slot<Boolean>) controls.get(24));
// With fez false only four controls change: 25 through 28.
r=writeGroup(r, 25, false, stream);
r=readByteAfterWrite((Slot<Boolean>) controls.get(29), r & 128, stream, 122);
sendIntAsBool(r & 4, (Slot<Boolean>) controls.get(30));
sendIntAsBool(r & 8, (Slot<Boolean>) controls.get(31));
// Controls 32 through 35; the returned byte is dropped, and 22 bytes are skipped before the next
// read.
writeGroup(r, 32, false, stream);
stream.skipRead(22);
t=stream.readByte();
// This byte drives FX controls 8, 11 and 13.
sendIntAsBool(t & 16, (Slot<Boolean>) controls.get(8));
sendIntAsBool(t & 8, (Slot<Boolean>) controls.get(11));
sendIntAsBool(t & 128, (Slot<Boolean>) controls.get(13));
t=stream.readByte();
i=readByteAfterWrite((Slot<Boolean>) controls.get(14), t & 128, stream, 58);
sendIntAsBool(i & 4, (Slot<Boolean>) controls.get(36));
sendIntAsBool(i & 8, (Slot<Boolean>) controls.get(37));
// Controls 38 through 41.
i=writeGroup(i, 38, false, stream);
i=readByteAfterWrite((Slot<Boolean>) controls.get(42), i & 128, stream, 51);
sendIntAsBool(i & 64, (Slot<Boolean>) controls.get(51));
sendIntAsBool(i & 128, (Slot<Boolean>) controls.get(53));
t=stream.readByte();
sendIntAsBool(t & 1, (Slot<Boolean>) controls.get(52));
sendIntAsBool(t & 2, (Slot<Boolean>) controls.get(54));
i=readByteAfterWrite((Slot<Boolean>) controls.get(55), t & 4, stream, 65);
sendIntAsBool(i & 12, (Slot<Boolean>) controls.get(47));// MUTE GROUP
sendIntAsBool(i & 2, (Slot<Boolean>) controls.get(48));// MUTE GROUP
i=readByteAfterWrite((Slot<Boolean>) controls.get(49), i & 1, stream, 127);// MUTE GROUP
sendIntAsBool(i & 24, (Slot<Boolean>) controls.get(43));// DCA
sendIntAsBool(i & 4, (Slot<Boolean>) controls.get(44));// DCA
sendIntAsBool(i & 2, (Slot<Boolean>) controls.get(45));// DCA
i=readByteAfterWrite((Slot<Boolean>) controls.get(46), i & 1, stream, 127);
i=readByteAfterWrite((Slot<Boolean>) controls.get(56), i & 1, stream, 31);
i=readByteAfterWrite((Slot<Boolean>) controls.get(58), i & 7, stream, 31);
i=readByteAfterWrite((Slot<Boolean>) controls.get(60), i & 1, stream, 27);
sendIntAsBool(i & 1, (Slot<Boolean>) controls.get(57));// CONTROL
// Controls 7 and 50, labeled AMM and Tie Line Only Preamps in getStorages, are set from the last
// helper byte in the dump.
sendIntAsBool(i & 4, (Slot<Boolean>) controls.get(7));
sendIntAsBool(i & 16, (Slot<Boolean>) controls.get(50));
}



/**
 * Builds ten sections in order, each labeling a run of adjacent control indices from 0 to 60.
 * addChild receives a section's last flag and the next section's title, and its result becomes the
 * next section. So the final flag of each section goes through that call, not through addEntry.
 */
@Override
public StorageManager[] getStorages() {
final StorageManager inputs, fx, group, aux, main, matrix, dca, inputSockets, outputSockets, control;
inputs=new StorageManager("Inputs");
inputs.addEntry(new NamedFlag("Patch", controls.get(0)));
inputs.addEntry(new NamedFlag("Preamp", controls.get(1)));
inputs.addEntry(new NamedFlag("Processing", controls.get(2)));
inputs.addEntry(new NamedFlag("Name/Color", controls.get(3)));
inputs.addEntry(new NamedFlag("Fader", controls.get(4)));
inputs.addEntry(new NamedFlag("Pan/Balance", controls.get(5)));
inputs.addEntry(new NamedFlag("Mute", controls.get(6)));
fx=addChild(inputs, new NamedFlag("AMM", controls.get(7)), "FX");
fx.addEntry(new NamedFlag("Patch", controls.get(8)));
fx.addEntry(new NamedFlag("Parameters", controls.get(9)));
fx.addEntry(new NamedFlag("Name/Color", controls.get(10)));
fx.addEntry(new NamedFlag("Fader", controls.get(11)));
fx.addEntry(new NamedFlag("Return Balance", controls.get(12)));
fx.addEntry(new NamedFlag("Mute", controls.get(13)));
group=addChild(fx, new NamedFlag("Sends to FX", controls.get(14)), "GROUP");
group.addEntry(new NamedFlag("Patch", controls.get(15)));
group.addEntry(new NamedFlag("Ext In Preamp", controls.get(16)));
group.addEntry(new NamedFlag("Processing", controls.get(17)));
group.addEntry(new NamedFlag("Name/Color", controls.get(18)));
group.addEntry(new NamedFlag("Fader", controls.get(19)));
group.addEntry(new NamedFlag("Pan/Balance", controls.get(20)));
group.addEntry(new NamedFlag("Mute", controls.get(21)));
aux=addChild(group, new NamedFlag("Assign to Groups", controls.get(22)), "AUX");
aux.addEntry(new NamedFlag("Patch", controls.get(23)));
aux.addEntry(new NamedFlag("Ext In Preamp", controls.get(24)));
aux.addEntry(new NamedFlag("Processing", controls.get(25)));
aux.addEntry(new NamedFlag("Name/Color", controls.get(26)));
aux.addEntry(new NamedFlag("Fader", controls.get(27)));
aux.addEntry(new NamedFlag("Mute", controls.get(28)));
main=addChild(aux, new NamedFlag("Sends to Aux", controls.get(29)), "MAIN");
main.addEntry(new NamedFlag("Patch", controls.get(30)));
main.addEntry(new NamedFlag("Ext In Preamp", controls.get(31)));
main.addEntry(new NamedFlag("Processing", controls.get(32)));
main.addEntry(new NamedFlag("Name/Color", controls.get(33)));
main.addEntry(new NamedFlag("Fader", controls.get(34)));
matrix=addChild(main, new NamedFlag("Mute", controls.get(35)), "MATRIX");
matrix.addEntry(new NamedFlag("Patch", controls.get(36)));
matrix.addEntry(new NamedFlag("Ext In Preamp", controls.get(37)));
matrix.addEntry(new NamedFlag("Processing", controls.get(38)));
matrix.addEntry(new NamedFlag("Name/Color", controls.get(39)));
matrix.addEntry(new NamedFlag("Fader", controls.get(40)));
matrix.addEntry(new NamedFlag("Mute", controls.get(41)));
dca=addChild(matrix, new NamedFlag("Sends to matrix", controls.get(42)), "DCA/Mute Groups");
dca.addEntry(new NamedFlag("DCA Name/Color", controls.get(43)));
dca.addEntry(new NamedFlag("DCA Fader", controls.get(44)));
dca.addEntry(new NamedFlag("DCA Mute", controls.get(45)));
dca.addEntry(new NamedFlag("DCA Assign", controls.get(46)));
dca.addEntry(new NamedFlag("Mute Group Name", controls.get(47)));
dca.addEntry(new NamedFlag("Mute Group Mute", controls.get(48)));
// Input Sockets gets no addEntry flags; control 50 reaches the sections only through the addChild
// call that creates Output Sockets.
inputSockets=addChild(dca, new NamedFlag("Mute Group Assign", controls.get(49)), "Input Sockets");
outputSockets=addChild(inputSockets, new NamedFlag("Tie Line Only Preamps", controls.get(50)), "Output Sockets");
outputSockets.addEntry(new NamedFlag("Local Patch", controls.get(51)));
outputSockets.addEntry(new NamedFlag("SLink Patch", controls.get(52)));
outputSockets.addEntry(new NamedFlag("ME Patch", controls.get(53)));
outputSockets.addEntry(new NamedFlag("USB Patch", controls.get(54)));
control=addChild(outputSockets, new NamedFlag("IO Port Patch", controls.get(55)), "CONTROL");
control.addEntry(new NamedFlag("Softkeys", controls.get(56)));
control.addEntry(new NamedFlag("Strip Assign", controls.get(57)));
control.addEntry(new NamedFlag("Soft Rotaries", controls.get(58)));
control.addEntry(new NamedFlag("Ganging", controls.get(59)));
control.addEntry(new NamedFlag("Foot Switches", controls.get(60)));
return new StorageManager[] {inputs, fx, group, aux, main, matrix, dca, inputSockets, outputSockets, control};
}

/**
 * Returns a new array of only the strips whose track is enabled, in construction order; the array
 * is empty when none are enabled.
 */
@Override
public final TrackBinding[] getBindings() {
final ArrayList list;
final ArrayList<TrackBinding> strips;
strips=new ArrayList();
for (int t=(list=this.strips).size(), u=0;u < t;u++) {
	final TrackBinding tr;
	if ((tr=(TrackBinding) list.get(u)).track.enabled) {
		strips.add(tr);
	}
}
return strips.toArray(new TrackBinding[0]);
}

/**
 * Applies one section's bit pattern to adjacent controls starting at index: bits 192 of t, a
 * helper step on bits 3 of t, then bits 8 and 128 of the helper's byte, with bit 2 of a newly read
 * byte in between when fez is true. Example: index 2 with fez true sets 2 to 6, and index 25 with
 * fez false sets 25 to 28.
 */
public final byte writeGroup(final int t, int index, final boolean fez, final ByteStream stream) {
final ArrayList controls;
byte r;
final byte next;
controls=this.controls;
sendIntAsBool(t & 192, (Slot<Boolean>) controls.get(index++));
r=readByteAfterWrite((Slot<Boolean>) controls.get(index++), t & 3, stream, 3);
// Must stay after the helper call, which is also given the stream; this byte is returned for the
// caller to continue from.
next=stream.readByte();
sendIntAsBool(r & 8, (Slot<Boolean>) controls.get(index++));
if (fez) {
	sendIntAsBool(next & 2, (Slot<Boolean>) controls.get(index++));
}
sendIntAsBool(r & 128, (Slot<Boolean>) controls.get(index));
return next;
}

/**
 * Packs its control's index and new state into currentIndex and names itself as the source.
 * Example: index 45 turned true gives 256 | 45 = 301; only the low 8 bits of the index survive the
 * mask.
 */
public final class ToggleListener implements Callback {
public final int index;

public ToggleListener(final int cmd) {
	super();
	this.index=cmd;
}

@Override
public final void onValueChanged(final Object object, final Object args) {
final Boolean state=(Boolean) object;
// changes without a source come from onValueChanged of the mapper and are not sent back
if (args != null) {
	int chId;
	chId=state.booleanValue()?256:0;
	currentIndex.set(chId | index & 255, this);
}
}
}
}
