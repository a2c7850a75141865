/*
 * Maps a mixer preset dump onto a fixed list of boolean controls inherited from ParameterMapper,
 * addressed by index 0 to 86. getStorages groups those controls into twelve named StorageManager
 * sections and chains each new section from the previous one through ParamFactory.addChild.
 * applyDump reads the preset reader's byte stream once, in a fixed order, masks bits out of each
 * byte and hands each masked value to its control. readFlags handles a five-byte block that recurs
 * in that stream. Both methods depend on the same index layout, so an index change must be made in
 * both.
 */
package blob.presets12;

import blob.fxpanel.ObjectFactory;
import blob.storage.NamedFlag;
import blob.storage.StorageManager;
import blob.channel.ParamFactory;
import blob.parameters.ParameterMapper;
import blob.mixers2.MixerConsole;
import blob.console3.MessageParser;
import blob.console3.ParamLabels;
import blob.console3.PresetReader;

import java.util.ArrayList;

/**
 * Adds readFlags to the two overrides; the controls list it indexes is not declared here, so it
 * comes from ParameterMapper.
 */
public final class MixerParams extends ParameterMapper {

	/**
	 * Adds no state of its own; all three arguments go straight to the superclass.
	 */
	public MixerParams(MixerConsole _console, ParamLabels _labels, int _size) {
		super(_console, _labels, _size);
	}

