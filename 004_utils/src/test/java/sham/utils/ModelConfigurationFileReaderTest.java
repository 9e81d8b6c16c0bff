/*
 * Checks the configuration reader twice: once on the data files one folder up, comparing model,
 * land-use, parcel and monthly-level values, and once on a levels file written on the spot.
 */
package sham.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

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

    @Test
    void blankWaterLevelLinesAreSkippedAndAMalformedOneFailsTheLoad() throws Exception {
        // The file is written in the working directory and is not deleted, so each run overwrites
        // it.
        Path levels = Path.of("levels.txt");
        // The trailing blank line gives no entry, so only two values are read.
        Files.writeString(levels, "100\n150\n\n");
        assertArrayEquals(new double[] {100, 150}, new ModelConfigurationFileReader()
                .loadModelConfiguration("../data/utils.cfg", levels.toString()).monthlyAveWaterLevels);
        // "x" is not a number, so the whole load throws rather than skipping that line.
        Files.writeString(levels, "100\nx\n");
        assertThrows(IllegalArgumentException.class, () -> new ModelConfigurationFileReader()
                .loadModelConfiguration("../data/utils.cfg", levels.toString()));
    }
}
