/*
 * Seed data for ApiServer, the replacement of the app's server (which can't be had): the users,
 * events, adverts, exhibitor categories, companies, contacts, products, industries, countries and
 * live-event locations the server starts from (and goes back to on reset). Every value is a string,
 * as the app reads it. Image fields are plain file names; the app prefixes its own image host.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fills, in its constructor, lists of string-keyed rows for users, events, adverts, categories,
 * companies, contacts, products and locations, which link by id strings: categories to events by
 * event_id, companies to categories by cat_id, contacts and products to companies by comp_id. Each
 * row is a LinkedHashMap built by row from alternating keys and values, so keys keep call order,
 * and an odd argument count throws ArrayIndexOutOfBoundsException. Company image names come from
 * the lowercased name with each run of non-letters turned into one underscore, so "Nimbus Cloud
 * Systems" gives nimbus_cloud_systems_banner.jpg and nimbus_cloud_systems_logo.png.
 */
final class Seed {
    final List<Map<String, String>> users = new ArrayList<>();
    final List<Map<String, String>> events = new ArrayList<>();
    final List<Map<String, String>> adverts = new ArrayList<>();
    final List<Map<String, String>> categories = new ArrayList<>();
    final List<Map<String, String>> companies = new ArrayList<>();
    final List<Map<String, String>> contacts = new ArrayList<>();
    final List<Map<String, String>> products = new ArrayList<>();
    final List<Map<String, String>> locations = new ArrayList<>();
    final List<String> industries = Arrays.asList("Information Technology", "Manufacturing", "Healthcare",
            "Hospitality", "Automotive", "Retail", "Education", "Finance");
    final List<String> countries = Arrays.asList("India", "United States", "United Kingdom", "Singapore",
            "United Arab Emirates", "Germany", "Australia", "Japan");

    Seed() {
        // User 2's mobile is the first contact of company 1 (Nimbus Cloud Systems, event 1).
        users.add(user("1", "Asha", "Rao", "9800000001", "asha.rao@example.com", "Kestrel Analytics",
                "Product Manager", "Information Technology", "India", "Karnataka", "Bengaluru", "12 MG Road"));
        users.add(user("2", "Vikram", "Mehta", "9800000002", "vikram.mehta@example.com", "Nimbus Cloud Systems",
                "Sales Director", "Information Technology", "India", "Maharashtra", "Pune", "4 FC Road"));

        events.add(event("1", "Tech Expo 2026", "2026-12-15", "2026-12-18", "10:00:00", "18:00:00",
                "Three days of cloud, AI and IoT exhibitors.", "International Exhibition Centre, Bengaluru",
                "techexpo_banner.jpg", "techexpo_logo.png", "Cloud,AI,IoT,Security", "live", "2", "3"));
        events.add(event("2", "Food & Hospitality Fair", "2027-02-05", "2027-02-07", "09:30:00", "17:30:00",
                "Kitchens, catering and hotel supplies.", "Pragati Maidan, New Delhi",
                "foodfair_banner.jpg", "foodfair_logo.png", "Catering,Equipment,Beverages", "upcoming", "1", "2"));
        events.add(event("3", "Auto Components Show", "2027-03-20", "2027-03-22", "10:00:00", "18:00:00",
                "Parts, tooling and EV suppliers.", "Chennai Trade Centre, Chennai",
                "autoshow_banner.jpg", "autoshow_logo.png", "EV,Tooling,Parts", "upcoming", "0", "4"));
        events.add(event("4", "Healthcare Summit 2026", "2026-12-16", "2026-12-17", "09:00:00", "17:00:00",
                "Hospitals, diagnostics and health tech.", "Bombay Exhibition Centre, Mumbai",
                "health_banner.jpg", "health_logo.png", "Diagnostics,Devices,Digital Health", "live", "2", "2"));

        adverts.add(row("event_id", "1", "advertisement_image", "techexpo_ad1.jpg"));
        adverts.add(row("event_id", "1", "advertisement_image", "techexpo_ad2.jpg"));
        adverts.add(row("event_id", "2", "advertisement_image", "foodfair_ad1.jpg"));
        adverts.add(row("event_id", "3", "advertisement_image", "autoshow_ad1.jpg"));
        adverts.add(row("event_id", "4", "advertisement_image", "health_ad1.jpg"));
        adverts.add(row("event_id", "4", "advertisement_image", "health_ad2.jpg"));

        // Event 4 has no exhibitor categories.
        categories.add(row("cat_id", "1", "cat_name", "Cloud & Software", "event_id", "1"));
        categories.add(row("cat_id", "2", "cat_name", "Hardware & Devices", "event_id", "1"));
        categories.add(row("cat_id", "3", "cat_name", "Kitchen Equipment", "event_id", "2"));
        categories.add(row("cat_id", "4", "cat_name", "EV Parts", "event_id", "3"));

        company("1", "1", "Nimbus Cloud Systems", "Bengaluru", "Hall 1, Stall 14", "Managed cloud and backup services.");
        company("2", "1", "ByteForge Software", "Hyderabad", "Hall 1, Stall 22", "Custom apps and data platforms.");
        company("3", "2", "Circuit Works", "Pune", "Hall 2, Stall 5", "Sensors, gateways and IoT kits.");
        company("4", "3", "Spice Route Kitchens", "New Delhi", "Hall A, Stall 9", "Commercial kitchen equipment.");
        company("5", "4", "Gearline Components", "Chennai", "Hall C, Stall 3", "Drive-train parts for EVs.");

        contact("1", "Vikram Mehta", "9800000002", "vikram.mehta@example.com", "Sales Director");
        contact("1", "Neha Iyer", "9800000011", "neha.iyer@example.com", "Solutions Architect");
        contact("2", "Rahul Das", "9800000012", "rahul.das@example.com", "Founder");
        contact("3", "Priya Nair", "9800000013", "priya.nair@example.com", "Head of Sales");
        contact("4", "Arjun Singh", "9800000014", "arjun.singh@example.com", "Manager");
        contact("5", "Meera Joshi", "9800000015", "meera.joshi@example.com", "Business Head");

        product("1", "Nimbus Backup", "nimbus_backup.jpg", "Daily encrypted backups.");
        product("1", "Nimbus Cloud VM", "nimbus_vm.jpg", "Pay-as-you-go servers.");
        product("2", "ForgeBI", "forgebi.jpg", "Dashboards for sales data.");
        product("3", "SenseKit", "sensekit.jpg", "Starter kit of ten sensors.");
        product("4", "TandoorPro", "tandoorpro.jpg", "Gas tandoor for restaurants.");
        product("5", "E-Axle 40", "eaxle40.jpg", "Integrated electric axle.");

        locations.add(row("event_id", "1", "event_lat", "13.0640", "event_long", "77.4750"));
        locations.add(row("event_id", "2", "event_lat", "28.6180", "event_long", "77.2430"));
        locations.add(row("event_id", "4", "event_lat", "19.1590", "event_long", "72.8530"));
    }

