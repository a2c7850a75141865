/*
 * Turns each registered slot into a "set <key> <value>" line on the console client that setOwner
 * captured, so setOwner must run before register or sendRaw.
 */
package blob.textremote;

import blob.connection3.AbstractConnection;
import blob.textconsole.ConsoleClient;
import blob.mixsession.MixerBase;
import blob.dispatch2.Registry;
import blob.text.Strings;
import blob.channel11.EqDefaults;
import blob.binding7.Slot;

public final class ParamSender extends Registry {

    public ConsoleClient device;

    @Override
    public final <T> void register(Slot<T> p) {
        String selector = p.getKey();

        T vv = p.get();
        String prefix = Strings.concat(selector, " ");
        String value;

        // Booleans are sent as 1 or 0. A null value or an unlisted type matches no branch, so
        // nothing is sent.
        if (vv instanceof Boolean) {
            value = EqDefaults.builderOf(prefix).append(((Boolean) vv) ? '1' : '0').toString();
        } else if (vv instanceof Float) {
            // Floats are truncated toward zero; key "ch 1" with 3.7 sends "set ch 1 3".
            value = EqDefaults.builderOf(prefix).append(((Float) vv).intValue()).toString();
        } else if (vv instanceof Integer) {
            value = prefix + vv;
        } else if (vv instanceof String) {
            // Strings are quoted, with inner quotes escaped and CR/LF turned into spaces; a"b
            // sends "a\"b".
            value = prefix + '"' + ((String) vv).replace("\"", "\\\"").replace('\r', ' ').replace('\n', ' ') + '"';
        } else {
            return;
        }

        device.sendLine("set " + value);
    }

    /**
     * Sends a command line as it is given.
     */
    public final void sendRaw(String command) {
        device.sendLine(command);
    }

    @Override
    public final void setOwner(AbstractConnection<?, ?> owner, MixerBase<?> bank) {
        this.owner = owner;
        // The owner's handler must be a ConsoleClient, or this cast throws ClassCastException.
        device = (ConsoleClient) owner.handler;
    }
}
