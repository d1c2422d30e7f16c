// Part of the stand-in for the app's backend, which can't be had here: the in-memory data (seeded from
// backend/seed.json) and the rules of the endpoints. Every method that answers an endpoint is synchronized.
package backend;

import com.google.gson.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.*;
import java.util.*;

final class Store {

    /** A refused request: HTTP status and the JSON body to answer with. */
    static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final transient JsonObject body;

        Bad(int status, JsonObject body) {
            super(body.toString(), null, false, false);
            this.status = status;
            this.body = body;
        }

        Bad(int status, String message) {
            this(status, object("response_message", message));
        }
    }

    private static final List<String> ROLES = Arrays.asList("CA", "TRANSPORTER");
    private static final String GSTIN_PATTERN = "\\d{2}[A-Z]{5}\\d{4}[A-Z][0-9A-Z]Z[0-9A-Z]";
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d-M-uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("dd-MM-uuuu");
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");

    private static final String[][] USER_FIELDS = {{"company_id", "Company"}, {"role", "Role"}, {"email", "Email id"},
            {"first_name", "First name"}, {"last_name", "Last name"}, {"mobile_number", "Mobile number"},
            {"password", "Password"}};
    private static final String[] COMPANY_TEXT = {"trade_name", "prop_name", "gstin", "pan", "mob_no", "email_id",
            "address", "contact_person_name", "contact_person_mobile_no", "contact_person_email_id", "prefix"};
    private static final String[][] COMPANY_REQUIRED = {{"trade_name", "Trade name"}, {"gstin", "GSTIN"},
            {"pan", "PAN"}, {"email_id", "Email id"}, {"mob_no", "Mobile number"}, {"address", "Address"}};
    /** Bilty keys the sender sets, in answer order after the server-set ones. */
    private static final String[] BILTY_KEYS = {"transporter_name", "truck_number", "invoice_date", "from_destination",
            "to_destination", "consignor_name", "consignor_address", "consignor_gstin_number", "consignee_name",
            "consigneeAddress", "consignee_gstin_number", "good_values", "total", "bank_id",
            "person_liable_for_paying_gst", "materials", "paid", "signature", "deleted"};
    private static final String[][] BILTY_REQUIRED = {{"truck_number", "Truck number"},
            {"from_destination", "From destination"}, {"to_destination", "To destination"},
            {"consignor_name", "Consignor name"}, {"consignor_gstin_number", "Consignor GSTIN"},
            {"consignee_name", "Consignee name"}, {"consignee_gstin_number", "Consignee GSTIN"}};

    private final SecureRandom random = new SecureRandom();
    private final Set<String> clients = new HashSet<>(); // "id:secret"
    private final Map<String, JsonObject> companies = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // by lower-case email
    private final Map<String, String> tokens = new HashMap<>(); // token -> users key
    private final Map<String, JsonObject> banks = new LinkedHashMap<>();
    private final Map<String, JsonObject> bilties = new LinkedHashMap<>(); // by internal id, creation order
    private final Map<String, JsonObject> register = new LinkedHashMap<>(); // by GSTIN
    private final Map<String, JsonObject> ifsc = new LinkedHashMap<>();
    private int companySeq, bankSeq, biltySeq, materialSeq;

    Store() {
        JsonObject seed;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            seed = new Gson().fromJson(new InputStreamReader(Objects.requireNonNull(in, "backend/seed.json"),
                    StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("clients")) {
            clients.add(str(e.getAsJsonObject(), "client_id") + ":" + str(e.getAsJsonObject(), "client_secret"));
        }
        load(seed, "companies", "company_id", companies);
        load(seed, "users", "email", users);
        load(seed, "gstin_register", "GSTIN/ UIN", register);
        load(seed, "ifsc_directory", "ifsc", ifsc);
        load(seed, "bank_accounts", "bank_details_id", banks);
        bankSeq = banks.size();
        for (String id : companies.keySet()) {
            companySeq = Math.max(companySeq, Integer.parseInt(id));
        }
    }

    private static void load(JsonObject seed, String list, String key, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            into.put(str(e.getAsJsonObject(), key).toLowerCase(), e.getAsJsonObject());
        }
    }

    // ---- sign-in and users ----

    synchronized JsonObject token(String authorization, Map<String, String> form) {
        if (!clients.contains(basic(authorization))) {
            throw new Bad(401, object("error", "invalid_client"));
        }
        if (!"password".equals(form.get("grant_type"))) {
            throw new Bad(400, object("error", "unsupported_grant_type"));
        }
        JsonObject user = users.get(trim(form.get("username")).toLowerCase());
        if (user == null || !str(user, "password").equals(form.get("password"))) {
            throw new Bad(400, object("error", "invalid_grant"));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "email").toLowerCase());
        JsonObject answer = object("access_token", token);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", 86400);
        return answer;
    }

    /** The signed-in user of an access token, or 401. */
    synchronized JsonObject caller(String token) {
        JsonObject user = token == null ? null : users.get(tokens.get(token));
        if (user == null) {
            throw new Bad(401, "Invalid access token");
        }
        return user;
    }

    synchronized JsonObject userRetrieve(JsonObject caller) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"email", "role", "company_id"}) {
            info.add(key, caller.get(key));
        }
        return reply("Success", info);
    }

    synchronized JsonObject createUser(JsonObject body) {
        JsonObject user = new JsonObject();
        for (String[] field : USER_FIELDS) {
            user.addProperty(field[0], need(body, field[0], field[1]));
        }
        user.addProperty("role", str(user, "role").toUpperCase());
        check(companies.containsKey(str(user, "company_id")), "Company not found");
        check(ROLES.contains(str(user, "role")), "Role must be CA or TRANSPORTER");
        check(!users.containsKey(str(user, "email").toLowerCase()), "Email id already registered");
        users.put(str(user, "email").toLowerCase(), user);
        JsonObject created = object("email", str(user, "email"));
        created.addProperty("role", str(user, "role"));
        return reply("User created successfully", created);
    }

    /** Gives the user whose email arrives base64-encoded a new password and mails it to the outbox file. */
    synchronized JsonObject forgotPassword(String base64Email) {
        String email;
        try {
            email = new String(Base64.getMimeDecoder().decode(base64Email.replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw bad("Invalid email id");
        }
        JsonObject user = users.get(email.trim().toLowerCase());
        check(user != null, "No user found with this email id");
        String password = randomText(10, "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789");
        String mail = "To: " + str(user, "email") + "\nSubject: Your new password\nDate: "
                + LocalDateTime.now().format(CREATED) + "\n\nHello " + str(user, "first_name")
                + ",\n\nYour password has been reset. Your new password is: " + password + "\n\n----\n";
        Path outbox = Paths.get(System.getProperty("stub.outbox", "target/stub-outbox.txt")).toAbsolutePath();
        try {
            Files.createDirectories(outbox.getParent());
            Files.write(outbox, mail.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new Bad(500, "The mail could not be sent");
        }
        user.addProperty("password", password);
        return object("response_message", "Password sent to email id");
    }

    // ---- companies ----

    synchronized JsonObject createCompany(JsonObject caller, JsonObject body) {
        String own = str(caller, "company_id");
        check(own.equals(trim(str(body, "parent_id"))), "Parent company must be your own company");
        String type = need(body, "company_type", "Company type").toUpperCase();
        check(ROLES.contains(type), "Company type must be CA or TRANSPORTER");
        String id = String.valueOf(companySeq + 1);
        JsonObject company = object("company_id", id);
        fillCompany(company, body);
        company.addProperty("company_type", type);
        company.addProperty("parent_id", own);
        companySeq++;
        companies.put(id, company);
        return reply("Company Registered", company);
    }

    synchronized JsonObject updateCompany(JsonObject caller, JsonObject body) {
        String id = need(body, "company_id", "Company id");
        check(visible(caller, id), "Company not found");
        fillCompany(companies.get(id), body);
        return reply("Data Updated", companies.get(id));
    }

    /** Checks a create/update body, then copies its company fields onto company. */
    private void fillCompany(JsonObject company, JsonObject body) {
        for (String[] field : COMPANY_REQUIRED) {
            need(body, field[0], field[1]);
        }
        String gstin = need(body, "gstin", "GSTIN").toUpperCase();
        for (JsonObject other : companies.values()) {
            check(other == company || !gstin.equalsIgnoreCase(str(other, "gstin")), "GSTIN already registered");
        }
        int count = number(body, "invoice_count", company.has("invoice_count") ? company.get("invoice_count").getAsInt() : 0);
        check(count >= 0, "Invoice count must not be negative");
        for (String key : COMPANY_TEXT) {
            if (str(body, key) != null || !company.has(key)) {
                company.addProperty(key, trim(str(body, key)));
            }
        }
        company.addProperty("gstin", gstin);
        company.addProperty("invoice_count", count);
    }

    /**
     * company/retrieve (caller set): the companies under parent_id, by default the caller's company.
     * common/company/retrieve (caller null): parent_id itself and those under it, or all without parent_id.
     */
    synchronized JsonObject retrieveCompanies(JsonObject caller, JsonObject body) {
        String parent = trim(str(body, "parent_id"));
        if (caller != null && parent.isEmpty()) {
            parent = str(caller, "company_id");
        }
        String type = trim(str(body, "company_type"));
        String name = trim(str(body, "trade_name")).toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject company : companies.values()) {
            boolean inTree = parent.equals(str(company, "parent_id")) || (caller == null
                    && (parent.isEmpty() || parent.equals(str(company, "company_id"))));
            if (inTree && (type.isEmpty() || type.equalsIgnoreCase(str(company, "company_type")))
                    && str(company, "trade_name").toLowerCase().contains(name)) {
                found.add(company);
            }
        }
        return reply("Success", page(found, body));
    }

    /** The caller's own company or one directly under it. */
    private boolean visible(JsonObject caller, String companyId) {
        JsonObject company = companyId == null ? null : companies.get(companyId);
        String own = str(caller, "company_id");
        return company != null && (own.equals(companyId) || own.equals(str(company, "parent_id")));
    }

    // ---- bank accounts ----

    synchronized JsonObject createBank(JsonObject caller, JsonObject body) {
        String companyId = need(body, "company_id", "Company");
        check(companyId.equals(str(caller, "company_id")), "You can add bank accounts only to your own company");
        String account = checkAccount(need(body, "account_number", "Account number"), companyId, null);
        String code = need(body, "ifsc", "IFSC").toUpperCase();
        JsonObject bank = object("bank_details_id", String.valueOf(++bankSeq));
        bank.addProperty("bank_name", trim(str(body, "bank_name")));
        bank.addProperty("account_number", account);
        bank.addProperty("ifsc", code);
        bank.addProperty("address", trim(str(body, "address")));
        bank.addProperty("company_id", companyId);
        bank.addProperty("deleted", false);
        banks.put(str(bank, "bank_details_id"), bank);
        return reply("Bank details added", bank);
    }

    /** The account number, unless it is too short or already among the company's accounts. */
    private String checkAccount(String account, String companyId, JsonObject self) {
        check(account.length() >= 11, "Account number must have at least 11 characters");
        for (JsonObject other : banks.values()) {
            if (other != self && companyId.equals(str(other, "company_id"))
                    && account.equals(str(other, "account_number")) && !bool(other, "deleted")) {
                throw bad("This account is already added");
            }
        }
        return account;
    }

    synchronized JsonObject updateBank(JsonObject caller, JsonObject body) {
        JsonObject bank = banks.get(need(body, "bank_details_id", "Bank account"));
        check(bank != null && str(caller, "company_id").equals(str(bank, "company_id")), "Bank account not found");
        if (str(body, "account_number") != null) {
            bank.addProperty("account_number", checkAccount(str(body, "account_number").trim(), str(bank, "company_id"), bank));
        }
        if (str(body, "bank_name") != null) {
            bank.addProperty("bank_name", str(body, "bank_name").trim());
        }
        if (str(body, "deleted") != null) {
            bank.addProperty("deleted", bool(body, "deleted"));
        }
        return reply("Data Updated", bank);
    }

    synchronized JsonObject retrieveBanks(JsonObject caller, JsonObject body) {
        String companyId = trim(str(body, "company_id")).isEmpty() ? str(caller, "company_id") : trim(str(body, "company_id"));
        check(visible(caller, companyId), "Company not found");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bank : banks.values()) {
            if (companyId.equals(str(bank, "company_id")) && !bool(bank, "deleted")) {
                found.add(bank);
            }
        }
        return reply("Success", list(found));
    }

    synchronized JsonObject bankById(JsonObject caller, String id) {
        JsonObject bank = banks.get(trim(id));
        boolean shown = bank != null && visible(caller, str(bank, "company_id"));
        return reply("Success", list(shown ? Collections.singletonList(bank) : Collections.emptyList()));
    }

    synchronized JsonObject searchIfsc(JsonObject caller, JsonObject body) { // any signed-in user
        JsonObject branch = ifsc.get(trim(str(body, "ifsc")).toLowerCase());
        return branch == null ? reply("No bank found for this IFSC", new JsonArray()) : reply("Success", branch);
    }

    // ---- GSTIN register ----

    /** verify: payload is the JSON text of {status, msg}. */
    synchronized JsonObject verify(String gstin) {
        String wanted = trim(gstin).toUpperCase();
        JsonObject entry = register.get(wanted.toLowerCase());
        JsonObject result = object("status", "0");
        if (!wanted.matches(GSTIN_PATTERN)) {
            result.addProperty("msg", "Invalid GSTIN");
        } else if (entry == null) {
            result.addProperty("msg", "GSTIN not found in the register");
        } else {
            result = registered(entry);
        }
        return object("payload", result.toString());
    }

    /** verify/search/gstin: payload holds the JSON text of {status:"1", msg} per matching entry, at most 10. */
    synchronized JsonObject searchGstin(String part) {
        String wanted = trim(part).toLowerCase();
        JsonArray found = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : register.entrySet()) {
            if (found.size() < 10 && entry.getKey().contains(wanted)) {
                found.add(registered(entry.getValue()).toString());
            }
        }
        return reply("Success", found);
    }

    private static JsonObject registered(JsonObject entry) {
        JsonObject result = object("status", "1");
        result.add("msg", entry);
        return result;
    }

    // ---- bilties ----

    synchronized JsonObject createBilty(JsonObject caller, JsonObject body) {
        String companyId = str(caller, "company_id");
        check(companyId.equals(trim(str(body, "source_company_id"))), "You can create bilties only for your own company");
        JsonObject company = companies.get(companyId);
        int next = company.get("invoice_count").getAsInt() + 1;
        String invoiceNumber = trim(str(company, "prefix")) + next;
        check(findBilty(invoiceNumber) == null, "Invoice number " + invoiceNumber + " is already used");
        String id = String.valueOf(biltySeq + 1);
        JsonObject bilty = object("invoice_number", invoiceNumber);
        bilty.addProperty("source_company_id", companyId);
        bilty.addProperty("source_company_name", str(company, "trade_name"));
        bilty.addProperty("created_date", LocalDateTime.now().format(CREATED));
        bilty.addProperty("invoice_date", LocalDate.now().format(OUT));
        bilty.addProperty("paid", "false");
        copyBiltyFields(body, bilty, id);
        bilty.addProperty("deleted", false);
        checkBilty(bilty, true);
        company.addProperty("invoice_count", next);
        biltySeq++;
        bilties.put(id, bilty);
        return reply("Billty Created", bilty);
    }

    synchronized JsonObject updateBilty(JsonObject caller, JsonObject body) {
        String id = findBilty(need(body, "invoice_number", "Invoice number"));
        check(id != null, "Invoice not found");
        JsonObject stored = bilties.get(id);
        check(visible(caller, str(stored, "source_company_id")), "This bilty belongs to another company");
        JsonObject bilty = stored.deepCopy();
        copyBiltyFields(body, bilty, id);
        if (!bool(bilty, "deleted")) {
            checkBilty(bilty, !Objects.equals(str(stored, "bank_id"), str(bilty, "bank_id")));
        }
        bilties.put(id, bilty);
        return reply("Data Updated", bilty);
    }

    /** invoice/retrieve: one company's bilties, or those of every company under the caller's; newest first. */
    synchronized JsonObject retrieveBilties(JsonObject caller, JsonObject body) {
        String source = trim(str(body, "source_company_id"));
        check(source.isEmpty() || visible(caller, source), "Company not found");
        String start = trim(str(body, "invoice_start_date")), end = trim(str(body, "invoice_end_date"));
        LocalDate from = start.isEmpty() ? LocalDate.MIN : date(start, "start date");
        LocalDate to = end.isEmpty() ? LocalDate.MAX : date(end, "end date");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bilty : bilties.values()) {
            String companyId = str(bilty, "source_company_id");
            boolean ofCompany = source.isEmpty()
                    ? str(caller, "company_id").equals(str(companies.get(companyId), "parent_id"))
                    : source.equals(companyId);
            LocalDate day = LocalDate.parse(str(bilty, "invoice_date"), OUT);
            if (ofCompany && !bool(bilty, "deleted") && !day.isBefore(from) && !day.isAfter(to)) {
                found.add(0, bilty); // later created first among equal dates
            }
        }
        found.sort(Comparator.comparing((JsonObject b) -> LocalDate.parse(str(b, "invoice_date"), OUT)).reversed());
        return reply(found.isEmpty() ? "No data found" : "Success", page(found, body));
    }

    /** Copies of the bilty, its company and its bank account for the PDF, or null when unknown. */
    synchronized JsonObject[] invoiceForPdf(String invoiceNumber) {
        String id = findBilty(trim(invoiceNumber));
        if (id == null) {
            return null;
        }
        JsonObject bilty = bilties.get(id);
        JsonObject bank = banks.get(trim(str(bilty, "bank_id")));
        return new JsonObject[]{bilty.deepCopy(), companies.get(str(bilty, "source_company_id")).deepCopy(),
                bank == null ? null : bank.deepCopy()};
    }

    private String findBilty(String invoiceNumber) {
        for (Map.Entry<String, JsonObject> entry : bilties.entrySet()) {
            if (invoiceNumber.equals(str(entry.getValue(), "invoice_number"))) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Copies the sender-set keys present in body onto bilty, normalised. */
    private void copyBiltyFields(JsonObject body, JsonObject bilty, String id) {
        for (String key : BILTY_KEYS) {
            JsonElement value = body.get(key);
            if (value == null || value.isJsonNull()) {
                continue;
            }
            if (key.equals("invoice_date")) {
                bilty.addProperty(key, date(value.getAsString(), "invoice date").format(OUT));
            } else if (key.equals("good_values") || key.equals("total")) {
                BigDecimal amount;
                try {
                    amount = new BigDecimal(value.getAsString().trim());
                } catch (NumberFormatException e) {
                    throw bad(key.equals("total") ? "Total must be a number" : "Goods value must be a number");
                }
                boolean whole = key.equals("good_values") && amount.stripTrailingZeros().scale() <= 0;
                bilty.add(key, whole ? new JsonPrimitive(amount.toBigInteger())
                        : value.getAsJsonPrimitive().isNumber() ? value : new JsonPrimitive(amount));
            } else if (key.equals("paid") || key.equals("deleted")) {
                boolean yes = "true".equalsIgnoreCase(value.getAsString());
                bilty.add(key, key.equals("paid") ? new JsonPrimitive(String.valueOf(yes)) : new JsonPrimitive(yes));
            } else if (key.equals("materials")) {
                bilty.add(key, materials(value.getAsJsonArray(), id));
            } else if (key.equals("person_liable_for_paying_gst")) {
                bilty.add(key, value.getAsJsonArray().deepCopy());
            } else {
                bilty.addProperty(key, value.getAsString());
            }
        }
    }

    /** The materials sent, without those marked deleted, each with its materials_id and billtyId. */
    private JsonArray materials(JsonArray sent, String biltyId) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject material = element.getAsJsonObject().deepCopy();
            if (!bool(material, "deleted")) {
                if (trim(str(material, "materials_id")).isEmpty()) {
                    material.addProperty("materials_id", String.valueOf(++materialSeq));
                }
                material.addProperty("billtyId", biltyId);
                material.addProperty("deleted", false);
                kept.add(material);
            }
        }
        return kept;
    }

    private void checkBilty(JsonObject bilty, boolean bankChanged) {
        for (String[] field : BILTY_REQUIRED) {
            need(bilty, field[0], field[1]);
        }
        check(bilty.has("materials") && bilty.getAsJsonArray("materials").size() > 0, "Add at least one material");
        JsonObject bank = banks.get(need(bilty, "bank_id", "Bank account"));
        if (bank == null || !str(bilty, "source_company_id").equals(str(bank, "company_id"))
                || (bankChanged && bool(bank, "deleted"))) {
            throw bad("Bank account not found for this company");
        }
    }

    // ---- helpers ----

    /** A date as yyyy-M-d (yyyy-MM-dd included) or dd-MM-yyyy. */
    private static LocalDate date(String text, String label) {
        for (DateTimeFormatter format : new DateTimeFormatter[]{YMD, DMY}) {
            try {
                return LocalDate.parse(text.trim(), format);
            } catch (DateTimeParseException ignored) {
                // try the next accepted form
            }
        }
        throw bad("Invalid " + label + ": " + text);
    }

    private static int number(JsonObject body, String key, int fallback) {
        String value = trim(str(body, key));
        try {
            return value.isEmpty() ? fallback : new BigDecimal(value).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw bad(key.replace('_', ' ') + " must be a whole number");
        }
    }

    /** offset/limit paging, given as strings or numbers; no limit when it is missing or 0. */
    private static JsonArray page(List<JsonObject> found, JsonObject body) {
        int offset = Math.min(found.size(), Math.max(0, number(body, "offset", 0)));
        int limit = number(body, "limit", 0);
        return list(found.subList(offset, limit <= 0 ? found.size() : (int) Math.min(found.size(), (long) offset + limit)));
    }

    private static JsonArray list(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item.deepCopy());
        }
        return array;
    }

    private static JsonObject reply(String message, JsonObject item) {
        return reply(message, list(Collections.singletonList(item)));
    }

    private static JsonObject reply(String message, JsonArray payload) {
        JsonObject answer = new JsonObject();
        answer.add("payload", payload);
        answer.addProperty("response_message", message);
        return answer;
    }

    static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static boolean bool(JsonObject object, String key) {
        return "true".equalsIgnoreCase(str(object, key));
    }

    private static String need(JsonObject body, String key, String label) {
        String value = trim(str(body, key));
        check(!value.isEmpty(), label + " is required");
        return value;
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw bad(message);
        }
    }

    private static Bad bad(String message) {
        return new Bad(400, message);
    }

    /** "id:secret" of a Basic header, or null. */
    private static String basic(String header) {
        String value = trim(header);
        try {
            return value.regionMatches(true, 0, "Basic ", 0, 6)
                    ? new String(Base64.getMimeDecoder().decode(value.substring(6).trim()), StandardCharsets.UTF_8) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String randomText(int length, String alphabet) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
