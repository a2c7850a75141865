/*
 * Decodes SysDataMessage payloads into the session's channel modules, rack modules, rta values and
 * USB transport controls. The constructor turns the bus layout into channel-index ranges.
 * processPacket compares the header's type3 byte with four type codes to choose a frame layout. It
 * wraps the payload in the shared ByteStream and reads it strictly in order, so every field, used
 * or not, must be read or skipped to keep later offsets right. writeFrameA, writeFrameB and
 * readValue decode per-channel blocks, and applyFlags reads packed enable bits through BitReader.
 */
package blob.parser2;

import blob.send.ChannelSend;
import blob.bytes.BitReader;
import blob.devson.ValueCodec;
import blob.console2.ConsoleSession;
import blob.effects.quad.BusEffect;
import blob.equalizer7.EqualizerBase;
import blob.dynamics2.ParamKeys;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.bandeditor.ListenableModel;
import blob.module.ProcessorModule;
import blob.rack.RackBank;
import blob.rack.RackBase;
import blob.zr.RoutingNode;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.buffer.ByteStream;
import blob.mixer.sysex.SysDataMessage;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessageVisitor;
import blob.transport2.TransportSource;
import blob.usbrec.UsbMultitrackPlayer;
import blob.usbrec.UsbRecorder;
import blob.usbrec.UsbStereoPlayer;
import blob.pref.ValueHolder;

public final class FrameParser extends ListenableModel {
   /**
    * Counts sync frames. It returns to 0 each time it reaches 30.
    */
   public int frameCounter = 0;
   /**
    * Rewrapped around each message's data, so read positions never carry over between messages.
    */
   public final ByteStream stream = new ByteStream((byte[])null);
   /**
    * Its source is set to the stream only on the sync frames that apply flags.
    */
   public final BitReader bits = new BitReader();
   /**
    * Receives the single volume word in data frames. Without a "tb" child, the default instance
    * set here absorbs the reads.
    */
   public ChannelSend volume = new ChannelSend();
   /**
    * These four codes come from sysMsg.typeCode(0) to typeCode(3), and processPacket compares them
    * with header.type3. The first type carries input and aux channels, and the data type carries
    * mix, main, FX send, matrix and rack blocks. The sync type carries flags, and the status type
    * carries transport positions.
    */
   public final byte firstType;
   public final byte dataType;
   public final byte syncType;
   public final byte statusType;
   public final ConsoleSession channelInfo;
   public final RackBank rack;
   public final BusEffect config;
   /**
    * The three transport controls stay null unless audio.meters has at least three entries.
    */
   public UsbStereoPlayer primaryControls;
   public UsbRecorder secondaryControls;
   public UsbMultitrackPlayer tertiaryControls;
   /**
    * At most 24 inputs are read in the first block.
    */
   public final int leadCount;
   /**
    * Stays 0 for 24 or fewer inputs.
    */
   public int overflowCount;
   /**
    * Each start/end pair is a half-open range [start, end) of channel indexes. The tail and gain
    * groups keep a start and a count instead.
    */
   public final int midStart;
   public final int midEnd;
   public final int leftStart;
   public final int leftEnd;
   public final int rightStart;
   public final int rightEnd;
   public final int extraStart;
   public final int extraEnd;
   public final int tailStart;
   public final int tailCount;
   public final int gainStart;
   public final int gainCount;

   /**
    * This and setGroups are empty overrides, so selection and group calls change nothing on this
    * model.
    */
   @Override
   public final void setSelection(int index, int... entries) {
   }

   @Override
   public final void setGroups(int index, int... values) {
   }

