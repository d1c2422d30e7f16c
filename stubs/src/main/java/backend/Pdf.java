// Part of the stand-in for the app's backend, which can't be had here: renders one bilty as a PDF invoice
// with PDFBox (wrapped text lines and the drawn signature).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import static backend.Store.str;

final class Pdf {

    private static final float MARGIN = 50, WIDTH = PDRectangle.A4.getWidth() - 2 * MARGIN;
    /** PDFBox logs through java.util.logging by default; its font cache and fallback notes are noise here. */
    private static final Logger PDFBOX_LOG = Logger.getLogger("org.apache.pdfbox");

    static {
        PDFBOX_LOG.setLevel(Level.SEVERE);
    }

    private final PDDocument document = new PDDocument();
    private final PDType1Font regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private final PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
    private PDPageContentStream content;
    private float y;

    static byte[] render(JsonObject bilty, JsonObject company, JsonObject bank) throws IOException {
        Pdf pdf = new Pdf();
        try (PDDocument document = pdf.document) {
            pdf.newPage();
            pdf.write(bilty, company, bank);
            pdf.content.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    private void write(JsonObject bilty, JsonObject company, JsonObject bank) throws IOException {
        line(bold, 18, "Consignment Note (Bilty)");
        line(bold, 12, "Invoice No: " + text(bilty, "invoice_number") + "     Date: " + text(bilty, "invoice_date"));
        line(regular, 9, "Created: " + text(bilty, "created_date"));
        section("Transporter", text(company, "trade_name"),
                "GSTIN: " + text(company, "gstin") + "     PAN: " + text(company, "pan"),
                "Address: " + text(company, "address"),
                "Truck: " + text(bilty, "truck_number") + "     Route: " + text(bilty, "from_destination")
                        + " to " + text(bilty, "to_destination"));
        section("Consignor", text(bilty, "consignor_name"), "Address: " + text(bilty, "consignor_address"),
                "GSTIN: " + text(bilty, "consignor_gstin_number"));
        section("Consignee", text(bilty, "consignee_name"), "Address: " + text(bilty, "consigneeAddress"),
                "GSTIN: " + text(bilty, "consignee_gstin_number"));
        StringBuilder liable = new StringBuilder();
        for (JsonElement person : array(bilty, "person_liable_for_paying_gst")) {
            liable.append(liable.length() > 0 ? ", " : "").append(text(person.getAsJsonObject(), "name"));
        }
        line(regular, 10, "Person liable for paying GST: " + (liable.length() > 0 ? liable : "-"));
        section("Materials");
        for (JsonElement element : array(bilty, "materials")) {
            JsonObject material = element.getAsJsonObject();
            line(regular, 10, amount(material, "number_of_package") + " package(s) of " + text(material, "description")
                    + "     Weight: " + amount(material, "weight") + "     Rate: " + amount(material, "rate")
                    + "     Freight: " + amount(material, "freight_to_pay"));
        }
        section("Amount", "Total: " + amount(bilty, "total") + "     Goods value: " + amount(bilty, "good_values")
                + "     " + ("true".equals(str(bilty, "paid")) ? "Paid" : "Unpaid"));
        section("Bank", bank == null ? "-" : text(bank, "bank_name") + "     Account: "
                + text(bank, "account_number") + "     IFSC: " + text(bank, "ifsc"));
        signature(str(bilty, "signature"));
    }

    /** The signature picture (base64 PNG), left out when it does not decode. */
    private void signature(String base64) throws IOException {
        PDImageXObject image;
        try {
            byte[] png = Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
            image = PDImageXObject.createFromByteArray(document, png, "signature");
        } catch (IOException | RuntimeException e) {
            return;
        }
        float scale = Math.min(1, Math.min(200f / image.getWidth(), 80f / image.getHeight()));
        section("Signature");
        if (y - image.getHeight() * scale < MARGIN) {
            newPage();
        }
        content.drawImage(image, MARGIN, y - image.getHeight() * scale, image.getWidth() * scale, image.getHeight() * scale);
    }

    private void section(String title, String... lines) throws IOException {
        y -= 8;
        line(bold, 12, title);
        for (String text : lines) {
            line(regular, 10, text);
        }
    }

    /** Writes text wrapped to the page width; characters the standard font lacks become '?'. */
    private void line(PDType1Font font, float size, String text) throws IOException {
        StringBuilder shown = new StringBuilder();
        for (char c : text.replaceAll("[\\r\\n\\t]", " ").toCharArray()) {
            shown.append(c < 127 || c >= 160 && c < 256 ? c : '?');
        }
        String rest = shown.toString();
        while (!rest.isEmpty()) {
            int end = rest.length();
            while (end > 1 && font.getStringWidth(rest.substring(0, end)) / 1000 * size > WIDTH) {
                int space = rest.lastIndexOf(' ', end - 1);
                end = space > 0 ? space : end - 1;
            }
            if (y < MARGIN + size) {
                newPage();
            }
            content.beginText();
            content.setFont(font, size);
            content.newLineAtOffset(MARGIN, y - size);
            content.showText(rest.substring(0, end));
            content.endText();
            y -= size + 5;
            rest = rest.substring(end).trim();
        }
    }

    private void newPage() throws IOException {
        if (content != null) {
            content.close();
        }
        PDPage page = new PDPage(PDRectangle.A4);
        document.addPage(page);
        content = new PDPageContentStream(document, page);
        y = page.getMediaBox().getHeight() - MARGIN;
    }

    private static Iterable<JsonElement> array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : java.util.Collections.emptyList();
    }

    private static String text(JsonObject object, String key) {
        String value = str(object, key);
        return value == null || value.trim().isEmpty() ? "-" : value;
    }

    private static String amount(JsonObject object, String key) {
        try {
            return new BigDecimal(str(object, key)).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return text(object, key);
        }
    }
}
