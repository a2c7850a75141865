/*
 * Finds consoles on a multicast group and opens a control session to each one found. buildDevices
 * turns a fixed model list into announcement messages carrying the local adapter's address and
 * MAC. startSession hands those messages to a LicenseDownloader that reports back through handle.
 * When multicast is enabled, openSocket binds the chosen session's UDP socket to the adapter and
 * group, then runs that session's handshake and reports an Endpoint through onDiscovered. The sm
 * flag picks ConsoleClient over NetClient in both steps, while stopSession resets both sessions
 * and stops the scanner.
 */
package blob.discovery3;

import blob.devson.DevsonObject;
import blob.license.UsbNetUtils;
import blob.importing.LicenseDownloader;
import blob.importing.NetClient;
import blob.dm3.DM3Connection;
import blob.net.Endpoint;
import blob.net3.MulticastTransport;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.UdpTransport;
import blob.network6.AddressHolder;
import blob.network6.NetworkAdapter;
import blob.network6.ResultHandler;
import blob.network2.NetworkMixerClient;
import blob.textconsole.ConsoleClient;
import blob.textremote.DeviceConnection;
import blob.messages3.YsdpMessage;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import lombok.SneakyThrows;

public class MulticastDeviceDiscovery extends NetworkMixerClient implements ResultHandler<Endpoint> {
   /**
    * True when either sm or multicast is set in the config; gates supportsAutoDiscovery and the
    * socket binding in openSocket.
    */
   public final boolean multicastEnabled;
   public final boolean smEnabled;
   /**
    * Starts as a downloader over an empty list so stopSession and closeSession have something to
    * stop before startSession runs; startSession replaces it.
    */
   public LicenseDownloader scanner = new LicenseDownloader(new ArrayList());
   public final NetClient mproSession = new NetClient();
   public final ConsoleClient scpSession = new ConsoleClient();

   public MulticastDeviceDiscovery(DevsonObject config) {
      super(config);
      this.smEnabled = config.getBoolean("sm", false);
      // sm forces multicast on: with sm true the multicast key is never read, because ||
      // short-circuits. Both default to false when their keys are absent.
      this.multicastEnabled = this.smEnabled || config.getBoolean("multicast", false);
   }

   public ArrayList getDm3Devices() {
      // Yields one message per model string, so two here, in array order.
      return this.buildDevices("_ypax-dm", "Yamaha", "Yamaha DM3", new String[]{"DM3", "DM3S"});
   }

   @SneakyThrows
   public final ArrayList buildDevices(String service, String vendor, String description, String[] models) {
      ArrayList devices = new ArrayList();
      // A null adapter, or a null address or MAC on it, leaves the matching default array below in
      // place.
      NetworkAdapter adapter = UsbNetUtils.findAdapter(this.nicName);
      byte[] address = new byte[]{0, 0, 0, 0};
      byte[] mac = new byte[]{0, 0, 0, 0, 0, 0};
      if (adapter != null) {
         if (adapter.address != null) {
            address = adapter.address;
         }

         if (adapter.mac != null) {
            mac = adapter.mac;
         }
      }

      int count = models.length;

      // Every message holds the same address and mac array references; only userName differs
      // between them.
      for(int index = 0; index < count; ++index) {
         String model = models[index];
         YsdpMessage message = new YsdpMessage();
         message.name = service;
         message.hostName = vendor;
         message.userName = model;
         message.domain = description;
         message.token = address;
         message.key = mac;
         devices.add(message);
      }

      return devices;
   }

   @Override
   public int modelIndex(String name) {
      // The longer model string is tested first because it contains the shorter one; a name with
      // neither gives -1.
      return name.contains("DM3S") ? 1 : (name.contains("DM3") ? 0 : -1);
   }

   @Override
   public final void startSession() throws NetException {
      try {
         // the calls below may throw SocketException without declaring it
         if (false) {
            throw (SocketException) null;
         }
         // The scanner field is replaced before start, so later stop calls reach this downloader
         // rather than the previous one.
         ArrayList devices = this.getDm3Devices();
         LicenseDownloader downloader = new LicenseDownloader(devices);
         this.scanner = downloader;
         // Set before start, so results the downloader reports go to handle from the outset.
         downloader.listener = this;
         downloader.start(this.getInterfaceAddress());
      } catch (SocketException e) {
         throw new NetException(e);
      }
   }

   @Override
   public final void initModels() {
   }

