/*
 * Maps a console preset dump onto a list of boolean slots, and groups those same slots into named
 * storage sections. applyDump walks the byte stream strictly in order. It masks single bits out of
 * each byte and hands them to slots of the inherited controls list. readFlags handles the
 * five-byte block that several channel sections share. getStorages labels the slots by index, so
 * slot N in applyDump and entry N in getStorages are the same setting; changing the index on one
 * side only mislabels the flag.
 */
package blob.parameters;

import blob.buffer.ByteStream;
import blob.channel.ParamFactory;
import blob.console3.PresetReader;
import blob.console3.ParamLabels;
import blob.console3.MessageParser;
import blob.fxpanel.ObjectFactory;
import blob.mixers2.MixerConsole;
import blob.storage.NamedFlag;
import blob.storage.StorageManager;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * Every slot comes from the inherited controls list, which must hold at least 76 entries because
 * indices up to 75 are fetched in both methods.
 */
public final class DigicoSdParameterMap extends ParameterMapper {
    @Override
    public final void applyDump(PresetReader presetReader) {
        // Bytes are consumed in a fixed order, so adding, removing or reordering any read shifts
        // every later field and misassigns all slots after it.
        ByteStream byteStream = presetReader.reader;
        // Bits 0x4 and 0x8 feed Inputs Patch and Preamp, and 0x10 and 0x20 feed DCA Name/Color and
        // DCA Assign. Bits 0x80 and 0x1 are used by readFlags.
        byte fromInput = byteStream.readByte();
        ArrayList<Slot<Boolean>> slotList = controls;
        MessageParser.sendIntAsBool(fromInput & 0x10, slotList.get(61));
        MessageParser.sendIntAsBool(fromInput & 0x20, slotList.get(64));
        MessageParser.sendIntAsBool(fromInput & 0x4, slotList.get(0));
        MessageParser.sendIntAsBool(fromInput & 0x8, slotList.get(1));
        // Inputs section: start 2 with fx true fills eight slots, 2 to 9, ending at Mute. The
        // returned fifth byte is not used here.
        readFlags(fromInput, 2, true, byteStream);
        byte fromFx = byteStream.readByte();
        // readByteAfterWrite receives a slot, a masked bit, the stream and a constant. Its
        // returned byte supplies the bits for the next slots, and this chaining continues through
        // the rest of the method.
        byte fromFxParam = ObjectFactory.readByteAfterWrite(
                slotList.get(74), fromFx & 0x20, byteStream, 0x1f9);
        MessageParser.sendIntAsBool(fromFxParam & 0xc0, slotList.get(12));
        fromFxParam = ObjectFactory.readByteAfterWrite(slotList.get(13),
                (fromFxParam & 0x1), byteStream, 0x3);
        MessageParser.sendIntAsBool(fromFxParam & 0x80, slotList.get(16));
        fromFxParam = byteStream.readByte();
        MessageParser.sendIntAsBool(fromFxParam & 1, slotList.get(14));
        // The 0x2 bit of the byte read just before this call goes to FX Return Balance, slot 15.
        byte fromFxGroup = ObjectFactory.readByteAfterWrite(
                slotList.get(15),
                fromFxParam & 2, byteStream, 0x3a);
        MessageParser.sendIntAsBool(fromFxGroup & 4, slotList.get(18));
        MessageParser.sendIntAsBool(fromFxGroup & 8, slotList.get(19));
        // Group section: start 20 with fx true fills slots 20 to 27. The fifth byte it returns
        // provides the 0x80 bit for Assign to Groups, slot 28.
        fromFxGroup = readFlags(fromFxGroup, 20, true, byteStream);
        byte fromGroup = ObjectFactory
                .readByteAfterWrite(slotList.get(28),
                        (fromFxGroup & 0x80),
                        byteStream, 0x7a);
        MessageParser.sendIntAsBool(fromGroup & 4, slotList.get(29));
        MessageParser.sendIntAsBool(fromGroup & 8, slotList.get(30));
        // Mix section: with fx false only seven slots are filled, 31 to 37, so there is no extra
        // entry before Mute.
        fromGroup = readFlags(fromGroup, 31, false, byteStream);
        byte fromGroupMain = ObjectFactory.readByteAfterWrite(
                slotList.get(38), fromGroup & 0x80, byteStream, 0x7a);
        MessageParser.sendIntAsBool(fromGroupMain & 4, slotList.get(39));
        MessageParser.sendIntAsBool(fromGroupMain & 8, slotList.get(40));
        // Main section fills slots 41 to 47. The last of these is the Mute flag that getStorages
        // passes when creating the Matrix child.
        readFlags(fromGroupMain, 41, false, byteStream);
        // Skips a fixed block of bytes that maps to no slot, landing on the byte whose 0x10 bit is
        // FX Patch, slot 11.
        byteStream.skipRead(0x16);
        MessageParser.sendIntAsBool(byteStream.readByte() & 0x10, slotList.get(11));
        byte fromGroupAux = byteStream.readByte();
        byte fromAux = ObjectFactory
                .readByteAfterWrite(slotList.get(17),
                        (fromGroupAux & 0x80),
                        byteStream, 0x3a);
        MessageParser.sendIntAsBool(fromAux & 4, slotList.get(48));
        MessageParser.sendIntAsBool(fromAux & 8, slotList.get(49));
        // Matrix section fills slots 50 to 56. The returned byte's 0x80 bit then goes to Sends to
        // matrix, slot 57.
        fromAux = readFlags(fromAux, 50, false, byteStream);
        byte fromMatrix = ObjectFactory
                .readByteAfterWrite(slotList.get(57), fromAux & 0x80,
                        byteStream, 0x33);
        MessageParser.sendIntAsBool(fromMatrix & 0x40, slotList.get(66));
        MessageParser.sendIntAsBool(fromMatrix & 0x80, slotList.get(68));
        byte fromSocket = byteStream.readByte();
        MessageParser.sendIntAsBool(fromSocket & 0x1, slotList.get(67));
        MessageParser.sendIntAsBool(fromSocket & 0x2, slotList.get(69));
        byte fromControl = ObjectFactory.readByteAfterWrite(slotList.get(70),
                fromSocket & 0x4, byteStream, 0x41);
        MessageParser.sendIntAsBool(fromControl & 0x4, slotList.get(62));
        // From here, each call's result is masked and passed to the next call, so fromGroupMain
        // serves as a running byte.
        fromGroupMain = ObjectFactory.readByteAfterWrite(slotList.get(63), fromControl & 0x2, byteStream, 0x7f);
        MessageParser.sendIntAsBool(fromGroupMain & 8, slotList.get(58));
        MessageParser.sendIntAsBool(fromGroupMain & 4, slotList.get(59));
        fromGroupMain = ObjectFactory.readByteAfterWrite(slotList.get(60), fromGroupMain & 2, byteStream, 0x7f);
        fromGroupMain = ObjectFactory.readByteAfterWrite(slotList.get(71), fromGroupMain & 1, byteStream, 0x1f);
        // The mask 7 keeps three low bits, so the value passed is nonzero if any of them is set.
        fromGroupMain = ObjectFactory.readByteAfterWrite(slotList.get(73), fromGroupMain & 7, byteStream, 0x1f);
        fromGroupMain = ObjectFactory.readByteAfterWrite(slotList.get(75), fromGroupMain & 0x1, byteStream, 0x1b);
        // The last byte supplies Strip Assign (slot 72), AMM (slot 10) and Tie Line Only Preamps
        // (slot 65).
        MessageParser.sendIntAsBool(fromGroupMain & 1, slotList.get(72));
        MessageParser.sendIntAsBool(fromGroupMain & 4, slotList.get(10));
        MessageParser.sendIntAsBool(fromGroupMain & 0x10, slotList.get(65));
    }

