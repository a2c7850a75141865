/*
 * Builds the fixed list of license sources and searches it by name, or by mixer sort order against
 * the mixer catalog. getFeatures creates a new list on every call: numbered sources pairing a
 * shifted name with an id, then two named sources, then four everything-sources appended last.
 * findFeature returns the first source whose matchesName accepts the name, so list order decides
 * which source wins. findMatching walks the series of the catalog from MixerModel.buildCatalog and
 * collects each mixer whose sort order the given source matches.
 */
package blob.licensing;

import blob.common2.CommonUtil;
import blob.licensesources.ConsoleSource;
import blob.licensesources.EverythingSource;
import blob.licensesources.NamedSource;
import blob.licensesources.NumberedSource;
import blob.mixers.Mixer;
import blob.mixers.MixerModel;
import blob.mixers.SeriesInfo;
import blob.marker3.TypeMarker;

import java.util.ArrayList;
import java.util.Iterator;

@TypeMarker
public final class FeatureCatalog {
    /**
     * Names are stored shifted and recovered with CommonUtil.caesarShift on each call; because the
     * list is freshly allocated, callers can change it without affecting later calls.
     */
    public static ArrayList getFeatures() {
        ArrayList features = new ArrayList();

        features.add(new NumberedSource(CommonUtil.caesarShift(-7, "et09"), 0));
        features.add(new NumberedSource(CommonUtil.caesarShift(-6, "dgox"), 2));
        features.add(new NumberedSource(CommonUtil.caesarShift(-8, "otl"), 4));
        features.add(new NumberedSource(CommonUtil.caesarShift(-1, "rv"), 1));
        features.add(new NumberedSource(CommonUtil.caesarShift(-16, "qxgk1"), 24));
        features.add(new NumberedSource(CommonUtil.caesarShift(-15, "hf"), 5));
        features.add(new NumberedSource(CommonUtil.caesarShift(-11, "lsdba"), 28));
        features.add(new NumberedSource(CommonUtil.caesarShift(-11, "dt"), 3));
        // Ids are not unique: this entry and the next both pass 8.
        features.add(new NumberedSource(CommonUtil.caesarShift(-21, "qd"), 8));
        features.add(new NumberedSource(CommonUtil.caesarShift(-22, "oyre"), 8));
        features.add(new NumberedSource(CommonUtil.caesarShift(-20, "mwoc"), 12));
        features.add(new NumberedSource(CommonUtil.caesarShift(-12, "iuzs"), 6));
        features.add(new NumberedSource(CommonUtil.caesarShift(-17, "duc"), 9));
        features.add(new NumberedSource(CommonUtil.caesarShift(-12, "pxuhq"), 11));
        features.add(new NumberedSource(CommonUtil.caesarShift(-3, "dydqwlv"), 10));
        features.add(new NumberedSource(CommonUtil.caesarShift(-23, "jfaxpea"), 13));
        features.add(new NumberedSource(CommonUtil.caesarShift(-12, "kmypy5"), 14));
        features.add(new NumberedSource(CommonUtil.caesarShift(-1, "zbnen8"), 20));
        features.add(new NumberedSource(CommonUtil.caesarShift(-6, "egsjs1"), 29));
        features.add(new NumberedSource(CommonUtil.caesarShift(-18, "qselx"), 15));
        features.add(new NumberedSource(CommonUtil.caesarShift(-1, "zbndm"), 25));
        features.add(new NumberedSource(CommonUtil.caesarShift(-17, "prdhc"), 26));
        features.add(new NumberedSource(CommonUtil.caesarShift(-19, "tavj"), 16));
        features.add(new NumberedSource(CommonUtil.caesarShift(-7, "hopspcl"), 17));
        features.add(new NumberedSource(CommonUtil.caesarShift(-17, "givjc"), 18));
        features.add(new NumberedSource(CommonUtil.caesarShift(-13, "dfpgz"), 19));
        features.add(new NumberedSource(CommonUtil.caesarShift(-18, "vakv"), 21));
        features.add(new NumberedSource(CommonUtil.caesarShift(-7, "kpxb"), 31));
        features.add(new NumberedSource(CommonUtil.caesarShift(-3, "ydgpla"), 22));
        features.add(new NumberedSource(CommonUtil.caesarShift(-9, "clbe"), 23));
        features.add(new NumberedSource(CommonUtil.caesarShift(-14, "patz"), 27));
        features.add(new NumberedSource(CommonUtil.caesarShift(-21, "ypjvs"), 30));
        // Unlike the entries above, these two sources take a text second argument rather than a
        // numeric id.
        features.add(new NamedSource(CommonUtil.caesarShift(-11, "cq"), "RF Integration"));
        features.add(new NamedSource(CommonUtil.caesarShift(-3, "vu"), "SuperRack Integration"));

        ArrayList everythings = new ArrayList();

        // The four entries share one first argument and a common second-argument prefix, differing
        // only in the suffix concatenated onto it.
        everythings.add(new EverythingSource(CommonUtil.caesarShift(-6, "yahgrr"), CommonUtil.caesarShift(-20, "gm.movuff").concat(CommonUtil.caesarShift(-15, ".6n"))));
        everythings.add(new EverythingSource(CommonUtil.caesarShift(-6, "yahgrr"), CommonUtil.caesarShift(-20, "gm.movuff").concat(CommonUtil.caesarShift(-4, ".0q"))));
        everythings.add(new EverythingSource(CommonUtil.caesarShift(-6, "yahgrr"), CommonUtil.caesarShift(-20, "gm.movuff").concat(CommonUtil.caesarShift(-3, ".6p"))));
        everythings.add(new EverythingSource(CommonUtil.caesarShift(-6, "yahgrr"), CommonUtil.caesarShift(-20, "gm.movuff").concat(CommonUtil.caesarShift(-22, ".3i"))));
        // Appending this group after all other sources means findFeature checks every specific
        // source before any of these.
        features.addAll(everythings);
        return features;
    }

    /**
     * Returns an empty list when the source is null.
     */
    public static ArrayList findMatching(ConsoleSource feature) {
        ArrayList mixers = new ArrayList();
        if (feature != null) {
            SeriesInfo[] infos = MixerModel.buildCatalog().seriesInfos;
            // Only the first 13 series of the catalog are visited; any series beyond that index
            // are not scanned.
            int seriesCount = 13;
            for (int i = 0; i < seriesCount; i++) {
                MixerModel[] modelHandlers = infos[i].handlers;
                int j = 0;
                int k = modelHandlers.length;
                for (; j < k; ++j) {
                    Mixer mixer = modelHandlers[j];
                    if (feature.matchesId(mixer.getSortOrder())) {
                        mixers.add(mixer);
                    }
                }
            }
        }
        return mixers;
    }

    /**
     * Rebuilds the list through getFeatures on each call and returns null when no source accepts
     * the name.
     */
    public static ConsoleSource findFeature(String name) {
        Iterator iter = getFeatures().iterator();
        while (iter.hasNext()) {
            ConsoleSource cur = (ConsoleSource) iter.next();
            if (cur.matchesName(name)) {
                return cur;
            }
        }
        return null;
    }
}
