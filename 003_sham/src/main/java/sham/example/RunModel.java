package sham.example;

import java.awt.GraphicsEnvironment;
import java.io.FileNotFoundException;

import sham.logic.Model;
import sham.logic.ModelConfiguration;
import sham.utils.ChartController;
import sham.utils.ModelConfigurationFileReader;
import sham.utils.OutputDataFileWriter;

/**
 * Example: loads a configuration file, steps the model for some years and writes the monthly
 * output files to the working directory (charts too, when a display exists).
 * Arguments: configuration file, number of years (default 3).
 */
public class RunModel {

    public static void main(String[] args) throws FileNotFoundException {
        ModelConfiguration mc = new ModelConfigurationFileReader().loadModelConfiguration(args[0]);
        int years = args.length > 1 ? Integer.parseInt(args[1]) : 3;
        Model model = new Model();
        model.configure(mc);
        OutputDataFileWriter writer = new OutputDataFileWriter();
        model.addModelEventListener(writer);
        if (!GraphicsEnvironment.isHeadless()) {
            ChartController charts = new ChartController(mc.parcelConfigurations.length);
            model.addModelEventListener(charts);
            charts.showCharts();
        }
        for (int month = 0; month < years * 12; month++) {
            model.stepMonth();
        }
        writer.close();
        for (int i = 0; i < model.getParcels().length; i++) {
            System.out.println("Parcel #" + i + ": yield " + model.getParcel(i).getYield()
                    + ", channel condition " + model.getParcel(i).getChannelCondition());
        }
    }
}
