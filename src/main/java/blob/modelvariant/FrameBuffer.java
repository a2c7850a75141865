/*
 * Parses a console state frame held in the inherited buffer into the mixer's channel modules and a
 * set of send levels. The constructor decides where per-channel levels land. With an effect rack,
 * they go to the rack's own parameter array and its flattened effect pairs; without one, they go
 * to new arrays sized from the FX return and left bus counts. readAll reads group, mix, main and
 * matrix channels in that order, then jumps to fixed stream positions for the two fillRows
 * sections, and hands whatever follows to the updater. fillRows reads from wherever its caller
 * left the stream position.
 */
package blob.modelvariant;

import blob.console3.StateListenerParser;
import blob.buffer.ByteStream;
import blob.binding.EffectRack;
import blob.mixsession.MixerBase;
import blob.mixer20.Bus;
import blob.layout.ConsoleLayout;
import blob.send.ChannelSend;
import blob.console3.ConsoleSession;
import blob.compressorconsole.CompressorDeviceFactory;
import blob.module.ProcessorModule;

import java.util.ArrayList;

public final class FrameBuffer extends StateListenerParser {
	public final ChannelSend[]      buffers;
	public final ArrayList<ChannelSend> slots;
	public final int                     count;

	public FrameBuffer(CompressorDeviceFactory factory) {
		super(factory);
		// count keeps the FX return bus size; readAll passes it as the row offset of the second
		// fillRows section, so those rows land in buffers and slots right after the FX return
		// rows.
		int total = this.settings.fxReturnBus.count;
		this.count  = total;
		final ConsoleLayout layout = (ConsoleLayout) this.settings;
		final EffectRack rack = factory.effects;
		// With a rack, slots are effect group 0's flattened pairs followed by group 1's, and
		// buffers is the rack's params array itself, so levels written through buffers reach that
		// same array.
		if (rack != null) {
			(this.slots = ConsoleSession.flattenPairs(rack.getEffects(0))).addAll(ConsoleSession.flattenPairs(factory.effects.getEffects(1)));
			this.buffers = factory.effects.params;
		} else {
			// Without a rack, there is one channel per FX return row plus left bus row, with two
			// slots (left, right) and eight parameters each; e.g. 4 + 4 = 8 channels gives 16
			// slots and 64 parameters.
			int channels = total + layout.leftBus.count;
			total = channels * 2;
			final ArrayList<ChannelSend> newSlots = new ArrayList<ChannelSend>();
			for (int slot = 0; slot < total; ++slot) {
				newSlots.add(new ChannelSend());
			}
			this.slots = newSlots;
			this.buffers = EffectRack.createParams(channels * 8);
		}

	}

	public final void fillRows(Bus inputBus, Bus outputBus, int offset) {
		// Each row uses two consecutive slots, so a section starting at row offset n starts at
		// slot 2n.
		int slotIndex = offset * 2;
		// Each row record is read in this order: eight parameter shorts, a left and a right level,
		// two output-module levels, then four skipped bytes.
		for (int row = 0; row < outputBus.count; ++row) {
			int column = 0;
			final ByteStream stream;
			for (stream = this.buffer; column < 8; ++column) {
				// The parameter index is (offset + row) * 8 + column; e.g. offset 4, row 1, column
				// 3 gives 43.
				ConsoleSession.sendLevel(this.buffers[(offset + row) * 8 + column], stream.readShort());
			}
			final int left = stream.readShort();
			final int right = stream.readShort();
			final int nextSlot = slotIndex + 1;
			final ArrayList<ChannelSend> slots = this.slots;
			ConsoleSession.sendLevel(slots.get(slotIndex), left);
			slotIndex = nextSlot + 1;
			ConsoleSession.sendLevel(slots.get(nextSlot), right);
			final MixerBase mixer = this.source;
			// Input modules get the left/right levels only for rows below the input bus count;
			// later output rows still get their slots and output levels.
			if (row < inputBus.count) {
				final ProcessorModule inputModule = mixer.channels[inputBus.offset + row];
				ConsoleSession.sendLevel(inputModule.inputBus, left);
				ConsoleSession.sendLevel(inputModule.sendBus, right);
			}
			final ProcessorModule outputModule = mixer.channels[outputBus.offset + row];
			ConsoleSession.sendLevel(outputModule.outputBus, stream.readShort());
			ConsoleSession.sendLevel(outputModule.returnBus, stream.readShort());
			// Skipping the tail of the record leaves the stream at the start of the next row.
			stream.skipRead(4);
		}

	}

	@Override
	public final void readAll() {
		final ConsoleLayout layout = (ConsoleLayout) this.settings;
		final Bus groupBus = layout.groupBus;

		// Group and mix channels are read only when their module is enabled.
		for (int index = 0; index < groupBus.count; ++index) {
			final ProcessorModule module = this.source.channels[groupBus.offset + index];
			if (module.enabled) {
				this.readChannelExtra(module);
			}
		}

		final Bus mixBus = layout.mixBus;

		for (int index = 0; index < mixBus.count; ++index) {
			final ProcessorModule module = this.source.channels[mixBus.offset + index];
			if (module.enabled) {
				this.readChannelExtra(module);
			}
		}

		// The main channel at the main bus offset is read whether enabled or not.
		this.readChannelExtra(this.source.channels[layout.mainBus.offset]);

		final Bus matrixBus = layout.matrixBus;

		for (int index = 0; index < matrixBus.count; ++index) {
			// Each matrix channel goes through writeChannelSettings, with no enabled check.
			this.writeChannelSettings(this.source.channels[matrixBus.offset + index]);
		}

		final ByteStream stream = this.buffer;
		// Each section starts at a fixed position instead of where the previous read stopped; the
		// second call uses count as its row offset.
		stream.readPos = 576;
		this.fillRows(layout.fxSendBus, layout.fxReturnBus, 0);
		stream.readPos = 800;
		this.fillRows(layout.rightBus, layout.leftBus, this.count);

		stream.readPos = 1200;
		// From position 1200 on, the stream is handed to the updater along with the controller.
		this.updater.apply(this.controller, stream);
	}
}