   public FrameParser(SysMessageVisitor sysMsg, ConsoleSession audio) {
      this.firstType = sysMsg.typeCode(0);
      this.dataType = sysMsg.typeCode(1);
      this.syncType = sysMsg.typeCode(2);
      this.statusType = sysMsg.typeCode(3);
      this.channelInfo = audio;
      this.rack = (RackBank)audio.effects;
      this.config = (BusEffect)audio.model;
      TransportSource[] transports = audio.meters;
      if (transports.length >= 3) {
         // The casts require the first three meters to be a stereo player, a recorder and a
         // multitrack player in that order. Any other order throws ClassCastException here.
         this.primaryControls = (UsbStereoPlayer)transports[0];
         this.secondaryControls = (UsbRecorder)transports[1];
         this.tertiaryControls = (UsbMultitrackPlayer)transports[2];
      }

      DataModelNode model = audio.document;
      // getClass throws NullPointerException when the document is null, before getChild runs.
      model.getClass();
      RoutingNode link = (RoutingNode)model.getChild("tb");
      if (link != null) {
         // Only the first link drives the volume. Without a "tb" child, the default
         // ChannelSend absorbs the reads.
         this.volume = link.getLinks()[0].getBus();
      }

      // With 32 inputs, leadCount is 24 and overflowCount is 8, so channels 24 to 31 are read
      // after the aux block.
      this.leadCount = Math.min(this.config.inputBus.count, 24);
      if (this.config.inputBus.count > 24) {
         this.overflowCount = this.config.inputBus.count - 24;
      }

      this.midStart = this.config.auxBus.offset;
      this.midEnd = this.midStart + this.config.auxBus.count;
      this.leftStart = this.config.mixBus.offset;
      // leftEnd adds stereoMix.count, so the left range covers the stereo mix channels that
      // directly follow the mix buses in the channels array. For example, offset 40, 16 mix buses
      // and 2 stereo mix channels cover channels 40 to 57.
      this.leftEnd = this.leftStart + this.config.mixBus.count + this.config.stereoMix.count;
      this.rightStart = this.config.fxSendBus.offset;
      this.rightEnd = this.rightStart + this.config.fxSendBus.count;
      this.extraStart = this.config.stMatrix.offset;
      this.extraEnd = this.extraStart + this.config.stMatrix.count;
      this.tailStart = this.config.dcaBus.offset;
      this.tailCount = this.config.dcaBus.count;
      this.gainStart = this.config.fxReturnBus.offset;
      this.gainCount = this.config.fxReturnBus.count;
   }

