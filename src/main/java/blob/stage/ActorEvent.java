package blob.stage;

import com.badlogic.gdx.utils.Pool;

/**
 * Base actor event that has a {@link #target} .
 */
public class ActorEvent implements Pool.Poolable {
    public Stage stage;
    public Actor target;

    @Override
    public void reset() {
        this.stage = null;
        this.target = null;
    }
}
