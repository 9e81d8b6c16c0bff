/*
 * Tests the sham water model. A sample configuration from the data folder drives full years with
 * listeners and the output writer. oneParcel builds a single rice parcel whose constant or
 * per-month water levels give exact yields and channel conditions. Further cases cover fish-pond
 * gates being closed again each month and the configuration reader's handling of files with no
 * Model section, comments holding '=', and its open files.
 */
package sham.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import sham.utils.ModelConfigurationFileReader;
import sham.utils.OutputDataFileWriter;

class ModelTest {

    static final String SAMPLE = new File("../data/sham.cfg").getPath();

    static ModelConfiguration sample() throws Exception {
        return new ModelConfigurationFileReader().loadModelConfiguration(SAMPLE);
    }

    /** One rice parcel with a constant water level, no topography and no lifting. */
    static Model oneParcel(double level, boolean maintained, double condition) {
        double[] levels = new double[12];
        java.util.Arrays.fill(levels, level);
        return oneParcel(levels, maintained, condition);
    }

    static Model oneParcel(double[] levels, boolean maintained, double condition) {
        ModelConfiguration mc = new ModelConfiguration();
        mc.parcelArea = 1;
        // Depth 1000 makes the water depth 1000 minus the level, so bands d1 to d4 correspond to
        // levels 800 down to 200.
        mc.parcelDepth = 1000;
        mc.channelDeteriorationRate = 0.1;
        mc.channelEffectsRangeCoeff = 1;
        mc.weatherSequence = new int[] {0};
        mc.baseAveWaterLevels = new double[][] {levels};
        // Month -1 lies outside the 0 to 11 months of a year, so fish-pond filling and emptying
        // are never reached.
        mc.fishPondsFillingMonth = -1;
        mc.fishPondsEmptyingMonth = -1;
        LandUseTypeDefinition rice = new LandUseTypeDefinition();
        rice.name = "rice";
        rice.maxBiomassPerHectar = 6;
        rice.plantingMonth = 0;
        rice.harvestMonth = 6;
        rice.maxMonthlyFloodLosses = 0.5;
        rice.d1 = 200; rice.d2 = 400; rice.d3 = 600; rice.d4 = 800;
        mc.landUseTypeDefinitions = new LandUseTypeDefinition[] {rice};
        ParcelConfiguration pc = new ParcelConfiguration();
        pc.landUse = "rice";
        pc.channelMaintained = maintained;
        pc.channelCondition = condition;
        mc.parcelConfigurations = new ParcelConfiguration[] {pc};
        Model m = new Model();
        m.configure(mc);
        return m;
    }

    static double yieldAfterSeason(double level) {
        Model m = oneParcel(level, true, 1.0);
        // Seven months run from planting at month 0 through harvest at month 6.
        for (int i = 0; i < 7; i++) m.stepMonth();
        return m.getParcel(0).getYield();
    }

    @Test
    void modelStepsFromTheReadersConfigurationAndTellsItsListeners() throws Exception {
        Model model = new Model();
        model.configure(sample());
        List<String> seen = new ArrayList<>();
        // Records year/month for each monthly event, adding parcel 0's yield in month 11.
        model.addModelEventListener(e -> seen.add(e.getYear() + "/" + e.getMonthOfYear()
                + (e.getMonthOfYear() == 11 ? "=" + e.getYield(0) : "")));
        for (int i = 0; i < 24; i++) model.stepMonth();
        assertEquals(24, seen.size());
        assertEquals("0/0", seen.get(0));
        assertTrue(seen.get(11).startsWith("0/11="));
        assertTrue(model.getParcel(0).getYield() > 0, "rice harvested");
        assertEquals(0.0, model.getParcel(1).getYield(), "fish ponds grow nothing");
        assertEquals(2, model.getYear());
        // After 24 months the year counter reads 2, and the sample's weather is wet.
        assertEquals(Model.WEATHER_WET, model.getWeather());
    }

