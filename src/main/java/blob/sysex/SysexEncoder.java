package blob.sysex;

/**
 * Builds the byte messages for parameters, addressed values, text, labels, routing and pan.
 */
public interface SysexEncoder {
    byte[] parameter(byte id, byte channel, int value);

    byte[] addressed(int address, byte channel, int value);

    byte[] text(int address, int channel, int size, String input);

    byte[] label(int address, int channel, String text);

    byte[] routing(byte id, int value);

    byte[] pan(byte id, byte channel, int value);
}
