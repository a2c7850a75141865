/*
 * Mirrors a USB player's state into observable holders and a transport command code. Status
 * updates set only the play state; track records set play state, selected index, length, elapsed
 * time and an idle flag. Each play-state or host-status change reruns onValueChanged, which writes
 * commandState for the TransportController built on it. Remaining time is a subtraction binding
 * over length and elapsed, the title comes from a PlayerNameBinding over selection, idle flag and
 * recorder, and the file view joins the player's own files with the recorder's.
 */
package blob.dsp.control;

import blob.binding4.ArithmeticBinding;
import blob.xc.Indexed;
import blob.player2.PlayerNameBinding;
import blob.observable.ConcatList;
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

public abstract class UsbPlayer implements PlayerSource, Callback<Integer> {
   public final ObservableList<UsbFileEntry> files = new ObservableList<>();
   public final ValueHolder playState;
   public final ValueHolder elapsed;
   public final ValueHolder length;
   public final ValueHolder selectedIndex;
   public final ValueHolder isIdle;
   public final ValueHolder playControl;
   public final ValueHolder stopControl;
   public final ValueHolder pauseControl;
   public final ValueHolder nextControl;
   public final ValueHolder commandState;
   public final UsbFileUpdater transport;
   public final MediaStatusSource host;
   public final ArithmeticBinding.SubtractBinding remaining;
   public final PlayerNameBinding nameLabel;
   public final ConcatList filteredFiles;

   /**
    * The recorder must already be constructed, since its files list is read here; updateStatus at
    * the end seeds commandState with -1, as play state is still 0.
    */
   public UsbPlayer(UsbRecorder recorder, MediaStatusSource host) {
      Integer zero = 0;
      this.playState = new ValueHolder<>(zero);
      this.elapsed = new ValueHolder<>(zero);
      this.length = new ValueHolder<>(zero);
      new ArrayList<>();
      this.selectedIndex = new ValueHolder<>(zero);
      this.isIdle = new ValueHolder<>(Boolean.FALSE);
      this.playControl = new ValueHolder<>(new ButtonState());
      this.stopControl = new ValueHolder<>(new ButtonState());
      this.pauseControl = new ValueHolder<>(new ButtonState());
      this.nextControl = new ValueHolder<>(new ButtonState());
      this.commandState = new ValueHolder<>(zero);
      this.transport = new UsbFileUpdater(this.files);

      this.host = host;
      // Follows length and elapsed through the binding, so updateTrack never writes it.
      this.remaining = new ArithmeticBinding.SubtractBinding(this.length, this.elapsed);
      this.nameLabel = new PlayerNameBinding(this, this.selectedIndex, this.isIdle, recorder);
      this.playState.addListener(this);
      new TransportController(this, this.commandState);
      // The list shown as the player's files; addTracks and merge act on the player's own files,
      // not on this joined list.
      this.filteredFiles = new ConcatList<>(this.files, recorder.files);
      host.getStatus().addListener(this);
      this.updateStatus((Integer)this.playState.value, (Object)null);
   }

   @Override
   public final void setStatus(ParamStatus status) {
      // Only the low byte of pan is used, e.g. 0x0102 gives play state 2, which maps to command 0.
      this.playState.transfer(status.pan & 255, (Object)null, this.playState);
   }

   @Override
   public final Indexed merge(Indexed t) {
      // The entry returned by updateFile is marked selected before being handed back, as empty()
      // does for its placeholder.
      UsbFileEntry file = this.transport.updateFile((UsbFileEntry)t);
      file.selected = true;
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
      // status is the current play state, whichever listener fired. Host status 0 forces -1.
      // Otherwise 2, 3 and 4 map to 0, 1 and 2, and anything else to -1.
      int hostStatus = this.host.getStatus().get();
      status = (Integer)this.playState.value;
      // Checked before the command is chosen, so the joined list is emptied even when host status
      // 0 forces -1.
      if (hostStatus != 2 && status == 0) {
         this.filteredFiles.clear();
      }

      if (hostStatus == 0) {
         this.commandState.transfer(-1, source, this.commandState);
      } else if (status != 2) {
         if (status != 3) {
            if (status != 4) {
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
   public final ObservableList getErrorText() {
      return null;
   }

   @Override
   public final void updateTrack(BaseRecord track) {
      // Unlike the multitrack player, every field is written unconditionally, and the selection
      // comes straight from the record's id instead of a name lookup.
      this.playState.transfer(track.firstShort, (Object)null, this.playState);
      this.selectedIndex.transfer(track.id, (Object)null, this.selectedIndex);
      this.length.transfer((int)track.duration, (Object)null, this.length);
      this.elapsed.transfer((int)track.time, (Object)null, this.elapsed);
      // Idle is true exactly when secondShort is 0; this write passes the player itself as source,
      // the others pass null.
      this.isIdle.transfer(track.secondShort == 0, this, this.isIdle);
   }

   @Override
   public final Indexed empty() {
      UsbFileEntry file = new UsbFileEntry(0, "");
      file.selected = true;
      return file;
   }

   @Override
   public final Slot<Integer> positionSignal() {
      return this.elapsed;
   }

   @Override
   public final Slot<Integer> modeSignal() {
      // No mode or record slot is offered; the title slot is the name binding.
      return null;
   }

   @Override
   public final Slot<String> titleSignal() {
      return this.nameLabel;
   }

   @Override
   public final Slot<ButtonState> muteSignal() {
      return this.pauseControl;
   }

   @Override
   public final Slot<ButtonState> stopSignal() {
      return this.stopControl;
   }

   @Override
   public final String getCurrentFile() {
      // A fixed label, independent of the selected file.
      return "USB Player";
   }

   @Override
   public final ObservableList<? extends IPlayerFile> getFileSource() {
      // Exposes the joined list, so recorder files appear in the player's file view too.
      return this.filteredFiles;
   }

   @Override
   public final Slot<Integer> levelSignal() {
      // The level slot carries the derived remaining time, and sendSignal hands out the length.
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
      return null;
   }

   @Override
   public final Slot<ButtonState> loopSignal() {
      return this.nextControl;
   }

   @Override
   public final void addTracks(ArrayList list) {
      // Indices count only the player's own files, e.g. with 3 own files the next entry gets 3
      // however many files the recorder lists.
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