    @Test
    void outputWriterFillsItsFourFiles() throws Exception {
        Model model = new Model();
        model.configure(sample());
        OutputDataFileWriter writer = new OutputDataFileWriter();
        model.addModelEventListener(writer);
        for (int i = 0; i < 24; i++) model.stepMonth();
        writer.close();
        assertEquals(24, Files.readAllLines(Path.of("ave_water_levels.txt")).size());
        List<String> gates = Files.readAllLines(Path.of("sluice_gates.txt"));
        // The sample has three parcels; parcel 1, the fish pond, shows gate 1 in the first month.
        assertEquals("0; 1; 0; ", gates.get(0), "fish-pond gate forced closed");
        assertEquals(24, Files.readAllLines(Path.of("channels_condition.txt")).size());
        List<String> yields = Files.readAllLines(Path.of("yields.txt"));
        // One yields line per year; the fish pond's column is 0.0.
        assertEquals(2, yields.size());
        assertTrue(yields.get(0).matches("[0-9.E]+; 0\\.0; [0-9.E]+; "), yields.get(0));
    }

    @Test
    void growthAndFloodingBands() {
        // depth = 1000 - level: flooded below d1, ramps to d2, full to d3, declines to d4.
        assertEquals(0.0, yieldAfterSeason(900), 1e-9);
        // Level 700 gives depth 300, halfway up the 200 to 400 ramp, so half of 6; level 300 gives
        // depth 700, halfway down 600 to 800.
        assertEquals(3.0, yieldAfterSeason(700), 1e-9);
        assertEquals(6.0, yieldAfterSeason(500), 1e-9);
        assertEquals(3.0, yieldAfterSeason(300), 1e-9);
        assertEquals(0.0, yieldAfterSeason(100), 1e-9);
    }

    @Test
    void floodingDestroysGrownBiomass() {
        // Four months of full growth (1 a month), then two flooded months halving the biomass.
        double[] levels = {500, 500, 500, 500, 900, 900, 500, 500, 500, 500, 500, 500};
        Model m = oneParcel(levels, true, 1.0);
        for (int i = 0; i < 7; i++) m.stepMonth();
        // Growth of 1 + 1 + 1 + 1 = 4, halved twice by the flood loss of 0.5 down to 1, with
        // nothing added in the harvest month.
        assertEquals(1.0, m.getParcel(0).getYield(), 1e-9);
    }

    @Test
    void channelDecaysUnlessMaintained() {
        Model decaying = oneParcel(500, false, 1.0);
        Model kept = oneParcel(500, true, 0.5);
        for (int i = 0; i < 3; i++) { decaying.stepMonth(); kept.stepMonth(); }
        // A deterioration rate of 0.1 leaves 0.9 of the condition each month, so 0.9^3 = 0.729
        // after three; maintenance brings 0.5 back to full.
        assertEquals(Math.pow(0.9, 3), decaying.getParcel(0).getChannelCondition(), 1e-12);
        assertEquals(1.0, kept.getParcel(0).getChannelCondition());
    }

    @Test
    void fishPondGatesAreClosedAgainEachMonth() throws Exception {
        Model model = new Model();
        model.configure(sample());
        // Parcel 1's gate is opened and parcel 0's closed; after one month only parcel 1's is
        // reset.
        model.getParcel(1).setGateClosed(false);
        model.getParcel(0).setGateClosed(true);
        model.stepMonth();
        assertTrue(model.getParcel(1).isGateClosed());
        assertTrue(model.getParcel(0).isGateClosed(), "other gates stay as set");
    }

    @Test
    void configurationWithoutModelSectionGivesNull() throws Exception {
        Path f = Path.of("no-model.cfg");
        // The file has a Parcel section but no Model section.
        Files.writeString(f, "# nothing\nSection: Parcel\nlandUse = rice\nEndSection\n");
        assertNull(new ModelConfigurationFileReader().loadModelConfiguration(f.toString()));
    }

    @Test
    void readerClosesItsFileAndReadsColonLinesWhoseCommentHoldsEquals() throws Exception {
        Path f = Path.of("commented.cfg");
        Files.writeString(f, "Section: Model\nparcelDepth = 1000\n"
                + "Section: Parcel # gate: 1 = closed\nlandUse = rice\nEndSection\nEndSection\n");
        // Counts this process's open file descriptors on Linux; twenty loads must not leave twenty
        // more open.
        int open = new File("/proc/self/fd").list().length;
        ModelConfiguration mc = null;
        for (int i = 0; i < 20; i++) mc = new ModelConfigurationFileReader().loadModelConfiguration(f.toString());
        assertTrue(new File("/proc/self/fd").list().length < open + 20, "files closed");
        assertEquals(1, mc.parcelConfigurations.length);
        assertEquals("rice", mc.parcelConfigurations[0].landUse);
    }
}
