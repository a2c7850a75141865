/*
 * Builds the routing tables for a SonicView console. The constructor creates the input source
 * catalogue and the output assignment lists, and groupsAt builds a fresh list of internal bus
 * sources on each call. Input sources get consecutive indices in group order: None, analog,
 * stereo, player, Dante, two slot cards and USB, with the Dante labels bound to string prefs. Each
 * output is a LevelSource over a scheduler-registered resource pref whose path encodes the port.
 * entries describes the physical connectors using the same 0 to 4 numbers given to the output
 * groups.
 */
package blob.routing4;

import blob.busview.BusViewCoordinator;
import blob.dispatch2.Registry;
import blob.dynamics2.ParamKeys;
import blob.tsv.TsvFormat;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing.ModuleFactory;
import blob.routing13.ConsoleRouting.Base;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConnectorType;
import blob.routing13.RoutingView.Option;
import blob.routing13.RoutingView.Entry;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.sonicview.SonicViewMixer;
import blob.pref.PrefFactory;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class RoutingMatrix extends Base<MixerBase<?>> {

	public final GroupList<SignalSource> inputs = new GroupList<>();
	public final GroupList<LevelSource> outputs = new GroupList<>();
	/**
	 * Index of the first Dante input. It equals the analog input count plus 7, because None, the
	 * four stereo sources and the two player sources come first; with 16 analog inputs it would be
	 * 23.
	 */
	public final int danteBase;

	public RoutingMatrix(final SonicViewMixer ssMixer) {
		super(ssMixer);

		Registry scheduler = ssMixer.scheduler;

		// The None source takes index 0, so the analog inputs start at 1.
		SignalGroup none = new SignalGroup<>("None", 0, null);
		SignalSource noneSource = new SignalSource(0, "None");
		noneSource.rightFlag = true;
		none.signals.add(noneSource);
		inputs.addGroup(none);

		SignalGroup analog = new SignalGroup<>("Analog", 0, null);
		int nextSourceIndex = 1;
		// The prefix increment makes the labels 1-based, so the first pass labels A 1 and takes
		// index 1. The count comes from the model's pageIndex.
		for (int i = 0; i < ((TsvFormat) ssMixer.model).pageIndex;) {
			SignalSource analogInput = new SignalSource(nextSourceIndex++, "A " + ++i);
			analogInput.rightFlag = true;
			analog.signals.add(analogInput);
		}
		// wrapList receives the list and the just-filled analog group, and the group it returns
		// collects the stereo sources. The analog group itself is not passed to addGroup here.
		SignalGroup stereoIn = ModuleFactory.wrapList(inputs, analog,
				"Stereo In", 1, null);

		ArrayList stereoSignals = stereoIn.signals;
		// i is advanced inside the left label, so pass one builds St 1L and St 1R and pass two
		// builds St 2L and St 2R, four sources in all.
		for (int i = 0; i < 2;) {
			SignalSource stereoSource = new SignalSource(nextSourceIndex++, "St " + (i += 1) + "L");
			stereoSource.rightFlag = true;
			stereoSignals.add(stereoSource);
			SignalSource stereoSourceR = new SignalSource(nextSourceIndex++, "St " + i + "R");
			stereoSourceR.rightFlag = true;
			stereoSignals.add(stereoSourceR);
		}

		SignalGroup player = ModuleFactory.wrapList(inputs, stereoIn,
				"Player", 2, null);

		ArrayList playerSignals = player.signals;
		SignalSource playerLeft = new SignalSource(nextSourceIndex++, "Player L");
		playerLeft.rightFlag = true;
		playerSignals.add(playerLeft);
		SignalSource playerRight = new SignalSource(nextSourceIndex++, "Player R");
		playerRight.rightFlag = true;
		playerSignals.add(playerRight);
		inputs.addGroup(player);

		SignalGroup dante = new SignalGroup<>("Dante", 0, null);
		PrefFactory ssSources = ssMixer.dataSource;
		ArrayList danteSignals = dante.signals;
		int i = 0;
		// Here nextSourceIndex is read first and incremented at the end of the body, which gives
		// the same consecutive numbering as the other loops.
		while (i < 64) {
			Slot danteSource;
			SignalSource danteIn = new SignalSource(nextSourceIndex, "Dante " + (i += 1));
			// Dante inputs carry an editable label stored on the console
			danteSource = ssSources.stringPref("sonicview/sources/dante_in_" + i + "/label", "");
			// Each label pref is registered with the scheduler and set both as nameValue and under
			// the NAME key, tying the Dante source's name to that pref.
			scheduler.put(danteSource);
			danteIn.nameValue = danteSource;
			danteIn.bindTyped(ParamKeys.ChannelKeys.NAME, danteSource);
			danteIn.rightFlag = true;
			danteSignals.add(danteIn);
			nextSourceIndex++;
		}
		// Taken from the built list after the loop, not recomputed from the counts.
		danteBase = ((SignalSource) danteSignals.get(0)).index;

		inputs.addGroup(dante);
		i = 0;
		while (i < 2) {
			// Each card group gets 64 sources, labelled S1 1 to S1 64 and then S2 1 to S2 64,
			// continuing the shared index.
			SignalGroup slot = new SignalGroup<>("Slot " + (i += 1), 0, null);
			int slotPos = 0;
			while (slotPos < 64) {
				SignalSource slotSource = new SignalSource(nextSourceIndex++, "S" + i + " " + (slotPos += 1));
				slotSource.rightFlag = true;
				slot.signals.add(slotSource);
			}
			inputs.addGroup(slot);
		}
		SignalGroup usb = new SignalGroup<>("USB", 0, null);
		int usbCounter = 0;
		// The 32 USB inputs take the last indices of the input catalogue.
		while (usbCounter < 32) {
			SignalSource usbSource = new SignalSource(nextSourceIndex++, "USB " + (usbCounter += 1));
			usbSource.rightFlag = true;
			usb.signals.add(usbSource);
		}
		inputs.addGroup(usb);

		GroupList<LevelSource> mainOuts = outputs;
		Registry scheduler1 = ssMixer.scheduler;
		SignalGroup analogOut = new SignalGroup<>("Analog Out", 0, null);
		int outputIndex = 0;
		// The analog output count comes from the model's pageCount. Each path is
		// sonicview/outputs/analog_out_N/assign with N 1-based, and N is also the label.
		while (outputIndex < ((TsvFormat) ssMixer.model).pageCount) {
			PrefFactory ssOuts = ssMixer.dataSource;
			StringBuilder pathBuilder = new StringBuilder();
			pathBuilder.append("sonicview/");
			Slot outputPref = ssOuts.resourcePref(0, pathBuilder.append("outputs/analog_out_").append(outputIndex += 1).append("/assign").toString());
			scheduler1.put(outputPref);
			LevelSource analogOutput = new LevelSource(outputPref, null, String.valueOf(outputIndex));
			analogOut.signals.add(analogOutput);
		}

		// Dante Out is given 1 and the analog outputs 0, the same numbers entries uses for the
		// ETHERCON and XLR_OUT connectors.
		SignalGroup danteOut = ModuleFactory.wrapList(mainOuts, analogOut,
				"Dante Out", 1, null);

		int danteOutput = 0;
		while (danteOutput < 64) {
			Slot danteOutputPref;
			PrefFactory danteOuts = ssMixer.dataSource;
			StringBuilder pathBuilder1 = new StringBuilder();
			pathBuilder1.append("sonicview/");
			danteOutputPref = danteOuts.resourcePref(0, pathBuilder1.append("outputs/dante_out_").append(danteOutput += 1).append("/assign").toString());
			scheduler1.put(danteOutputPref);
			LevelSource danteOutput1 = new LevelSource(danteOutputPref, null, String.valueOf(danteOutput));
			danteOut.signals.add(danteOutput1);
		}
		mainOuts.addGroup(danteOut);

		int slot = 0;
		while (slot < 2) {
			// slot is already incremented when the second argument is evaluated, so Slot 1 Out
			// gets 2 and Slot 2 Out gets 3, matching the two expansion card entries.
			SignalGroup slotOut = new SignalGroup<>("Slot " + (slot += 1) + " Out", slot + 1,
					null);

			int slotPos = 0;
			while (slotPos < 64) {
				Slot slotOutputPref;
				PrefFactory slotOuts = ssMixer.dataSource;
				StringBuilder pathBuilder2 = new StringBuilder();
				pathBuilder2.append("sonicview/");
				// For example, card 2 at position 5 gives the path
				// sonicview/outputs/slot2_out_5/assign.
				slotOutputPref = slotOuts.resourcePref(0, pathBuilder2.append("outputs/slot").append(slot).append("_out_").append(slotPos += 1).append("/assign").toString());
				scheduler1.put(slotOutputPref);
				LevelSource slotOutput = new LevelSource(slotOutputPref, null, String.valueOf(slotPos));
				slotOut.signals.add(slotOutput);
			}
			mainOuts.addGroup(slotOut);
		}
		// 4 matches the USB_B entry.
		SignalGroup usbOut = new SignalGroup<>("USB Out", 4, null);
		int usbOutput = 0;
		while (usbOutput < 32) {
			Slot usbOutputPref;
			PrefFactory usbOuts = ssMixer.dataSource;
			StringBuilder pathBuilder3 = new StringBuilder();
			pathBuilder3.append("sonicview/");
			usbOutputPref = usbOuts.resourcePref(0, pathBuilder3.append("outputs/usb_out_").append(usbOutput += 1).append("/assign").toString());
			scheduler1.put(usbOutputPref);
			LevelSource usbOutput1 = new LevelSource(usbOutputPref, null, String.valueOf(usbOutput));
			usbOut.signals.add(usbOutput1);
		}
		mainOuts.addGroup(usbOut);
	}

	@Override
	public final Option[] options() {
		// A single option with id 0, labelled Input.
		return new Option[] {
				new Option(0, "Input")
		};
	}

	@Override
	public final GroupList<SignalSource> groupsOf(int model) {
		// The same input catalogue is returned for every model value.
		return inputs;
	}

	@Override
	public final Entry[] entries() {
		// Both numeric arguments run 0 to 4 together: 0 XLR_OUT, 1 ETHERCON, 2 and 3
		// EXPANSION_CARD, 4 USB_B.
		ArrayList ports = new ArrayList<>();
		ports.add(BusViewCoordinator.createSlotItem(this, 0, 0, ConnectorType.XLR_OUT));
		ports.add(BusViewCoordinator.createSlotItem(this, 1, 1, ConnectorType.ETHERCON));
		int portIndex = 2;
		int expansion = 0;
		while (expansion < 2) {
			ports.add(BusViewCoordinator.createSlotItem(this, 2 + expansion, portIndex++, ConnectorType.EXPANSION_CARD));
			expansion++;
		}
		// portIndex is 4 after the loop, so USB_B gets 4 in both positions.
		ports.add(BusViewCoordinator.createSlotItem(this, 4, portIndex, ConnectorType.USB_B));
		return (Entry[]) ports.toArray(new Entry[0]);
	}

	@Override
	public final GroupList<LevelSource> levelGroups() {
		return outputs;
	}

	@Override
	public final GroupList<SignalSource> groupsAt(int outputId) {
		// A new list is built on each call, so repeated calls return new source objects.
		GroupList list = new GroupList<>();
		ArrayList signals = new ArrayList<>();
		int base = 0;
		signals.add(new SignalSource(0, "None"));
		// Each group starts at a fixed source id offset
		SignalGroup digOuts = new SignalGroup<>("Insert Send", 0, null);
		int i = 0;
		// Input bus channels get ids from 257 upward in channel order. The mix bus sends start at
		// 321, which leaves 64 ids for inputs.
		for (final ProcessorModule cp : mixer.getChannelsOf(mixer.model.inputBus)) {
			SignalSource digOut = SignalSource.createFromSource(i + 257, cp);
			digOuts.signals.add(digOut);
			i++;
		}
		// As in the constructor, the returned group rather than digOuts receives the mix bus sends
		// and is the one added to the list.
		SignalGroup insertSend = ModuleFactory.wrapList(list, digOuts,
				"Insert Send", 0, null);

		ArrayList insertSignals = insertSend.signals;
		// The main bus channel at mainBus.offset is listed twice, once with an L suffix and once
		// with R, after the mix channels. With 16 mix channels, j ends at 16, so the pair gets 337
		// and 338.
		ProcessorModule mainChannelPermutated = mixer.channels[mixer.model.mainBus.offset];
		int j = 0;
		for (final ProcessorModule insChannel : mixer.getChannelsOf(mixer.model.mixBus)) {
			insertSignals.add(SignalSource.createFromSource(j + 321, insChannel));
			j++;
		}
		SignalSource insertSourceLeft = SignalSource.createFromSource(j + 321, mainChannelPermutated);
		insertSourceLeft.label = insertSourceLeft.label + " L";
		insertSignals.add(insertSourceLeft);
		SignalSource insertSourceRight = SignalSource.createFromSource(j + 322, mainChannelPermutated);
		insertSourceRight.label = insertSourceRight.label + " R";
		insertSignals.add(insertSourceRight);
		list.addGroup(insertSend);

		int base2 = 0;
		// Direct outputs start at 345 for input channels and the Mix group starts at 409, again
		// leaving 64 ids for inputs.
		SignalGroup inputOuts = new SignalGroup<>("Dir Out", 0, null);
		for (final ProcessorModule cp : mixer.getChannelsOf(mixer.model.inputBus)) {
			SignalSource dirEntry = SignalSource.createFromSource(base2 + 345, cp);
			inputOuts.signals.add(dirEntry);
			base2++;
		}
		SignalGroup dirOut = ModuleFactory.wrapList(list, inputOuts,
				"Mix", 0, null);

		ArrayList dirSignals = dirOut.signals;
		for (final ProcessorModule mixChannel : mixer.getChannelsOf(mixer.model.mixBus)) {
			dirSignals.add(SignalSource.createFromSource(base + 409, mixChannel));
			base++;
		}
		// base has counted the mix channels, so the main pair and the fixed Solo and Mon sources
		// follow at consecutive ids. With 16 mix channels they run from 425 to 430.
		SignalSource dirSourceLeft = SignalSource.createFromSource(base + 409, mainChannelPermutated);
		dirSourceLeft.label = dirSourceLeft.label + " L";
		dirSignals.add(dirSourceLeft);
		base++;
		SignalSource dirSourceRight = SignalSource.createFromSource(base + 409, mainChannelPermutated);
		dirSourceRight.label = dirSourceRight.label + " R";
		dirSignals.add(dirSourceRight);
		base++;

		dirSignals.add(new SignalSource(base + 409, "Solo L"));
		base++;
		dirSignals.add(new SignalSource(base + 409, "Solo R"));
		base++;
		dirSignals.add(new SignalSource(base + 409, "Mon L"));
		base++;
		dirSignals.add(new SignalSource(base + 409, "Mon R"));
		base++;
		list.addGroup(dirOut);

		return list;
	}
}
