/*
 * Mirrors a USB recorder's state into observable holders and a transport command code. Status
 * updates set the record state from the low byte of the rate field, and track records set record
 * state, length and elapsed time. Each record-state or host-status change reruns onValueChanged,
 * which writes commandState for the TransportController built on it. Its files list is also read
 * by UsbPlayer, which joins it with the player's own files.
 */
package blob.dsp.control;

import blob.xc.Indexed;
import blob.observable.ObservableList;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.codec3.BaseRecord;
import blob.codec3.ParamStatus;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.usbplayer4.UsbFileEntry;
import blob.usbrec.UsbFileUpdater;
import blob.pref.ValueHolder;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public abstract class UsbRecorder implements PlayerSource, Callback<Integer> {
   public final ObservableList<UsbFileEntry> files = new ObservableList<>();
   public final ValueHolder recordState;
   public final ValueHolder length;
   public final ValueHolder elapsed;
   public final ValueHolder playControl;
   public final ValueHolder recordControl;
   public final ValueHolder commandState;
   public final UsbFileUpdater transport;
   public final MediaStatusSource host;

   /**
    * Listeners are registered before updateStatus seeds commandState; with record state 0 the seed
    * is -1.
    */
   public UsbRecorder(MediaStatusSource host) {
      Integer zero = 0;
      this.recordState = new ValueHolder<>(zero);
      this.length = new ValueHolder<>(zero);
      this.elapsed = new ValueHolder<>(zero);
      this.playControl = new ValueHolder<>(new ButtonState());
      this.recordControl = new ValueHolder<>(new ButtonState());
      this.commandState = new ValueHolder<>(zero);
      this.transport = new UsbFileUpdater(this.files);

      this.host = host;
      this.recordState.addListener(this);
      new TransportController(this, this.commandState);
      host.getStatus().addListener(this);
      this.updateStatus((Integer)this.recordState.value, (Object)null);
   }

   @Override
   public final void setStatus(ParamStatus status) {
      // Only the low byte of rate is used, e.g. 0x0204 gives record state 4 and so command 4.
      this.recordState.transfer(status.rate & 255, (Object)null, this.recordState);
   }

   @Override
   public final Indexed merge(Indexed t) {
      // updateFile is called for its effect on files, and the entry passed in is returned as it is
      // rather than updateFile's result.
      UsbFileEntry file = (UsbFileEntry)t;
      this.transport.updateFile(file);
      return file;
   }

   @Override
   public final Slot<ButtonState> playSignal() {
      return this.playControl;
   }

   @Override
   public final Slot artistSignal() {
      return null;
   }

   public final void updateStatus(Integer status, Object source) { onValueChanged(status, source); }
   @Override
   public final void onValueChanged(Integer status, Object source) {
      int hostStatus = this.host.getStatus().get();
      // The argument is replaced by the current record state, so either listener gets the same
      // result.
      status = (Integer)this.recordState.value;
      // Host status 0 gives -1; otherwise record states 1 and 2 both give 0, 3 gives 3, 4 gives 4
      // and any other value -1.
      if (hostStatus == 0) {
         this.commandState.transfer(-1, source, this.commandState);
      } else if (status != 1 && status != 2) {
         if (status != 3) {
            if (status != 4) {
               this.commandState.transfer(-1, source, this.commandState);
            } else {
               this.commandState.transfer(4, source, this.commandState);
            }
         } else {
            this.commandState.transfer(3, source, this.commandState);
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
      // Reports not ready, unlike both players.
      return false;
   }

   /**
    * Selection requests are ignored, as are mode requests in setMode.
    */
   @Override
   public final void setSelection(int index) {
   }

   @Override
   public final ObservableList getErrorText() {
      return null;
   }

   @Override
   public final void updateTrack(BaseRecord track) {
      // Record state comes from firstShort here but from the rate byte in setStatus.
      this.recordState.transfer(track.firstShort, (Object)null, this.recordState);
      this.length.transfer((int)track.duration, (Object)null, this.length);
      this.elapsed.transfer((int)track.time, (Object)null, this.elapsed);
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
   public final void setMode(int mode) {
   }

   @Override
   public final Slot<Integer> modeSignal() {
      return null;
   }

   /**
    * No title, mute, stop or loop slots are offered; callers get null.
    */
   @Override
   public final Slot<String> titleSignal() {
      return null;
   }

   @Override
   public final Slot<ButtonState> muteSignal() {
      return null;
   }

   @Override
   public final Slot<ButtonState> stopSignal() {
      return null;
   }

   @Override
   public final String getCurrentFile() {
      return "USB Recorder";
   }

   @Override
   public final ObservableList<? extends IPlayerFile> getFileSource() {
      return this.files;
   }

   /**
    * Both levelSignal and sendSignal hand out the length holder.
    */
   @Override
   public final Slot<Integer> levelSignal() {
      return this.length;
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
      return this.recordControl;
   }

   @Override
   public final Slot<ButtonState> loopSignal() {
      return null;
   }

   /**
    * Each entry's index is the list size before it is added, so indices follow list positions.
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
