/*
 * Extends the transport and combinable contracts for file entries with three inputs: appending
 * tracks, applying a parameter status, applying a track record.
 */
package blob.dsp.control;

import blob.xc.Combinable;
import blob.codec3.BaseRecord;
import blob.codec3.ParamStatus;
import blob.transport2.TransportSource;
import blob.usbplayer4.UsbFileEntry;

import java.util.ArrayList;

public interface PlayerSource extends TransportSource, Combinable<UsbFileEntry> {
   void addTracks(ArrayList tracks);

   void setStatus(ParamStatus status);

   void updateTrack(BaseRecord track);
}
