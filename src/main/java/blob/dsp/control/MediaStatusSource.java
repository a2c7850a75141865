package blob.dsp.control;

import blob.binding7.Slot;

/**
 * Provides a media status value and its display text.
 */
public interface MediaStatusSource
{
    /**
     * Display text matching the status value.
     */
    Slot<String> getStatusText();

    /**
     * Status as 0, 1 or 2 in MediaStatusProvider's implementation.
     */
    Slot<Integer> getStatus();
}
