// Stands in for the EasyGo driver app's servers, which can't be had here: the API server behind
// rest.ApiInterface (sign-in, attendance, trips, history, earnings, profile, helpline, reasons) and
// the tracking server behind APIService (POST /tracking). It keeps its state in memory, seeded from
// a JSON data file (system property "easygo.stub.data", default stubs/server/data.json), and does
// the work the app expects of them: OTPs, sessions, the trip flow, fares and the totals over trips.
package standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * A small HTTP server on a loopback port answering the app's API and tracking calls. Every
 * ApiCall answer is {"response": {...}} with status "1" on success and "0" (with a message) when
 * refused; Trip statuses are 1 assigned, 2 under way, 3 completed, 4 cancelled, 5 reported and
 * cancelled.
 */
public final class StandInServer {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    // ---- the seed data's shape (data.json uses the snake_case form of these names) ----

    static class Data {
        String version;
        String currency;
        Rates rates;
        List<Contact> helpline;
        List<Reason> reasons;
        List<Driver> drivers;
        List<Customer> customers;
        List<Trip> trips;
    }

    static class Rates {
        double baseFare, perKm, perHour, nbtPercent, vatPercent, commissionPercent, appChargePercent;
    }

    static class Contact {
        String name, mobile;
    }

    static class Reason {
        int id;
        String name;
    }

    static class Driver {
        int id;
        String name, mobile, email, model, vehicleNo, category, profilePic, token;
        boolean active;
        transient String registrationId;
    }

    static class Customer {
        int id;
        String firstname, mobile;
    }

    static class Employee {
        String name, empMobile;
        int otp;
        int status; // 0 waiting, 1 picked up (pickup trip) or dropped (drop trip)
    }

    static class Trip {
        int id, driverId, tripType, customerId, status, reached;
        int day; // seed only: the trip's day, as days from today
        String tripId, pickupLocation, dropLocation, pickupTime, dropTime, reason, reportText;
        Integer otp, reasonId, startedMinutesAgo;
        Double startLat, startLng, endLat, endLng, kilometer, driverRating, customerRating;
        List<Employee> employees = new ArrayList<>();
        transient boolean otpVerified, paused;
        transient ZonedDateTime startedAt, endedAt;
        transient long minutes;
        transient double baseRate, nbt, vat, total;
    }

    private final Data data;
    private final ZoneId zone = ZoneId.systemDefault();
    private final Random random = new Random();
    private final Map<String, Integer> otps = new HashMap<>();
    private final List<Map<String, String>> trackingPosts = new ArrayList<>();
    private final List<Map<String, String>> attendance = new ArrayList<>();
    private HttpServer http;

    private StandInServer(Data data) {
        this.data = data;
        LocalDate today = LocalDate.now(zone);
        for (Trip t : data.trips) {
            LocalDate date = today.plusDays(t.day);
            if (t.status == 2) {
                t.startedAt = ZonedDateTime.now(zone).minusMinutes(t.startedMinutesAgo == null ? 0 : t.startedMinutesAgo);
            } else if (t.status >= 3) {
                t.startedAt = date.atTime(LocalTime.parse(t.pickupTime)).atZone(zone);
                t.endedAt = date.atTime(LocalTime.parse(t.dropTime)).atZone(zone);
                if (t.status != 4) {
                    bill(t);
                }
            }
        }
    }

    /** Starts the server on a loopback port (0 picks a free one), seeded from the data file. */
    public static StandInServer start(int port) {
        String file = System.getProperty("easygo.stub.data", "stubs/server/data.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            StandInServer server = new StandInServer(GSON.fromJson(reader, Data.class));
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server failed to start with " + file, e);
        }
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server listening at " + server.url());
    }

