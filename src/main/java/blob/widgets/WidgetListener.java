package blob.widgets;

import blob.ui3.Widget;

/**
 * Hears an event of the given kind from a widget.
 */
public interface WidgetListener {
    void onWidgetEvent(int kind, Widget widget);
}
