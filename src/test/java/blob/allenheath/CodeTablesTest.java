package blob.allenheath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import blob.codes.DeviceCodes;
import blob.codes.SectionCodesHigh;
import blob.codes.SectionCodesLow;
import blob.params.SidechainSource;
import org.junit.Test;

public class CodeTablesTest {
    @Test
    public void everyStripTableLaysItsCodesOutFromTheSlotCode() {
        SidechainSource[] tables = {new StripIdMap(), new BusIdMap(), new VariantIdMap(0),
                new VariantIdMap(1), new VariantIdMap(-1), new DeviceCodes(),
                new SectionCodesLow(0), new SectionCodesHigh(0)};
        for (SidechainSource t : tables) {
            int slot = t.getSlotCode();
            assertArrayEquals(t.getClass().getSimpleName() + " " + slot,
                    new int[] {1, 2, 8, 9, 12, 13},
                    new int[] {t.getLevelCode() - slot, t.getPanCode() - slot, t.getBusCode() - slot,
                            t.getMuteCode() - slot, t.getSendCode() - slot, t.getGainCode() - slot});
        }
        // only variant 0 selects the upper block
        assertEquals(29, new VariantIdMap(0).getSlotCode() - new VariantIdMap(1).getSlotCode());
        assertEquals(new VariantIdMap(1).getSlotCode(), new VariantIdMap(-1).getSlotCode());
    }

    @Test
    public void theExtendedIndexedTableSitsTwentyNineBelowTheBaseOne() {
        IndexedIdMap base = new IndexedIdMap();
        IndexedIdMap ext = new ExtendedIndexedIdMap();
        for (int i = 0; i < 12; i++) {
            assertArrayEquals("index " + i, new int[] {29, 29, 29, 29, 29, 29, 29},
                    new int[] {base.getGroupCode(i) - ext.getGroupCode(i),
                            base.getIndexCode(i) - ext.getIndexCode(i),
                            base.getFlagCode(i) - ext.getFlagCode(i),
                            base.getParamCode(i) - ext.getParamCode(i),
                            base.getSlotCode(i) - ext.getSlotCode(i),
                            base.getValueCode(i) - ext.getValueCode(i),
                            base.getOffsetCode(i) - ext.getOffsetCode(i)});
        }
        assertEquals(base.getFlagCode(1) + 1, base.getFlagCode(0));
    }
}