    // Reads the five flag bytes of one channel section; the section's slots start at 'start',
    // and 'fx' adds the extra entry before the last one.
    public final byte readFlags(byte b,int start,boolean fx,ByteStream byteStream){
        ArrayList<Slot<Boolean>> slotList = controls;
        MessageParser.sendIntAsBool(b & 0x80, slotList.get(start));
        byte first = byteStream.readByte();
        byte second = byteStream.readByte();
        // The third byte maps to no slot but must still be read to keep the stream position
        // aligned for the caller.
        byteStream.readByte();
        byte fourth = byteStream.readByte();
        byte fifth = byteStream.readByte();
        MessageParser.sendIntAsBool(first & 0x80, slotList.get(start + 1));
        MessageParser.sendIntAsBool(second & 0x80, slotList.get(start + 2));
        MessageParser.sendIntAsBool(first & 0x40, slotList.get(start + 3));
        MessageParser.sendIntAsBool(b & 0x1, slotList.get(start + 4));
        // offset is the slot after start+5, and it becomes 7 only when fx adds the fifth & 2
        // entry. For start 2 with fx true, fifth & 2 lands in slot 8 and fourth & 0x80 in slot 9.
        // For start 31 with fx false, fourth & 0x80 lands in slot 37.
        int offset = 6;
        MessageParser.sendIntAsBool(fourth & 0x8, slotList.get(start + 5));
        if (fx) {
            MessageParser.sendIntAsBool(fifth & 2, slotList.get(start + offset));
            offset++;
        }
        MessageParser.sendIntAsBool(fourth & 0x80, slotList.get(start + offset));
        // Returned so the caller can route bits of the fifth byte to the slot that follows the
        // section.
        return fifth;
    }