	@Override
	public final StorageManager[] getStorages() {
		// Inputs is the root section; its ten entries use controls 0 to 9 in order, the same run
		// that applyDump fills from its first byte and the readFlags block after it.
		StorageManager _inputs = new StorageManager("Inputs");
		{
			_inputs.addEntry(new NamedFlag("Patch", controls.get(0)));
			_inputs.addEntry(new NamedFlag("Preamp", controls.get(1)));
			_inputs.addEntry(new NamedFlag("Insert", controls.get(2)));
			_inputs.addEntry(new NamedFlag("EQ", controls.get(3)));
			_inputs.addEntry(new NamedFlag("Dynamics", controls.get(4)));
			_inputs.addEntry(new NamedFlag("Other", controls.get(5)));
			_inputs.addEntry(new NamedFlag("Name/Color", controls.get(6)));
			_inputs.addEntry(new NamedFlag("Fader", controls.get(7)));
			_inputs.addEntry(new NamedFlag("Pan/Balance", controls.get(8)));
			_inputs.addEntry(new NamedFlag("Mute", controls.get(9)));
		}

		// Each later section is made by addChild from the one before, with an extra flag whose
		// index lies outside the new section's own run; here it is control 10, which applyDump
		// sets from the very last byte it reads.
		StorageManager _fx = ParamFactory.addChild(_inputs, new NamedFlag("AMM", controls.get(10)), "FX");
		{
			_fx.addEntry(new NamedFlag("Patch", controls.get(11)));
			_fx.addEntry(new NamedFlag("Parameters", controls.get(12)));
			_fx.addEntry(new NamedFlag("Name/Color", controls.get(13)));
			_fx.addEntry(new NamedFlag("Fader", controls.get(14)));
			_fx.addEntry(new NamedFlag("Return Balance", controls.get(15)));
			_fx.addEntry(new NamedFlag("Mute", controls.get(16)));
			_fx.addEntry(new NamedFlag("Sends to FX", controls.get(17)));
		}

		// UFX is chained with control 25 and its entries take 18 to 23, while control 24 goes to
		// the Group link below; applyDump sets 24 and 25 at different points in the stream.
		StorageManager _ufx = ParamFactory.addChild(_fx, new NamedFlag("Global  Key/Tempo", controls.get(25)), "UFX");
		{
			_ufx.addEntry(new NamedFlag("Patch", controls.get(18)));
			_ufx.addEntry(new NamedFlag("Parameters", controls.get(19)));
			_ufx.addEntry(new NamedFlag("Name/Color", controls.get(20)));
			_ufx.addEntry(new NamedFlag("Fader", controls.get(21)));
			_ufx.addEntry(new NamedFlag("Return Balance", controls.get(22)));
			_ufx.addEntry(new NamedFlag("Mute", controls.get(23)));
		}

		StorageManager _group = ParamFactory.addChild(_ufx, new NamedFlag("Sends to FX", controls.get(24)), "Group");
		{
			_group.addEntry(new NamedFlag("Patch", controls.get(26)));
			_group.addEntry(new NamedFlag("Ext In Preamp", controls.get(27)));
			_group.addEntry(new NamedFlag("Insert", controls.get(28)));
			_group.addEntry(new NamedFlag("EQ", controls.get(29)));
			_group.addEntry(new NamedFlag("Dynamics", controls.get(30)));
			_group.addEntry(new NamedFlag("Other", controls.get(31)));
			_group.addEntry(new NamedFlag("Name/Color", controls.get(32)));
			_group.addEntry(new NamedFlag("Fader", controls.get(33)));
			_group.addEntry(new NamedFlag("Pan/Balance", controls.get(34)));
			_group.addEntry(new NamedFlag("Mute", controls.get(35)));
		}

		StorageManager _mix = ParamFactory.addChild(_group, new NamedFlag("Assign to Groups", controls.get(36)), "Mix");
		{
			_mix.addEntry(new NamedFlag("Patch", controls.get(37)));
			_mix.addEntry(new NamedFlag("Ext In Preamp", controls.get(38)));
			_mix.addEntry(new NamedFlag("Insert", controls.get(39)));
			_mix.addEntry(new NamedFlag("EQ", controls.get(40)));
			_mix.addEntry(new NamedFlag("Dynamics", controls.get(41)));
			_mix.addEntry(new NamedFlag("Other", controls.get(42)));
			_mix.addEntry(new NamedFlag("Name/Color", controls.get(43)));
			_mix.addEntry(new NamedFlag("Fader", controls.get(44)));
			_mix.addEntry(new NamedFlag("Mute", controls.get(45)));
		}

		StorageManager _main = ParamFactory.addChild(_mix, new NamedFlag("Sends to Aux", controls.get(46)), "Main");
		{
			_main.addEntry(new NamedFlag("Patch", controls.get(47)));
			_main.addEntry(new NamedFlag("Ext In Preamp", controls.get(48)));
			_main.addEntry(new NamedFlag("Insert", controls.get(49)));
			_main.addEntry(new NamedFlag("EQ", controls.get(50)));
			_main.addEntry(new NamedFlag("Dynamics", controls.get(51)));
			_main.addEntry(new NamedFlag("Other", controls.get(52)));
			_main.addEntry(new NamedFlag("Name/Color", controls.get(53)));
			_main.addEntry(new NamedFlag("Fader", controls.get(54)));
		}

		StorageManager _matrix = ParamFactory.addChild(_main, new NamedFlag("Mute", controls.get(55)), "Matrix");
		{
			_matrix.addEntry(new NamedFlag("Patch", controls.get(56)));
			_matrix.addEntry(new NamedFlag("Ext In Preamp", controls.get(57)));
			_matrix.addEntry(new NamedFlag("Insert", controls.get(58)));
			_matrix.addEntry(new NamedFlag("EQ", controls.get(59)));
			_matrix.addEntry(new NamedFlag("Dynamics", controls.get(60)));
			_matrix.addEntry(new NamedFlag("Other", controls.get(61)));
			_matrix.addEntry(new NamedFlag("Name/Color", controls.get(62)));
			_matrix.addEntry(new NamedFlag("Fader", controls.get(63)));
			_matrix.addEntry(new NamedFlag("Mute", controls.get(64)));
		}

		// The DCA entries (69 to 72) are added before the mute-group ones (66, 67), so entry order
		// here differs from index order; control 68 goes to the next link.
		StorageManager _dcamute = ParamFactory.addChild(_matrix, new NamedFlag("Sends to matrix", controls.get(65)), "DCA/Mute Groups");
		{
			_dcamute.addEntry(new NamedFlag("DCA Name/Color", controls.get(69)));
			_dcamute.addEntry(new NamedFlag("DCA Fader", controls.get(70)));
			_dcamute.addEntry(new NamedFlag("DCA Mute", controls.get(71)));
			_dcamute.addEntry(new NamedFlag("DCA Assign", controls.get(72)));
			_dcamute.addEntry(new NamedFlag("Mute Group Name", controls.get(66)));
			_dcamute.addEntry(new NamedFlag("Mute Group Mute", controls.get(67)));
		}

		// Input Sockets receives no addEntry calls; control 73 is passed when Output Sockets is
		// chained from it.
		StorageManager _inputs_ = ParamFactory.addChild(_dcamute, new NamedFlag("Mute Group Assign", controls.get(68)), "Input Sockets");
		StorageManager _output_ = ParamFactory.addChild(_inputs_, new NamedFlag("Tie Line Only Preamps", controls.get(73)), "Output Sockets");
		{
			_output_.addEntry(new NamedFlag("Local Patch", controls.get(74)));
			_output_.addEntry(new NamedFlag("SLink Patch", controls.get(75)));
			_output_.addEntry(new NamedFlag("ME Patch", controls.get(76)));
			_output_.addEntry(new NamedFlag("USB Patch", controls.get(77)));
		}

		// Controls 85 and 86 belong to this part of the chain, while 79 to 83 fill Control; index
		// 84 is not referenced anywhere in this class.
		StorageManager _mixercfg = ParamFactory.addChild(_output_, new NamedFlag("IO Port Patch", controls.get(78)), "Mixer Config");
		{
			_mixercfg.addEntry(new NamedFlag("Input Stereo", controls.get(85)));
		}

		StorageManager _control = ParamFactory.addChild(_mixercfg, new NamedFlag("Mix Stereo", controls.get(86)), "Control");
		{
			_control.addEntry(new NamedFlag("Softkeys", controls.get(79)));
			_control.addEntry(new NamedFlag("Strip Assign", controls.get(80)));
			_control.addEntry(new NamedFlag("Soft Rotaries", controls.get(81)));
			_control.addEntry(new NamedFlag("Ganging", controls.get(82)));
			_control.addEntry(new NamedFlag("Foot Switches", controls.get(83)));
		}

		// Twelve sections in creation order; Input Sockets is included even though no entries were
		// added to it.
		return new StorageManager[] { _inputs, _fx, _ufx, _group, _mix, _main, _matrix, _dcamute, _inputs_, _output_, _mixercfg, _control };
	}

