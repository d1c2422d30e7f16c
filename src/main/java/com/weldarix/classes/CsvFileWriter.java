package com.weldarix.classes;

import android.content.Context;

import com.weldarix.Model.BilityTransporterResponse;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Writes bilties to a CSV file, one row per bilty after a header row.
 */
public class CsvFileWriter {

    private static final String FILE_HEADER = "Invoice Number,Invoice Date,Truck Number,From,To,Consignor Name,"
            + "Consignor GSTIN,Consignee Name,Consignee GSTIN,Goods Value,Total,Paid";

    public static void writeCsvFile(Context context, String filePath, List<BilityTransporterResponse> bilties) {
        writeCsvFileWithMoreData(context, filePath, bilties, null, null, null);
    }

    /**
     * The company name and the date range, when given, go on lines of their own above the header.
     */
    public static void writeCsvFileWithMoreData(Context context, String filePath, List<BilityTransporterResponse> bilties,
                                                String companyName, String startDate, String endDate) {
        try (FileWriter fileWriter = new FileWriter(filePath)) {
            if (companyName != null) {
                fileWriter.append(row("Company", companyName));
            }
            if (startDate != null || endDate != null) {
                fileWriter.append(row("From Date", startDate, "To Date", endDate));
            }
            fileWriter.append(FILE_HEADER).append("\n");
            for (BilityTransporterResponse bilty : bilties) {
                fileWriter.append(row(bilty.getInvoiceNumber(), bilty.getInvoiceDate(), bilty.getTruckNumber(),
                        bilty.getFromDestination(), bilty.getToDestination(), bilty.getConsignorName(),
                        bilty.getConsignorGstinNumber(), bilty.getConsigneeName(), bilty.getConsigneeGstinNumber(),
                        bilty.getGoodValues(), bilty.getTotal(), bilty.getPaid()));
            }
            Util.showToastShort(context, "CSV file created at " + filePath);
        } catch (IOException e) {
            e.printStackTrace();
            Util.showToastShort(context, "Could not write the CSV file");
        }
    }

    /**
     * One CSV line. A value holding a comma, a quote or a line break is quoted, with its quotes
     * doubled; null is written as an empty field.
     */
    static String row(Object... values) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String value = values[i] == null ? "" : String.valueOf(values[i]);
            if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
                value = "\"" + value.replace("\"", "\"\"") + "\"";
            }
            line.append(i == 0 ? "" : ",").append(value);
        }
        return line.append("\n").toString();
    }
}