   @Override
   public void handle(Endpoint endpoint) {
      // Only endpoints whose label starts with the model prefix are passed on to onLost; any other
      // label is ignored.
      if (endpoint.label.startsWith("DM3")) {
         this.onLost(endpoint);
      }

   }

   @Override
   public final boolean supportsAutoDiscovery() {
      return this.multicastEnabled;
   }

   @Override
   public final void stopSession() {
      // Both sessions are reset whichever one openSocket used, then the scanner is stopped.
      this.scpSession.reset();
      this.mproSession.reset();
      this.scanner.stop();
   }

   @Override
   public final void closeSession() {
      // Unlike stopSession, leaves both sessions as they are.
      this.scanner.stop();
   }

   @Override
   public final void openSocket(AddressHolder holder) throws NetException, NetStoppedException {
      if (this.multicastEnabled) {
         NetworkAdapter adapter;
         try {
            // findAdapter may throw SocketException without declaring it
            if (false) {
               throw (SocketException) null;
            }
            adapter = UsbNetUtils.findAdapter(this.nicName);
         } catch (SocketException e) {
            String message = e.getMessage();
            this.onFailure(message);
            return;
         }

         // Both failure paths report through onFailure and return before any session state is
         // touched.
         if (adapter == null) {
            this.onFailure("Could not get network interface");
            return;
         }

         // Both branches use the same group and port; a failed host lookup is only printed, and
         // the handshake below still runs.
         if (this.smEnabled) {
            ConsoleClient session = this.scpSession;
            UdpTransport socket = session.broadcastSocket;
            socket.setInterface(adapter.networkInterface);
            socket.defaultPort = 50240;
            socket.setPort(50240);

            try {
               socket.connect(InetAddress.getByName("239.192.0.164"));
            } catch (UnknownHostException e) {
               e.printStackTrace();
            }
         } else {
            NetClient session = this.mproSession;
            MulticastTransport channel = session.udpChannel;
            channel.setInterface(adapter.networkInterface);
            channel.useDefaultPort();
            channel.setPort(50240);

            try {
               channel.connect(InetAddress.getByName("239.192.0.164"));
            } catch (UnknownHostException e) {
               e.printStackTrace();
            }
         }
      }

      // sm selects the SCP text session; otherwise the MPRO session is used. Handshake state is set
      // to 1 before the connect, and keep-alive starts once the handshake wait returns.
      if (this.smEnabled) {
         ConsoleClient session = this.scpSession;
         session.address = holder.address;
         session.session.listener = session.new DevInfoListener();
         session.handshake.state = 1;
         session.handshake.connectMulticast(holder.address);
         session.broadcastSocket.start();
         session.sendLine("scpmode encoding utf8");
         session.sendLine("scpmode keepalive 10000");
         session.sendLine("scpmode valuetype raw");
         session.sendLine("devinfo paramsetver");
         session.sendLine("devinfo version");
         session.sendLine("devinfo productname");
         session.handshake.awaitHandshake();
         session.poller.start();
         // The name and version are read right after the handshake wait, from whatever the session
         // holds at that point. modelIndex then maps the name to a model number.
         String productName = this.scpSession.productName;
         // An unrecognised product name yields model -1, which is still passed to the Endpoint.
         int model = this.modelIndex(productName);
         DeviceConnection connection = new DeviceConnection(this.scpSession);
         Endpoint endpoint = new Endpoint(model, productName, this.scpSession.firmwareVersion, holder, connection);
         this.onDiscovered(endpoint);
      } else {
         NetClient session = this.mproSession;
         session.serverAddress = holder.address;
         session.dispatcher.listener = session.eventListener;
         session.handshake.state = 1;
         session.handshake.connectMulticast(holder.address);
         session.udpChannel.start();
         // In this branch keep-alive starts before the request is queued and before the handshake
         // wait, unlike the sm branch, where the poller starts after the wait.
         session.keepAlive.start();
         session.dispatcher.enqueue("MPRO", "Property");
         session.handshake.awaitHandshake();
         String host = this.mproSession.host;
         // The token read after the wait fills the same Endpoint slot that firmwareVersion fills
         // in the sm branch.
         int model = this.modelIndex(host);
         DM3Connection connection = new DM3Connection(this.mproSession);
         Endpoint endpoint = new Endpoint(model, host, this.mproSession.token, holder, connection);
         this.onDiscovered(endpoint);
      }

   }
}
