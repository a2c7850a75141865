/*
 * Describes one mixer model to the host. It supplies a fixed id and sort order, labels from
 * StringDecoder, a controller factory, and per option the routing bindings. getOptions offers
 * values 0 to 11, and getHandlers turns a chosen value into bindings. From option 4 up,
 * getHandlers returns four variants: plain, fx, v645 and extended. Their validators accept
 * disjoint version sets (1.0; 6.4.3 and 6.4.4; 6.4.5; 6.4.6 to 6.4.8), and only the extended one
 * is marked with cues.
 */
package blob.routing23;

import blob.ju.MixerConnection;
import blob.handlers.DataFactory;
import blob.descriptor.Descriptor;
import blob.device4.SoundcraftProvider;
import blob.devson.DevsonObject;
import blob.d5.Holder;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network.Server;
import blob.network2.NetworkMixerClient;
import blob.remote.RemoteServerBase;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;
import java.util.Arrays;
import java.util.List;

public final class RoutingPlugin extends MixerModel {
  // decoded once at class load; the results are not kept
  static {
    StringDecoder.decode(-46714277210320L);
    StringDecoder.decode(-46735752046800L);
    StringDecoder.decode(-46757226883280L);
    StringDecoder.decode(-46778701719760L);
    StringDecoder.decode(-46800176556240L);
    StringDecoder.decode(-46830241327312L);
    StringDecoder.decode(-46860306098384L);
    StringDecoder.decode(-46890370869456L);
    StringDecoder.decode(-46924730607824L);
    StringDecoder.decode(-46959090346192L);
    StringDecoder.decode(-46993450084560L);
    StringDecoder.decode(-47027809822928L);
  }

  /**
   * The model name handed to MixerModel comes from StringDecoder on each construction.
   */
  public RoutingPlugin() {super(StringDecoder.decode(-46267600611536L));}

  @Override
  public final int getId() {return 2;}

  @Override
  public final int getSortOrder() {return 8;}

  @Override
  public final String getIcon() {
    String icon;
    icon = StringDecoder.decode(-46280485513424L);
    return icon;
  }

  @Override
  public final Descriptor getProfile() {return (new FollowSoloMode());}

  @Override
  public final String getType() {
    String key;
    key = StringDecoder.decode(-46701392308432L);
    return key;
  }

  @Override
  public final Holder<String>[] getParamKeys() {
    return DataFactory.createMixChannels(32);
  }

  @Override
  public final NetworkMixerClient createController(DevsonObject config, MixerConnection connection) {
    // The provider client is held as RemoteServerBase so that its server field can be reached; the
    // same object is returned as the controller.
    RemoteServerBase client = new SoundcraftProvider(config);
    int port = config.getInt(1337, StringDecoder.decode(-46306255317200L));
    Server server;
    server = client.server;
    // The configured port is clamped into 1 to 65534, so 70000 becomes 65534 and 0 or any negative
    // becomes 1.
    server.port = Math.max(Math.min(port, 65534), 1);
    return client;
  }

  @Override
  public final Binding[] getHandlers(int m) {
    Binding[] bs;
    // m takes the same values 0 to 11 as getOptions. Any other value yields an empty array.
    switch (m) {
    default:
      bs = new Binding[0];
      break;
    case 0:
      // Option 0 uses RoutingBase itself with the stereo-bus flag off, so its descriptor and
      // versions come from mode 0.
      bs = new Binding[] {new RoutingBase(owner, m, false)};
      break;
    case 1:
    case 2:
    case 3:
      // Options 1 to 3 get a single cue binding without stereo bus, with the option number passed
      // as the index.
      bs = new Binding[] {new CueRouting(owner, m, false)};
      break;
    case 4:
    case 5:
    case 6:
      Binding base, fx, v645, extended;
      base = new CueRouting(owner, m, true);
      fx = new CueFxRouting(owner, m);
      v645 = new CueV645Routing(owner, m);
      extended = new CueV645ExtendedRouting(owner, m);
      // In every four-binding case only the extended variant gets cues set to true.
      extended.settings.putBoolean("cues", true);
      // The order is always plain, fx, v645, extended, and together the four cover every version
      // any of them accepts.
      bs = new Binding[] {base, fx, v645, extended};
      break;
    case 7:
      base = new StereoRouting(owner, m, true);
      fx = new FxStereoRouting(owner, m);
      v645 = new FxV645Routing(owner, m);
      extended = new FxV645ExtendedRouting(owner, m);
      extended.settings.putBoolean("cues", true);
      bs = new Binding[] {base, fx, v645, extended};
      break;
    case 8:
    case 9:
      base = new MonoRouting(owner, m, true);
      fx = new MonoFxRouting(owner, m);
      v645 = new MonoV645Routing(owner, m);
      extended = new MonoV645ExtendedRouting(owner, m);
      extended.settings.putBoolean("cues", true);
      bs = new Binding[] {base, fx, v645, extended};
      break;
    case 10:
    case 11:
      base = new SurroundRouting(owner, m, true);
      fx = new SurroundFxRouting(owner, m);
      v645 = new SurroundV645Routing(owner, m);
      extended = new SurroundV645ExtendedRouting(owner, m);
      extended.settings.putBoolean("cues", true);
      bs = new Binding[] {base, fx, v645, extended};
      break;
    }
    return bs;
  }

  @Override
  public final List<Option> getOptions() {
    // Each option value matches a getHandlers case; Arrays.asList returns a fixed-size list, so
    // callers cannot add or remove options.
    return Arrays.asList(
       new Option(StringDecoder.decode(-46353499957456L), 0), 
       new Option(StringDecoder.decode(-46374974793936L), 1), 
       new Option(StringDecoder.decode(-46396449630416L), 2), 
       new Option(StringDecoder.decode(-46417924466896L), 3), 
       new Option(StringDecoder.decode(-46439399303376L), 4), 
       new Option(StringDecoder.decode(-46469464074448L), 5), 
       new Option(StringDecoder.decode(-46499528845520L), 6), 
       new Option(StringDecoder.decode(-46529593616592L), 7), 
       new Option(StringDecoder.decode(-46563953354960L), 8), 
       new Option(StringDecoder.decode(-46598313093328L), 9), 
       new Option(StringDecoder.decode(-46632672831696L), 10), 
       new Option(StringDecoder.decode(-46667032570064L), 11));
  }

  @Override
  public final VersionFormat parseValue(String version) {
    return (Version.parse(3, 10, version));
  }
}
