/*
 * Defines what a transport must expose: readiness, its channel sends and level slots, a mode slot,
 * and seven ButtonState slots that TransportController subscribes to and writes. It also covers
 * slots for artist, title, name, send, position and level, a selectable file list with error text,
 * a factory for a track control module, and setters for mode and volume.
 */
package blob.transport2;

import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.ObservableList;
import blob.send.ChannelSend;
import blob.binding7.Slot;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public interface TransportSource {

    boolean isReady();

    ChannelSend[] getChannels();

    Slot<Float>[] levelSignals();

    Slot<Integer> modeSignal();

    Slot<ButtonState> fastForwardSignal();
    Slot<ButtonState> rewindSignal();
    Slot<ButtonState> playSignal();
    Slot<ButtonState> recordSignal();
    Slot<ButtonState> stopSignal();
    Slot<ButtonState> loopSignal();
    Slot<ButtonState> muteSignal();

    Slot<String> artistSignal();
    Slot<String> titleSignal();
    Slot<String> nameSignal();
    Slot sendSignal();
    Slot positionSignal();
    Slot levelSignal();

    ObservableList<? extends IPlayerFile> getFileSource();

    void setSelection(final int index);

    String getCurrentFile();

    ObservableList<String> getErrorText();

    ProcessorModule createTrackControl(final MixerBase<?> mixer);

    void setMode(final int mode);

    void setVolume(final int volume);
}
