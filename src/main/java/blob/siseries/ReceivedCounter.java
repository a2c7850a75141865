/*
 * Counts how many distinct objects of the first address block are already known, then sends a
 * subscribe-all message for the block at packed row 0 and again for row 64. describe reports
 * progress against that total.
 */
package blob.siseries;

import blob.dispatch2.Registry;
import blob.effects16.EffectTypeAdapter;
import blob.messages2.MessageHeader;
import blob.messages2.SubscribeAllMessage;
import blob.network.Connection;
import blob.remote.RemoteProtocol;
import blob.handlers.ConsoleSettingsFactory;
import blob.util2.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 Tracks how many objects of the first address block have been received.
 */
public final class ReceivedCounter extends RemoteProtocol {
@Override
public final String describe(){
// Reads like "Only received 40/120 objects", where total is the value set by finish.
return ConsoleSettingsFactory.appendAndBuild(new StringBuilder("Only received ").append(count).append("/"),total," objects");
}
@Override
public final void finish(){
final int addr = EffectTypeAdapter.packIndex(0,0);
// Only the bits above the low 8 are compared, so any key whose first number shares them counts.
// The set counts each first number once, however many keys carry it.
final int addrRange = addr>>8;
// count the known values whose address lies in the first block
final var alreadyDecoded = new HashSet<Integer>();
for(final String key : (Set<String>) params.getRegistry().keySet()){
final int[] address = StringUtils.parseIntList(key,'/');
final int a = address[0];
if(a>>8==addrRange){
alreadyDecoded.add(a);
}
}
total = alreadyDecoded.size();
// One message object is reused: it is sent for row 0, then re-addressed to row 64 and sent again,
// with destination and sender port set to the same address each time.
final SubscribeAllMessage msg = outgoing;
msg.address = addr;
final MessageHeader header = (MessageHeader)msg.payload;
header.destination = header.senderPort = addr;
final Connection conn = connection;
msg.subscriptionCount = conn.server.port;
conn.sendPacket(msg);

final int addr2 = msg.address = EffectTypeAdapter.packIndex(0,64);
final MessageHeader header2 = (MessageHeader)msg.payload;
header2.destination = header2.senderPort = addr2;
msg.subscriptionCount = conn.server.port;
conn.sendPacket(msg);
}
public ReceivedCounter(final Connection connection,final Registry registry){
            super(connection,registry);
        }
}