    static Map<String, String> user(String id, String first, String last, String mobile, String email,
                                    String company, String designation, String industry, String country,
                                    String state, String city, String address) {
        return row("user_id", id, "first_name", first, "last_name", last, "username", email, "mobile", mobile,
                "email", email, "company", company, "designation", designation, "industry", industry,
                "country", country, "state", state, "city", city, "address", address, "job_profile", "");
    }

    private static Map<String, String> event(String id, String name, String start, String end, String startTime,
                                             String endTime, String description, String location, String banner,
                                             String logo, String interests, String status, String stage,
                                             String maxAdults) {
        return row("event_id", id, "event_name", name, "event_start_date", start, "event_end_date", end,
                "event_start_time", startTime, "event_end_time", endTime, "event_description", description,
                "event_location", location, "event_banner", banner, "event_banner_mobile2", banner,
                "event_logo", logo, "event_visitor_interest", interests, "organizer_user_id", "1",
                "event_category", "Exhibition", "status", status, "event_stage", stage, "event_type", "Trade Show",
                "event_max_adults", maxAdults);
    }

    private void company(String id, String catId, String name, String address, String loc, String about) {
        String file = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z]+", "_");
        companies.add(row("comp_id", id, "cat_id", catId, "company", name, "company_banner", file + "_banner.jpg",
                "company_logo", file + "_logo.png", "company_about", about, "address", address, "loc", loc));
    }

    private void contact(String compId, String name, String mobile, String email, String designation) {
        contacts.add(row("comp_id", compId, "contact_name", name, "contact_mobile", mobile, "contact_email", email,
                "contact_designation", designation));
    }

    private void product(String compId, String name, String image, String description) {
        products.add(row("comp_id", compId, "product_name", name, "product_image", image,
                "product_description", description));
    }

    static Map<String, String> row(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
