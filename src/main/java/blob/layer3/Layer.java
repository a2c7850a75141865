/*
 * Contract for a layer: an ordered, editable item list with name, index, state, modified flag and
 * DTO conversion. BaseLayer implements it, and isGroup and getSource tell spill layers apart from
 * plain ones.
 */
package blob.layer3;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.LayerDto;

public interface Layer {

    int add(blob.layer2.LayerItem item);

    boolean isGroup();

    void setName(String name);

    void clear();

    void removeItem(blob.layer2.LayerItem item);

    blob.layer2.LayerItem findItem(int mixId, blob.module.ProcessorModule channel);

    void addChannel(blob.dca.DcaChannel ch);

    boolean isModified();

    int getCount();

    int getId();

    String getName();

    void moveItem(int fromIndex, int toIndex);

    void removeAt(int separator);

    LayerContext getState();

    LayerDto toDto(blob.layer2.LayerItemFactory mixerCache);

    ArrayList getItems();

    boolean canAdd();

    int getIndex();

    blob.module.ProcessorModule getSource();
}
