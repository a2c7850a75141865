/*
 * Mirrors a multitrack player-recorder's state into observable holders and turns it into one
 * transport command code. Status updates set the play and record states from the low bytes of a
 * parameter status, and track records set play state, name, selected file, length and position.
 * Every change to play state, record state or host status reruns onValueChanged, which writes a
 * code into commandState for the TransportController built on it. That controller's override
 * handles code 100 by pushing fixed button states to the five button holders. The interface's slot
 * getters hand out these holders, several under names of other roles.
 */
package blob.dsp.control;

import blob.send.ChannelSend;
import blob.xc.Indexed;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.ObservableList;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.codec3.BaseRecord;
import blob.codec3.ParamStatus;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.usbplayer4.UsbFileEntry;
import blob.usbrec.UsbFileUpdater;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public abstract class MultitrackPlayer implements PlayerSource, Callback<Integer> {
   /**
    * Emptied by onValueChanged whenever play state is 0 and host status is not 2, and refilled
    * only through addTracks.
    */
   public final ObservableList<UsbFileEntry> files = new ObservableList<>();
   public final ValueHolder playState;
   public final ValueHolder recordState;
   public final ValueHolder remaining;
   public final ValueHolder elapsed;
   public final ValueHolder length;
   public final ValueHolder selectedIndex;
   public final StringValue trackName;
   public final ValueHolder recordingIndicator;
   public final ValueHolder playControl;
   public final ValueHolder stopControl;
   public final ValueHolder pauseControl;
   public final ValueHolder nextControl;
   public final ValueHolder commandState;
   public final UsbFileUpdater transport;
   public final MediaStatusSource host;

   /**
    * Every holder starts at 0, an empty name or a fresh ButtonState, and all three listeners are
    * registered before the closing updateStatus call.
    */
   public MultitrackPlayer(MediaStatusSource host) {
      Integer zero = 0;
      this.playState = new ValueHolder<>(zero);
      this.recordState = new ValueHolder<>(zero);
      this.remaining = new ValueHolder<>(zero);
      this.elapsed = new ValueHolder<>(zero);
      this.length = new ValueHolder<>(zero);
      this.selectedIndex = new ValueHolder<>(zero);
      this.trackName = ValueHolder.createString("");
      this.recordingIndicator = new ValueHolder<>(new ButtonState());
      this.playControl = new ValueHolder<>(new ButtonState());
      this.stopControl = new ValueHolder<>(new ButtonState());
      this.pauseControl = new ValueHolder<>(new ButtonState());
      this.nextControl = new ValueHolder<>(new ButtonState());
      this.commandState = new ValueHolder<>(zero);
      this.transport = new UsbFileUpdater(this.files);
      this.host = host;
      this.playState.addListener(this);
      this.recordState.addListener(this);
      // The controller is built on commandState; the subclass only changes what happens for code
      // 100.
      new TransportController(this, this.commandState) {
         @Override
         public final void onValueChanged(Integer command, Object source) {
            // command 100: recording is being started
            if (command.intValue() == 100) {
               MultitrackPlayer player = MultitrackPlayer.this;
               // Code 100 sets all five buttons here and returns, so the base handler never sees
               // it; only the recording indicator gets a label.
               TransportController.emit(player.stopControl, new ButtonState(false, 1, false, ""), source);
               TransportController.emit(player.recordingIndicator, new ButtonState(true, 4, true, "Starting rec.."), source);
               TransportController.emit(player.playControl, new ButtonState(false, 3, false, ""), source);
               TransportController.emit(player.nextControl, new ButtonState(false, 7, false, ""), source);
               TransportController.emit(player.pauseControl, new ButtonState(false, 8, false, ""), source);
               return;
            }

            // Every other code, -1 included, goes to the base TransportController handling.
            super.onValueChanged(command, source);
         }
      };
      host.getStatus().addListener(this);
      // Seeds commandState once: with play and record state both still 0, the mapping yields -1
      // whatever the host status is.
      this.updateStatus((Integer)this.playState.value, (Object)null);
   }

   @Override
   public final void setStatus(ParamStatus status) {
      // Only the low byte of each field is kept, e.g. a pan of 0x0103 gives play state 3.
      this.playState.transfer(status.pan & 255, (Object)null, this.playState);
      this.recordState.transfer(status.rate & 255, (Object)null, this.recordState);
   }

   @Override
   public final Indexed merge(Indexed t) {
      return this.transport.updateFile((UsbFileEntry)t);
   }

   @Override
   public final Slot<ButtonState> playSignal() {
      return this.playControl;
   }

   /**
    * No track control module and no artist slot are offered; callers get null.
    */
   @Override
   public final ProcessorModule createTrackControl(MixerBase<?> mix) {
      return null;
   }

   @Override
   public final Slot artistSignal() {
      return null;
   }

   /**
    * Lets the constructor run the same recomputation a listener callback triggers.
    */
   public final void updateStatus(Integer value, Object source) { onValueChanged(value, source); }
   @Override
   public final void onValueChanged(Integer value, Object source) {
      // All three inputs are read fresh from their holders, so the value passed in does not matter
      // and any of the three listeners gives the same result.
      int play = (Integer)this.playState.value;
      int record = (Integer)this.recordState.value;
      int status = this.host.getStatus().get();
      // Runs before the command is chosen, so the list is emptied even when host status 0 forces
      // -1.
      if (status != 2 && play == 0) {
         this.files.clear();
      }

      // Precedence: host status 0 first, then record state 3 (gives 3) or 2 (gives 100), then
      // record 1 with play 1 (100); with record 1, play 2, 3 and 4 give 0, 1 and 2. E.g. record 1
      // and play 3 give 1, record 1 and play 5 give -1, record 4 gives -1.
      if (status == 0) {
         this.commandState.transfer(-1, source, this.commandState);
      } else if (record == 3) {
         this.commandState.transfer(3, source, this.commandState);
      } else if (record == 2) {
         this.commandState.transfer(100, source, this.commandState);
      } else if (record == 1 && play == 1) {
         this.commandState.transfer(100, source, this.commandState);
      } else if (record != 1) {
         this.commandState.transfer(-1, source, this.commandState);
      } else if (play != 2) {
         if (play != 3) {
            if (play != 4) {
               this.commandState.transfer(-1, source, this.commandState);
            } else {
               this.commandState.transfer(2, source, this.commandState);
            }
         } else {
            this.commandState.transfer(1, source, this.commandState);
         }
      } else {
         this.commandState.transfer(0, source, this.commandState);
      }

   }

   @Override
   public final Slot<String> nameSignal() {
      return this.host.getStatusText();
   }

   @Override
   public final boolean isReady() {
      return true;
   }

   @Override
   public final ChannelSend[] getChannels() {
      return new ChannelSend[0];
   }

   @Override
   public final ObservableList getErrorText() {
      return null;
   }

   @Override
   public final void updateTrack(BaseRecord track) {
      // Comparing the Integer with the short unboxes both, so this is a numeric check; an equal
      // play state is not written again.
      if ((Integer)this.playState.value != track.firstShort) {
         this.playState.transfer(track.firstShort, (Object)null, this.playState);
      }

      if (!track.label.equals(this.trackName.value)) {
         this.trackName.transfer(track.label, (Object)null, this.trackName);
      }

      // Selects the first file whose name equals the track label, e.g. files [A, B] with label B
      // give 1; with no match selectedIndex keeps its value.
      for(int i = 0; i < this.files.size(); ++i) {
         if (this.files.get(i).name.equals(track.label)) {
            if ((Integer)this.selectedIndex.value != i) {
               this.selectedIndex.transfer(i, (Object)null, this.selectedIndex);
            }
            break;
         }
      }

      this.length.transfer((int)track.duration, (Object)null, this.length);
      this.elapsed.transfer((int)track.time, (Object)null, this.elapsed);
      // Derived after both writes above: duration 300 and time 120 give 180.
      this.remaining.transfer((Integer)this.length.value - (Integer)this.elapsed.value, (Object)null, this.remaining);
   }

   @Override
   public final Indexed empty() {
      return new UsbFileEntry(0, "");
   }

   @Override
   public final Slot<Integer> positionSignal() {
      return this.elapsed;
   }

   @Override
   public final Slot<Integer> modeSignal() {
      return this.selectedIndex;
   }

   @Override
   public final Slot<String> titleSignal() {
      return this.trackName;
   }

   /**
    * The mute slot exposes the pause button; the loop slot below exposes the next button and the
    * record slot the recording indicator.
    */
   @Override
   public final Slot<ButtonState> muteSignal() {
      return this.pauseControl;
   }

   @Override
   public final Slot<ButtonState> stopSignal() {
      return this.stopControl;
   }

   /**
    * A fixed label, independent of the selected file.
    */
   @Override
   public final String getCurrentFile() {
      return "Multitrack";
   }

   @Override
   public final ObservableList<? extends IPlayerFile> getFileSource() {
      return this.files;
   }

   /**
    * The level slot carries remaining time, and sendSignal below hands out the length.
    */
   @Override
   public final Slot<Integer> levelSignal() {
      return this.remaining;
   }

   @Override
   public final Slot<ButtonState> fastForwardSignal() {
      return null;
   }

   @Override
   public final Slot<ButtonState> rewindSignal() {
      return null;
   }

   @Override
   public final Slot<ButtonState> recordSignal() {
      return this.recordingIndicator;
   }

   @Override
   public final Slot<ButtonState> loopSignal() {
      return this.nextControl;
   }

   /**
    * Each entry's index is the list size before it is added, e.g. two files already listed give
    * the new entries 2 and 3.
    */
   @Override
   public final void addTracks(ArrayList list) {
      for (Object item : list) {
         UsbFileEntry file = (UsbFileEntry)item;
         file.index = this.files.size();
         this.files.add(file);
      }

   }

   @Override
   public final Slot[] levelSignals() {
      return null;
   }

   @Override
   public final Slot<Integer> sendSignal() {
      return this.length;
   }
}
