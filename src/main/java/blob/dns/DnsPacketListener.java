/*
 * Parses packets from a MulticastTransport into DnsMessage objects and decides which reach the
 * handler. The constructor registers the listener so packets arrive in onReceive. Packets under
 * 400 bytes are parsed. If the MdnsService active flag is unset, only responses with a PTR answer
 * matching one of the service's label arrays are passed on. The object must be an MdnsService,
 * since onReceive casts itself to one.
 */
package blob.dns;

import blob.network4.MdnsService;
import blob.net3.MulticastTransport;
import blob.net3.PacketListener;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

public class DnsPacketListener implements PacketListener {
    public final Handler2 handler;
    public final MulticastTransport socket;

    public static interface Handler2 {
        void handleMessage(DnsMessage response);
    }

    public DnsPacketListener(MulticastTransport multicastTransport, Handler2 handler) {
        this.socket = multicastTransport;
        this.handler = handler;
        multicastTransport.setListener(this);
    }

    @Override
    public final void onClosed() {
    }

    @Override
    public final void onReceive(byte[] bArr, int i, InetAddress inetAddress, int socketPort) {
        // i is the count of valid bytes; packets of 400 bytes or more are dropped unparsed.
        if (i < 400) {
            DnsMessage parsedMessage = new DnsMessage();
            // parse appends to these lists without creating them.
            parsedMessage.questions = new ArrayList();
            parsedMessage.answers = new ArrayList();
            parsedMessage.authorities = new ArrayList();
            try {
                parsedMessage.parse(bArr, i);
            } catch (ArrayIndexOutOfBoundsException e) {
                // A packet whose parse runs past the array is dropped without calling the handler.
                return;
            }
            MdnsService service = (MdnsService) this;
            // When active is set, every parsed message is passed on, queries included.
            if (service.active) {
                handler.handleMessage(parsedMessage);
            } else if (parsedMessage.isResponse) {
                Iterator it = parsedMessage.answers.iterator();
                while (it.hasNext()) {
                    DnsMessage.Record next = (DnsMessage.Record) it.next();
                    // Each entry is one name split into labels, e.g. {"_ipp", "_tcp", "local"}.
                    for (String[] strArr : service.labels) {
                        if (next.type == 12) {
                            // Only names with the same label count are compared, exactly and
                            // case-sensitively through String.equals.
                            if (next.name.size() == strArr.length) {
                                int i2 = 0;
                                while (true) {
                                    // Every label matched, so the handler gets the message once
                                    // and the method returns, even if more answers would match.
                                    if (i2 >= next.name.size()) {
                                        this.handler.handleMessage(parsedMessage);
                                        return;
                                    }
                                    if (!((String) next.name.get(i2)).equals(strArr[i2])) {
                                        break;
                                    }
                                    i2++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
