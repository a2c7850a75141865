package blob.grid;

import blob.util2.Action;
import blob.devson.DevsonObject;
import blob.storage2.Storage;

/**
 * Passes the received object to {@link Storage#retainKeys} with the label and
 * name keys.
 */
public final class LabelBinding implements Action.Consumer2 {
  @Override
  public final void accept(Object objLabel) {
    // The argument must be a DevsonObject, otherwise a ClassCastException is thrown.
    Storage.retainKeys((DevsonObject) objLabel, "label", "name");
  }
}
