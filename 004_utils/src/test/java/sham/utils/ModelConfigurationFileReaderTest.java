package sham.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import sham.logic.ModelConfiguration;

class ModelConfigurationFileReaderTest {

    @Test
    void readsModelLandUsesAndMonthlyWaterLevels() throws Exception {
        ModelConfiguration mc = new ModelConfigurationFileReader()
                .loadModelConfiguration("../data/utils.cfg", "../data/waterLevels.txt");
        assertEquals(1000.0, mc.parcelDepth);
        assertEquals(24, mc.monthlyAveWaterLevels.length);
        assertEquals(150.0, mc.monthlyAveWaterLevels[17]);
        assertEquals(2, mc.landUseTypeDefinitions.length);
        assertEquals("maize", mc.landUseTypeDefinitions[1].name);
        assertEquals(700.0, mc.landUseTypeDefinitions[1].d3);
        assertFalse(mc.parcelConfigurations[1].channelMaintained);
        assertTrue(mc.parcelConfigurations[0].channelMaintained);
    }
}
