/*
 * Writes a list of companies to a CSV file: first the header, then one row per company built by
 * CsvFileWriter.row, which quotes any value that holds a comma, a quote or a line break. When it
 * finishes, a toast tells the user whether the file was written.
 */
package com.weldarix.classes;

import android.content.Context;

import com.weldarix.Model.TransporterResponse;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Writes transporter companies to a CSV file, one row per company after a header row.
 */
public class CsvTransporterFileWriter {

    private static final String FILE_HEADER = "Trade Name,GSTIN,Proprietor Name,PAN,Mobile,Email,Address,"
            + "Contact Person,Contact Mobile,Contact Email,Prefix,Invoice Count";

    public static void writeCsvFile(Context context, String filePath, List<TransporterResponse> companies) {
        // FileWriter without the append flag replaces any file already at filePath. The
        // try-with-resources block closes the writer, which flushes it, even when a write fails.
        try (FileWriter fileWriter = new FileWriter(filePath)) {
            fileWriter.append(FILE_HEADER).append("\n");
            // A null list throws NullPointerException here, and the catch below, which takes only
            // IOException, does not handle it.
            for (TransporterResponse company : companies) {
                fileWriter.append(CsvFileWriter.row(company.getTradeName(), company.getGstin(), company.getPropName(),
                        company.getPan(), company.getMobNo(), company.getEmailId(), company.getAddress(),
                        company.getContactPersonName(), company.getContactPersonMobileNo(),
                        company.getContactPersonEmailId(), company.getPrefix(), company.getInvoiceCount()));
            }
            // This toast runs before the writer closes. If the final flush on close fails, the
            // catch still runs and shows the failure toast after this one.
            Util.showToastShort(context, "CSV file created at " + filePath);
        } catch (IOException e) {
            e.printStackTrace();
            Util.showToastShort(context, "Could not write the CSV file");
        }
    }
}
