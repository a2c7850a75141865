package blob.level;

/**
 * A metered value that a meter widget reads on each frame.
 */
public interface LevelSource {
    float getLevel();
}