   public final void processPacket(SysDataMessage message) {
      SysHeader header = (SysHeader)message.header;
      // A type byte matching none of the four codes only rewraps the stream and changes nothing.
      byte typeByte = header.type3;
      byte[] data = message.data;
      this.stream.wrap(data);
      MixerBase audio = this.channelInfo;
      ProcessorModule[] channels = audio.channels;
      if (typeByte == this.syncType) {
         ++this.frameCounter;
         // flag states are only refreshed on every 30th sync frame
         if (this.frameCounter == 30) {
            this.frameCounter = 0;
            this.bits.setSource(this.stream);
            // The second argument is the fixed number of bits each group takes on the wire, and
            // the third limits how many of them are applied. The calls must stay in this order
            // because the bits are read one after another.
            this.applyFlags(0, 32, this.config.inputBus.count);
            this.applyFlags(this.midStart, 3, this.config.auxBus.count);
            this.applyFlags(this.tailStart, 4, this.config.dcaBus.count);
            this.applyFlags(this.leftStart, 7, this.config.mixBus.count + this.config.stereoMix.count);
            this.applyFlags(this.config.mainBus.offset, 1, 1);
            this.applyFlags(this.rightStart, 4, this.config.fxSendBus.count);
            this.applyFlags(this.extraStart, 2, this.config.stMatrix.count);
            // Two bits between the matrix and FX return groups are read and dropped.
            this.bits.readBit();
            this.bits.readBit();
            this.applyFlags(this.gainStart, 4, this.gainCount);
            this.bits.skipBytes(1);
            this.applyFlags(this.config.monitor.offset, 4, this.config.monitor.count);
         }
      } else {
         ProcessorModule channel;
         int index;
         if (typeByte == this.statusType) {
            if (this.secondaryControls != null) {
               UsbRecorder controlB = this.secondaryControls;
               // Positions arrive as 32-bit counts and are divided by 48, dropping any remainder,
               // so 4800 gives 100 and 4799 gives 99. stopIndex and nameSource are 16-bit values
               // and sourceMode a single byte, all taken undivided.
               int nextIndex = (int)(this.stream.readInt() / 48L);
               int prevIndex = (int)(this.stream.readInt() / 48L);
               this.stream.skipRead(8);
               int playIndex = (int)(this.stream.readInt() / 48L);
               int trackIndex = (int)(this.stream.readInt() / 48L);
               this.stream.skipRead(8);
               int stopIndex = this.stream.readShort();
               int seek = (int)(this.stream.readInt() / 48L);
               int next = (int)(this.stream.readInt() / 48L);
               this.stream.skipRead(8);
               int nameSource = this.stream.readShort();
               byte sourceMode = this.stream.readByte();
               int currentTrack = (int)(this.stream.readInt() / 48L);
               int trackOut = (int)(this.stream.readInt() / 48L);
               UsbStereoPlayer controlA = this.primaryControls;
               // Each control is set only when its value differs, so unchanged fields cause no set
               // calls. The second argument to set is always null.
               if (controlA.sourceModeControl.get().intValue() != sourceMode) {
                  controlA.sourceModeControl.set((int)sourceMode, null);
               }

               if (this.tertiaryControls.prevIndex.get().intValue() != prevIndex) {
                  this.tertiaryControls.prevIndex.set(prevIndex, null);
               }

               if (this.tertiaryControls.nextIndex.get().intValue() != nextIndex) {
                  this.tertiaryControls.nextIndex.set(nextIndex, null);
               }

               if (this.tertiaryControls.trackIndex.get().intValue() != trackIndex) {
                  this.tertiaryControls.trackIndex.set(trackIndex, null);
               }

               if (this.tertiaryControls.playIndex.get().intValue() != playIndex) {
                  this.tertiaryControls.playIndex.set(playIndex, null);
               }

               if (this.tertiaryControls.stopIndex.get().intValue() != stopIndex) {
                  this.tertiaryControls.stopIndex.set(stopIndex, null);
               }

               if (controlA.nameSource.get().intValue() != nameSource) {
                  controlA.nameSource.set(nameSource, null);
               }

               if (controlA.nextControl.get().intValue() != next) {
                  controlA.nextControl.set(next, null);
               }

               if (controlA.seekControl.get().intValue() != seek) {
                  controlA.seekControl.set(seek, null);
               }

               if (controlB.trackOut.get().intValue() != trackOut) {
                  controlB.trackOut.set(trackOut, null);
               }

               if (controlB.currentTrack.get().intValue() != currentTrack) {
                  controlB.currentTrack.set(currentTrack, null);
               }
            }
         } else if (typeByte == this.firstType) {
            // Each lead input uses 20 bytes through writeFrameA, and 24 of them fill the 480 bytes
            // before the aux block.
            for(index = 0; index < this.leadCount; ++index) {
               channel = channels[index];
               this.writeFrameA(channel);
            }

            // The group block starts at byte 480, after room for 24 lead channels of 20 bytes each.
            this.stream.readPos = 480;

            // Each aux channel uses 40 bytes: 20 from writeFrameA, then send, two dropped words,
            // return and 12 skipped bytes.
            for(int mid = this.midStart; mid < this.midEnd; ++mid) {
               channel = channels[mid];
               this.writeFrameA(channel);
               this.readValue(channel.sendBus);
               this.stream.readShort();
               this.stream.readShort();
               this.readValue(channel.returnBus);
               this.stream.skipRead(12);
            }

            this.stream.skipRead(40);

            for(index = 0; index < this.overflowCount; ++index) {
               // Overflow inputs continue from channel 24, right after the lead inputs.
               channel = channels[index + 24];
               this.writeFrameA(channel);
            }

            // Listeners are notified once per first-type frame, after all its channels are
            // updated. No other frame type fires them.
            this.fireListeners();
         } else if (typeByte == this.dataType) {
            // writeFrameB reads 20 bytes per channel, or 40 when channelState.active is set.
            for(int left = this.leftStart; left < this.leftEnd; ++left) {
               channel = channels[left];
               this.writeFrameB(channel);
            }

            // The single main channel sits between the left and right ranges.
            channel = channels[this.config.mainBus.offset];
            this.writeFrameB(channel);

            for(int right = this.rightStart; right < this.rightEnd; ++right) {
               channel = channels[right];
               this.writeFrameB(channel);
            }

            for(int extra = this.extraStart; extra < this.extraEnd; ++extra) {
               channel = channels[extra];
               this.writeFrameB(channel);
            }

            // After the channel ranges come 6 skipped bytes, one volume word, then 24 more skipped
            // bytes before the 31 rta words.
            this.stream.skipRead(6);
            this.readValue(this.volume);
            this.stream.skipRead(12);
            this.stream.skipRead(12);
            RoutedSlider rta = audio.rta;
            if (rta != null) {
               ValueHolder holder = rta.valuesState;
               float[] values = (float[])holder.value;

               // The 31 decoded words are written into the holder's own array, and that same array
               // is then passed to transfer.
               for(int k = 0; k < 31; ++k) {
                  float newValue = ValueCodec.decodeFloat256(this.stream.readShort());
                  values[k] = newValue;
               }

               holder.transfer(values, null, holder);
            } else {
               // Without an rta slider, the same 31 words (62 bytes) are skipped so the following
               // offsets stay the same.
               this.stream.skipRead(62);
            }

            // A second run of 31 words is read and thrown away.
            for(index = 0; index < 31; ++index) {
               this.stream.readShort();
            }

            // Four 36-byte blocks follow in both branches. Without a rack, the 12 bytes of rack
            // fields are skipped, so both paths end at the same offset.
            if (this.rack == null) {
               for(index = 0; index < 4; ++index) {
                  float fader = ValueCodec.decodeFloat256(this.stream.readShort());
                  // The fader reaches an FX return channel only for block indexes below gainCount.
                  // With a gainCount of 2, blocks 0 and 1 are applied and blocks 2 and 3 are read
                  // but dropped.
                  if (index < this.gainCount) {
                     channel = channels[this.gainStart + index];
                     channel.outputBus.setValue(fader);
                  }

                  this.stream.skipRead(12);
                  if (index < this.tailCount) {
                     channel = channels[this.tailStart + index];
                     this.readValue(channel.inputBus);
                     this.readValue(channel.sendBus);
                  } else {
                     // Blocks past tailCount skip the 4 bytes where two values would be.
                     this.stream.skipRead(4);
                  }

                  this.stream.skipRead(18);
               }
            } else {
               RackBank racks = this.rack;
               ValueHolder curve = racks.curveTable;

               for(index = 0; index < 4; ++index) {
                  // The loop requires racks.modules to hold at least four RackBase entries.
                  RackBase rackMirror = ((RackBase[])racks.modules)[index];
                  float fader = ValueCodec.decodeFloat256(this.stream.readShort());
                  rackMirror.params[0].setValue(fader);
                  if (index < this.gainCount) {
                     channel = channels[this.gainStart + index];
                     channel.outputBus.setValue(fader);
                  }

                  this.readValue(rackMirror.params[1]);
                  this.stream.skipRead(2);
                  this.readValue(rackMirror.defaults[0]);
                  this.readValue(rackMirror.defaults[1]);
                  float[] curveValues = (float[])curve.value;
                  // Curve slots take raw 16-bit values cast to float, not decodeFloat256 values.
                  // Block 2 fills slots 4 and 5, and transfer runs after each pair, four times per
                  // frame.
                  curveValues[index * 2] = (float)this.stream.readShort();
                  curveValues[index * 2 + 1] = (float)this.stream.readShort();
                  curve.transfer(curveValues, null, curve);
                  if (index < this.tailCount) {
                     channel = channels[this.tailStart + index];
                     this.readValue(channel.inputBus);
                     this.readValue(channel.sendBus);
                  } else {
                     this.stream.skipRead(4);
                  }

                  this.stream.skipRead(18);
               }
            }
         }

      }
   }

