/*
 * Runnable carrying three untyped arguments whose meaning depends on type. Type 0 switches an
 * AmmSelector to a channel from an AmmModule, and type 1 reposts a MixTask for a connection and
 * firmware exception on the hub's event bus. Any other type fetches a skin-atlas region into a
 * sprite. Callers must pass the arguments in the order and types their case casts to.
 */
package blob.amm2;

import blob.yx.ImageActor;
import blob.mixer27.Channel;
import blob.connection2.MixerConnection;
import blob.effects10.MixTask;
import blob.mixers.UnsupportedFirmwareException;
import blob.net.Endpoint;
import blob.textures.SkinAtlas;

import java.util.ArrayList;

public final class MainThreadTask implements Runnable
{
  public final int type;
  public final Object arg1;
  public final Object arg2;
  public final Object arg3;

  /**
   * The three payload objects come first and the type last, as in AmmListener's call with type 0.
   */
  public MainThreadTask(Object callback1, Object callback2, Object attenuation, int type)
  {
    this.type = type;
    arg1 = callback1;
    arg2 = callback2;
    arg3 = attenuation;
  }

  @Override
  public void run()
  {
    switch(type)
    {
      case 0:
        AmmSelector selector = (AmmSelector) arg1;
        AmmModule module = (AmmModule) arg2;
        Integer source = (Integer) arg3;
        ArrayList<Channel> sources = module.channels;

        // With 8 channels, index 3 selects channels.get(3), while 65535 or -1 falls through to the
        // empty channel.
        if(source >= 0 && source < sources.size())
        {
          selector.setSource(sources.get(source));
        }
        else
        {
          // an out-of-range index selects no source
          selector.setSource(new Channel.EmptyChannel());
        }
        
        break;
      case 1:
        MixerConnection connection = (MixerConnection) arg1;
        UnsupportedFirmwareException ex = (UnsupportedFirmwareException) arg2;
        Endpoint ep = (Endpoint) arg3;

        connection.hub.eventBus.post(new MixTask(connection, ex, ep, 1));
        break;

      default:
        SkinAtlas p = (SkinAtlas) arg1;
        String s = (String) arg2;
        ImageActor sprite = (ImageActor) arg3;

        p.fetchRegion(s, sprite);
    }
  }
}