    /** The base URL, ending in "/", e.g. http://127.0.0.1:8089/ */
    public String url() {
        String host = http.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The form fields of every POST /tracking received, oldest first. */
    public synchronized List<Map<String, String>> trackingPosts() {
        return new ArrayList<>(trackingPosts);
    }

    /** The form fields of every attendance (Start Day, Break, Restart, End Day) call accepted. */
    public synchronized List<Map<String, String>> attendance() {
        return new ArrayList<>(attendance);
    }

    /** The registration id the driver sent at the last sign-in; null if none. */
    public synchronized String registrationId(int driverId) {
        Driver d = driver(driverId);
        return d == null ? null : d.registrationId;
    }

    /** The OTP sent last to that mobile number; null if none was sent or it signed in. */
    public synchronized Integer lastOtp(String mobile) {
        return otps.get(mobile);
    }

    /** Publishes a new app version, as the operator would, so the version check reports it. */
    public synchronized void publishVersion(String version) {
        data.version = version;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> fields = new LinkedHashMap<>();
            form(exchange.getRequestURI().getRawQuery(), fields);
            form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
            Object answer;
            synchronized (this) {
                answer = route(exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT), fields);
            }
            send(exchange, answer == null ? 404 : 200, GSON.toJson(answer == null ? Map.of("message", "Not found") : answer));
        } catch (RuntimeException e) {
            send(exchange, 500, GSON.toJson(Map.of("message", String.valueOf(e))));
        } finally {
            exchange.close();
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    private Object route(String path, Map<String, String> f) {
        try {
            return answerFor(path, f);
        } catch (Refused refused) {
            return fail(refused.getMessage());
        }
    }

    private Object answerFor(String path, Map<String, String> f) {
        if (path.startsWith("/users/getdriverdetails/") && path.endsWith(".json")) {
            return profile(num(path.substring(path.lastIndexOf('/') + 1, path.length() - 5)));
        }
        switch (path) {
            case "/users/sendotp.json": return sendOtp(f);
            case "/users/logindriver.json": return signIn(f);
            case "/settings/version.json": return version(f);
            case "/attendances/activity.json": return activity(f);
            case "/assigntrips/getcurrenttrip.json": return currentTrip(f);
            case "/assigntrips/startrip.json": return startTrip(f);
            case "/tripsheetdetails/reachedlocationofc.json": return reached(f);
            case "/assigntrips/verifytripotp.json": return verifyTripOtp(f);
            case "/tripsheetdetails/verifyempotppickup.json": return verifyEmployee(f, true);
            case "/tripsheetdetails/verifyempotpdrop.json": return verifyEmployee(f, false);
            case "/pausetriptransactions/addaction.json": return pause(f);
            case "/assigntrips/endtrip.json": return endTrip(f);
            case "/assigntrips/reportandcanceltrip.json": return reportAndCancel(f);
            case "/assigntrips/drivercanceltrip.json": return cancel(f);
            case "/ratings/addrating.json": return rate(f);
            case "/assigntrips/triphistory.json": return history(f);
            case "/triptransactions/driverearning.json": return earnings(f);
            case "/contacts/helpline.json": return Map.of("contacts", data.helpline);
            case "/reasons/driverreason.json": return Map.of("response", data.reasons);
            case "/tracking": return tracking(f);
            default: return null;
        }
    }

    // ---- answers ----

    private static Map<String, Object> answer(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> wrap(Map<String, Object> response) {
        return Map.of("response", response);
    }

    private static Map<String, Object> ok(String message) {
        return wrap(answer("1", message));
    }

    private static Map<String, Object> fail(String message) {
        return wrap(answer("0", message));
    }

    /** A refusal, answered as status "0" with its message. */
    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message, null, false, false);
        }
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new Refused(message);
        }
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Double coord(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    // ---- look-ups ----

    private Driver driver(int id) {
        for (Driver d : data.drivers) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    private Driver byMobile(String mobile) {
        for (Driver d : data.drivers) {
            if (mobile != null && d.mobile.equals(mobile.trim())) {
                return d;
            }
        }
        return null;
    }

    private Customer customer(int id) {
        for (Customer c : data.customers) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The signed-in driver whose id (under idKey) and token the call sends. */
    private Driver auth(Map<String, String> f, String idKey) {
        Driver d = driver(num(f.get(idKey)));
        check(d != null && d.active && d.token.equals(f.get("token")), "Your session has expired, please sign in again");
        return d;
    }

    /** The driver's first open (assigned or under way) trip; null if none. */
    private Trip openTrip(Driver d) {
        for (Trip t : data.trips) {
            if (t.driverId == d.id && (t.status == 1 || t.status == 2)) {
                return t;
            }
        }
        return null;
    }

    /** The signed-in driver's open trip named by the call's trip_id. */
    private Trip ownOpenTrip(Map<String, String> f, String idKey) {
        Driver d = auth(f, idKey);
        int id = num(f.get("trip_id"));
        for (Trip t : data.trips) {
            if (t.id == id && t.driverId == d.id && (t.status == 1 || t.status == 2)) {
                return t;
            }
        }
        throw new Refused("Trip not found");
    }

    private static boolean allDone(Trip t) {
        for (Employee e : t.employees) {
            if (e.status == 0) {
                return false;
            }
        }
        return true;
    }

    // ---- sign-in and the day ----

    private Object sendOtp(Map<String, String> f) {
        Driver d = byMobile(f.get("mobile"));
        if (d == null) {
            Map<String, Object> m = answer("2", "This number is not registered with EasyGo. Do you want to call the helpline?");
            m.put("helpline", data.helpline);
            return wrap(m);
        }
        check(d.active, "Your account is inactive, please contact EasyGo");
        int otp = 1000 + random.nextInt(9000);
        otps.put(d.mobile, otp);
        return ok("OTP sent to " + d.mobile);
    }

    private Object signIn(Map<String, String> f) {
        Driver d = byMobile(f.get("mobile"));
        check(d != null, "This number is not registered with EasyGo");
        check(d.active, "Your account is inactive, please contact EasyGo");
        check(otps.containsKey(d.mobile), "Please request an OTP first");
        check(otps.get(d.mobile) == num(f.get("otp")), "Please enter valid OTP");
        otps.remove(d.mobile);
        d.registrationId = f.get("registration_ids");
        Map<String, Object> m = answer("1", "Welcome " + d.name);
        m.put("id", d.id);
        m.put("token", d.token);
        m.put("name", d.name);
        m.put("mobile", d.mobile);
        return wrap(m);
    }

    private Object version(Map<String, String> f) {
        auth(f, "user_id");
        Map<String, Object> m = answer("1", "Latest version");
        m.put("version", data.version);
        return wrap(m);
    }

    /** Attendance: 1 starts the day or restarts after a break, 2 takes a break, 3 ends the day. */
    private Object activity(Map<String, String> f) {
        auth(f, "user_id");
        int code = num(f.get("activity"));
        check(code >= 1 && code <= 3, "Unknown activity");
        Map<String, String> record = new LinkedHashMap<>(f);
        record.put("time", ZonedDateTime.now(zone).format(STAMP));
        attendance.add(record);
        return ok(new String[] {"You are on duty", "Enjoy your break", "Your day has ended"}[code - 1]);
    }

    private Object profile(int id) {
        Driver d = driver(id);
        check(d != null, "Driver not found");
        double sum = 0;
        int rated = 0, completed = 0;
        for (Trip t : data.trips) {
            if (t.driverId == id && t.driverRating != null) {
                sum += t.driverRating;
                rated++;
            }
            if (t.driverId == id && t.status == 3) {
                completed++;
            }
        }
        Map<String, Object> m = answer("1", "Driver details");
        m.put("name", d.name);
        m.put("mobile", d.mobile);
        m.put("email", d.email);
        m.put("model", d.model);
        m.put("vehicle_no", d.vehicleNo);
        m.put("profile_pic", d.profilePic.isEmpty() ? "" : url() + d.profilePic);
        m.put("rating", rated == 0 ? "0" : money(sum / rated));
        m.put("total_trips", completed);
        return wrap(m);
    }

    // ---- the trip flow ----

    private Object currentTrip(Map<String, String> f) {
        Driver d = auth(f, "driver_id");
        Trip t = openTrip(d);
        if (t == null) {
            Map<String, Object> m = answer("1", "No trip assigned");
            m.put("trip_status", 0);
            return wrap(m);
        }
        Map<String, Object> trip = new LinkedHashMap<>();
        trip.put("id", t.id);
        trip.put("trip_id", t.tripId);
        trip.put("pickup_location", t.pickupLocation);
        trip.put("drop_location", t.dropLocation);
        trip.put("pickup_time", LocalDate.now(zone).plusDays(t.day).atTime(LocalTime.parse(t.pickupTime)).atZone(zone).format(STAMP));
        trip.put("status_id", t.status);
        trip.put("customer", customer(t.customerId));
        trip.put("customer_id", t.customerId);
        if (t.tripType != 0) {
            List<Map<String, Object>> employees = new ArrayList<>();
            for (Employee e : t.employees) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("status", e.status);
                row.put("name", e.name);
                row.put("emp_mobile", e.empMobile);
                employees.add(row);
            }
            trip.put("emp_list", employees);
            trip.put("reached", t.reached);
            trip.put("completed", allDone(t) ? 1 : 0);
            trip.put("total_employee", t.employees.size());
        }
        Map<String, Object> m = answer("1", "Current trip");
        m.put("trip_type", t.tripType);
        m.put("trip_status", t.status);
        m.put("trips", List.of(trip));
        return wrap(m);
    }

    private void begin(Trip t, Map<String, String> f) {
        t.status = 2;
        t.startedAt = ZonedDateTime.now(zone);
        t.startLat = coord(f.get("lattitude"));
        t.startLng = coord(f.get("longitude"));
    }

    private Object startTrip(Map<String, String> f) {
        Trip t = ownOpenTrip(f, "user_id");
        check(t.status == 1, "Trip has already started");
        check(t.tripType != 0 || t.otpVerified, "Please verify the customer's OTP first");
        check(t.tripType != 1 || t.reached == 1, "Please report reaching the pickup location first");
        begin(t, f);
        return ok("Trip started");
    }

    private Object reached(Map<String, String> f) {
        ownOpenTrip(f, "user_id").reached = 1;
        return ok("Reached the pickup location");
    }

    private Object verifyTripOtp(Map<String, String> f) {
        Trip t = ownOpenTrip(f, "user_id");
        check(t.tripType == 0 && t.status == 1, "Trip not found");
        check(t.otp != null && num(f.get("otp")) == t.otp, "Invalid OTP");
        t.otpVerified = true;
        t.reached = 1;
        return ok("OTP verified");
    }

    /** An employee's OTP picks them up (pickup trip, type 2) or drops them (drop trip, type 1). */
    private Object verifyEmployee(Map<String, String> f, boolean pickup) {
        Trip t = ownOpenTrip(f, "user_id");
        check(t.tripType == (pickup ? 2 : 1), "Trip not found");
        check(pickup || t.status == 2, "Please start the trip first");
        int otp = num(f.get("otp_code"));
        for (Employee e : t.employees) {
            if (e.otp == otp) {
                check(e.status == 0, e.name + " is already " + (pickup ? "picked up" : "dropped"));
                e.status = 1;
                if (pickup && t.status == 1) {
                    begin(t, f);
                    t.reached = 1;
                }
                return ok(e.name + (pickup ? " picked up" : " dropped"));
            }
        }
        throw new Refused("Invalid OTP");
    }

    private Object pause(Map<String, String> f) {
        Trip t = ownOpenTrip(f, "user_id");
        check(t.status == 2, "The trip has not started");
        t.paused = num(f.get("is_pause")) == 1;
        return ok(t.paused ? "Trip is on waiting" : "Trip resumed");
    }

    private Object endTrip(Map<String, String> f) {
        Trip t = ownOpenTrip(f, "user_id");
        check(t.status == 2, "The trip has not started");
        check(!t.paused, "The trip is on waiting, please resume it first");
        check(allDone(t), "Some employees are not " + (t.tripType == 1 ? "dropped" : "picked up") + " yet");
        return finish(t, f, 3, "Trip ended");
    }

    private Object reportAndCancel(Map<String, String> f) {
        Trip t = ownOpenTrip(f, "user_id");
        check(t.status == 2, "The trip has not started, please cancel it instead");
        t.reportText = f.get("report_text");
        return finish(t, f, 5, "Trip reported and cancelled");
    }

    /** Closes a started trip where the driver is now, bills it and answers with the summary. */
    private Object finish(Trip t, Map<String, String> f, int status, String message) {
        t.status = status;
        t.paused = false;
        t.endedAt = ZonedDateTime.now(zone);
        t.endLat = coord(f.get("lattitude"));
        t.endLng = coord(f.get("longitude"));
        bill(t);
        Map<String, Object> m = answer("1", message);
        m.put("hours", hours(t));
        m.put("kilometer", money(t.kilometer));
        m.put("total_amount", money(t.total));
        m.put("currency", data.currency);
        return wrap(m);
    }

    /** Time, distance (seeded, else straight-line between start and end) and fare from the rates. */
    private void bill(Trip t) {
        t.minutes = Math.max(0, Duration.between(t.startedAt, t.endedAt).toMinutes());
        if (t.kilometer == null) {
            t.kilometer = round2(t.startLat == null || t.startLng == null || t.endLat == null || t.endLng == null
                    ? 0 : haversineKm(t.startLat, t.startLng, t.endLat, t.endLng));
        }
        Rates r = data.rates;
        t.baseRate = round2(r.baseFare + r.perKm * t.kilometer + r.perHour * t.minutes / 60.0);
        t.nbt = round2(t.baseRate * r.nbtPercent / 100);
        t.vat = round2((t.baseRate + t.nbt) * r.vatPercent / 100);
        t.total = round2(t.baseRate + t.nbt + t.vat);
    }

    private static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String hours(Trip t) {
        return String.format(Locale.ROOT, "%02d:%02d", t.minutes / 60, t.minutes % 60);
    }

    private Object cancel(Map<String, String> f) {
        Trip t = ownOpenTrip(f, "driver_id");
        check(t.status == 1, "The trip has started, please report it instead");
        int reasonId = num(f.get("reason_id"));
        for (Reason r : data.reasons) {
            if (r.id == reasonId) {
                t.status = 4;
                t.reasonId = reasonId;
                t.reason = f.get("reason") == null ? r.name : f.get("reason");
                t.endedAt = ZonedDateTime.now(zone);
                return ok("Trip cancelled");
            }
        }
        throw new Refused("Please select a reason");
    }

    /** The driver rates the customer of a trip that has ended. */
    private Object rate(Map<String, String> f) {
        Driver d = auth(f, "driver_id");
        int id = num(f.get("trip_id"));
        Double rating = coord(f.get("rating"));
        for (Trip t : data.trips) {
            if (t.id == id && t.driverId == d.id && (t.status == 3 || t.status == 5)) {
                check(rating != null && rating > 0 && rating <= 5, "Please give rating");
                t.customerRating = rating;
                return ok("Thank you for your rating");
            }
        }
        throw new Refused("Trip not found");
    }

    // ---- history and earnings ----

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (RuntimeException e) {
            throw new Refused("Invalid date");
        }
    }

    /** The driver's trips that ended (completed, cancelled or reported) on a dd-MM-yyyy day, with totals. */
    private Object history(Map<String, String> f) {
        Driver d = auth(f, "user_id");
        LocalDate date = day(f.get("date"));
        List<Map<String, String>> rows = new ArrayList<>();
        double gross = 0, nbt = 0, vat = 0, easygo = 0, app = 0;
        for (Trip t : data.trips) {
            if (t.driverId != d.id || t.status < 3 || !t.endedAt.toLocalDate().equals(date)) {
                continue;
            }
            Customer c = customer(t.customerId);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(t.id));
            row.put("user_id", String.valueOf(d.id));
            row.put("name", c.firstname);
            row.put("mobile", c.mobile);
            row.put("trip_id", t.tripId);
            row.put("pickup_location", t.pickupLocation);
            row.put("drop_location", t.dropLocation);
            row.put("pickup_time", t.startedAt == null ? t.pickupTime : t.startedAt.format(CLOCK));
            row.put("drop_time", t.endedAt.format(CLOCK));
            row.put("vehicle_no", d.vehicleNo);
            row.put("Driver", d.name);
            row.put("DriverMobile", d.mobile);
            row.put("Model", d.model);
            row.put("Category", d.category);
            row.put("trip_status", String.valueOf(t.status));
            row.put("currency", data.currency);
            if (t.status != 4) {
                row.put("trip_hours", hours(t));
                row.put("trip_kilometer", money(t.kilometer));
                row.put("trip_base_rate", money(t.baseRate));
                row.put("nbt_amount", money(t.nbt));
                row.put("vat_amount", money(t.vat));
                row.put("total_amount", money(t.total));
                gross += t.total;
                nbt += t.nbt;
                vat += t.vat;
                easygo += t.baseRate * data.rates.commissionPercent / 100;
                app += t.baseRate * data.rates.appChargePercent / 100;
            }
            rows.add(row);
        }
        Map<String, Object> m = answer("1", rows.isEmpty() ? "No trips on " + f.get("date") : "Trip history");
        m.put("report_details", rows);
        m.put("gross_amount", money(gross));
        m.put("easygo_earning", money(easygo));
        m.put("nbt_amount", money(nbt));
        m.put("vat_amount", money(vat));
        m.put("app_charges", money(app));
        m.put("driver_earning", money(round2(gross) - round2(easygo) - round2(nbt) - round2(vat) - round2(app)));
        m.put("currency", data.currency);
        return wrap(m);
    }

    /** Fares of the driver's billed trips per day between two dd-MM-yyyy days, latest day first. */
    private Object earnings(Map<String, String> f) {
        Driver d = auth(f, "user_id");
        LocalDate from = day(f.get("start_date"));
        LocalDate to = day(f.get("end_date"));
        check(!to.isBefore(from), "The end date is before the start date");
        TreeMap<LocalDate, Double> byDay = new TreeMap<>();
        for (Trip t : data.trips) {
            if (t.driverId == d.id && (t.status == 3 || t.status == 5)) {
                LocalDate date = t.endedAt.toLocalDate();
                if (!date.isBefore(from) && !date.isAfter(to)) {
                    byDay.merge(date, t.total, Double::sum);
                }
            }
        }
        List<Map<String, String>> days = new ArrayList<>();
        double total = 0;
        for (Map.Entry<LocalDate, Double> e : byDay.descendingMap().entrySet()) {
            days.add(Map.of("total_amount", money(e.getValue()), "created_on", e.getKey().format(DAY)));
            total += e.getValue();
        }
        Map<String, Object> m = answer("1", "Earnings");
        m.put("currency", data.currency);
        m.put("total_earning", money(total));
        m.put("daywise_earning", days);
        return wrap(m);
    }

    // ---- tracking server ----

    private Object tracking(Map<String, String> f) {
        trackingPosts.add(new LinkedHashMap<>(f));
        return Map.of("status", "1", "message", "Location saved");
    }
}
