package blob.shapes;

import blob.util2.Action;

/** Timer that flips a boolean at regular intervals and reports it to a
    consumer; reports {@code false} once it has stopped.
*/
public final class ToggleTimer extends TimedAnimation implements Action {
    
    // callback to report the state to
    public final Action.Consumer2<Boolean> onChange;
    
    // toggled state
    public boolean toggled;
    
    public ToggleTimer(final Action.Consumer2<Boolean> c, final long d, final long m) {
        // this cannot be passed to the super constructor, so the listener is set afterwards.
        super(null, d, m);
        onChange = c;
        listener = this;
    }
    
    @Override
    public final void execute() {
        // The final callback after the limit reports false. Before that each call flips the state,
        // so the first report is true.
        if(!running)    onChange.accept(Boolean.FALSE);
        else            onChange.accept(toggled=!toggled);
    }
}
