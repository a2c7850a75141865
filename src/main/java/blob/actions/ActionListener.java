package blob.actions;

import blob.param3.AbstractParameter;

/**
 * Callbacks from ActionList, made after the list itself has changed.
 */
public interface ActionListener {

    void onActionRemoved(AbstractParameter action);

    void onActionAdded(AbstractParameter action);
}
