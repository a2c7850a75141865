package blob.mixsession;

import blob.pref.ValueHolder;

/**
 * The session's view state that the connection sets for the mixer screen. The status bar holds a
 * mode (0 normal; 1 after a sync that did not succeed) that listeners of its slot follow.
 */
public final class SessionUi {
   public final StatusBar statusBar = new StatusBar();

   public StatusBar statusBar() {
      return this.statusBar;
   }

   public static final class StatusBar {
      public final ValueHolder<Integer> mode = new ValueHolder<>(0);

      public void setMode(int mode) {
         this.mode.set(mode, this);
      }
   }
}