    /**
     * Builds ten named sections over the shared slots and returns new managers on every call. The
     * flag passed to each addChild call continues the previous section's index run; for example,
     * AMM is slot 10, directly after the Inputs entries 0 to 9.
     */
    @Override
    public final StorageManager[] getStorages() {
        StorageManager inputs = new StorageManager("Inputs");
        ArrayList<Slot<Boolean>> slotList = controls;
        inputs.addEntry(new NamedFlag("Patch", slotList.get(0)));
        inputs.addEntry(new NamedFlag("Preamp", slotList.get(1)));
        inputs.addEntry(new NamedFlag("Insert", slotList.get(2)));
        inputs.addEntry(new NamedFlag("EQ", slotList.get(3)));
        inputs.addEntry(new NamedFlag("Dynamics", slotList.get(4)));
        inputs.addEntry(new NamedFlag("Other", slotList.get(5)));
        inputs.addEntry(new NamedFlag("Name/Color", slotList.get(6)));
        inputs.addEntry(new NamedFlag("Fader", slotList.get(7)));
        inputs.addEntry(new NamedFlag("Pan/Balance", slotList.get(8)));
        inputs.addEntry(new NamedFlag("Mute", slotList.get(9)));

        StorageManager fx = ParamFactory.addChild(inputs,new NamedFlag("AMM", slotList.get(10)),"FX");
        fx.addEntry(new NamedFlag("Patch", slotList.get(11)));
        fx.addEntry(new NamedFlag("Parameters", slotList.get(12)));
        fx.addEntry(new NamedFlag("Name/Color", slotList.get(13)));
        fx.addEntry(new NamedFlag("Fader", slotList.get(14)));
        fx.addEntry(new NamedFlag("Return Balance", slotList.get(15)));
        fx.addEntry(new NamedFlag("Mute", slotList.get(16)));

        StorageManager group = ParamFactory.addChild(fx,new NamedFlag("Sends to FX", slotList.get(17)),"Group");
        group.addEntry(new NamedFlag("Patch", slotList.get(18)));
        group.addEntry(new NamedFlag("Ext In Preamp", slotList.get(19)));
        group.addEntry(new NamedFlag("Insert", slotList.get(20)));
        group.addEntry(new NamedFlag("EQ", slotList.get(21)));
        group.addEntry(new NamedFlag("Dynamics", slotList.get(22)));
        group.addEntry(new NamedFlag("Other", slotList.get(23)));
        group.addEntry(new NamedFlag("Name/Color", slotList.get(24)));
        group.addEntry(new NamedFlag("Fader", slotList.get(25)));
        group.addEntry(new NamedFlag("Pan/Balance", slotList.get(26)));
        group.addEntry(new NamedFlag("Mute", slotList.get(27)));

        StorageManager mix = ParamFactory.addChild(group,new NamedFlag("Assign to Groups", slotList.get(28)),"Mix");
        mix.addEntry(new NamedFlag("Patch", slotList.get(29)));
        mix.addEntry(new NamedFlag("Ext In Preamp", slotList.get(30)));
        mix.addEntry(new NamedFlag("Insert", slotList.get(31)));
        mix.addEntry(new NamedFlag("EQ", slotList.get(32)));
        mix.addEntry(new NamedFlag("Dynamics", slotList.get(33)));
        mix.addEntry(new NamedFlag("Other", slotList.get(34)));
        mix.addEntry(new NamedFlag("Name/Color", slotList.get(35)));
        mix.addEntry(new NamedFlag("Fader", slotList.get(36)));
        mix.addEntry(new NamedFlag("Mute", slotList.get(37)));

        StorageManager main = ParamFactory.addChild(mix,new NamedFlag("Sends to Aux", slotList.get(38)),"Main");
        main.addEntry(new NamedFlag("Patch", slotList.get(39)));
        main.addEntry(new NamedFlag("Ext In Preamp", slotList.get(40)));
        main.addEntry(new NamedFlag("Insert", slotList.get(41)));
        main.addEntry(new NamedFlag("EQ", slotList.get(42)));
        main.addEntry(new NamedFlag("Dynamics", slotList.get(43)));
        main.addEntry(new NamedFlag("Other", slotList.get(44)));
        main.addEntry(new NamedFlag("Name/Color", slotList.get(45)));
        main.addEntry(new NamedFlag("Fader", slotList.get(46)));

        StorageManager matrix = ParamFactory.addChild(main,new NamedFlag("Mute", slotList.get(47)),"Matrix");
        matrix.addEntry(new NamedFlag("Patch", slotList.get(48)));
        matrix.addEntry(new NamedFlag("Ext In Preamp", slotList.get(49)));
        matrix.addEntry(new NamedFlag("Insert", slotList.get(50)));
        matrix.addEntry(new NamedFlag("EQ", slotList.get(51)));
        matrix.addEntry(new NamedFlag("Dynamics", slotList.get(52)));
        matrix.addEntry(new NamedFlag("Other", slotList.get(53)));
        matrix.addEntry(new NamedFlag("Name/Color", slotList.get(54)));
        matrix.addEntry(new NamedFlag("Fader", slotList.get(55)));
        matrix.addEntry(new NamedFlag("Mute", slotList.get(56)));

        StorageManager dcaMuteGroups = ParamFactory.addChild(matrix,new NamedFlag("Sends to matrix", slotList.get(57)),"DCA/Mute Groups");
        // These entries are listed out of index order: 61 to 64 first, then 58 and 59. Slot 60 is
        // the flag given to the next addChild call.
        dcaMuteGroups.addEntry(new NamedFlag("DCA Name/Color", slotList.get(61)));
        dcaMuteGroups.addEntry(new NamedFlag("DCA Fader", slotList.get(62)));
        dcaMuteGroups.addEntry(new NamedFlag("DCA Mute", slotList.get(63)));
        dcaMuteGroups.addEntry(new NamedFlag("DCA Assign", slotList.get(64)));
        dcaMuteGroups.addEntry(new NamedFlag("Mute Group Name", slotList.get(58)));
        dcaMuteGroups.addEntry(new NamedFlag("Mute Group Mute", slotList.get(59)));


        // No addEntry call targets inputSockets. Slot 65 is the flag named in the call that
        // creates Output Sockets from it.
        StorageManager inputSockets = ParamFactory.addChild(dcaMuteGroups,new NamedFlag("Mute Group Assign", slotList.get(60)),"Input Sockets");

        StorageManager outputSockets = ParamFactory.addChild(inputSockets,new NamedFlag("Tie Line Only Preamps", slotList.get(65)),"Output Sockets");

        outputSockets.addEntry(new NamedFlag("Local Patch", slotList.get(66)));
        outputSockets.addEntry(new NamedFlag("SLink Patch", slotList.get(67)));
        outputSockets.addEntry(new NamedFlag("ME Patch", slotList.get(68)));
        outputSockets.addEntry(new NamedFlag("USB Patch", slotList.get(69)));

        StorageManager control = ParamFactory.addChild(outputSockets,new NamedFlag("IO Port Patch", slotList.get(70)),"Control");



        control.addEntry(new NamedFlag("Softkeys", slotList.get(71)));
        control.addEntry(new NamedFlag("Strip Assign", slotList.get(72)));
        control.addEntry(new NamedFlag("Soft Rotaries", slotList.get(73)));
        control.addEntry(new NamedFlag("Ganging", slotList.get(74)));
        control.addEntry(new NamedFlag("Foot Switches", slotList.get(75)));
        // The array follows the creation chain, from Inputs first to Control last.
        return new StorageManager[]{
                inputs,
                fx,
                group,
                mix,
                main,
                matrix,
                dcaMuteGroups,
                inputSockets,
                outputSockets,
                control
        };
    }

    /**
     * Passes all arguments to ParameterMapper. This class adds no fields, so its slots live in the
     * parent's controls list.
     */
    public DigicoSdParameterMap(MixerConsole console, ParamLabels labels, int sessionId) {
        super(console, labels, sessionId);
    }
}
