/*
 * Lets an owner push state and bounds into newly swapped-in widgets.
 */
package blob.bandeditor;

import blob.ui3.Widget;

public interface Updater<T extends Widget>
{
    public abstract void update(T widget);
    public abstract void layout(Widget widget);
}
