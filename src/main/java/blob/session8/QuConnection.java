/*
 * Discovers and connects to Qu mixers. Messages reaching onMessage through the MeterClient sender
 * become Endpoints keyed by modelIndex. openSocket runs the handshake on the mixerState
 * UdpController and sends two firmware requests, and onElement turns each FirmwareVersionReply
 * into an Endpoint with a new DeviceSession. The connected flag, cleared in openSocket and set in
 * startSession, decides whether a reply goes to onLost or onDiscovered.
 */
package blob.session8;

import blob.devson.DevsonObject;
import blob.message2.DspMessage;
import blob.message2.FirmwareVersionReply;
import blob.message2.FirmwareVersionRequest;
import blob.message2.MeterSubscribeMessage;
import blob.mixer.sysex.SysDataMessage;
import blob.mixer.sysex.SysMessage;
import blob.net.Endpoint;
import blob.network2.NetworkMixerClient;
import blob.network6.AddressHolder;
import blob.parser.ParserListener;
import blob.receiver.ReceivedMessage;
import blob.settings.SettingsFactory;
import blob.udp.MeterClient;
import blob.udp.MessageListener;
import blob.udp.UdpController;

import java.net.InetAddress;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import java.net.SocketException;

public final class QuConnection extends NetworkMixerClient implements MessageListener, ParserListener{
    
    public final MeterClient sender = new MeterClient(new SettingsFactory(5));
    public final UdpController mixerState = new UdpController();
    public boolean connected = false;
    
    public QuConnection(DevsonObject rs){
        super(rs);
        sender.connectionHandler = this;
        // active is true only when the quConType setting reads 0, and it later picks subType 1 for
        // firmware requests, else 0.
        mixerState.active = rs.getInt(0, "quConType") == 0;
        
    }
    
    @Override
    public final void onMessage(ReceivedMessage dat){
        final String type = dat.text;
        // The message text is taken as the model name, so an unrecognised name gets index -1; no
        // version or session is attached.
        Endpoint con = new Endpoint(modelIndex(type), type, "", new AddressHolder(dat.sender), null);
        super.onLost(con);
    }
    
    @Override
    public final void initModels(){
        sender.shutdown();
    }
    
    @Override
    public final int modelIndex(String name){
        // A null name throws NullPointerException from the string switch; any name not listed,
        // Unknown included, gives -1.
        switch(name){
            case "Qu16":
                return 0;
            case "Qu24":
                return 1;
            case "Qu32":
                return 2;
            case "QuPac":
                return 3;
            case "QuSB":
                return 4;
        }
        return -1;
    }
    
    /**
     * Shuts down both the sender and the UDP controller, whereas closeSession only shuts down the
     * sender.
     */
    @Override
    public final void stopSession(){
        sender.shutdown();
        mixerState.stop();
    }
    
    @Override
    public final void closeSession(){
        sender.shutdown();
    }
    
    /**
     * The endpoint and reason are ignored; every error reports the same text.
     */
    @Override
    public final void onError(blob.network4.Endpoint state, String reason){
        onFailure("Mixer closed connection. Too many clients?");
    }
    
    @Override
    public final void openSocket(AddressHolder addr) throws NetException, NetStoppedException {
        UdpController udp = mixerState;
        udp.listener = this;
        connected = false;
        
        // The handshake state is set to 1 before connect, and listener is set before either, so it
        // is in place when the connection starts.
        udp.handshake.state = 1;
        udp.handshake.connect(addr.address);
        
        final int idx = udp.socket.getLocalPort();
        MeterSubscribeMessage sub = new MeterSubscribeMessage();
        // The meter subscription carries the local port of the UDP socket, read after connect.
        sub.meterChannel = idx;
        
        udp.applyData(sub);
        FirmwareVersionRequest rq = (FirmwareVersionRequest) udp.codec.obtainMessage(3);
        rq.subType = (byte)(udp.active ? 1 : 0);
        udp.applyData(rq);
        
        // The handshake completes on the firmware reply to the first request; it is awaited
        // before the second request goes out.
        udp.handshake.awaitHandshake();
        
        udp = mixerState;
        // parserListener is set as well, and then a second firmware request with the same subType
        // follows.
        udp.parserListener = this;
        
        rq = (FirmwareVersionRequest) udp.codec.obtainMessage(3);
        rq.subType = (byte)(udp.active ? 1 : 0);
        udp.applyData(rq);
    }
    
    @Override
    public final void startSession() throws NetException, SocketException {
        // connected is set before the sender connects, so replies handled afterwards go to onLost
        // in onElement.
        connected = true;
        sender.connect(getInterfaceAddress());
    }
    
    @Override
    public final void onHeader(DspMessage payload){
    }
    
    @Override
    public final void onElement(SysMessage element){
        if(element instanceof FirmwareVersionReply){
            FirmwareVersionReply reply = (FirmwareVersionReply) element;
            String type;
            // Codes 1 to 5 map to Qu16, Qu24, Qu32, QuPac and QuSB. modelIndex then gives 0 to 4,
            // so a known model's index is model - 1.
            switch(reply.model){
                case 5:
                    type = "QuSB";
                    break;
                case 4:
                    type = "QuPac";
                    break;
                case 1:
                    type = "Qu16";
                    break;
                case 2:
                    type = "Qu24";
                    break;
                case 3:
                    type = "Qu32";
                    break;
                default:
                    type = "Unknown";
            }
            
            UdpController udp = mixerState;
            DeviceSession session = new DeviceSession(udp);
            // A reply with model 3 yields Qu32 and index 2; model 7 yields Unknown and index -1,
            // and is still reported with its version string and session.
            InetAddress address = udp.channel.getRemoteAddress();
            int model = modelIndex(type);
            Endpoint connection = new Endpoint(model, type, reply.getVersionString(), new AddressHolder(address), session);
            if(connected){
                onLost(connection);
            }else{
                onDiscovered(connection);
            }
        }
    }
    
    @Override
    public final void onBadRecord(SysDataMessage record){
    }
    
}
