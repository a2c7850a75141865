/*
 * A selectable voice that stands in for whichever input channel its selectedIndex points at. An
 * index change goes through AmmListener and MainThreadTask to setSource. setSource moves the
 * selector's group from the old channel to the new one, re-attaches a ForwardingListener to the
 * new channel's path and rebuilds this node's children from the source's bound children. Output
 * queries are delegated to the current source.
 */
package blob.amm2;

import blob.send.ChannelSend;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.shared.BindingCallback;
import blob.avantis2.BaseConsole;
import blob.filter3.ForwardingListener;
import blob.model.Binder2;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.handlers.ConsoleSettingsFactory;
import blob.pref.ValueHolder;

public final class AmmSelector extends DataModelNode implements Channel, Binder2
{
  public ForwardingListener binding2;
  public Channel source = new Channel.EmptyChannel();
  /**
   * 65535 marks no selection; isActive compares against it.
   */
  public final ValueHolder selectedIndex = new ValueHolder<>(65535);
  public final ValueHolder options = new ValueHolder<>(null);

  public AmmSelector(BaseConsole console, AmmModule ammModule)
  {
    selectedIndex.addListener(new AmmListener(this, console, ammModule));

    // Runs the same path as later switches, so children and the selectedIndex binding are set up
    // from the start.
    setSource(new Channel.EmptyChannel());

    options.addListener(new BindingCallback(6, this));
  }

  @Override
  public void setGain(Slot b)
  {
    ConsoleSettingsFactory.bindFourthParam(this, b);
  }

  @Override
  public ProcessorModule getInput()
  {
    return null;
  }

  @Override
  public void bind(Node2 x, String key, Object value)
  {
    refresh2();
    refresh();
  }

  public void refresh2()
  {
    // Children are rebuilt from scratch on each call, so nodes from a previous source do not
    // linger, and selectedIndex is rebound as the third parameter each time.
    getChildren2().clear();

    ConsoleSettingsFactory.bindThirdParam(this, selectedIndex);

    for(Node2 x : source.getChildren())
    {
      Slot prm = (Slot) x.getValueBinding();

      // Only source children that carry a value binding are mirrored here.
      if(prm != null)
      {
        addChild(x, false);
      }
    }
  }

  public void setSource(Channel channel)
  {
    if(source != null)
    {
      // Clears the outgoing source's group, passing this selector as the second argument of set.
      source.getGroup().set(null, this);
    }

    this.source = channel;

    if(binding2 != null)
    {
      binding2.detach();
    }

    // A channel with an empty path gets no forwarding listener and is not handed this selector's
    // group.
    if(!channel.getPath().isEmpty())
    {
      binding2 = new ForwardingListener(this, channel.getPath());
      binding2.attach(channel);

      channel.getGroup().set((ChannelGroup) options.value, this);
    }

    refresh2();
    refresh();
  }

  @Override
  public Slot<ChannelGroup> getGroup()
  {
    return options;
  }

  @Override
  public void setMute(Slot b)
  {
    ConsoleSettingsFactory.bindSecondParam(this, b);
  }

  @Override
  public ChannelSend getOutput()
  {
    return source.getOutput();
  }

  @Override
  public boolean isActive()
  {
    return ((Integer) selectedIndex.value).intValue() != 65535;
  }
}
