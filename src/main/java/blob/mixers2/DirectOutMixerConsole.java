/*
 * Specialises the extended console by swapping in a variant registry, a model-backed address book,
 * an alternate compressor strip factory, a show-based cue scene for sends and an alternate
 * settings builder for the RTA. The configure step first runs the base setup. When the session
 * storage is not valid, it then builds a hidden direct-out page and a hidden monitor bank and adds
 * both to the document under their setting keys. The direct-out page binds one integer source
 * selector and five boolean flags.
 */
package blob.mixers2;

import blob.ju.MixerConnection;
import blob.console3.AddressBook;
import blob.console3.ModelAddressBook;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.compressor6.CompressorFactoryAlt;
import blob.sources2.AlternateBuilder;
import blob.dynamics2.ParamKeys;
import blob.layout.ConsoleLayout;
import blob.menu2.MenuItemList;
import blob.amm.AmmMixerBank;
import blob.mixsession.SettingKeys;
import blob.net.Binding;
import blob.surface.SourceFollowPage;
import blob.param4.Parameter2;
import blob.param2.BooleanParam;
import blob.param2.IntParam;
import blob.registry.BaseRegistry;
import blob.registry.VariantRegistry;
import blob.presets7.ShowFactory;
import blob.slider.routing.RoutedSlider;
import blob.strips4.StripProvider;
import blob.routingtemplate.RoutingTemplate;
import blob.tree.TreeNode;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class DirectOutMixerConsole extends ExtendedMixerConsole {
   public DirectOutMixerConsole(Binding binding) {
      super(binding);
   }

   @Override
   public BaseRegistry createState() {
      return new VariantRegistry();
   }

   @Override
   public AddressBook createSession(BaseRegistry baseRegistry) {
      return new ModelAddressBook(baseRegistry);
   }

   @Override
   public StripProvider createStripFactory(MixerConnection connection) {
      CompressorFactoryAlt factory = new CompressorFactoryAlt(this, connection);
      // The cast relies on the model being a ConsoleLayout, which MixerConsole.createModel builds.
      factory.chainSource = new RoutingTemplate((ConsoleLayout)this.model);
      return factory;
   }

   @Override
   public MenuItemList createSends() {
      AddressBook addressBook = this.controller;
      ShowFactory showFactory = new ShowFactory(this, addressBook, 300);
      // Returns the cue scene from the show factory instead of the ShowScene that
      // MixerConsole.createSends builds.
      return showFactory.createCueScene();
   }

   @Override
   public final RoutedSlider createRta() {
      return new AlternateBuilder(this).createSettings();
   }

   @Override
   public final void configure(MixerSessionSettings settings) {
      // The base pages, such as PAFL and channel controls, are added before the direct-out and
      // monitor pages.
      super.configure(settings);
      // This is the same condition under which the base configure treats the session as writable,
      // so these pages exist only alongside the routing table and signal generator.
      if (!settings.storage.valid) {
         ParamCurveSet curves = this.routing;
         Registry registry = this.registry;
         SourceFollowPage page = new SourceFollowPage();
         // Each parameter is keyed by its numeric address as a string, so 1811 becomes "1811". The
         // five flags use 1812 to 1816, but ff/fm and fdf/fdm take their addresses in swapped
         // order relative to the binding order.
         String sourceAddress = String.valueOf(1811);
         Parameter2 sourceCurve = curves.getCurve("dos");
         // The selector starts at 0 and takes its value curve from the "dos" entry of the routing
         // curve set.
         IntParam sourceSelect = new IntParam(registry, sourceAddress, 0, 0, sourceCurve);
         // Each parameter is put into the registry and then bound to the page; every flag below
         // repeats this put-then-bind order.
         registry.put(sourceSelect);
         page.bindTyped(ParamKeys.ChannelKeys.SRC_SEL, sourceSelect);
         String ffAddress = String.valueOf(1813);
         BooleanParam ffParam = new BooleanParam(0, ffAddress, registry);
         registry.put(ffParam);
         page.bindValue("ff", ffParam);
         String fmAddress = String.valueOf(1812);
         BooleanParam fmParam = new BooleanParam(0, fmAddress, registry);
         registry.put(fmParam);
         page.bindValue("fm", fmParam);
         String fdfAddress = String.valueOf(1815);
         BooleanParam fdfParam = new BooleanParam(0, fdfAddress, registry);
         registry.put(fdfParam);
         page.bindValue("fdf", fdfParam);
         String fdmAddress = String.valueOf(1814);
         BooleanParam fdmParam = new BooleanParam(0, fdmAddress, registry);
         registry.put(fdmParam);
         page.bindValue("fdm", fdmParam);
         String fmgAddress = String.valueOf(1816);
         BooleanParam fmgParam = new BooleanParam(0, fmgAddress, registry);
         registry.put(fmgParam);
         page.bindValue("fmg", fmgParam);
         TreeNode pageNode = page.createNode();
         pageNode.name = "DirectOut";
         // Category 25 is the same category the base console gives its hidden routing node.
         pageNode.category = 25;
         pageNode.setHidden();
         this.document.addNamed(page, SettingKeys.dirOutKey);
         AddressBook addressBook = this.controller;
         // The monitor bank reads addresses from the controller set during onLoad.
         AmmMixerBank mixerBank = new AmmMixerBank(this, addressBook);
         TreeNode bankNode = mixerBank.createNode();
         bankNode.category = 23;
         bankNode.setHidden();
         this.document.addNamed(mixerBank, SettingKeys.monitorKey);
      }

   }
}
