package blob.network4;

import blob.bytes.ReadWriteBuffer;
import blob.discovery.DiscoveryHandler;
import blob.dns.DnsMessage;
import blob.dns.DnsPacketListener;
import blob.net3.MulticastTransport;
import blob.net3.NetException;
import blob.net3.UdpTransport;
import blob.scheduler.ScheduledWorker;
import blob.timing.Tickable;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import lombok.SneakyThrows;

/**
 * Sends mDNS PTR queries for a set of service names.
 */
public final class MdnsService extends DnsPacketListener implements Tickable {

    /**
     * Both constructors set this worker's callback to this service, so its ticks call fire;
     * joinGroup starts it and stopService stops it.
     */
    public final ScheduledWorker cache = new ScheduledWorker(1000);

    public boolean active;

    /** Service host names. */
    public final String[] names;

    /** Service host names, as labels. */
    public final String[][] labels;

    /**
     * Uses the multicast transport given by the caller, unlike the other constructor, which builds
     * its own.
     */
    public MdnsService(String[] m, DnsPacketListener.Handler2 h, MulticastTransport a) {
        super(a, h);
    	names = m;
        labels = new String[m.length][];
        for (int i = 0; i < m.length; i++) {
        	// Splits each name on dots, so "_http._tcp.local" becomes the labels "_http", "_tcp"
        	// and "local".
        	labels[i] = m[i].split("\\.");
        }
    	cache.callback = this;
    }

    public MdnsService(String[] m, DnsPacketListener.Handler2 h) {
    	// Builds its own UdpTransport with 5353, the well-known mDNS port, as both arguments.
    	super(new UdpTransport(5353, 5353), h);
    	names = m;
    	String[][] ll = new String[m.length][];
        for (int i = 0; i < m.length; i++) {
        	ll[i] = m[i].split("\\.");
        }
        labels = ll;
    	cache.callback = this;
    }

    /**
     * Adds a query for each service name and sends the queries collected so far.
     */
    public final void sendAnnouncements() {
        List<DnsMessage.Question> questions = new ArrayList<DnsMessage.Question>();
        List<DnsMessage.Record> answers = new ArrayList<DnsMessage.Record>();
        List<DnsMessage.Record> authorities = new ArrayList<DnsMessage.Record>();
        DnsMessage.Question to = null;
        // Each pass adds one question and sends a packet with every question so far, so for the
        // names a and b the first packet asks for a and the second asks for a and b.
        for (String host : names) {
            to = new DnsMessage.Question();
            // PTR query in class IN
            to.clazz = 1;
            to.name = host;
            to.type = 12;
            questions.add(to);
            // Header size
            int bufLen = 12;
            // The size is summed again over all collected questions on each pass; a name of n
            // characters such as "_http._tcp.local" (16) encodes to n + 2 label bytes plus 4 bytes
            // of type and class, which is the 6 + n used here, so one such question needs 12 + 22
            // = 34 bytes.
            for (int i = 0, len = questions.size(); i < len; i++) {
                to = questions.get(i);
                // Question overhead and len
                bufLen += 6 + to.name.length();
            }
            for (int i = 0, len = answers.size(); i < len; i++) {
                DnsMessage.Record rec = answers.get(i);
                DnsMessage.StringListData encoder = new DnsMessage.StringListData();
                encoder.strings = rec.name;
                // Include overhead, encoded name and rdata.
                bufLen += rec.data.getLength() + encoder.encodedLength() + 11;
            }
            for (int i = 0, len = authorities.size(); i < len; i++) {
                DnsMessage.Record rec = authorities.get(i);
                DnsMessage.StringListData encoder = new DnsMessage.StringListData();
                encoder.strings = rec.name;
                bufLen += rec.data.getLength() + encoder.encodedLength() + 11;
            }
            ReadWriteBuffer bb = new ReadWriteBuffer(bufLen);
            // 16-bit id, 2 bytes
            bb.skipWrite(2);
            // Flags 0 marks a plain standard query; the counts that follow are written in the DNS
            // header order of questions, answers, authorities and additional records.
            int flags = 0;
            ReadWriteBuffer.BigEndian.writeShort(bb, flags);
            ReadWriteBuffer.BigEndian.writeShort(bb, questions.size());
            ReadWriteBuffer.BigEndian.writeShort(bb, answers.size());
            ReadWriteBuffer.BigEndian.writeShort(bb, authorities.size());
            // No additional records.
            ReadWriteBuffer.BigEndian.writeShort(bb, 0);
            for (int i = 0, len = questions.size(); i < len; i++) {
                to = questions.get(i);
                // Write name in segments
                List<String> segments = Arrays.asList(to.name.split("\\."));
                for (String segment : segments) {
                    // Each label is prefixed by its length byte, so "local" is written as 5
                    // followed by its five bytes.
                    bb.writeByte((byte) segment.length());
                    try {
                        byte[] segmentDat = segment.getBytes("UTF-8");
                        bb.writeCount(segmentDat, segmentDat.length);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not reached in practice.
                        e.printStackTrace();
                    }
                }
                // Root label ends name
                bb.writeByte((byte) 0);
                // Write type and class.
                ReadWriteBuffer.BigEndian.writeShort(bb, to.type);
                ReadWriteBuffer.BigEndian.writeShort(bb, to.clazz);
            }
            for (int i = 0, len = answers.size(); i < len; i++) {
                DnsMessage.Record rec = answers.get(i);
                rec.writeTo(bb);
            }
            for (int i = 0, len = authorities.size(); i < len; i++) {
                DnsMessage.Record rec = authorities.get(i);
                rec.writeTo(bb);
            }
            byte[] dat = bb.data;
            // The packet is sent inside the loop, once per service name.
            socket.send(dat);
        }
    }

    /** Re-sends the queries on each tick. */
    @Override
    public final void fire() {
        sendAnnouncements();
    }

    @SneakyThrows
    public final void joinGroup(NetworkInterface nic) throws NetException {
        // The interface is set before connecting, so the group is joined on the chosen network
        // interface.
        MulticastTransport transport = this.socket;
    	transport.setInterface(nic);
        try {
			// A literal IP address is parsed without a name lookup; any UnknownHostException is
			// rethrown wrapped in a NetException.
			transport.connect(InetAddress.getByName("224.0.0.251"));
		} catch (UnknownHostException e) {
			throw new NetException(e);
		}
        transport.start();
        // One round is sent straight away, so the first queries do not wait for the first timer
        // tick.
        sendAnnouncements();
        // Start timer.
        cache.start();
    }

    public final void stopService() {
    	// Reverses joinGroup: the timer stops first, then the transport.
    	cache.stop();
        socket.stop();
    }

}
