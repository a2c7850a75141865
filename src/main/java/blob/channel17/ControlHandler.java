/*
 * Runs a two-step startup exchange with a device before handing all traffic to a
 * HandshakeSequence. process sends the first framed request over the serial port and sets sequence
 * to 0. Matching frames and packets then call advance, which counts retries down. The first step
 * sends a level frame over UDP and moves to sequence 1; the second step starts the delegate's
 * transport and moves to 2. From sequence 2 on, onFrame and onPacket pass everything to the
 * delegate. Before that, unmatched frames and all packets also go to the device.
 */
package blob.channel17;

import blob.bytes.ReadWriteBuffer;
import blob.drbox.DeviceModule;
import blob.drbox.DrBoxDevice;
import blob.gld.HandshakeSequence;
import blob.shared.MessageBlock;
import blob.packet4.Packet;

public final class ControlHandler extends DeviceModule {
   /**
    * attach connects it to the same device as this module.
    */
   public final HandshakeSequence delegate = new HandshakeSequence();
   /**
    * Holds the value from the last [2,2,hi,lo] frame. advance sends it back in the sequence-0
    * step.
    */
   public int level;

   @Override
   public final void onFrame(MessageBlock msg) {
      if (this.sequence == 2) {
         this.delegate.handleMessage(msg);
      } else {
         byte[] data = (byte[])msg.payload;
         int value;
         if (data.length == 4 && data[0] == 2 && data[1] == 1) {
            // For example, bytes [2,1,0x1F,0x90] set the UDP port to 8080 and start the heartbeat
            // before advancing.
            value = ReadWriteBuffer.BigEndian.readUnsignedShortAt(data, 2);
            this.device.udpSocket.setPort(value);
            this.device.heartbeat.start();
            this.advance();
         } else if (data.length == 4 && data[0] == 2 && data[1] == 2) {
            this.level = ReadWriteBuffer.BigEndian.readUnsignedShortAt(data, 2);
            this.advance();
         } else if (data.length == 2 && data[0] == 1 && data[1] == 2) {
            // A two-byte [1,2] frame is answered with a framed [2,2,0,1] on the serial port and
            // does not advance.
            byte[] body = new byte[]{2, 2, 0, 0};
            ReadWriteBuffer.BigEndian.writeShortAt(body, 2, 1);
            byte[] pkt = new byte[8];
            pkt[0] = -32;
            ReadWriteBuffer.BigEndian.writeShortAt(pkt, 1, 4);
            System.arraycopy(body, 0, pkt, 3, 4);
            pkt[7] = -25;
            this.device.serialPort.send(pkt);
         } else {
            this.device.onFrame(msg);
         }
      }

   }

   @Override
   public final void attach(DrBoxDevice dev) {
      super.attach(dev);
      this.delegate.attach(dev);
   }

   @Override
   public final void onPacket(Packet pkt) {
      if (this.sequence == 2) {
         this.delegate.handlePacket(pkt);
      } else {
         this.device.onPacket(pkt);
         int type = pkt.type;
         // Packets of type 8 and 3 reach the device but do not count toward advance.
         if (type != 8 && type != 3) {
            this.advance();
         }
      }

   }

   @Override
   public final void process() {
      this.sequence = 0;
      // The UDP port stays 51324 until a [2,1] frame supplies another.
      this.device.udpSocket.setPort(51324);
      this.retries = 1;
      byte[] ports = new byte[]{1, 2};
      // frame: start byte, big-endian body length, body, end byte
      byte[] pkt = new byte[6];
      pkt[0] = -32;
      ReadWriteBuffer.BigEndian.writeShortAt(pkt, 1, 2);
      System.arraycopy(ports, 0, pkt, 3, 2);
      pkt[5] = -25;
      this.device.serialPort.send(pkt);
   }

   public final void advance() {
      // A step runs only when retries falls to 0 or below. Since process and the first step each
      // set retries to 1, every single call moves one step: 0 to 1, then 1 to 2. After that,
      // further calls only lower retries.
      --this.retries;
      if (this.retries <= 0) {
         byte[] pkt;
         if (this.sequence == 1) {
            this.sequence = 2;
            this.delegate.transport.begin(this.delegate.device.context);
            this.delegate.ticks = 1;
            this.delegate.state = 1;
         } else if (this.sequence == 0) {
            this.sequence = 1;
            this.retries = 1;
            byte[] addr = new byte[]{1, 1, 0, 0};
            // The level goes big-endian into the last two body bytes, so level 300 is sent as
            // 0x01, 0x2C.
            ReadWriteBuffer.BigEndian.writeShortAt(addr, 2, this.level);
            pkt = new byte[8];
            pkt[0] = -32;
            ReadWriteBuffer.BigEndian.writeShortAt(pkt, 1, 4);
            System.arraycopy(addr, 0, pkt, 3, addr.length);
            pkt[7] = -25;
            this.device.udpSocket.send(pkt);
         }
      }

   }
}
