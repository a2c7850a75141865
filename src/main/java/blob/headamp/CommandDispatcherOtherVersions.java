package blob.headamp;

/*
 * Code of another version that the shrinker had merged into CommandDispatcher and that nothing
 * selects. Every creator of CommandDispatcher passes a constant kind (0 to 4, 7 to 10, 12 to 14,
 * 16 to 22) and hands it in as an EnableListener, NameFilter, Tickable, ListPanel.ItemFilter,
 * IntListener, HasLabel, Action.BiConsumer or AsyncTask.Work, or as a CommandDispatcher whose
 * onIntChanged is called. No creator passes kind 11, so case 11 of onIntChanged is never reached.
 * None passes a blob.gv.m or an AtomicInteger target, and none hands it in as a RefreshListener or
 * as the id source t.e, so refresh and nextId are never called; those interfaces (and the raw
 * blob.xu.b, listeners.g and blob.x4.c, whose methods the class does not declare) are dropped from
 * its implements list. The raw types stand in no file. It stays out of the build (README).
 */

import blob.routing13.t;

import java.util.concurrent.atomic.AtomicInteger;

final class CommandDispatcherOtherVersions {
    // CommandDispatcher.onIntChanged(int), switch (kind):
    void cases0(int kind) {
        switch(kind) {
            case 11: {
                blob.lv.e page = (blob.lv.e)target;
                blob.lv.e.d state = page.k;
                state.a.clear();
                state.a();
                page.J();
                page.E();
                return;
            }
        }
    }

    // methods of interfaces that no creator hands CommandDispatcher in for:
    @Override
    public void refresh() {
        ((blob.gv.m)target).L();
    }

    @Override
    public int nextId(t.g zoneDesc) {
        // Each value goes to exactly one caller across threads, starting from the counter's
        // current value, and zoneDesc is ignored. After Integer.MAX_VALUE the counter wraps to
        // Integer.MIN_VALUE.
        return ((AtomicInteger)target).getAndIncrement();
    }
}
