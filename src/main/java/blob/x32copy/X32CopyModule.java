/*
 * Drives the mixer's copy feature: it registers a "/copy" value with the session scheduler, lists
 * the copyable categories, builds and dispatches OSC "/copy" messages, and starts copy workers.
 * The rack index set through setSelectedIndex is shared by ChannelCopier and the scene, snippet
 * and libfx workers, and createSession supplies the ChannelMoveHandler that waits on copyParam.
 */
package blob.x32copy;

import blob.devson.DevsonException;
import blob.flag.Flag;
import blob.d4.SettingsCodec;
import blob.convert.ConverterRegistry;
import blob.copy.CopyItem;
import blob.copy.CopyProvider;
import blob.channel14.ChannelBase;
import blob.channel14.ChannelCopier;
import blob.pref.ValueHolder;
import blob.library.LibraryInfo;
import blob.mixsession.MixerBase;
import blob.osc2.OscMessageBuilder;
import blob.dispatch2.Registry;
import blob.x322.BaseMixerSession;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

public final class X32CopyModule implements CopyProvider {
	@X32CopyModule.CopyMark
	public int copyType = 0;
	public int currentRack = -1;
	public final BaseMixerSession session;
	public final ValueHolder copyParam;

	public X32CopyModule(BaseMixerSession session) {
		this.session = session;
		Registry router = session.scheduler;
		blob.convert.Converter<Object, Object> converter = ConverterRegistry.identityConverter;
		// copyParam is the value ChannelMoveHandler waits on; route(1, ...) registers it with the
		// scheduler.
		this.copyParam = new ValueHolder<>(router, "/copy", null, converter);
		session.scheduler.route(1, this.copyParam);
	}

	@Override
	public final boolean isMultiple() {
		return false;
	}

	@Override
	public final int getSelectedIndex() {
		return this.currentRack;
	}

	@Override
	public final CopyItem[] getItems() {
		// Category ids run from 0 to 5 in order, except "DCA / Mutegrp", which uses 10 and is
		// listed third.
		return new CopyItem[]{new CopyItem("Headamp", 0), new CopyItem("Config", 1),
				new CopyItem("DCA / Mutegrp", 10), new CopyItem("Gate", 2),
				new CopyItem("Dynamics", 3), new CopyItem("PEQ", 4), new CopyItem("Sends", 5)};
	}

	@Override
	public final boolean isAvailable() {
		return this.session.dataStore.get(LibraryInfo.class) != null;
	}

	@Override
	public final Flag createSession(MixerBase<?> mixer) {
		return new ChannelMoveHandler(mixer);
	}

	@Override
	public final void setSelectedIndex(int index) {
		this.currentRack = index;
		// Selecting a rack resets copyType to 0, which isReady requires and with which
		// startCopyRequest does nothing.
		this.copyType = 0;
	}

	@Override
	public final void copyChannels(int target, ArrayList sources) throws TimeoutException {
		// Copies from currentRack, which stays -1 until setSelectedIndex is called.
		ChannelCopier copier = new ChannelCopier(this, this.currentRack, sources, target);
		copier.runAll();
	}

	@Override
	public final boolean isReady() {
		return this.currentRack != -1 && this.copyType == 0;
	}

	/**
	 * Message fields go in this order: type string, rack index, target slot, then the bank mask.
	 */
	public final void sendCopyMessage(int rackIndex, int targetSlot, int selectedBanks, String type) {
		ByteActionDto msg = new ByteActionDto();
		OscMessageBuilder builder = new OscMessageBuilder();
		builder.reset(4, "/copy");
		builder.addString(type);
		builder.addInt(rackIndex);
		builder.addInt(targetSlot);

		// Only positions 0 to 5 of selectedBanks can reach the mask, so it stays within 0 to 63;
		// for example, when testBit reports positions 0 and 2 set, the mask is 0x5.
		int selectionMask = 0;
		if (SettingsCodec.testBit(selectedBanks, 0)) {
			selectionMask |= 0x1;
		}

		if (SettingsCodec.testBit(selectedBanks, 1)) {
			selectionMask |= 0x2;
		}

		if (SettingsCodec.testBit(selectedBanks, 2)) {
			selectionMask |= 0x4;
		}

		if (SettingsCodec.testBit(selectedBanks, 3)) {
			selectionMask |= 0x8;
		}

		if (SettingsCodec.testBit(selectedBanks, 4)) {
			selectionMask |= 0x10;
		}

		if (SettingsCodec.testBit(selectedBanks, 5)) {
			selectionMask |= 0x20;
		}

		builder.addInt(selectionMask);
		msg.data = builder.build();
		// Sent as the payload of a ByteActionDto, dispatched under the "sndOsc" key.
		this.session.scheduler.dispatch(msg, "sndOsc");
	}

	public final void startCopyRequest(int sequenceId) throws TimeoutException, DevsonException {
		ArrayList<Integer> targets = new ArrayList<>();
		targets.add(sequenceId);
		ChannelBase worker;
		// The single sequenceId becomes the worker's target list. copyType 2, 4 and 7 select the
		// scene, snippet and libfx copies, and any other value returns before a worker is created.
		switch (this.copyType) {
			case 2:
				worker = new ChannelBase(this, "scene", this.currentRack, targets);
				break;
			case 4:
				worker = new ChannelBase(this, "snippet", this.currentRack, targets);
				break;
			case 7:
				worker = new ChannelBase(this, "libfx", this.currentRack, targets);
				break;
			default:
				return;
		}
		worker.runAll();
	}

	@Override
	public final boolean requiresConnection() {
		return true;
	}

	public @interface CopyMark {}
}
