package blob.binding2;

import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.propertytree.ExportedProperty;
import blob.binding7.Slot;
import blob.e4.Pair2;

/**
 * Data model node for a setting that is linked to processor modules and gets notified after each (re)connect.
 */
public abstract class BindableSetting extends DataModelNode
{
  /**
   * Slot assigned by setEnabled, which also binds it under the LINKED key.
   */
  @ExportedProperty(order=2) public Slot<Boolean> enabled;

  // called after the connection to the mixer was (re)established
  public abstract void onReconnect();

  public abstract Pair2<ProcessorModule,ProcessorModule> createPipeline();

  /**
   * Stores the slot and binds the same slot under ParamKeys.LinkKeys.LINKED, so the field and the
   * binding always match.
   */
  public final void setEnabled(Slot<Boolean> value)
  {
    enabled = value;
    bindTyped(ParamKeys.LinkKeys.LINKED, value).flags = 28;
  }
}
