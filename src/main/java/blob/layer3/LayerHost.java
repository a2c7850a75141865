/*
 * Owns a view's layers and exposes them as Slot bindings for index, level, enabled state, gain and
 * spill, plus offset and channel limits. ChannelSpillController wraps an instance, reading
 * getIndexBinding, getOffsetBinding, getLayer and the limits through it while returning its own
 * adapters from the same getters. Change listeners are attached and detached through addListener
 * and removeListener.
 */
package blob.layer3;

import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

public interface LayerHost {

    void applyValue(Object v);

    Layer getLayer(int index);

    void addListener(ChangeListener l);

    int countLayers(boolean excludeGroups);

    int getMaxChannels();

    int limitChannels(int count);

    Slot<Integer> getSpillBinding();

    void applyMixValue(Object v);

    int getOffset(int index);

    List<blob.mixsession.ChannelSpec> getMixers();

    void reset();

    List<blob.d5.Holder<blob.mixer19.ParameterOption>> getRoutes();

    List<Layer> getLayers();

    SpillLayer getSpill();

    BaseLayer getDefaultLayer();

    Slot<Integer> getLevelBinding();

    int getChannelLimit();

    Slot<Boolean> getEnabledBinding();

    Slot<Integer> getGainBinding();

    blob.b8.RoundRobinSelector getModel();

    Slot<Integer> getIndexBinding();

    int getCurrentIndex();

    List buildSegments(ArrayList list, blob.mixer20.ChannelList separator);

    void refreshItem(blob.module.ProcessorModule channel);

    Slot<Integer> getOffsetBinding(int i);

    void setAutoSpill(boolean enabled);

    boolean isSpilling();

    int getOffsetLimit();

    void removeListener(ChangeListener l);

    Layer getActiveLayer();
}
