/*
 * Replaces an EntryHost's current attachment with a new one built from the host's context and the
 * stored group list, menu entry and listener. On run it removes any existing current attachment
 * first, then constructs the new one, records it as current and adds it to the host's children.
 */
package blob.layout2;

import blob.form.FormGroupList;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;

public final class EntryAttachTask implements Runnable{
    public final EntryHost owner;
    public final FormGroupList layer;
    public final MenuEntry bounds;
    public final IntListener source;

    public EntryAttachTask(EntryHost entryHost, FormGroupList formGroupList, MenuEntry menuEntry, IntListener intListener) {
        this.owner = entryHost;
        this.layer = formGroupList;
        this.bounds = menuEntry;
        this.source = intListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EntryHost entryHost = this.owner;
        EntryHost.Attachment attachment = entryHost.current;
        if (attachment != null) {
            entryHost.removeEntry(attachment);
        }
        EntryHost.Attachment attachment2 = new EntryHost.Attachment(entryHost.context, this.layer, this.bounds, this.source);
        entryHost.current = attachment2;
        entryHost.children.add(attachment2);
    }
}
