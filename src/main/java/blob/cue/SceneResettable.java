/*
 * A single hook to restart scene loading; SceneDevice implements it by re-requesting all 500
 * names.
 */
package blob.cue;

public interface SceneResettable {
	void resetScenes();
}
