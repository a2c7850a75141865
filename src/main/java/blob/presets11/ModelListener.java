package blob.presets11;

/**
 * Callbacks for a model operation: progress reports, then a cancelled, completed or failed end.
 */
public interface ModelListener
{

	void onCancel();

	void onComplete(Message result);

	void onError(Message result);

	void onProgress(int value);
}
