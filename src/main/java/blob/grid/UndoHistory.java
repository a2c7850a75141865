/*
 * Keeps up to 50 undo entries for an item list and reverts the newest one on request. pushSnapshot
 * stores every element's saved state as one entry. undo pops an entry and lets it restore the
 * list. A snapshot entry rebuilds all elements; a move entry moves back the one element it
 * matches.
 */
package blob.grid;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.notify.AppComponents;
import blob.widgets.WidgetContext;
import blob.items.ActionSource;
import blob.geom.Vec2;
import blob.format.SerialHelper;

import java.util.Stack;

/**
 * Bounded stack of undo entries for an {@link ItemList}.
 */
public final class UndoHistory {
  private static final int LIMIT = 50;

  public final Stack<UndoEntry> history;

  public UndoHistory() {
    this.history = new Stack<UndoEntry>();
  }

  public final void pushSnapshot(ItemList nodes) {
    DevsonValue v = new DevsonValue();

    for (Element node : nodes.getItems()) {
      DevsonObject devObj = node.saveState();
      v.addValue(devObj);
    }

    SnapshotUndo entry = new SnapshotUndo(v);
    Stack<UndoEntry> arr = this.history;
    int size = arr.size();

    // At the limit, the oldest entry at the bottom of the stack is dropped before the new one is
    // pushed.
    if (size >= LIMIT) {
      arr.remove(0);
    }

    arr.push(entry);
  }

  public final void undo(AppComponents context, ItemList nodes) {
    // i starts at 0, so the body runs at most once: each call pops and reverts only the newest
    // entry, and does nothing on an empty history.
    for (int i = 0; i >= 0 && !this.history.empty(); i--) {
      UndoEntry entry = this.history.pop();

      if (this.history.empty() || !entry.isSnapshot() || i <= 0) {
        entry.revert(context, nodes);
      }
    }
  }

  public static interface UndoEntry {
    public boolean isSnapshot();

    public void revert(AppComponents context, ItemList nodes);
  }

  public static final class SnapshotUndo implements UndoEntry {
    public final DevsonValue snapshot;

    public SnapshotUndo(DevsonValue snapshot) {
      this.snapshot = snapshot;
    }

    @Override
    public final boolean isSnapshot() {
      return true;
    }

    @Override
    public final void revert(AppComponents context, ItemList nodes) {
      ActionSource savedActions = context.getActionSource();
      // The list is emptied first, so elements that fail to load are lost and the list may come
      // back shorter.
      nodes.clear();

      for (DevsonObject objNodeRaw : this.snapshot.getObjects()) {
        WidgetContext ctx = nodes.createRenderer(context);
        try {
          nodes.insertItem(-1, ctx.load(objNodeRaw, savedActions));
        } catch (DevsonException e) {
          // Entries that fail to load are skipped.
        }
      }
    }
  }

  public static final class MoveUndo implements UndoEntry {
    public Vec2 origin;
    public Vec2 target;
    public Vec2 before;
    public Vec2 after;

    @Override
    public final boolean isSnapshot() {
      return false;
    }

    @Override
    public final void revert(AppComponents context, ItemList nodes) {
      // Reverts only the first element whose size approximately equals target and whose position
      // approximately equals origin; if none matches, nothing changes.
      for (Element element : nodes.getItems()) {
        Vec2 size = element.size;
        Vec2 position = element.position;

        Vec2 expected = this.target;

        if (SerialHelper.approxEquals(expected.x, size.x)
            && SerialHelper.approxEquals(expected.y, size.y)) {
          expected = this.origin;

          if (SerialHelper.approxEquals(expected.x, position.x)
              && SerialHelper.approxEquals(expected.y, position.y)) {
            size.set(this.after);
            position.set(this.before);
            break;
          }
        }
      }
    }
  }
}
