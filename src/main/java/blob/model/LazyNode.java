/*
 * Node whose children follow a lock count. The first lockUpdates call runs initChildren, and each
 * lock raises the count. Each unlockUpdates lowers it and runs refreshChildren once it is zero.
 * While no lock is held, getChildren rebuilds the list through buildChildren, and add, clear and
 * child-added calls are dropped. The updating and loading flags make nested calls return without
 * touching the count.
 */
package blob.model;

import java.util.List;

public abstract class LazyNode extends DataModelNode
{
    /**
     * Locks not yet matched by unlocks; it cannot go below zero because unlock only decrements a
     * positive count.
     */
    public int pendingCount;
    public boolean loading;
    public boolean updating;

    public LazyNode()
    {
        this.pendingCount = 0;
        this.loading = false;
        this.updating = false;
    }

    public abstract void refreshChildren();

    public abstract void initChildren();

    public abstract void buildChildren();

    @Override
    public final void unlockUpdates(final int locks)
    {
        synchronized (this)
        {
            if (this.updating || this.loading)
                return;
            this.updating = true;

            if (this.pendingCount > 0)
                --this.pendingCount;

            // With count 2, one unlock leaves 1 and nothing is refreshed; the next leaves 0 and
            // refreshChildren runs. An unlock at count 0 also refreshes.
            if (this.pendingCount == 0)
                this.refreshChildren();

            this.updating = false;
        }
    }

    @Override
    public final void refresh()
    {
        this.updating = true;

        if (this.pendingCount > 0)
            this.refreshChildren();

        super.refresh();
        this.updating = false;
    }

    @Override
    public List<Node2> getChildren()
    {
        synchronized (this)
        {
            // With no lock held, the children are rebuilt on every call; while locked, the current
            // list is returned as it is.
            if (this.pendingCount == 0)
                this.loadChildren();

            return this.children;
        }
    }

    public final void loadChildren()
    {
        if (this.loading)
            return;
        this.loading = true;
        this.buildChildren();
        this.loading = false;
    }

    @Override
    public final void notifyChildAdded(final Node2 n, final boolean prepend)
    {
        if (this.pendingCount == 0)
            return;

        super.notifyChildAdded(n, prepend);
    }

    @Override
    public final void clearChildren()
    {
        if (this.pendingCount == 0)
            return;

        super.clearChildren();
    }

    @Override
    public final void addChild(final Node2 n, final boolean prepend)
    {
        if (this.pendingCount == 0)
            return;

        super.addChild(n, prepend);
    }

    @Override
    public final void lockUpdates(final int flags)
    {
        synchronized (this)
        {
            if (this.updating || this.loading)
                return;
            this.updating = true;

            if (this.pendingCount == 0)
                this.initChildren();

            ++this.pendingCount;
            this.updating = false;
        }
    }
}
