package blob.profile;

/*
 * A case of another version that the shrinker had merged into ShapeProvider and that nothing
 * selects. Every creator of ShapeProvider passes a constant variant (0 profile.PluginDescriptor,
 * 2 plugin3.PluginDescriptor, 3 modules2.ProcessorModule, 4 DungeonGame): none passes variant 1,
 * so case 1 of getDescriptor is never reached; its ConsoleModel constructor stands in no file. It
 * stays out of the build (README).
 */

import blob.mixer.model.ConsoleModel;

final class ShapeProviderOtherVersions {
    // ShapeProvider.getDescriptor(), switch (this.variantId):
    void cases0(int kind) {
        switch (kind) {
            case 1:
            {
                return new ConsoleModel(this);
            }
        }
    }
}
