/*
 * Builds a fixed 25-byte packet on each call, with only the second byte varying by device.
 */
package blob.effects22;

import blob.filterchain.DeviceSyncBinding;
import blob.avantis2.BaseConsole;
import blob.module.ProcessorModule;

public final class PacketTemplate extends DeviceSyncBinding {

    @Override
    public byte[] buildPacket(int deviceId) {
        byte[] packet = {
            0x02, 0x00, (byte) 0xDC, 0x00, 0x14, 0x00,
            0x7A, (byte) 0x8E,
            0x00, 0x00,
            0x45, 0x2A,
            0x70, (byte) 0xB4, 0x00, 0x00,
            (byte) 0x9C, (byte) 0xF2, 0x2F, 0x28,
            0x01, 0x7E, (byte) 0xB9, 0x05,
            0x00
        };
        // Byte 1 carries the device id.
        packet[1] = (byte) deviceId;
        // A fresh array is returned every time; deviceId keeps only its low 8 bits, so 300 becomes
        // 44.
        return packet;
    }

    public PacketTemplate(ProcessorModule module, BaseConsole console) {
        super(module, console);
    }
}
