package blob.textlabel;

import blob.overlay.Overlay;

/**
 * Widget that shows a piece of text.
 */
public interface TextHolder extends Overlay {

    /**
     * Sets the displayed text.
     *
     * @param newText the new text value
     */
    void setText(String newText);

    /**
     * @return the currently displayed text
     */
    String getText();
}
