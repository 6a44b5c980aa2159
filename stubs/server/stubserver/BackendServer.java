// Stand-in for the app's REST backend (the web API behind ServerApi): an in-memory server answering the calls the app makes.
package stubserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Routes "METHOD path" to handlers; every JSON reply carries the {content, status, error,
 * error_description} envelope except the token replies, which are plain OAuth token objects.
 */
public class BackendServer {

    static final ObjectMapper M = new ObjectMapper().enable(JsonParser.Feature.ALLOW_COMMENTS);
    static final JsonNodeFactory F = JsonNodeFactory.instance;
    static final int PAGE_SIZE = 10;

    /** A rejected call: its HTTP status, error code and the message shown to the user. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code; final String error;
        Fail(int code, String error, String message) { super(message); this.code = code; this.error = error; }
    }

    static class User {
        ObjectNode me = F.objectNode();
        String password; // null for an invited user who has not registered yet
        ArrayNode emails = F.arrayNode(), phones = F.arrayNode();
        int id;
        String id() { return me.path("userId").asText(); }
        String name() { return (me.path("firstName").asText() + " " + me.path("lastName").asText()).trim(); }
    }

    /** One request: its parameters (query, form, JSON or multipart text parts), uploaded file, caller and base URL. */
    static class Req {
        ObjectNode p = F.objectNode();
        byte[] file;
        User user;
        String auth, base;
        String s(String k) { return p.path(k).asText(""); }
    }

