package blob.stage;

/**
 * An input event fired at an actor: a pointer leaving it, or a touch that the stage ends for it.
 */
public class InputEvent extends ActorEvent {
    public Type type;

    @Override
    public void reset() {
        super.reset();
        this.type = null;
    }

    public enum Type {
        touchUp,
        exit
    }
}
