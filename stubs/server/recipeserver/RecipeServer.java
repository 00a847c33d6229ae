// Stand-in for the app maker's recipe server (not available): answers the app's URLs on localhost
// from stubs/server/recipes.json, and keeps comments, ratings, made-it marks, reports and submissions while running.
package recipeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeServer {

    static final String STRINGS_XML = "src/main/res/values/strings.xml";
    static final String DATA_FILE = "stubs/server/recipes.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;

    // the data
    private final JSONArray categories;
    private final JSONArray shake;
    private final JSONArray apps;
    private final Map<String, JSONObject> recipes = new LinkedHashMap<>();
    private final Map<String, JSONObject> categoryById = new LinkedHashMap<>();

    // state kept while running, by recipe id
    private final Map<String, LinkedHashMap<String, JSONObject>> comments = new HashMap<>();
    private final Map<String, Map<String, Double>> ratings = new HashMap<>();
    private final Map<String, Set<String>> madeIt = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> submissions = new ArrayList<>();

    private RecipeServer(int port) throws IOException, JSONException {
        base = "http://localhost:" + port + "/";
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        categories = data.getJSONArray("categories");
        shake = data.getJSONArray("shake");
        apps = data.getJSONArray("apps");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            categoryById.put(category.getString("id"), category);
            JSONArray list = category.getJSONArray("recipes");
            for (int j = 0; j < list.length(); j++) {
                JSONObject recipe = list.getJSONObject(j);
                String id = recipe.getString("id");
                recipes.put(id, recipe);
                LinkedHashMap<String, JSONObject> seeded = new LinkedHashMap<>();
                JSONArray seed = recipe.optJSONArray("comments");
                for (int k = 0; seed != null && k < seed.length(); k++) {
                    seeded.put("seed" + k, seed.getJSONObject(k));
                }
                comments.put(id, seeded);
                ratings.put(id, new LinkedHashMap<String, Double>());
                madeIt.put(id, new LinkedHashSet<String>());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
    }

    /** Starts a server on the port of the URLs in strings.xml (read from the working directory, the project root). */
    public static RecipeServer start() {
        try {
            RecipeServer recipeServer = new RecipeServer(port());
            recipeServer.server.start();
            return recipeServer;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("recipe server stand-in could not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        RecipeServer recipeServer = start();
        System.out.println("Recipe server stand-in on " + recipeServer.base);
        Thread.currentThread().join();
    }

    static int port() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get(STRINGS_XML)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"placeholderfragment1_frontpage_link\">\\s*https?://[^:/<]+:(\\d+)/").matcher(xml);
        if (!m.find()) {
            throw new IOException("no port in placeholderfragment1_frontpage_link of " + STRINGS_XML);
        }
        return Integer.parseInt(m.group(1));
    }

    // ---- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                image(ex, path);
                return;
            }
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                switch (path) {
                    case "/frontpage.php": send(ex, 200, frontPage().toString()); break;
                    case "/category.php": send(ex, 200, categoryPage(q.get("id")).toString()); break;
                    case "/search.php": send(ex, 200, search(q.get("q")).toString()); break;
                    case "/recipe.php": recipe(ex, q.get("id"), q.get("user_email")); break;
                    case "/todayspecial.php": send(ex, 200, todaysSpecial(q.get("user_email")).toString()); break;
                    case "/comment.php": send(ex, 200, comment(q).toString()); break;
                    case "/madeit.php": send(ex, 200, madeIt(q.get("recipedata_id"), q.get("user_email")).toString()); break;
                    case "/rate.php": send(ex, 200, rate(q.get("recipedata_id"), q.get("user_email"), q.get("rating")).toString()); break;
                    case "/report.php": send(ex, 200, report(q.get("recipedata_id"), q.get("user_email"), q.get("reason")).toString()); break;
                    case "/shake.php": send(ex, 200, shakeList().toString()); break;
                    case "/ourapps.php": send(ex, 200, ourApps().toString()); break;
                    case "/submit.php": submit(ex); break;
                    default:
                        if (path.startsWith("/pdf/") && path.endsWith(".pdf")) {
                            pdf(ex, path.substring("/pdf/".length(), path.length() - ".pdf".length()));
                        } else {
                            sendText(ex, 404, "Not found: " + path);
                        }
                }
            }
        } catch (JSONException e) {
            sendText(ex, 500, "Server error: " + e.getMessage());
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The app sends "null" for a user who has not signed in. */
    private static String user(String email) {
        return email == null || email.trim().isEmpty() || email.equals("null") ? null : email.trim();
    }

    // ---- URLs the app follows

    private String recipeLink(JSONObject recipe) throws JSONException {
        return base + "recipe.php?id=" + recipe.getString("id");
    }

    private String categoryLink(JSONObject category) throws JSONException {
        return base + "category.php?id=" + category.getString("id");
    }

    private String recipeImage(String file) {
        return base + "images/recipes/" + file;
    }

    // ---- lists

    private JSONObject frontPage() throws JSONException {
        JSONObject page = new JSONObject();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray list = category.getJSONArray("recipes");
            JSONArray row = new JSONArray();
            List<Double> all = new ArrayList<>();
            int made = 0;
            for (int j = 0; j < list.length(); j++) {
                JSONObject recipe = list.getJSONObject(j);
                String id = recipe.getString("id");
                List<Double> rs = ratingsOf(id);
                all.addAll(rs);
                made += madeCount(id);
                if (j < 3) {
                    JSONObject item = new JSONObject();
                    item.put("name", escape(recipe.getString("name")));
                    item.put("image", recipeImage(recipe.getString("image")));
                    item.put("nextpage", recipeLink(recipe));
                    item.put("made_it", String.valueOf(madeCount(id)));
                    item.put("rating", average(rs));
                    item.put("rating_count", String.valueOf(rs.size()));
                    item.put("time", recipe.getString("totaltime"));
                    row.put(item);
                }
            }
            JSONObject last = new JSONObject();
            last.put("name", escape(category.getString("name")));
            last.put("image", base + "images/block/" + category.getString("image"));
            last.put("nextpage", categoryLink(category));
            last.put("made_it", String.valueOf(made));
            last.put("rating", average(all));
            last.put("rating_count", String.valueOf(all.size()));
            row.put(last);
            page.put("category" + (i + 1), row);
        }
        return page;
    }

    /** The front page carries names HTML-escaped ("&amp;"); the app turns them back. */
    private static String escape(String name) {
        return name.replace("&", "&amp;");
    }

    private JSONObject listItem(JSONObject recipe) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("dishname", recipe.getString("name"));
        item.put("imageurl", recipeImage(recipe.getString("image")));
        item.put("nextpage", recipeLink(recipe));
        return item;
    }

    private JSONArray categoryPage(String id) throws JSONException {
        JSONArray page = new JSONArray();
        JSONObject category = id == null ? null : categoryById.get(id.trim());
        if (category != null) {
            JSONArray list = category.getJSONArray("recipes");
            for (int i = 0; i < list.length(); i++) {
                page.put(listItem(list.getJSONObject(i)));
            }
        }
        return page;
    }

    /** Recipes whose name holds any of the words, ignoring case. */
    private JSONArray search(String words) throws JSONException {
        JSONArray found = new JSONArray();
        List<String> ws = new ArrayList<>();
        for (String w : (words == null ? "" : words).toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!w.isEmpty()) {
                ws.add(w);
            }
        }
        for (JSONObject recipe : recipes.values()) {
            String name = recipe.getString("name").toLowerCase(Locale.ROOT);
            for (String w : ws) {
                if (name.contains(w)) {
                    found.put(listItem(recipe));
                    break;
                }
            }
        }
        return found;
    }

    private JSONArray shakeList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < shake.length(); i++) {
            JSONObject s = shake.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("name", s.getString("name"));
            item.put("image", recipeImage(s.getString("image")));
            list.put(item);
        }
        return list;
    }

    private JSONArray ourApps() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject a = apps.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("name", a.getString("name"));
            item.put("image", base + "images/apps/" + a.getString("image"));
            item.put("nextpage", a.getString("nextpage"));
            list.put(item);
        }
        return list;
    }

    // ---- one recipe

    private void recipe(HttpExchange ex, String id, String email) throws IOException, JSONException {
        JSONObject recipe = id == null ? null : recipes.get(id.trim());
        if (recipe == null) {
            send(ex, 200, unknownRecipe(id).toString());
        } else {
            send(ex, 200, recipeJson(recipe, user(email)).toString());
        }
    }

    /** Valid JSON the app's parser reads without failing: no comments, nothing to list, nothing counted. */
    private static JSONObject unknownRecipe(String id) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("error", "No recipe with id " + id);
        o.put("comments", new JSONArray());
        o.put("incredients", "");
        o.put("directions", "");
        o.put("user_madeit", "0");
        o.put("user_rating", "0");
        o.put("rating", "0");
        o.put("madeit", "0");
        return o;
    }

    private JSONObject recipeJson(JSONObject recipe, String user) throws JSONException {
        String id = recipe.getString("id");
        JSONObject o = new JSONObject();
        o.put("comments", commentList(id, user));
        o.put("incredients", ingredientsText(recipe.getJSONArray("ingredients")));
        o.put("directions", directionsText(recipe.getJSONArray("directions")));
        o.put("user_madeit", user != null && madeIt.get(id).contains(user) ? "1" : "0");
        Double mine = user == null ? null : ratings.get(id).get(user);
        o.put("user_rating", mine == null ? "0" : number(mine));
        o.put("rating", average(ratingsOf(id)));
        o.put("madeit", String.valueOf(madeCount(id)));
        return o;
    }

    /**
     * "$ $2 cups rice$1&frasl;2 tsp salt$ $": the app strips one "$" at each end and splits on "$";
     * the first and last pieces are blank, as its share text expects, and "&frasl;" stands for "/".
     */
    private static String ingredientsText(JSONArray ingredients) throws JSONException {
        StringBuilder sb = new StringBuilder("$ ");
        for (int i = 0; i < ingredients.length(); i++) {
            sb.append('$').append(ingredients.getString(i).replace("/", "&frasl;"));
        }
        return sb.append("$ $").toString();
    }

    /** "$step$step$": every piece is a numbered step. */
    private static String directionsText(JSONArray directions) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < directions.length(); i++) {
            sb.append('$').append(directions.getString(i));
        }
        return sb.append('$').toString();
    }

    /** Newest first; the asker's own comment has the user "me". */
    private JSONArray commentList(String id, String user) throws JSONException {
        List<Map.Entry<String, JSONObject>> entries = new ArrayList<>(comments.get(id).entrySet());
        JSONArray list = new JSONArray();
        for (int i = entries.size() - 1; i >= 0; i--) {
            JSONObject stored = entries.get(i).getValue();
            JSONObject c = new JSONObject();
            c.put("user", entries.get(i).getKey().equals(user) ? "me" : stored.getString("user"));
            c.put("comment", stored.getString("comment"));
            c.put("date", stored.getString("date"));
            list.put(c);
        }
        return list;
    }

    private List<Double> ratingsOf(String id) throws JSONException {
        List<Double> list = new ArrayList<>();
        JSONArray seed = recipes.get(id).optJSONArray("ratings");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            list.add(seed.getDouble(i));
        }
        list.addAll(ratings.get(id).values());
        return list;
    }

    private int madeCount(String id) {
        return recipes.get(id).optInt("madeit") + madeIt.get(id).size();
    }

    /** Plain decimal such as "4.33", or "0" with no ratings. */
    private static String average(List<Double> list) {
        if (list.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (double d : list) {
            sum += d;
        }
        return BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(list.size()), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String number(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    /** The recipe of the day: the data's recipes taken in turn, one a day. */
    private JSONObject todaysSpecial(String email) throws JSONException {
        List<JSONObject> all = new ArrayList<>(recipes.values());
        JSONObject recipe = all.get((int) Math.floorMod(LocalDate.now().toEpochDay(), (long) all.size()));
        JSONObject o = recipeJson(recipe, user(email));
        o.put("name", recipe.getString("name"));
        o.put("image", recipeImage(recipe.getString("image")));
        o.put("totaltime", recipe.getString("totaltime"));
        o.put("preptime", recipe.getString("preptime"));
        o.put("cooktime", recipe.getString("cooktime"));
        o.put("recipe_id", recipe.getString("id"));
        return o;
    }

    // ---- what users send

    /** One comment per user and recipe: a new one replaces the old. */
    private JSONObject comment(Map<String, String> q) throws JSONException {
        String id = q.get("recipedata_id");
        String user = user(q.get("user_email"));
        String text = q.get("comment");
        JSONObject o = new JSONObject();
        if (id == null || !recipes.containsKey(id)) {
            o.put("error", "No recipe with id " + id);
            o.put("comments", new JSONArray());
            return o;
        }
        if (user == null || text == null || text.trim().isEmpty()) {
            o.put("error", user == null ? "Please sign in" : "Empty comment");
        } else {
            String name = q.get("user_name");
            JSONObject c = new JSONObject();
            c.put("user", name == null || name.trim().isEmpty() ? user : name);
            c.put("comment", text);
            c.put("date", LocalDate.now().toString());
            comments.get(id).remove(user);
            comments.get(id).put(user, c);
        }
        o.put("comments", commentList(id, user));
        return o;
    }

    /** Toggles this user's mark. */
    private JSONObject madeIt(String id, String email) throws JSONException {
        JSONObject o = new JSONObject();
        if (id == null || !recipes.containsKey(id)) {
            o.put("error", "No recipe with id " + id);
            return o;
        }
        String user = user(email);
        Set<String> marks = madeIt.get(id);
        if (user == null) {
            o.put("error", "Please sign in");
        } else if (!marks.remove(user)) {
            marks.add(user);
        }
        o.put("user_madeit", user != null && marks.contains(user) ? "1" : "0");
        o.put("madeit", String.valueOf(madeCount(id)));
        return o;
    }

    /** One rating per user and recipe (replaces the old one); 0 takes it back. */
    private JSONObject rate(String id, String email, String rating) throws JSONException {
        JSONObject o = new JSONObject();
        if (id == null || !recipes.containsKey(id)) {
            o.put("error", "No recipe with id " + id);
            return o;
        }
        String user = user(email);
        double value;
        try {
            value = Double.parseDouble(rating);
        } catch (NullPointerException | NumberFormatException e) {
            value = -1;
        }
        if (user == null || value < 0 || value > 5) {
            o.put("error", user == null ? "Please sign in" : "Bad rating " + rating);
        } else if (value == 0) {
            ratings.get(id).remove(user);
        } else {
            ratings.get(id).put(user, value);
        }
        Double mine = user == null ? null : ratings.get(id).get(user);
        o.put("user_rating", mine == null ? "0" : number(mine));
        o.put("rating", average(ratingsOf(id)));
        o.put("rating_count", String.valueOf(ratingsOf(id).size()));
        return o;
    }

    private JSONObject report(String id, String email, String reason) throws JSONException {
        JSONObject o = new JSONObject();
        if (id == null || !recipes.containsKey(id)) {
            o.put("error", "No recipe with id " + id);
        } else if (reason == null || reason.trim().isEmpty()) {
            o.put("error", "No reason given");
        } else {
            JSONObject r = new JSONObject();
            r.put("recipedata_id", id);
            r.put("user_email", email == null ? "" : email);
            r.put("reason", reason);
            r.put("date", LocalDate.now().toString());
            reports.add(r);
            o.put("reported", id);
            o.put("reports", String.valueOf(reports.size()));
        }
        return o;
    }

    /** A form post; every field is needed. The recipe waits for approval: it is stored, not published. */
    private void submit(HttpExchange ex) throws IOException, JSONException {
        if (!"POST".equals(ex.getRequestMethod())) {
            sendText(ex, 405, "POST a form to submit a recipe");
            return;
        }
        Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject s = new JSONObject();
        for (String field : new String[] {"recipe_name", "ingredients", "direction", "recipe_image", "user_email"}) {
            String value = form.get(field);
            if (value == null || value.trim().isEmpty() || (field.equals("user_email") && user(value) == null)) {
                sendText(ex, 400, "Missing field: " + field);
                return;
            }
            s.put(field, value);
        }
        s.put("date", LocalDate.now().toString());
        submissions.add(s);
        sendText(ex, 200, "submitted Successfully!!");
    }

    // ---- files

    /** One-page PDF (Helvetica) with the recipe's name, times, ingredients and directions. */
    private void pdf(HttpExchange ex, String id) throws IOException, JSONException {
        JSONObject recipe = recipes.get(id);
        if (recipe == null) {
            sendText(ex, 404, "No recipe with id " + id);
            return;
        }
        List<String[]> lines = new ArrayList<>(); // {font size, text}
        lines.add(new String[] {"18", recipe.getString("name")});
        lines.add(new String[] {"10", "Preparation: " + recipe.getString("preptime") + "   Cooking: "
                + recipe.getString("cooktime") + "   Total: " + recipe.getString("totaltime")});
        lines.add(new String[] {"10", ""});
        lines.add(new String[] {"14", "Ingredients"});
        JSONArray ingredients = recipe.getJSONArray("ingredients");
        for (int i = 0; i < ingredients.length(); i++) {
            wrap(lines, "- " + ingredients.getString(i));
        }
        lines.add(new String[] {"10", ""});
        lines.add(new String[] {"14", "Directions"});
        JSONArray directions = recipe.getJSONArray("directions");
        for (int i = 0; i < directions.length(); i++) {
            wrap(lines, (i + 1) + ". " + directions.getString(i));
        }
        byte[] body = Pdf.onePage(lines);
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + id + ".pdf\"");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void wrap(List<String[]> lines, String text) {
        final int width = 95;
        String indent = "";
        while (text.length() > width) {
            int cut = text.lastIndexOf(' ', width);
            if (cut <= 0) {
                cut = width;
            }
            lines.add(new String[] {"10", indent + text.substring(0, cut)});
            text = text.substring(cut).trim();
            indent = "   ";
        }
        lines.add(new String[] {"10", indent + text});
    }

    /** A small solid-colour picture for any image path; the colour comes from the name. PNG or JPEG by extension. */
    private static void image(HttpExchange ex, String path) throws IOException {
        String lower = path.toLowerCase(Locale.ROOT);
        boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0x7fffffff) % 360 / 360f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, jpeg ? "jpg" : "png", bytes);
        byte[] body = bytes.toByteArray();
        ex.getResponseHeaders().set("Content-Type", jpeg ? "image/jpeg" : "image/png");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        write(ex, status, "application/json; charset=UTF-8", json);
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        write(ex, status, "text/plain; charset=UTF-8", text);
    }

    private static void write(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Minimal PDF writer: one A4 page, Helvetica (WinAnsi), text lines from the top. */
    static final class Pdf {
        static byte[] onePage(List<String[]> lines) {
            StringBuilder content = new StringBuilder("BT\n");
            int y = 800;
            int lastSize = 0;
            for (String[] line : lines) {
                int size = Integer.parseInt(line[0]);
                y -= size + 5;
                if (y < 40) {
                    break;
                }
                if (line[1].isEmpty()) {
                    continue;
                }
                if (size != lastSize) {
                    content.append("/F1 ").append(size).append(" Tf\n");
                    lastSize = size;
                }
                content.append("1 0 0 1 50 ").append(y).append(" Tm (").append(escape(line[1])).append(") Tj\n");
            }
            content.append("ET");
            byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);

            String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                null
            };
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int[] offsets = new int[objects.length];
            ascii(out, "%PDF-1.4\n");
            for (int i = 0; i < objects.length; i++) {
                offsets[i] = out.size();
                ascii(out, (i + 1) + " 0 obj\n");
                if (objects[i] != null) {
                    ascii(out, objects[i] + "\n");
                } else {
                    ascii(out, "<< /Length " + stream.length + " >>\nstream\n");
                    out.write(stream, 0, stream.length);
                    ascii(out, "\nendstream\n");
                }
                ascii(out, "endobj\n");
            }
            int xref = out.size();
            ascii(out, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                ascii(out, String.format("%010d 00000 n \n", offset));
            }
            ascii(out, "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
            return out.toByteArray();
        }

        private static String escape(String s) {
            StringBuilder sb = new StringBuilder();
            for (char c : s.toCharArray()) {
                if (c == '(' || c == ')' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 32 || c > 255) {
                    sb.append('?');
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        private static void ascii(ByteArrayOutputStream out, String s) {
            byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
            out.write(b, 0, b.length);
        }
    }
}
