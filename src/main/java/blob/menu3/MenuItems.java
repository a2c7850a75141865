/*
 * Menu helpers: one adds a Reset entry, the other is a boolean value bound to a fullscreen flag in
 * processing-size settings.
 */
package blob.menu3;

import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.settings.global.ProcessingSizeSettings;

public final class MenuItems {

    public static void addResetEntry(MenuEntry menu) {
        int id = 17;
        String label = "Reset";
        String group = "undo";
        // Adds the child "Reset" with id 17, order 0 and icon key "undo".
        menu.addEntry(label, id, 0, group);
    }

    public final static class FullscreenSetting extends ValueHolder<Boolean> {
        public final ProcessingSizeSettings data;
        public final int id;

        public FullscreenSetting(ProcessingSizeSettings d, int id) {
            super(d.isFullscreen(id));
            this.data = d;
            this.id = id;
        }

        @Override
        public void notifyChanged(Object ctx) {
            boolean isMax = this.value;
            data.setFullscreen(id, isMax);
            super.notifyChanged(ctx);
        }
    }
}
