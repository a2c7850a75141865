/*
 * Base for OSC packet types, with the name/value pair OscReceiver fills.
 */
package blob.osc3;

public abstract class OscPacket {

    public static final class OscParam {
        public String name;
        public String value;
    }
}