	// Reads a block of five bytes and applies its flags to the controls starting at baseIndex; returns the last byte read.
	public final byte readFlags(byte _index, int baseIndex, boolean offset, blob.buffer.ByteStream _reader) {
		// The third byte is read only to advance the stream; its value is discarded.
		byte A, B, D, E;
		// _index is the byte read before the block: its bit 7 drives baseIndex and its bit 0
		// drives baseIndex + 4, so the caller must pass that earlier byte, not one from this
		// block.
		MessageParser.sendIntAsBool(_index & 128, controls.get(baseIndex));
		A = _reader.readByte();
		B = _reader.readByte();
		_reader.readByte();
		D = _reader.readByte();
		E = _reader.readByte();
		MessageParser.sendIntAsBool(A & 128, controls.get(baseIndex + 1));
		MessageParser.sendIntAsBool(B & 128, controls.get(baseIndex + 2));
		MessageParser.sendIntAsBool(A & 64, controls.get(baseIndex + 3));
		MessageParser.sendIntAsBool(_index & 0x01, controls.get(baseIndex + 4));
		MessageParser.sendIntAsBool(D & 0x08, controls.get(baseIndex + 5));
		// With offset true the block fills eight controls (baseIndex to baseIndex + 7), otherwise
		// seven; for example base 2 with true covers controls 2 to 9, base 39 with false covers 39
		// to 45, and D bit 7 lands on the last one in both cases.
		if (offset) {
			MessageParser.sendIntAsBool(E & 2, controls.get(baseIndex + 6));
			MessageParser.sendIntAsBool(D & 128, controls.get(baseIndex + 7));
		} else MessageParser.sendIntAsBool(D & 128, controls.get(baseIndex + 6));
		// E is returned so the caller can mask the next flags from it.
		return E;
	}

