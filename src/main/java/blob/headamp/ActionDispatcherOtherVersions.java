package blob.headamp;

/*
 * Code of another version that the shrinker had merged into ActionDispatcher and that nothing
 * selects. Every creator of this ActionDispatcher passes a constant kind (0, 2, 3, 5, 7, 8, 11 to
 * 14, 16 to 19, 21, 22, or 6 and 9 through the File and AccountSource constructors). No creator
 * passes kind 1, 4 or 10, so case 1 of onEnable, case 4 of get and case 10 of getLabel are never
 * reached. None hands it in as the raw blob.i4.d.a loader listener (onLoaded), nor as the raw
 * listeners.g or blob.v60.c.b, whose methods the class does not declare; those interfaces are
 * dropped from its implements list. The raw types stand in no file. It stays out of the build
 * (README).
 */

import blob.remote2.m;

final class ActionDispatcherOtherVersions {
    // ActionDispatcher.onEnable(boolean), switch(kind):
    void cases0(int kind) {
        switch(kind) {
            case 1: {
                ((m)target).p = null;
                return;
            }
        }
    }

    // ActionDispatcher.get(Object), switch (kind):
    Object cases1(int kind, Object value) {
        switch (kind) {
            case 4: {
                blob.f4.h.a owner = (blob.f4.h.a)target;
                return ((blob.f4.h.b)value).b == owner;
            }
        }
    }

    // ActionDispatcher.getLabel(), switch(this.kind):
    blob.param4.Parameter2 cases2(int kind) {
        switch(this.kind) {
            case 10:
                return ((blob.ki.d)target).B();
        }
    }

    // methods of interfaces that no creator hands ActionDispatcher in for:
    @Override
    public void onLoaded(blob.a1.j xmlParser) {
        ((blob.v60.a)target).o = xmlParser;
    }
}
