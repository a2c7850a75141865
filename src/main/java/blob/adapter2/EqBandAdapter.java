/*
 * Bundles several unrelated callbacks into one class, and the int given to the constructor picks
 * which object get builds from its argument and which slider getLabel returns. The other callbacks
 * do not read it. get turns a byte, a player file entry or a dynamics plugin into a message, a
 * name or an editor module. The remaining callbacks filter settings, map sources to slots, build a
 * vertex batch and push sampled values into a module, while static helpers resolve effect lists,
 * append encoded text and throw argument or state errors.
 */
package blob.adapter2;

import blob.util2.Supplier;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.filter3.NodeIndexer;
import blob.param.curve.HasLabel;
import blob.routing24.Router;
import blob.routing13.SourceBuilder;
import blob.nodetype.NodeType;
import blob.modulation.Modulator;
import blob.modulation.SampleSource;
import blob.group.Resolver;
import blob.binding7.Slot;
import blob.strings.StringDecoder;
import blob.format.SerialHelper;
import blob.tree.TreeNode;
import blob.console5.ByteArrayCodec;
import blob.batch.VertexBatch;
import blob.batch.ShortBatch;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import blob.model.Node2;
import blob.param4.Parameter2;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.usbplayer4.UsbFileEntry;
import blob.preset6.BlockBuilderB;
import blob.messages4.ResetMessage;
import blob.messages4.SysexMessage;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.PassthroughModule;
import blob.dynamics10.GateModule;
import blob.dynamics10.DynamicsEditor;
import blob.eq5.EqualizerProcessor;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class EqBandAdapter implements Supplier.Mapper, SettingFilter, NodeType.Acceptor, HasLabel, Router.Factory, SourceBuilder.IndexMapper, Modulator, NodeIndexer.IndexVisitor {
	public EqBandAdapter(int idx) {
		this.idx = idx;
	}

	@Override
	public final Object get(Object result) {
		// Any idx not listed here falls to the default branch, which casts the argument to
		// DynamicsPlugin, so passing another type for such an idx throws ClassCastException.
		switch (idx) {
			case 1:
				return new ResetMessage((Byte)result);

			case 2: {
				Byte value = (Byte)result;
				return new SysexMessage((byte)4, (byte)34);
			}

			case 5:
				return ((UsbFileEntry)result).name;

			case 8:
				return ((IPlayerFile.WrappedPlayerFile)result).provider;

			case 9: {
				Byte value = (Byte)result;
				return new SysexMessage((byte)4, (byte)38);
			}

			case 10:
				return new BlockBuilderB((Byte)result, 0);

			case 15: { // GR
				DynamicsPlugin unit = (DynamicsPlugin)result;
				PassthroughModule output = new PassthroughModule(unit, true, true, true);
				// The GR value is a float from 0 to 10 in steps of 0.1 on the first raw route, and
				// the Auto Gain toggle comes from the second route, so rawRoutes needs at least
				// two entries; the toggle is both kept in sidechainParam and registered under the
				// key ag.
				output.setThreshold(unit.rawRoutes[0].createFloat("GR", 0.0f, 10.0f, 0.1f, false, "", 1, 0.0f, 0));
				output.sidechainParam = unit.rawRoutes[1].createToggle(1, "Auto Gain");
				output.addParam("ag", output.sidechainParam);
				return output;
			}
			case 16: {
				DynamicsPlugin unit = (DynamicsPlugin)result;
				return new GateModule(unit);
			}
			default: {
				DynamicsPlugin unit = (DynamicsPlugin)result;
				return new DynamicsEditor.CompactEditor(unit);
			}
		}
	}

	@Override
	public final boolean accepts(ProcessorModule asset) {
		// The asset is accepted when its node yields a non-null child for deesser.
		return asset.node.getOrCreateChild("deesser") != null;
	}

	@Override
	public final void advance(SampleSource input, boolean fresh) {
	}

	@Override
	public final boolean accept(String key, TreeNode value) {
		// Returns false, rejecting the setting, for any key that begins with the joined preamp and
		// filter prefix; all other keys pass.
		return !key.startsWith(ByteArrayCodec.join("preamp", "filter"));
	}

	@Override
	public final int map(SourceBuilder.SourceContext settings) {
		// When side is 0 or 1, each index gets two adjacent slots: index 3 with side 1 maps to
		// 2*3+1 = 7, and with side 0 to 6.
		return 2 * settings.index + settings.side;
	}

	@Override
	public Parameter2 getLabel() {
		// idx 7 builds the model list from the processor's presets plus one extra option with
		// value 7 appended last; every other idx gets a three-step Release slider with values 0 to
		// 2.
		switch (idx) {
			case 7: {
				ArrayList presets = EqualizerProcessor.listPresets();
				presets.add(new Option("PIA 560 GEQ", 7, 7));
				Option[] options = (Option[])presets.toArray(new Option[presets.size()]);
				SteppedSlider param = new SteppedSlider("Model", options);
				return param;
			}

			default: {
				Option[] options = new Option[3];
				options[0] = new Option("Fast", 0, 0);
				options[1] = new Option("Medium", 1, 1);
				options[2] = new Option("Slow", 2, 2);
				SteppedSlider param = new SteppedSlider("Release", options);
				return param;
			}
		}
	}

	@Override
	public final VertexBatch create(Router mixer) {
		VertexBatch batch = new ShortBatch(mixer, 25000, 50000, 12);
		// The seven attributes pack into 12 floats per vertex (3 position, 2 texture, 2 a_val, 2
		// a_start, and one float for each of the three packed colours), which matches the 12 given
		// to ShortBatch. The mesh holds 25000 vertices and up to 150000 indices.
		batch.mesh = new Mesh(false, 25000, 150000,
			new VertexAttribute[]{new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.ColorPacked, 4, "a_colGon"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new VertexAttribute(Usage.Generic, 2, "a_val"), new VertexAttribute(Usage.ColorPacked, 4, "a_colRon"), new VertexAttribute(Usage.ColorPacked, 4, "a_colYon"), new VertexAttribute(Usage.Generic, 2, "a_start")});
		return batch;
	}

	@Override
	public final void render(ProcessorModule module, SampleSource sampler) {
		// Each call takes exactly one sample and writes it straight to the module's input bus.
		float va = sampler.next();
		module.inputBus.setValue(va);
	}

	/**
	 * The result keeps the list's order and length, and an empty list gives an empty array. Every
	 * element must be a ProcessorModule or the cast fails.
	 */
	public static Slot[] buildEffects(Resolver scheme, List effects) {
		Slot[] allVocalEffects = new Slot[effects.size()];
		int i = 0;
		int c = allVocalEffects.length;
		while (i < c) {
			allVocalEffects[i] = scheme.resolve((ProcessorModule)effects.get(i));
			++i;
		}
		return allVocalEffects;
	}

	/**
	 * Mutates the given builder and returns its whole content, not just the appended part; the
	 * padded number is idx plus sum.
	 */
	public static String appendEncoded(long value, StringBuilder builder, int idx, int sum) {
		builder.append(StringDecoder.decode(value));
		builder.append(SerialHelper.pad2(idx + sum));
		return builder.toString();
	}

	/**
	 * Never returns normally; the exception message is the message followed by the id's string
	 * form.
	 */
	public static void throwIllegalArgument(Object id, String message) {
		throw new IllegalArgumentException(new StringBuilder(message).append(id).toString());
	}

	/**
	 * Same pattern as throwIllegalArgument, but it throws IllegalStateException.
	 */
	public static void throwIllegalState(Object padding, String message) {
		throw new IllegalStateException(new StringBuilder(message).append(padding).toString());
	}

	@Override
	public final void visit(Node2 node, int index) {
	}

	/**
	 * Fixed at construction; selects the branch taken in get and getLabel.
	 */
	public final int idx;
}
