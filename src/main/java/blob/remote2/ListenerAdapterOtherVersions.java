package blob.remote2;

/*
 * Code of another version that the shrinker had merged into ListenerAdapter and that nothing
 * selects. Every creator of ListenerAdapter passes a constant kind (0, 3, 4, 5, 6, 7, 8, 9, 11,
 * 12, 14, 16, 17): none passes kind 1 or 13, so those cases of onIntChanged are never reached.
 * newEffect, getValue, getLabel and createView implement interfaces that ListenerAdapter no longer
 * declares; no creator hands a ListenerAdapter where those are expected and no caller calls them
 * through it. Their types stand in no file. It stays out of the build (README).
 */

final class ListenerAdapterOtherVersions {
    // ListenerAdapter.onIntChanged(int), switch (this.kind):
    void onIntChanged(int kind, int which) {
        switch (kind) {
            case 1:
                {
                    blob.connection.ConnectionSettingsPage.ConnectionProfileDialog dialog =
                            (blob.connection.ConnectionSettingsPage.ConnectionProfileDialog) this.target;
                    MixerConnectionSettings settings = dialog.profileSettings;
                    // When validation throws a ConversionException, the profile is still dismissed
                    // and reported, but the name field is not copied into it.
                    try {
                        dialog.validator.validate();
                    } catch (blob.conversion.ConversionException e) {
                        dialog.dismiss();
                        dialog.saveListener.onSaved(which, settings);
                        return;
                    }
                    // On success, the trimmed name is stored before the save listener is called.
                    settings.name = dialog.nameLabel.text.trim();
                    dialog.dismiss();
                    dialog.saveListener.onSaved(which, settings);
                    return;
                }
            case 13:
                ((blob.groups.GroupEditor.Row) this.target).dialog.dismiss();
                return;
        }
    }

    // methods of interfaces that ListenerAdapter no longer declares:
    @Override
    public blob.plugins.EffectView newEffect(blob.effectmodels.EffectModel model) {
        blob.effects.EffectRack rack = (blob.effects.EffectRack) this.target;
        return new blob.effectviews.EffectPanel(model, true, rack.slot, 0);
    }

    @Override
    public Object getValue() {
        return ((blob.holders.ValueHolder) this.target).held;
    }

    @Override
    public blob.display.DisplayValue getLabel() {
        return ((blob.tempo.TapTempoControl) this.target).values.byKey("usrTap");
    }

    @Override
    public blob.grid.GridCell createView(blob.app.AppContext context, int index, blob.grid.GridItem[] items) {
        blob.strips4.ChannelStrip.StripFactory factory = (blob.strips4.ChannelStrip.StripFactory) this.target;
        return new blob.strips4.ChannelStrip.StripView(context, index, items, factory.style);
    }
}
