/*
 * Builds a Talkback subclass's section as a data-model tree. DestinationSection, named A, adds an
 * eq child with an on switch and a frequency, and a preamp child with phantom power and gain. It
 * also adds a bus entry switch and a dest list holding one boolean per channel that getItems
 * returns. Each parameter is put into the owner's scheduler registry before it is bound.
 */
package blob.oscillator;

import blob.console2.ConsoleSession;
import blob.dispatch2.Registry;
import blob.dynamics2.ParamKeys;
import blob.effects.quad.BusEffect;
import blob.values.ValueHolder;
import blob.levels.CustomLevelParam;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.registry.NodeFactory;
import blob.param2.BooleanParam;
import blob.param2.FloatParam;
import blob.zr.RoutingNode;
import blob.zr.Talkback;
import blob.send.ChannelSend;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class RoutingPanel extends Talkback {

  @Override
  public final ValueHolder getSettings() {
    return null;
  }


  public static final class DestinationSection extends DataModelNode implements RoutingNode.RoutingItem {
    @Override
    public final ChannelSend getBus() {
      return controlState;
    }

    public final ChannelSend controlState = new ChannelSend();
    public final ConsoleSession owner;

    public DestinationSection(ConsoleSession owner) {
      // The owner must be set first, because getItems reads it when the dest list is sized below.
      this.owner = owner;
      getModel().name = "A";
      Registry reg = owner.scheduler;

      {
        //EQ
        DataModelNode eq = new DataModelNode();
        eq.getModel().key = "eq";
        Slot eqOn = new BooleanParam(0, "21/26", reg);
        reg.put(eqOn);
        eq.bindTyped(ParamKeys.ON, eqOn);
        Slot eqFreq = new FloatParam(reg, "21/28", 0F, owner.routing.outputCurve, 2);
        reg.put(eqFreq);
        eq.bindTyped(ParamKeys.FREQ, eqFreq);
        addContainerChild(eq, false);
      }

      {

        //Preamp
        DataModelNode preamp = new DataModelNode();
        preamp.getModel().key = "preamp";
        Slot preampPhantom = new BooleanParam(0, "21/27", reg);
        reg.put(preampPhantom);
        preamp.bindTyped(ParamKeys.PHANTOM, preampPhantom);
        // Gain uses its own level scale rather than a curve from the session's routing.
        Slot gain = new FloatParam(reg, "21/29", 0F, new CustomLevelParam(6F, 55F, 1F, 0, "Gain"), 2);
        reg.put(gain);
        preamp.bindTyped(ParamKeys.GAIN, gain);
        addContainerChild(preamp, false);
      }

      {
        Slot<Boolean> k = new BooleanParam(0, "21/32", reg);
        reg.put(k);
        NodeFactory.addBusEntry(this, k);
      }

      {
        ListNode dest = new ListNode();
        dest.getModel().key = "dest";
        // The size is fetched once. Toggle i gets key 21/30/0/i, starts false and is bound with an
        // empty name, so only its position ties it to item i.
        for (int i = 0, channelsSize = getItems().size(); i < channelsSize; i++) {
          Slot<Boolean> s = owner.dataSource.createBoolean("21/30/0/" + i, false);
          reg.put(s);
          dest.bindValue("", s);
        }
        addContainerChild(dest, false);
      }

    }

    @Override
    public final ArrayList getItems() {
      ArrayList<Object> objects = new ArrayList<>();
      MixerBase cs = owner;
      BusEffect model = (BusEffect)cs.model;

      Bus[] buses = {
          model.mixBus,
          model.stereoMix,
          model.auxBus,
          model.stGroup,
          model.stMatrix
      };
      // Channels are gathered bus by bus in this fixed order, which sets the index of each dest
      // toggle.
      for (Bus bus : buses) {
        objects.addAll(MixerBase.channelsInRange(bus, cs.channels));
      }
      return objects;
    }
  }


}
