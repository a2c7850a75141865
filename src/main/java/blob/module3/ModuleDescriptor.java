/*
 * Mixer model description that supplies fixed traits: a version parser, id 1, sort order 16, a
 * follow-preset profile, six mix channels, three options and two handlers. createController builds
 * a ModelCatalog from the config node, with a discovery client over a six-channel processor
 * factory and a relay client. Each getter builds a new object on every call.
 */
package blob.module3;

import blob.cq.ModelCatalog;
import blob.d5.Holder;
import blob.handlers.DataFactory;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.factory4.ProcessorFactory;
import blob.ju.MixerConnection;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.presets9.FollowPreset;
import blob.profile.LayoutProvider;
import blob.relay.RelayClient;
import blob.strings.StringDecoder;
import blob.udp.DiscoveryClient;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class ModuleDescriptor extends MixerModel
{
  static
  {
    StringDecoder.decode(-6367354431696L);
    StringDecoder.decode(-6393124235472L);
    StringDecoder.decode(-6418894039248L);
  }

  public ModuleDescriptor()
  {
    super(StringDecoder.decode(-6238505412816L));
  }

  @Override
  public final VersionFormat parseValue(String version)
  {
    return Version.parse(2, 10, version);
  }

  @Override
  public final int getId()
  {
    return 1;
  }

  @Override
  public final Descriptor getProfile()
  {
    return new FollowPreset();
  }

  @Override
  public final int getSortOrder()
  {
    return 16;
  }

  @Override
  public final String getType()
  {
    return StringDecoder.decode(-6354469529808L);
  }

  @Override
  public final Holder<String>[] getParamKeys()
  {
    return DataFactory.createMixChannels(6);
  }

  @Override
  public final Binding[] getHandlers(int first)
  {
    // Both handlers get the same owner, start index and third argument of 1; only the second, a
    // ModuleFactory, has dcaGrp set to true, and the layout provider comes first in the array.
    final LayoutProvider extensionHandler = new LayoutProvider(owner, first, 1);
    final Binding controlHandler = new ModuleFactory(owner, first, 1);
    controlHandler.settings.putBoolean("dcaGrp", true);
    return new Binding[] { extensionHandler, controlHandler };
  }

  @Override
  public final List<Option> getOptions()
  {
    // Option values run 0, 1, 2 in list order; Arrays.asList returns a fixed-size list backed by
    // the array, so callers cannot add or remove options.
    return Arrays.asList(new Option[] {
          new Option(StringDecoder.decode(-6277160118480L), 0),
          new Option(StringDecoder.decode(-6302929922256L), 1),
          new Option(StringDecoder.decode(-6328699726032L), 2) });
  }

  @Override
  public final String getIcon()
  {
    return StringDecoder.decode(-6251390314704L);
  }

  @Override
  public final NetworkMixerClient createController(DevsonObject configNode, MixerConnection hint)
  {
    return new ModelCatalog(configNode, new DiscoveryClient(new ProcessorFactory(6)), new RelayClient());
  }
}
