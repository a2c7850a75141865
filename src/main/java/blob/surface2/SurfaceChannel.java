/*
 * The contract for a surface channel strip: its index, mode, selection, enabled and active state,
 * and label holders.
 */
package blob.surface2;

import blob.d5.Holder;

public interface SurfaceChannel {

   void setSelected(int selected);

   int getIndex();

   void setEnabled(boolean enabled);

   int getMode();

   Holder<String>[] getLabels();

   boolean isActive();

   void setMode(int mode);

}
