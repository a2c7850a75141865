package blob.handlers2;

/*
 * Code of another version that the shrinker had merged into PresetActionHandler and that nothing
 * selects. Every creator of PresetActionHandler passes a constant kind (0, 2, 3, 5, 7 to 16, 18 to
 * 22 and 25) and hands it in as a NameFilter, IntListener, MenuActions.Handler2, HasLabel,
 * Action.BiConsumer, SharedItemMapper, AsyncTask.Work, ThemeBrowser.Callback,
 * Dm7SysexHandler.ChannelSink or RoutingSetupFactory.LabelProvider (never as a ComparatorProvider). None
 * passes a ValueSource or a console7.MixerSession owner, and none hands it in as a
 * Provider.Factory or an ElementFactory, so create and create2 are never called; those interfaces
 * are dropped from its implements list. ValueSource.snapshot, MixerSession.profile, the DaxProfile
 * params, params.ParamDef and strips.StripElement stand in no file. It stays out of the build
 * (README).
 */

import blob.console7.MixerSession;
import blob.dax.DaxProfile;
import blob.dispatch2.Element;
import blob.params.ParamDef;
import blob.processor.ValueSource;
import blob.strings.StringDecoder;
import blob.strips.ProfileStripElement;
import blob.strips.StripElement;
import blob.strips4.ChannelStrip;

final class PresetActionHandlerOtherVersions {
   // methods of interfaces that no creator hands PresetActionHandler in for:
   @Override
   public Object create() {
      return ((ValueSource) this.owner).snapshot();
   }

   @Override
   public Element create2(ChannelStrip strip) {
      MixerSession session = (MixerSession) this.owner;
      DaxProfile profile = (DaxProfile) session.profile;
      StripElement element = new ProfileStripElement(session.model, strip, profile);
      ParamDef extra = new ParamDef(StringDecoder.decode(-30024034298064L), StringDecoder.decode(-30028329265360L), -100);
      extra.displayMode = 2;
      ParamDef gain = profile.gainParam;
      ParamDef trim = profile.trimParam;
      ParamDef phase = profile.phaseParam;
      // The same extra ParamDef instance appears in both the compact and the full lists.
      element.compactParams = new ParamDef[]{gain, extra, trim, element.stripParam, phase};
      element.fullParams = new ParamDef[]{profile.levelParam, profile.muteParam, profile.panParam, gain, extra, trim, profile.delayParam};
      return element;
   }

   // ComparatorProvider.comparatorFor: no creator hands PresetActionHandler in as a ComparatorProvider
   // (no comparatorSource assignment or ComparatorProvider parameter takes it), so it is never called.
   @Override
   public Comparator comparatorFor(int column, boolean ascending) {
      DelegatingWidget widget = (DelegatingWidget) this.owner;
      // Column 0 always uses ModelComparator and ignores ascending; other columns compare the
      // delegate table's cells.
      if (column == 0) {
         return new ModelComparator(5);
      }
      SelectableTable table = (SelectableTable) widget.delegate;
      return new ColumnComparator(table, column, ascending);
   }
}
