/*
 * Contract for turning fader, mute, name, label, route and pan values into byte arrays, each keyed
 * by an id or address.
 */
package blob.sysex;

public interface SysexEncoder {
    byte[] encodeFader(byte id, byte channel, int value);

    byte[] encodeMute(int address, byte channel, int value);

    byte[] encodeName(int address, int channel, int size, String input);

    byte[] encodeLabel(int address, int channel, String text);

    byte[] encodeRoute(byte id, int value);

    byte[] encodePan(byte id, byte channel, int value);
}
