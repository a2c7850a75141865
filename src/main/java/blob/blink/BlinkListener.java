package blob.blink;

/**
 * Callback to receive tick events from {@link TapDelayBlinker}.
 */
public abstract interface BlinkListener {
	/**
	 * Occurs when the blink state changes.
	 *
	 * @param on true while the blink is on
	 */
	public void setBlinking(boolean on);
}