	@Override
	public final void applyDump(PresetReader _rdr) {
		byte B, C, D;
		blob.buffer.ByteStream r = _rdr.reader;

		// First byte: bits 4 and 5 go to DCA controls 69 and 72, bits 2 and 3 to controls 0 and 1,
		// and the whole byte is then passed to readFlags for its bits 7 and 0.
		B = r.readByte();
		MessageParser.sendIntAsBool(B & 16, controls.get(69));
		MessageParser.sendIntAsBool(B & 32, controls.get(72));
		MessageParser.sendIntAsBool(B & 4, controls.get(0));
		MessageParser.sendIntAsBool(B & 8, controls.get(1));

		// The returned byte is ignored; the next flag byte is read fresh below.
		readFlags(B, 2, true, r);

		B = r.readByte();
		MessageParser.sendIntAsBool(B & 0b100000, controls.get(82));

		// readByteAfterWrite takes a control, a masked bit of the current byte, the reader and a
		// constant, and the byte it returns supplies the next masks; here B bit 6 drives control
		// 85.
		D = ObjectFactory.readByteAfterWrite(controls.get(85), B & 0x40, r, 0x1B9);
		MessageParser.sendIntAsBool(D & 1, controls.get(20));
		// D is reused: bit 7 of the byte just returned feeds control 19, and the newly returned
		// byte then gives control 23.
		D = ObjectFactory.readByteAfterWrite(controls.get(19), D & 0x80, r, 3);
		MessageParser.sendIntAsBool(D & 0x80, controls.get(23));

		B = r.readByte();
		MessageParser.sendIntAsBool(B & 4, controls.get(21));
		C = ObjectFactory.readByteAfterWrite(controls.get(22), B & 2, r, 0x3A);

		// 0xC0 tests two bits at once, so control 12 gets a nonzero value if either bit 6 or bit 7
		// is set.
		MessageParser.sendIntAsBool(C & 0xC0, controls.get(12));
		C = ObjectFactory.readByteAfterWrite(controls.get(13), C & 1, r, 3);
		MessageParser.sendIntAsBool(C & 0x80, controls.get(16));

		B = r.readByte();
		MessageParser.sendIntAsBool(B & 1, controls.get(14));
		C = ObjectFactory.readByteAfterWrite(controls.get(15), B & 2, r, 0x3A);
		MessageParser.sendIntAsBool(C & 4, controls.get(26));
		MessageParser.sendIntAsBool(C & 8, controls.get(27));
		// Group block: C bit 7 reaches control 28 and bit 0 control 32 through readFlags, whose
		// returned byte then drives the Group link at control 36.
		C = readFlags(C, 28, true, r);

		C = ObjectFactory.readByteAfterWrite(controls.get(36), C & 0x80, r, 0x7A);
		MessageParser.sendIntAsBool(C & 4, controls.get(37));
		MessageParser.sendIntAsBool(C & 8, controls.get(38));
		// Mix and Main use offset false, so each block fills seven controls, 39 to 45 and then 49
		// to 55.
		C = readFlags(C, 39, false, r);
		C = ObjectFactory.readByteAfterWrite(controls.get(46), C & 0x80, r, 0x7A);
		MessageParser.sendIntAsBool(C & 4, controls.get(47));
		MessageParser.sendIntAsBool(C & 8, controls.get(48));
		// The returned byte is dropped, and skipRead is called with 0x16 before the FX patch byte
		// is read.
		readFlags(C, 49, false, r);
		r.skipRead(0x16);

		B = r.readByte();
		MessageParser.sendIntAsBool(B & 0x10, controls.get(11));
		// B is overwritten right away, so only bit 4 of the previous byte is used.
		B = r.readByte();
		C = ObjectFactory.readByteAfterWrite(controls.get(17), B & 128, r, 0x1E);
		MessageParser.sendIntAsBool(C & 0x10, controls.get(18));

		B = r.readByte();
		C = ObjectFactory.readByteAfterWrite(controls.get(24), B & 0x80, r, 0x1A);
		MessageParser.sendIntAsBool(C & 4, controls.get(56));
		MessageParser.sendIntAsBool(C & 8, controls.get(57));
		// Matrix block fills controls 58 to 64, and its last byte drives the Sends to matrix link
		// at control 65.
		C = readFlags(C, 58, false, r);
		C = ObjectFactory.readByteAfterWrite(controls.get(65), C & 0x80, r, 0x33);
		// Bits 6 and 7 of this byte and bits 0 and 1 of the next go to the four output patches, in
		// the order 74, 76, 75, 77.
		MessageParser.sendIntAsBool(C & 0x40, controls.get(74));
		MessageParser.sendIntAsBool(C & 0x80, controls.get(76));

		B = r.readByte();
		MessageParser.sendIntAsBool(B & 1, controls.get(75));
		MessageParser.sendIntAsBool(B & 2, controls.get(77));

		C = ObjectFactory.readByteAfterWrite(controls.get(78), B & 4, r, 0x41);
		MessageParser.sendIntAsBool(C & 4, controls.get(70));

		C = ObjectFactory.readByteAfterWrite(controls.get(71), C & 2, r, 0x7f);
		MessageParser.sendIntAsBool(C & 8, controls.get(66));
		MessageParser.sendIntAsBool(C & 4, controls.get(67));

		// From here each returned byte is masked once and passed straight into the next call, so
		// the chain ends with the byte whose bits set the remaining Control and link flags.
		C = ObjectFactory.readByteAfterWrite(controls.get(68), C & 2, r, 0x7F);
		C = ObjectFactory.readByteAfterWrite(controls.get(79), C & 0x01, r, 0x1F);
		// 0x07 tests three bits, so control 81 gets a nonzero value when any of bits 0 to 2 is
		// set.
		C = ObjectFactory.readByteAfterWrite(controls.get(81), C & 0x07, r, 0x1F);
		C = ObjectFactory.readByteAfterWrite(controls.get(83), C & 0x01, r, 0x1B);
		// No read follows this byte; its bits 0, 1, 2, 4 and 6 go to controls 80, 25, 10, 73 and
		// 86.
		MessageParser.sendIntAsBool(C & 1, controls.get(80));
		MessageParser.sendIntAsBool(C & 2, controls.get(25));
		MessageParser.sendIntAsBool(C & 4, controls.get(10));
		MessageParser.sendIntAsBool(C & 0x10, controls.get(73));
		MessageParser.sendIntAsBool(C & 0x40, controls.get(86));
	}

}
