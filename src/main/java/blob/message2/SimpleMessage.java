/*
 * A SysDataMessage that only changes the expected length.
 */
package blob.message2;

public final class SimpleMessage extends blob.mixer.sysex.SysDataMessage {
    @Override public final int getExpectedLength() { return 46; }
}
