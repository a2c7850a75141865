/*
 * Callback contract for mixer changes: mute, fader, volume, pan, EQ, compressor, gate, insert,
 * routing, selection, names and sends, plus whole messages and raw bytes. Most methods pass only
 * indexes naming what changed; fader, volume, pan, send pan and send level also carry a value.
 */
package blob.events2;

import blob.midi4.GrowableBuffer;

public interface MixerEventListener {

 void onMuteChanged(int channel);

 void onFaderChanged(int channel, int bus, int linearValue);

 void onMessage(GrowableBuffer message);

 void onRouting(int from, int to);

 void onSelect(int channel);

 void onEqChanged(int channel, int band);

 void onCompChanged(int channel, int effect, int parameter);

 void onGateChanged(int channel, int effect, int parameter);

 void onSendPanChanged(int channel, int send, int bus, int value);

 void onInsertChanged(int channel, int effect, int parameter);

 void onVolumeChanged(int channel, int bus, int linearValue);

 void onRawData(byte[] message, int length);

 void onNameChanged(int channel, int busId);

 void onSendLevel(int sendId, int level, int busId, int channel);

 void onPanChanged(int channel, int bus, int pan);
}