    private final HttpServer http;
    private final JsonNode data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>(), providers = new LinkedHashMap<>();
    private final Map<String, ObjectNode> profiles = new LinkedHashMap<>(), posts = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final Map<String, ArrayNode> notifications = new LinkedHashMap<>();
    private final ArrayNode supportCases = F.arrayNode();
    private int seq;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = M.readTree(in);
        }
        // A child without its own cover shows this one: the app loads the cover URL raw, and an empty one throws.
        images.put("cover", java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newSingleThreadExecutor()); // one request at a time, so the maps need no locking
        http.start();
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

    public int port() { return http.getAddress().getPort(); }

    /** The support cases sent so far: userId, type, date and description. */
    public ArrayNode supportCases() { return supportCases; }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in listening on " + s.baseUrl());
    }

    // ---- transport ----

    private void handle(HttpExchange x) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = read(x);
            out = route(x.getRequestMethod(), x.getRequestURI().getPath().substring(1), r);
        } catch (Fail f) {
            code = f.code;
            out = errorBody(f);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = errorBody(new Fail(500, "server_error", String.valueOf(e)));
        }
        byte[] body;
        String type;
        if (out instanceof byte[]) { body = (byte[]) out; type = "image/jpeg"; }
        else if (out instanceof String) { body = ((String) out).getBytes(StandardCharsets.UTF_8); type = "text/html; charset=utf-8"; }
        else { body = M.writeValueAsBytes(out); type = "application/json; charset=utf-8"; }
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Cache-Control", "no-store");
        x.sendResponseHeaders(code, body.length);
        try (OutputStream os = x.getResponseBody()) { os.write(body); }
    }

    private Req read(HttpExchange x) throws IOException {
        Req r = new Req();
        r.auth = x.getRequestHeaders().getFirst("Authorization");
        String host = x.getRequestHeaders().getFirst("Host");
        r.base = host == null ? baseUrl() : "http://" + host + "/";
        form(r.p, x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) return r;
        if (type.startsWith("application/json")) {
            JsonNode j = M.readTree(body);
            if (j.isObject()) r.p.setAll((ObjectNode) j);
        } else if (type.startsWith("multipart/form-data")) {
            String b = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), value = part.substring(h + 4).replaceAll("\r\n$", "");
                String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) r.file = value.getBytes(StandardCharsets.ISO_8859_1);
                else r.p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            form(r.p, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(ObjectNode p, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static ObjectNode ok(Object content) { return ok(content, "OK"); }

    static ObjectNode ok(Object content, String message) {
        ObjectNode o = F.objectNode();
        o.putNull("error");
        o.putNull("error_description");
        o.set("content", M.valueToTree(content));
        o.set("status", F.objectNode().put("code", 200).put("timeElapsed", 0).put("message", message));
        return o;
    }

    static ObjectNode errorBody(Fail f) {
        ObjectNode o = F.objectNode().put("error", f.error);
        o.set("error_description", F.objectNode().put("errorcode", f.error).put("errorMessage", f.getMessage())
                .put("tips", "").put("properties", ""));
        o.put("Message", f.getMessage());
        o.putNull("content");
        o.set("status", F.objectNode().put("code", f.code).put("timeElapsed", 0).put("message", f.getMessage()));
        return o;
    }

    static Fail bad(String message) { return new Fail(400, "invalid_request", message); }

    static String now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); }

    /** A date the app sent, as ISO text the app's Joda parsers read; "" is now; no offset counts as UTC. */
    static String date(String s) {
        if (s.isEmpty()) return now();
        try { return OffsetDateTime.parse(s).toInstant().toString(); } catch (Exception e) { /* try without offset */ }
        try { return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toString(); } catch (Exception e) { throw bad("Invalid date: " + s); }
    }

    /** A birth date is kept as the app sent it (its local calendar day), once it is known to parse. */
    static String birth(String s) {
        date(s);
        return s;
    }

    private String id(String prefix) { return prefix + (++seq); }

    private String image(Req r) {
        if (r.file == null || r.file.length == 0) throw bad("No picture was sent");
        String id = id("img");
        images.put(id, r.file);
        return id;
    }

    private static String imageUrl(Req r, String imageId) { return r.base + "img/" + imageId + "?v=1"; }

    // ---- routes ----

    private Object route(String m, String path, Req r) {
        switch (m + " " + path) {
            case "GET system/generalTexts": return ok(data.get("texts"));
            case "POST token": return token(r);
            case "POST api/Account/Register": return register(r);
            case "POST api/Account/ForgotPassword": return forgotPassword(r);
            case "GET api/Account/LoginViaProvider": return loginViaProvider(r);
            case "POST api/Account/Logout": tokens.remove(bare(r.auth)); return ok("Logged out");
            case "GET appcontent/terms": case "GET appcontent/faq": {
                JsonNode page = data.path("pages").path(path.substring(11));
                return page.path(page.has(r.s("lang")) ? r.s("lang") : "en").asText();
            }
        }
        if (m.equals("GET") && path.startsWith("img/")) {
            byte[] img = images.get(path.substring(4));
            if (img == null) throw new Fail(404, "not_found", "No such image");
            return img;
        }
        r.user = users.get(tokens.get(bare(r.auth)));
        if (r.user == null) throw new Fail(401, "unauthorized", "Authorization has been denied for this request.");
        User u = r.user;
        switch (m + " " + path) {
            case "POST api/Account/SetPassword": return setPassword(r);
            case "GET users/settings": return userSettings(u);
            case "GET users/me": return ok(u.me);
            case "GET users/contact": return ok(contact(u));
            case "PUT users": return updateMe(r);
            case "PUT users/emails": return updateEmails(r);
            case "PUT users/phones": return updatePhones(r);
            case "POST users/userimage": {
                String img = image(r);
                u.me.put("userImageId", img).put("userImageUrl", imageUrl(r, img));
                return ok("Image saved", "Your picture has been saved");
            }
            case "GET system/supportedLanguages": return ok(data.get("supportedLanguages"));
            case "PUT system/supportcase": return supportCase(r);
            case "GET profiles": return ok(myProfiles(u).stream().map(p -> profileView(p, u, false)).toArray());
            case "POST profiles": return ok(fullProfile(profile(r.s("profileId"), u), u));
            case "PUT profiles": return saveProfile(r);
            case "POST profiles/coverimage": case "POST profiles/profileimage": return profileImage(r, path.endsWith("coverimage"));
            case "POST followers": return followers(r);
            case "POST followers/countPerProfile": {
                ObjectNode counts = F.objectNode();
                for (ObjectNode p : myProfiles(u)) counts.put(p.path("profileId").asText(), p.withArray("members").size() - 1);
                return ok(counts);
            }
            case "POST followers/invite": case "POST followers/phoneInvite": case "POST followers/invitetomultiple": return invite(r);
            case "POST followers/edit": return editFollower(r);
            case "POST postRefs": return feed(r);
            case "POST posts": return ok(fullPost(post(r.s("postId"), u), u));
            case "PUT posts": return savePost(r, null);
            case "POST posts/uploadPostImage": return ok(imageUrl(r, image(r)));
            case "POST posts/newimagepostitem": {
                ObjectNode post = editablePost(r.s("postId"), u);
                post.withArray("items").add(item(post, imageUrl(r, image(r)), post.withArray("items").size() + 1));
                return ok("Image added");
            }
            case "DELETE posts": editablePost(r.s("postId"), u); posts.remove(r.s("postId")); return ok("Post deleted");
            case "PUT posts/comment": return comment(r);
            case "POST posts/rate": return rate(r);
            case "GET notifications": return ok(notifications.computeIfAbsent(u.id(), k -> F.arrayNode()));
            case "POST notifications/markAsRead": {
                for (JsonNode n : notifications.computeIfAbsent(u.id(), k -> F.arrayNode()))
                    for (JsonNode id : r.p.path("notificationIds"))
                        if (n.path("id").asText().equals(id.asText())) ((ObjectNode) n).put("isRead", true);
                return ok("OK");
            }
        }
        String[] seg = path.split("/");
        if (m.equals("POST") && seg.length == 2 && seg[0].equals("posts")) return savePost(r, editablePost(seg[1], u));
        if (m.equals("DELETE") && seg.length == 3 && seg[0].equals("followers")) return deleteFollower(seg[1], seg[2], u);
        throw new Fail(404, "not_found", "No such call: " + m + " " + path);
    }

    // ---- accounts ----

    private static String bare(String auth) {
        if (auth == null) return "";
        return auth.regionMatches(true, 0, "bearer ", 0, 7) ? auth.substring(7).trim() : auth.trim();
    }

    private User byEmail(String email) {
        for (User u : users.values())
            if (u.me.path("email").asText().equalsIgnoreCase(email)) return u;
        return null;
    }

    private User newUser(String email) {
        User u = new User();
        u.id = users.size() + 1;
        u.me.put("ContentType", "User").put("nickname", "").put("subscriptionType", "Free").put("gender", "")
                .put("cultureInfo", "en-US").put("dateOfBirth", "").put("userId", UUID.randomUUID().toString())
                .put("firstName", "").put("middleName", "").put("lastName", "").put("email", email)
                .put("userImageId", "").put("userImageUrl", "");
        if (!email.isEmpty()) u.emails.add(email);
        users.put(u.id(), u);
        return u;
    }

    private ObjectNode tokenFor(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id());
        // Tokens given out here never expire. expires_in is only reported, and a token stays valid
        // in the tokens map until Logout removes it or the server stops.
        return F.objectNode().put("access_token", t).put("token_type", "bearer").put("expires_in", 1209599)
                .put("userName", u.emails.size() > 0 ? u.emails.get(0).asText() : u.id());
    }

    private ObjectNode token(Req r) {
        if (!r.s("grant_type").equals("password")) throw new Fail(400, "unsupported_grant_type", "Only the password grant is supported");
        User u = byEmail(r.s("username"));
        if (u == null || u.password == null || !u.password.equals(r.s("password")))
            throw new Fail(400, "invalid_grant", "The user name or password is incorrect.");
        return tokenFor(u);
    }

    private static void checkPassword(String password, String confirm) {
        if (password.length() < 6) throw bad("The password must be at least 6 characters long.");
        if (!password.equals(confirm)) throw bad("The password and confirmation password do not match.");
    }

    private ObjectNode register(Req r) {
        String email = r.s("Email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw bad("Please enter a valid e-mail address.");
        if (r.s("FirstName").trim().isEmpty() || r.s("LastName").trim().isEmpty()) throw bad("Please enter your first and last name.");
        checkPassword(r.s("Password"), r.s("ConfirmPassword"));
        User u = byEmail(email);
        if (u != null && u.password != null) throw bad("An account with this e-mail address already exists.");
        if (u == null) u = newUser(email);
        u.password = r.s("Password");
        u.me.put("firstName", r.s("FirstName").trim()).put("lastName", r.s("LastName").trim()).put("gender", r.s("Gender"))
                .put("cultureInfo", r.s("Language").isEmpty() ? "en-US" : r.s("Language").replace('_', '-'));
        if (!r.s("DateOfBirth").isEmpty()) u.me.put("dateOfBirth", birth(r.s("DateOfBirth")));
        return ok("Account created");
    }

    private ObjectNode forgotPassword(Req r) {
        User u = byEmail(r.s("Email").trim());
        if (u == null || r.s("Email").trim().isEmpty()) throw bad("No account uses this e-mail address.");
        // No reset e-mail is sent, even though the reply says one was. The request is only printed
        // to standard output, and the account's password is left unchanged.
        System.out.println("Password reset requested for " + u.me.path("email").asText() + " (user " + u.id() + ")");
        return ok("A reset e-mail has been sent");
    }

    private ObjectNode loginViaProvider(Req r) {
        String t = r.s("token");
        if (t.isEmpty()) throw bad("No provider token was sent.");
        User u = users.get(providers.get(t));
        if (u == null) {
            u = newUser("");
            providers.put(t, u.id());
        }
        return tokenFor(u);
    }

    private ObjectNode setPassword(Req r) {
        checkPassword(r.s("NewPassword"), r.s("ConfirmPassword"));
        r.user.password = r.s("NewPassword");
        return ok("Password set");
    }

    /** English texts with the user's language over them; developmentMode only for the developer accounts. */
    private ObjectNode userSettings(User u) {
        ObjectNode texts = data.get("texts").deepCopy(), settings = data.get("settings").deepCopy();
        JsonNode own = data.path("languageTexts").path(u.me.path("cultureInfo").asText());
        if (own.isObject()) texts.setAll((ObjectNode) own);
        settings.put("developmentMode", data.path("developers").toString().contains("\"" + u.me.path("email").asText() + "\""));
        return ok(F.objectNode().setAll(Map.of("texts", texts, "predefinedValues", data.get("predefinedValues"), "settings", settings)));
    }

    private ObjectNode contact(User u) {
        ObjectNode c = F.objectNode().put("id", u.id);
        c.set("emails", u.emails);
        c.put("primaryEmailIndex", 0).put("primaryPhoneIndex", 0);
        c.set("phones", u.phones);
        return c;
    }

    private ObjectNode updateMe(Req r) {
        for (String k : new String[]{"firstName", "lastName", "gender", "cultureInfo"})
            if (!r.s(k).isEmpty()) r.user.me.put(k, r.s(k));
        if (!r.s("dateOfBirth").isEmpty()) r.user.me.put("dateOfBirth", birth(r.s("dateOfBirth")));
        return ok(r.user.me);
    }

    private ObjectNode updateEmails(Req r) {
        List<String> list = new ArrayList<>();
        for (JsonNode e : r.p.path("emails")) list.add(e.asText().trim());
        int primary = r.p.path("primaryEmailIndex").asInt();
        if (list.isEmpty() || primary < 0 || primary >= list.size()) throw bad("Please give at least one e-mail address.");
        for (String e : list) {
            if (!e.matches("[^@\\s]+@[^@\\s]+")) throw bad("Not a valid e-mail address: " + e);
            for (User o : users.values())
                if (o != r.user && o.emails.toString().toLowerCase().contains("\"" + e.toLowerCase() + "\"")) throw bad("This e-mail address is already in use: " + e);
        }
        list.add(0, list.remove(primary));
        r.user.emails = M.valueToTree(list);
        r.user.me.put("email", list.get(0));
        return ok("E-mail addresses saved");
    }

    private ObjectNode updatePhones(Req r) {
        ArrayNode phones = F.arrayNode();
        for (JsonNode ph : r.p.path("phones")) {
            if (ph.path("value").asText().trim().isEmpty()) throw bad("Please enter a phone number.");
            phones.add(F.objectNode().put("countryCode", ph.path("countryCode").asText()).put("value", ph.path("value").asText().trim()));
        }
        int primary = r.p.path("primaryPhoneIndex").asInt();
        if (primary > 0 && primary < phones.size()) phones.insert(0, phones.remove(primary));
        r.user.phones = phones;
        r.user.me.set("phone", phones.size() > 0 ? phones.get(0) : null);
        return ok("Phone numbers saved");
    }

    private ObjectNode supportCase(Req r) {
        if (!hasKey("Suppport Types", r.s("type"))) throw bad("Please choose a type.");
        if (r.s("description").trim().isEmpty()) throw bad("Please describe the problem.");
        System.out.println("Support case from " + r.user.id() + " [" + r.s("type") + "] " + r.s("date") + ": " + r.s("description"));
        supportCases.add(F.objectNode().put("userId", r.user.id()).put("type", r.s("type")).put("date", r.s("date")).put("description", r.s("description")));
        return ok("Thank you for your feedback");
    }

    private boolean hasKey(String group, String key) {
        for (JsonNode v : data.path("predefinedValues").path(group)) if (v.path("key").asText().equals(key)) return true;
        return false;
    }

    // ---- profiles and followers ----

    private ObjectNode member(ObjectNode p, String userId) {
        for (JsonNode mb : p.withArray("members")) if (mb.path("userId").asText().equals(userId)) return (ObjectNode) mb;
        return null;
    }

    private List<ObjectNode> myProfiles(User u) {
        List<ObjectNode> l = new ArrayList<>();
        for (ObjectNode p : profiles.values()) if (member(p, u.id()) != null) l.add(p);
        return l;
    }

    private ObjectNode profile(String profileId, User u) {
        ObjectNode p = profiles.get(profileId);
        if (p == null || member(p, u.id()) == null) throw bad("No such child profile.");
        return p;
    }

    private boolean can(ObjectNode p, User u, boolean content) {
        ObjectNode mb = member(p, u.id());
        String role = mb == null ? "" : mb.path("role").asText();
        return role.equals("Admin") || (content && role.equals("Contributor"));
    }

    /** The Profile keys as the caller sees them; flags as booleans, or as 0/1 where the app reads them with optInt. */
    private ObjectNode profileView(ObjectNode p, User u, boolean intFlags) {
        ObjectNode v = F.objectNode().put("ContentType", "Profile");
        for (String k : new String[]{"profileId", "firstName", "middleName", "lastName", "name", "dateOfBirth",
                "profileImageId", "profileImageUrl", "coverImageId", "coverImageUrl"}) v.put(k, p.path(k).asText());
        ObjectNode mb = member(p, u.id());
        boolean[] flags = {can(p, u, true), can(p, u, false), can(p, u, false), p.path("ownerId").asText().equals(u.id())};
        String[] names = {"canEditContent", "canEditFollowers", "canEditProfile", "isOwnedByUser"};
        for (int i = 0; i < 4; i++) if (intFlags) v.put(names[i], flags[i] ? 1 : 0); else v.put(names[i], flags[i]);
        return v.put("follows", String.valueOf(mb != null)).put("userRelation", mb == null ? "" : mb.path("relation").asText())
                .put("userRole", mb == null ? "" : mb.path("role").asText());
    }

    private ObjectNode fullProfile(ObjectNode p, User u) {
        ObjectNode v = profileView(p, u, false);
        for (String k : new String[]{"id", "ownerId", "gender", "relation", "length", "placeOfBirth", "timeOfBirth", "weight"})
            if (p.has(k)) v.set(k, p.get(k));
        v.set("followers", followerList(List.of(p), u));
        return v;
    }

    private ArrayNode followerList(List<ObjectNode> ps, User viewer) {
        ArrayNode a = F.arrayNode();
        for (ObjectNode p : ps)
            for (JsonNode mb : p.withArray("members")) {
                User f = users.get(mb.path("userId").asText());
                if (f == null || f == viewer || f.id().equals(p.path("ownerId").asText())) continue;
                a.add(F.objectNode().put("id", f.id).put("name", f.name()).put("active", f.password != null || providers.containsValue(f.id()) ? 1 : 0)
                        .put("profileId", p.path("profileId").asText()).put("relation", mb.path("relation").asText())
                        .put("role", mb.path("role").asText()).put("userId", f.id())
                        .put("imageId", f.me.path("userImageId").asText()).put("imageUrl", f.me.path("userImageUrl").asText())
                        .put("followerId", f.id()).put("followerEmail", f.me.path("email").asText()));
            }
        return a;
    }

    private ObjectNode saveProfile(Req r) {
        User u = r.user;
        ObjectNode p;
        if (r.s("profileId").isEmpty()) {
            p = F.objectNode().put("profileId", UUID.randomUUID().toString()).put("id", profiles.size() + 1).put("ownerId", u.id())
                    .put("profileImageId", "").put("profileImageUrl", "").put("coverImageId", "").put("coverImageUrl", imageUrl(r, "cover"));
            p.withArray("members").add(F.objectNode().put("userId", u.id()).put("role", "Admin"));
        } else {
            p = profile(r.s("profileId"), u);
            if (!can(p, u, false)) throw bad("You may not edit this profile.");
        }
        if (r.s("firstName").trim().isEmpty()) throw bad("Please enter a first name.");
        if (!hasKey("Relation Types", r.s("relation"))) throw bad("Please choose your relation to the child.");
        String dob = r.s("dateOfBirth");
        if (dob.isEmpty()) throw bad("Please enter a date of birth.");
        birth(dob);
        String tob = r.s("timeOfBirth");
        if (!tob.isEmpty()) {
            try { tob = "1970-01-01T" + LocalTime.parse(tob) + (tob.length() <= 5 ? ":00Z" : "Z"); } catch (Exception e) { throw bad("Invalid time of birth: " + tob); }
        }
        for (String k : new String[]{"firstName", "lastName", "gender", "length", "placeOfBirth", "weight", "relation"}) p.put(k, r.s(k).trim());
        p.put("name", (r.s("firstName").trim() + " " + r.s("lastName").trim()).trim()).put("dateOfBirth", dob);
        if (tob.isEmpty()) p.remove("timeOfBirth"); else p.put("timeOfBirth", tob);
        member(p, u.id()).put("relation", r.s("relation"));
        profiles.put(p.path("profileId").asText(), p);
        ObjectNode v = profileView(p, u, true);
        for (String k : new String[]{"ownerId", "gender", "length", "placeOfBirth", "timeOfBirth", "weight"}) v.put(k, p.path(k).asText());
        return ok(v);
    }

    private ObjectNode profileImage(Req r, boolean cover) {
        ObjectNode p = profile(r.s("profileId"), r.user);
        if (!can(p, r.user, false)) throw bad("You may not edit this profile.");
        String img = image(r), k = cover ? "cover" : "profile";
        p.put(k + "ImageId", img).put(k + "ImageUrl", imageUrl(r, img));
        return ok(cover ? "The cover image has been saved" : "The profile image has been saved");
    }

    private ObjectNode followers(Req r) {
        List<ObjectNode> ps = r.s("profileId").isEmpty() ? myProfiles(r.user) : List.of(profile(r.s("profileId"), r.user));
        return ok(followerList(ps, r.user));
    }

    private ObjectNode invite(Req r) {
        User u = r.user;
        List<JsonNode> targets = new ArrayList<>();
        if (r.p.has("profiles")) r.p.path("profiles").forEach(targets::add);
        else if (r.p.has("profileId")) targets.add(r.p);
        if (targets.isEmpty()) throw bad("Please choose at least one child.");
        for (JsonNode t : targets) {
            ObjectNode p = profile(t.path("profileId").asText(), u);
            if (!can(p, u, false)) throw bad("You may not invite followers to " + p.path("name").asText() + ".");
            if (!hasKey("Relation Types", t.path("relation").asText())) throw bad("Please choose a relation.");
            if (!hasKey("Group Types", t.path("role").asText())) throw bad("Please choose a role.");
        }
        User f;
        if (r.p.has("phone")) {
            String phone = r.s("phone").trim();
            if (phone.isEmpty()) throw bad("Please enter a phone number.");
            f = null;
            for (User o : users.values())
                for (JsonNode ph : o.phones) if (ph.path("value").asText().equals(phone)) f = o;
            if (f == null) {
                f = newUser("");
                f.phones.add(F.objectNode().put("countryCode", r.s("countryCode")).put("value", phone));
                f.me.set("phone", f.phones.get(0));
            }
        } else {
            String email = r.s("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+")) throw bad("Please enter a valid e-mail address.");
            f = byEmail(email);
            if (f == null) f = newUser(email);
        }
        if (f == u) throw bad("You cannot invite yourself.");
        if (f.me.path("firstName").asText().isEmpty()) f.me.put("firstName", r.s("firstName").trim()).put("lastName", r.s("lastName").trim());
        for (JsonNode t : targets) {
            ObjectNode p = profiles.get(t.path("profileId").asText()), mb = member(p, f.id());
            if (mb == null) p.withArray("members").add(mb = F.objectNode().put("userId", f.id()));
            mb.put("relation", t.path("relation").asText()).put("role", t.path("role").asText());
            notify(f, u.name() + " invited you to follow " + p.path("name").asText());
        }
        // The invitation goes no further than this server. It is printed to standard output, and
        // the invited account gets only the in-app notifications stored above. Nothing is sent to
        // the e-mail address or phone number.
        System.out.println("Invitation from " + u.id() + " to " + f.me.path("email").asText() + f.phones);
        return ok(f.name() + " has been invited");
    }

    private ObjectNode editFollower(Req r) {
        ObjectNode p = profile(r.s("profileId"), r.user), mb = member(p, r.s("userId"));
        if (!can(p, r.user, false)) throw bad("You may not edit the followers of this child.");
        if (mb == null || r.s("userId").equals(p.path("ownerId").asText())) throw bad("No such follower.");
        if (!hasKey("Relation Types", r.s("relation"))) throw bad("Please choose a relation.");
        if (!hasKey("Group Types", r.s("role"))) throw bad("Please choose a role.");
        mb.put("relation", r.s("relation")).put("role", r.s("role"));
        User f = users.get(r.s("userId"));
        if (!r.s("firstName").trim().isEmpty()) f.me.put("firstName", r.s("firstName").trim());
        if (!r.s("lastName").trim().isEmpty()) f.me.put("lastName", r.s("lastName").trim());
        return ok("The follower has been updated");
    }

    private ObjectNode deleteFollower(String userId, String profileId, User u) {
        ObjectNode p = profile(profileId, u);
        if (!can(p, u, false) && !userId.equals(u.id())) throw bad("You may not remove followers of this child.");
        if (userId.equals(p.path("ownerId").asText()) || member(p, userId) == null) throw bad("No such follower.");
        p.withArray("members").remove(indexOf(p.withArray("members"), userId));
        return ok("The follower has been removed");
    }

    private static int indexOf(ArrayNode members, String userId) {
        for (int i = 0; i < members.size(); i++) if (members.get(i).path("userId").asText().equals(userId)) return i;
        return -1;
    }

    // ---- posts ----

    private boolean sees(ObjectNode post, User u) {
        for (JsonNode id : post.path("profileIds")) {
            ObjectNode p = profiles.get(id.asText());
            if (p != null && member(p, u.id()) != null) return true;
        }
        return false;
    }

    private ObjectNode post(String postId, User u) {
        ObjectNode post = posts.get(postId);
        if (post == null || !sees(post, u)) throw bad("No such post.");
        return post;
    }

    private boolean canEdit(ObjectNode post, User u) {
        if (post.path("creatorId").asText().equals(u.id())) return true;
        for (JsonNode id : post.path("profileIds")) {
            ObjectNode p = profiles.get(id.asText());
            if (p != null && can(p, u, false)) return true;
        }
        return false;
    }

    private ObjectNode editablePost(String postId, User u) {
        ObjectNode post = post(postId, u);
        if (!canEdit(post, u)) throw bad("You may not change this post.");
        return post;
    }

    private ObjectNode item(ObjectNode post, String url, int order) {
        String t = now();
        return F.objectNode().put("postItemId", id("item")).put("itemType", "FHPicture").put("textContent", "").put("sortOrder", order)
                .put("createdDate", t).put("lastModified", t).put("creatorId", post.path("creatorId").asText())
                .put("editorId", post.path("editorId").asText()).put("postId", post.path("postId").asText()).put("tags", "")
                .put("contextProfileId", post.path("profileIds").path(0).asText()).put("imageId", url.replaceAll(".*/img/([^?]*).*", "$1"))
                .put("imageUrl", url);
    }

    private ObjectNode savePost(Req r, ObjectNode post) {
        User u = r.user;
        if (!hasKey("System Codes\\Post Types", r.s("postType"))) throw bad("Unknown post type.");
        if (r.p.path("profileIds").size() == 0) throw bad("Please choose at least one child.");
        for (JsonNode id : r.p.path("profileIds")) {
            ObjectNode p = profiles.get(id.asText());
            if (p == null || !can(p, u, true)) throw bad("You may not post for this child.");
        }
        ArrayNode tags = F.arrayNode();
        for (JsonNode t : r.p.path("tags")) if (!t.asText().trim().isEmpty()) tags.add(t.asText().trim());
        boolean created = post == null;
        if (created) {
            post = F.objectNode().put("postId", UUID.randomUUID().toString()).put("creatorId", u.id()).put("createdDate", now());
            post.putArray("comments");
            post.putArray("ratings");
        }
        post.put("postType", r.s("postType")).put("textContent", r.s("textContent")).put("title", r.s("title"))
                .put("publishDate", date(r.s("published"))).put("editorId", u.id()).put("lastModified", now());
        post.set("profileIds", r.p.get("profileIds"));
        post.set("tags", tags);
        if (created) {
            int order = 0;
            for (JsonNode it : r.p.path("items")) post.withArray("items").add(item(post, it.path("imageUrl").asText(), ++order));
            post.put("primaryImageUrl", r.p.path("primaryImageUrl").asText(post.withArray("items").path(0).path("imageUrl").asText("")));
        }
        posts.put(post.path("postId").asText(), post);
        if (created) notifyMembers(post, u, " added a new post for ");
        return ok(created ? "Post created" : "Post saved");
    }

    /** The NewsPost keys shared by the feed item and the full post. */
    private ObjectNode postView(ObjectNode post, User u) {
        User creator = users.get(post.path("creatorId").asText()), editor = users.get(post.path("editorId").asText());
        ObjectNode v = F.objectNode();
        for (String k : new String[]{"postId", "postType", "creatorId", "editorId", "publishDate", "createdDate", "lastModified", "title", "primaryImageUrl"})
            v.set(k, post.get(k));
        ArrayNode urls = v.putArray("defaultProfileImageUrls"), texts = v.putArray("defaultProfileTexts");
        String relation = "";
        for (JsonNode id : post.path("profileIds")) {
            ObjectNode p = profiles.get(id.asText());
            if (p == null) continue;
            urls.add(p.path("profileImageUrl").asText());
            texts.add(p.path("name").asText());
            ObjectNode mb = member(p, post.path("creatorId").asText());
            if (relation.isEmpty() && mb != null) relation = mb.path("relation").asText();
        }
        v.set("profileIds", post.get("profileIds"));
        return v.put("createdByRelation", relation).put("creatorName", creator == null ? "" : creator.name())
                .put("editorName", editor == null ? "" : editor.name()).put("postCreator", creator == null ? "" : creator.name())
                .put("externalUrl", "").put("imageHeight", 0).put("primaryText", post.path("textContent").asText())
                .put("commentsCount", post.withArray("comments").size()).put("ratingsCount", post.withArray("ratings").size());
    }

    private ObjectNode fullPost(ObjectNode post, User u) {
        ObjectNode v = postView(post, u).put("ContentType", "Post").put("externalAd", false)
                .put("canEdit", canEdit(post, u)).put("canDelete", canEdit(post, u))
                .put("currentUserRated", post.withArray("ratings").findValuesAsText("userId").contains(u.id()));
        v.set("tags", post.get("tags"));
        v.set("comments", post.get("comments"));
        v.set("ratings", post.get("ratings"));
        v.set("items", post.withArray("items"));
        ArrayNode related = v.putArray("relatedProfiles"), req = v.putArray("requestUserProfiles");
        for (JsonNode id : post.path("profileIds")) if (profiles.containsKey(id.asText())) related.add(profileView(profiles.get(id.asText()), u, true));
        for (ObjectNode p : myProfiles(u))
            req.add(F.objectNode().put("ProfileId", p.path("profileId").asText()).put("CanEdit", can(p, u, true))
                    .put("IsSelected", post.path("profileIds").toString().contains("\"" + p.path("profileId").asText() + "\"")).put("Follows", true));
        return v;
    }

    private ObjectNode feed(Req r) {
        User u = r.user;
        String profileId = r.s("profileId"), filter = r.s("filter");
        List<ObjectNode> l = new ArrayList<>();
        for (ObjectNode post : posts.values())
            if (sees(post, u) && (profileId.isEmpty() || post.path("profileIds").toString().contains("\"" + profileId + "\""))
                    && (filter.isEmpty() || post.path("postType").asText().equalsIgnoreCase(filter))) l.add(post);
        Comparator<ObjectNode> byDate = Comparator.comparing(p -> p.path("publishDate").asText());
        l.sort(r.s("sortBy").equals("PublishDate") ? byDate : byDate.reversed());
        int page = Math.max(1, r.p.path("pageNr").asInt(1)), from = Math.min(l.size(), (page - 1) * PAGE_SIZE);
        ArrayNode out = F.arrayNode();
        for (ObjectNode post : l.subList(from, Math.min(l.size(), from + PAGE_SIZE))) out.add(postView(post, u).put("externalAd", 0));
        // Sponsored posts: the data's ads, mixed into a non-empty first page of the all-children feed.
        if (profileId.isEmpty() && filter.isEmpty() && page == 1 && out.size() > 0)
            for (int k = 0; k < data.path("ads").size(); k++) out.insert(Math.min(out.size(), 2 + 3 * k), ad(data.path("ads").get(k), r));
        return ok(out);
    }

    /** A sponsored feed item from the data, its picture served like an uploaded one. */
    private ObjectNode ad(JsonNode ad, Req r) {
        ObjectNode v = ad.deepCopy();
        images.put(v.path("postId").asText(), java.util.Base64.getDecoder().decode(v.remove("image").asText()));
        return v.put("primaryImageUrl", imageUrl(r, v.path("postId").asText()));
    }

    private String relationTo(ObjectNode post, User u) {
        for (JsonNode id : post.path("profileIds")) {
            ObjectNode p = profiles.get(id.asText()), mb = p == null ? null : member(p, u.id());
            if (mb != null) return mb.path("relation").asText();
        }
        return "";
    }

    private ObjectNode comment(Req r) {
        User u = r.user;
        ObjectNode post = post(r.s("postId"), u);
        if (r.s("text").trim().isEmpty()) throw bad("Please write a comment.");
        post.withArray("comments").add(F.objectNode().put("text", r.s("text").trim()).put("createdDate", now()).put("userId", u.id())
                .put("userName", u.me.path("email").asText()).put("userImageUrl", u.me.path("userImageUrl").asText())
                .put("relation", relationTo(post, u)).put("displayName", u.name()));
        notifyMembers(post, u, " commented on a post for ");
        return ok("Comment added");
    }

    private ObjectNode rate(Req r) {
        User u = r.user;
        ObjectNode post = post(r.s("postId"), u);
        ArrayNode ratings = post.withArray("ratings");
        int i = indexOf(ratings, u.id());
        if (r.s("rate").equals("Like")) {
            if (i < 0) notifyMembers(post, u, " likes a post for ");
            if (i < 0) ratings.add(F.objectNode().put("createdDate", now()).put("rating", "1").put("userId", u.id())
                    .put("userName", u.me.path("email").asText()).put("displayName", u.name())
                    .put("userImageUrl", u.me.path("userImageUrl").asText()).put("relation", relationTo(post, u)));
        } else if (r.s("rate").equals("Dislike")) {
            if (i >= 0) ratings.remove(i);
        } else throw bad("Unknown rating.");
        return ok("Rating saved");
    }

    /** One notification for each other account that owns or follows a child of the post. */
    private void notifyMembers(ObjectNode post, User u, String did) {
        java.util.Set<String> to = new java.util.LinkedHashSet<>();
        List<String> names = new ArrayList<>();
        for (JsonNode id : post.path("profileIds")) {
            ObjectNode p = profiles.get(id.asText());
            if (p == null) continue;
            names.add(p.path("name").asText());
            for (JsonNode mb : p.withArray("members")) to.add(mb.path("userId").asText());
        }
        to.remove(u.id());
        for (String id : to) notify(users.get(id), u.name() + did + String.join(", ", names));
    }

    private void notify(User to, String text) {
        if (to == null) return;
        notifications.computeIfAbsent(to.id(), k -> F.arrayNode())
                .insert(0, F.objectNode().put("id", id("n")).put("text", text).put("isRead", false).put("creationDate", now()));
    }
}