   /**
    * Reads exactly 20 bytes: input, two dropped words, output and one dropped word. The last ten
    * bytes are skipped without dynamics. With dynamics they hold settings, 2 skipped bytes, gate
    * state, dynamics state and ducker state.
    */
   public final void writeFrameA(ProcessorModule channel) {
      this.readValue(channel.inputBus);
      this.stream.readShort();
      this.stream.readShort();
      this.readValue(channel.outputBus);
      this.stream.readShort();
      EqualizerBase dynamics = channel.dynamics;
      if (dynamics == null) {
         this.stream.skipRead(10);
      } else {
         this.readValue(dynamics.settings);
         this.stream.skipRead(2);
         this.readValue(channel.gate.state);
         this.readValue(dynamics.state);
         EqualizerBase ducker = channel.node.getTypedContainer(ParamKeys.DUCKER);
         this.readValue(ducker.state);
      }

   }

   /**
    * Reads 20 bytes for every channel: 2 skipped bytes, input, three dropped words, output, 2
    * skipped bytes, the two dynamics words and the ducker word. Each optional part that is missing
    * is skipped at its own width. Active channels then add another 20 bytes.
    */
   public final void writeFrameB(ProcessorModule channel) {
      this.stream.skipRead(2);
      this.readValue(channel.inputBus);
      this.stream.readShort();
      this.stream.readShort();
      this.stream.readShort();
      this.readValue(channel.outputBus);
      this.stream.skipRead(2);
      EqualizerBase dynamics = channel.dynamics;
      if (dynamics != null) {
         this.readValue(dynamics.settings);
         this.readValue(dynamics.state);
      } else {
         this.stream.skipRead(4);
      }

      EqualizerBase ducker = channel.node.getTypedContainer(ParamKeys.DUCKER);
      if (ducker != null) {
         this.readValue(ducker.state);
      } else {
         this.stream.skipRead(2);
      }

      // Inactive channels end after 20 bytes, so the next channel's block starts immediately.
      if (channel.channelState.active) {
         this.stream.skipRead(2);
         this.readValue(channel.sendBus);
         this.stream.skipRead(6);
         this.readValue(channel.returnBus);
         this.stream.skipRead(8);
      }

   }

   public final void readValue(ChannelSend target) {
      // Reads exactly one 16-bit word, so each readValue call moves the stream by 2 bytes.
      float value = ValueCodec.decodeFloat256(this.stream.readShort());
      target.setValue(value);
   }

   /**
    * Reads count bits and advances start on every bit. Only the first total bits are applied, to
    * channels start onward, and the rest are read and dropped. For example, applyFlags(midStart,
    * 3, 2) reads 3 bits, applies two of them and drops the third.
    */
   public final void applyFlags(int start, int count, int total) {
      ConsoleSession audio = this.channelInfo;

      for (int i = 0; i < count; start++) {
         boolean value = this.bits.readBit();
         if (i < total) {
            ProcessorModule channel = audio.channels[start];
            Slot<Boolean> target = channel.enabledSignal;
            // A channel without an enabledSignal is passed over, and set runs only when the bit
            // differs from the current value.
            if (target != null && target.get().booleanValue() != value) {
               target.set(value, null);
            }
         }

         i++;
      }

   }
}
