/*
 * Holds a seeded, in-memory backend and answers requests against it. The constructor indexes each
 * seed array into an insertion-ordered map keyed by its "id" field, then registers routes.
 * dispatch resolves the bearer token to a user, then walks the routes in registration order. The
 * first route whose path pattern and method both match runs, with {name} segments bound as
 * parameters. A path that matches only under another method gives 405, and an unknown path gives
 * 404. Handlers read and change the shared maps and either return a Res or throw Fail with a
 * status. The JSON helpers turn missing keys into empty or zero defaults, and json() leaves out
 * null values, so optional fields are simply absent from answers.
 */
package ch.jalvivio.stub;

import ch.jalvivio.stub.StubServer.Fail;
import ch.jalvivio.stub.StubServer.Req;
import ch.jalvivio.stub.StubServer.Res;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The stub's in-memory state and its request handlers. Each handler follows what the app sends and
 * reads (the models under src/main/java/ch/jalvivio/model). StubServer serializes the calls.
 */
final class Backend {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter ISO_MS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX");
    private static final String[] READING_HEADERS = {"x-lat", "x-long", "x-acc", "x-geo-time", "x-device-ip",
            "x-network-type", "x-proxy-used", "x-time", "x-utc-time", "x-device-id", "x-os-version", "x-app-device",
            "x-app-version", "x-app-verticales"};

    private final SecureRandom random = new SecureRandom();
    private int sequence = 0;

    // Seeded state, keyed by id (items by tag id)
    private final JsonArray bonusPoints;
    private final Map<String, JsonObject> organizations, producers, products, batches, items, templates,
            rewardDefinitions, promos, users, wonRewards, reviews;
    private final JsonObject files;  // file id -> a file beside the seed, served as it is
    private final Path seedDir;

    // Runtime state
    private final Map<String, String> tokens = new HashMap<>();                        // token -> user id
    private final Map<String, String> recoveryCodes = new HashMap<>();                 // e-mail -> code
    private final Map<String, String> otpCodes = new HashMap<>();                      // e-mail -> code
    private final Map<String, JsonObject> events = new LinkedHashMap<>();              // readings
    private final Map<String, Map<String, JsonObject>> library = new HashMap<>();      // user -> product -> entry
    private final Map<String, LinkedHashMap<String, String>> tapped = new HashMap<>(); // user -> tag -> time
    private final Map<String, Set<String>> watchedPromos = new HashMap<>();
    private final Map<String, String> customerSecrets = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();                        // crash, nfc, item, feedback
    private final List<JsonObject> associations = new ArrayList<>();

    private interface Handler {
        Res handle(Req r);
    }

    private record Route(String method, String[] pattern, boolean auth, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();

    Backend(JsonObject seed, Path seedDir) {
        bonusPoints = arr(seed, "bonusPoints");
        organizations = index(seed, "organizations");
        producers = index(seed, "producers");
        products = index(seed, "products");
        batches = index(seed, "batches");
        items = index(seed, "items");
        templates = index(seed, "templates");
        rewardDefinitions = index(seed, "rewardDefinitions");
        promos = index(seed, "promos");
        users = index(seed, "users");
        wonRewards = index(seed, "wonRewards");
        reviews = index(seed, "reviews");
        files = obj(seed, "files");
        this.seedDir = seedDir;
        registerRoutes();
    }

    private void registerRoutes() {
        // auth/
        on("POST", "auth/login", false, this::login);
        on("POST", "auth/login/social", false, this::socialLogin);
        on("GET", "auth/login/validation/privacy-policy", true, this::checkPolicy);
        on("POST", "auth/logout", true, r -> {
            tokens.remove(r.token);
            return Res.msg(200, "Signed out");
        });
        on("POST", "auth/register", false, this::register);
        on("POST", "auth/register/otp", false, r -> sendCode(r, otpCodes, "one-time password"));
        on("POST", "auth/register/pwd-recovery", false, r -> sendCode(r, recoveryCodes, "password recovery code"));
        on("GET", "auth/register/pwd-recovery/validate/{emailAndCode}", false, this::checkRecoveryCode);
        on("PUT", "auth/register/pwd-recovery/validate/{code}", false, this::changePassword);
        on("POST", "auth/fcm-token", true, this::updateFcmToken);
        // account-service/
        on("GET", "account-service/account/profile", true, r -> Res.ok(profileJson(r.user)));
        on("POST", "account-service/account/profile", true, this::updateProfile);
        on("DELETE", "account-service/account/profile", true, this::deleteAccount);
        on("GET", "account-service/account/profile/settings", true, r -> Res.ok(settingsJson(r.user)));
        on("POST", "account-service/account/profile/settings", true, this::updateSettings);
        // organization/, promo-service/, review-service/
        on("GET", "organization/organization-info/{id}", true, r -> Res.ok(need(organizations, r.param("id"), "organization").deepCopy()));
        on("GET", "promo-service/promo", true, this::promoList);
        on("POST", "promo-service/promo", true, this::markPromosWatched);
        on("GET", "review-service/products/{productId}/reviews", true, this::reviewList);
        on("POST", "review-service/reviews", true, this::createReview);
        on("DELETE", "review-service/reviews/{id}", true, this::deleteReview);
        // rewards/
        on("GET", "rewards/public-reward/listReward", true, this::rewardList);
        on("GET", "rewards/public-reward/getReward/{id}", true, this::reward);
        on("GET", "rewards/public-reward/pid/{producerId}", false, this::producerReward);
        on("GET", "rewards/public-reward/purchase/list", true, this::purchaseList);
        on("GET", "rewards/public-reward/bonus/list", false, r -> Res.ok(bonusPoints.deepCopy()));
        on("PUT", "rewards/public-reward/buy/{id}", true, this::buyReward);
        // util/
        on("PUT", "util/crash", false, r -> storeReport(r, "crash", r.json().deepCopy()));
        on("POST", "util/unreadable-nfc-report", true, r -> storeReport(r, "unreadable-nfc", r.json().deepCopy()));
        // supply-flow/
        on("GET", "supply-flow/products/autocomplete-search", true, r -> Res.ok(librarySearch(matching(r.query("q")), r)));
        on("GET", "supply-flow/products/search/assignment", true, this::searchAssignmentProducts);
        on("POST", "supply-flow/products/search-by-photo", true, this::searchByPhoto);
        on("GET", "supply-flow/items/tag-data/templates", true, this::tagTemplates);
        on("GET", "supply-flow/items/{id}", true, r -> Res.ok(itemJson(tag(r.param("id")), r, null, null)));
        on("PUT", "supply-flow/items/{id}", false, this::putItem);
        on("GET", "supply-flow/items/{id}/verification", true, this::verification);
        on("PUT", "supply-flow/items/{id}/report", true, r -> storeReport(r, "wrong-opening",
                json("itemId", tag(r.param("id")).get("id"), "statusCode", tag(r.param("id")).get("statusCode"))));
        on("POST", "supply-flow/items/{id}/feedback", true, r -> storeReport(r, "feedback",
                json("itemId", tag(r.param("id")).get("id"), "feedback", r.json())));
        on("PUT", "supply-flow/update-event-location/{eventId}", true, this::updateEventLocation);
        on("GET", "supply-flow/batches/public/{id}", false, this::batchInfo);
        on("PUT", "supply-flow/hierarchy", true, this::hierarchy);
        on("GET", "supply-flow/tag-assignments/{id}", true, this::aggregationItem);
        on("POST", "supply-flow/tag-assignments", true, this::assignTags);
        on("GET", "supply-flow/user/hidden-tag-readings", true, this::hiddenTagReadings);
        on("GET", "supply-flow/user/library", true, this::libraryList);
        on("POST", "supply-flow/user/library", true, this::addToLibrary);
        on("DELETE", "supply-flow/user/library/by-product/{productId}", true, this::removeFromLibrary);
        on("PUT", "supply-flow/user/library/{id}", true, this::setLibraryProperties);
        on("GET", "supply-flow/user/favourites", true, r -> tappedItems(r, false));
        on("GET", "supply-flow/user/opened", true, r -> tappedItems(r, true));
        on("GET", "supply-flow/user/bonus/balance", true, r -> Res.ok(userJson(r.user)));
        on("POST", "supply-flow/user/bonus/location-permition", true, this::locationBonus);
        // files and marketplace (same host)
        on("GET", "files/{id}/{name}", false, this::file);
        // the caller's public address, as a plain-text IP-check service answers it
        on("GET", "checkip", false, r -> new StubServer.Res(200, "text/plain", (r.remoteIp + "\n").getBytes(StandardCharsets.UTF_8)));
        on("GET", "store/api/products/{marketplaceId}", false, this::marketplaceProduct);
        on("POST", "api/v1/marketplace/auth/customer-secret", true, r -> Res.ok(json("uuid",
                customerSecrets.computeIfAbsent(str(r.user, "id"), k -> UUID.randomUUID().toString()))));
    }

    private void on(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), auth, handler));
    }

    Res dispatch(Req r) {
        // The marketplace client may use any path prefix on this host.
        int store = r.segments.indexOf("store");
        if (store > 0 && r.segments.size() == store + 4 && r.segments.get(store + 1).equals("api")) {
            r.segments = new ArrayList<>(r.segments.subList(store, r.segments.size()));
        }
        if (r.token != null && tokens.containsKey(r.token)) r.user = users.get(tokens.get(r.token));
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!matches(route.pattern, r)) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            if (route.auth && r.user == null) throw new Fail(401, "Unknown or missing token");
            return route.handler.handle(r);
        }
        throw new Fail(pathKnown ? 405 : 404, pathKnown ? "Method not allowed" : "No such endpoint");
    }

    private static boolean matches(String[] pattern, Req r) {
        if (pattern.length != r.segments.size()) return false;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i], s = r.segments.get(i);
            if (p.startsWith("{")) params.put(p.substring(1, p.length() - 1), s);
            else if (!p.equals(s)) return false;
        }
        r.params.clear();
        r.params.putAll(params);
        return true;
    }

    // ================================================================ auth

    private Res login(Req r) {
        JsonObject body = r.json();
        JsonObject user = userByEmail(str(body, "username"));
        if ("otp".equals(str(body, "signinType"))) {
            String code = user == null ? null : otpCodes.get(key(str(user, "username")));
            if (code == null || !code.equals(str(body, "onetimePass"))) throw new Fail(401, "Wrong e-mail or one-time password");
            otpCodes.remove(key(str(user, "username")));
        } else if (user == null || !str(user, "password").equals(str(body, "password"))) {
            throw new Fail(401, "Wrong e-mail or password");
        }
        return signIn(user, body, str(body, "fcmToken"));
    }

    /** The provider token is taken as proof; a new e-mail makes a new consumer account. */
    private Res socialLogin(Req r) {
        JsonObject body = r.json();
        if (!isEmail(str(body, "username"))) throw new Fail(400, "An e-mail address is needed");
        if (str(body, "socialToken").isEmpty()) throw new Fail(401, "Missing social token");
        JsonObject user = userByEmail(str(body, "username"));
        if (user == null) {
            user = newUser(str(body, "username"), null);
            StubServer.log("new account from " + str(body, "socialType") + " login: " + str(user, "username"));
        }
        return signIn(user, body, null);
    }

    /** Privacy-policy gate, then a new session. lastLogin in the answer is the previous one. */
    private Res signIn(JsonObject user, JsonObject request, String fcmToken) {
        if (!bool(user, "privacyPolicyConfirmed")) {
            if (!bool(request, "privacyPolicyConfirmed")) throw new Fail(403, "Please confirm the privacy policy");
            user.addProperty("privacyPolicyConfirmed", true);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "id"));
        if (fcmToken != null && !fcmToken.isEmpty()) user.addProperty("fcmToken", fcmToken);
        JsonObject owner = json("token", token, "user", userJson(user));
        user.addProperty("lastLogin", now());
        return Res.ok(owner);
    }

    private Res checkPolicy(Req r) {
        if (!bool(r.user, "privacyPolicyConfirmed")) throw new Fail(403, "Please confirm the privacy policy");
        return Res.msg(200, "Privacy policy confirmed");
    }

    private Res register(Req r) {
        JsonObject body = r.json();
        if (!isEmail(str(body, "username"))) throw new Fail(400, "Please enter a valid e-mail address");
        if (str(body, "password").length() < 2) throw new Fail(400, "The password is too short");
        if (userByEmail(str(body, "username")) != null) throw new Fail(409, "This e-mail is already registered");
        JsonObject user = newUser(str(body, "username"), str(body, "password"));
        for (String k : new String[]{"firstname", "lastname"}) if (!str(body, k).isEmpty()) user.add(k, body.get(k));
        if (bool(body, "privacyPolicyConfirmed")) user.addProperty("privacyPolicyConfirmed", true);
        return Res.ok(userJson(user));
    }

    private JsonObject newUser(String email, String password) {
        JsonArray roles = new JsonArray();
        roles.add("consumer-area");
        JsonObject user = json("id", "u-" + nextId(), "username", email.trim(),
                "password", password == null ? UUID.randomUUID().toString() : password,
                "roles", roles, "privacyPolicyConfirmed", false, "bonuses", 0);
        users.put(str(user, "id"), user);
        earn(user, "registr", -1);
        return user;
    }

    /** A 6-digit code for a known e-mail, kept by the stub and printed in its log. */
    private Res sendCode(Req r, Map<String, String> codes, String what) {
        JsonObject user = userByEmail(str(r.json(), "username"));
        if (user == null) throw new Fail(404, "No account with this e-mail");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key(str(user, "username")), code);
        StubServer.log(what + " for " + str(user, "username") + ": " + code);
        return Res.msg(200, "A " + what + " was sent to your e-mail");
    }

    private Res checkRecoveryCode(Req r) {
        String both = r.param("emailAndCode");
        int amp = both.lastIndexOf('&');
        String code = amp < 0 ? null : recoveryCodes.get(key(both.substring(0, amp)));
        if (code == null || !code.equals(both.substring(amp + 1))) throw new Fail(400, "Wrong or expired code");
        return Res.msg(200, "Code accepted");
    }

    /** The body carries the new password (and may carry the e-mail); the code names the account. */
    private Res changePassword(Req r) {
        String email = str(r.json(), "username"), owner = null;
        for (Map.Entry<String, String> e : recoveryCodes.entrySet()) {
            if (e.getValue().equals(r.param("code")) && (email.isEmpty() || key(email).equals(e.getKey()))) owner = e.getKey();
        }
        if (owner == null) throw new Fail(400, "Wrong or expired code");
        if (str(r.json(), "password").isEmpty()) throw new Fail(400, "Please enter a new password");
        userByEmail(owner).addProperty("password", str(r.json(), "password"));
        recoveryCodes.remove(owner);
        StubServer.log("password changed for " + owner);
        return Res.msg(200, "Your password was changed");
    }

    private Res updateFcmToken(Req r) {
        if (str(r.json(), "newToken").isEmpty()) throw new Fail(400, "newToken is missing");
        r.user.addProperty("fcmToken", str(r.json(), "newToken"));
        return Res.msg(200, "FCM token updated");
    }

    // ================================================================ account

    private JsonObject profileJson(JsonObject user) {
        JsonObject p = obj(user, "profile").deepCopy();
        for (String k : new String[]{"firstname", "lastname"}) if (user.has(k)) p.add(k, user.get(k));
        p.addProperty("email", str(user, "username"));
        p.addProperty("bonuses", num(user, "bonuses"));
        p.addProperty("bonusEventCount", num(user, "bonusEventCount"));
        p.add("bonusPoints", bonusPoints.deepCopy());
        return p;
    }

    private Res updateProfile(Req r) {
        JsonObject profile = obj(r.user, "profile");
        for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
            String k = e.getKey();
            if (Set.of("email", "bonuses", "bonusEventCount", "bonusPoints").contains(k)) continue;
            (k.equals("firstname") || k.equals("lastname") ? r.user : profile).add(k, e.getValue());
        }
        r.user.add("profile", profile);
        return Res.ok(profileJson(r.user));
    }

    private Res deleteAccount(Req r) {
        JsonObject profile = profileJson(r.user);
        String id = str(r.user, "id");
        users.remove(id);
        tokens.values().removeIf(id::equals);
        library.remove(id);
        tapped.remove(id);
        wonRewards.values().removeIf(w -> id.equals(str(w, "userId")));
        reviews.values().removeIf(v -> id.equals(str(v, "userId")));
        StubServer.log("account deleted: " + str(r.user, "username"));
        return Res.ok(profile);
    }

    private JsonObject settingsJson(JsonObject user) {
        return json("receive_promo", bool(user, "receivePromo"), "success", true);
    }

    private Res updateSettings(Req r) {
        if (!r.json().has("receive_promo")) throw new Fail(400, "receive_promo is missing");
        r.user.addProperty("receivePromo", bool(r.json(), "receive_promo"));
        return Res.ok(settingsJson(r.user));
    }

    // ================================================================ promo

    private Res promoList(Req r) {
        Set<String> watched = watchedPromos.getOrDefault(str(r.user, "id"), Set.of());
        JsonArray list = new JsonArray();
        for (JsonObject p : promos.values()) {
            JsonObject org = organizations.get(str(p, "organizationId"));
            list.add(json("id", p.get("id"), "title", p.get("title"), "description", p.get("description"),
                    "organization", org == null ? null : json("id", org.get("id"), "name", org.get("name")),
                    "isWatched", watched.contains(str(p, "id"))));
        }
        return Res.ok(list);
    }

    private Res markPromosWatched(Req r) {
        Set<String> watched = watchedPromos.computeIfAbsent(str(r.user, "id"), k -> new HashSet<>());
        int marked = 0;
        for (JsonElement id : arr(r.json(), "message_ids")) {
            if (promos.containsKey(id.getAsString()) && watched.add(id.getAsString())) marked++;
        }
        return Res.msg(200, marked + " promo message(s) marked as watched");
    }

    // ================================================================ reviews

    private Res reviewList(Req r) {
        String productId = str(productOf(r.param("productId")), "id");
        JsonArray list = new JsonArray();
        for (JsonObject v : reviews.values()) {
            if (!str(v, "productId").equals(productId)) continue;
            JsonObject author = users.get(str(v, "userId"));
            list.add(json("id", v.get("id"), "itemId", productId, "rate", v.get("rate"), "comment", v.get("comment"),
                    "date", v.get("date"), "fullname", author == null ? null : fullName(author),
                    "isMyReview", str(v, "userId").equals(str(r.user, "id"))));
        }
        return Res.ok(list);
    }

    /** itemId may name the product or a tag of it. A second review of the same product replaces the first. */
    private Res createReview(Req r) {
        JsonObject body = r.json(), product = productOf(str(body, "itemId"));
        double rate = dbl(body, "rate");
        if (rate <= 0 || rate > 5) throw new Fail(400, "The rating must be between 1 and 5");
        String productId = str(product, "id");
        JsonObject review = myReview(r.user, productId);
        if (review == null) {
            review = json("id", "rv-" + nextId(), "productId", productId, "userId", r.user.get("id"));
            reviews.put(str(review, "id"), review);
            earn(r.user, "review", product.has("bonusForReview") ? num(product, "bonusForReview") : -1);
        }
        review.addProperty("rate", rate);
        review.add("comment", str(body, "comment").isEmpty() ? null : body.get("comment"));
        review.addProperty("date", LocalDate.now().toString());
        JsonObject entry = libraryOf(r.user).get(productId);
        if (entry != null) entry.addProperty("updatedAt", now());
        return Res.ok(reviewResponse(productId, r.user));
    }

    private Res deleteReview(Req r) {
        JsonObject review = need(reviews, r.param("id"), "review");
        if (!str(review, "userId").equals(str(r.user, "id"))) throw new Fail(403, "Only your own reviews can be deleted");
        reviews.remove(r.param("id"));
        return Res.ok(reviewResponse(str(review, "productId"), r.user));
    }

    private JsonObject reviewResponse(String productId, JsonObject user) {
        double[] stats = reviewStats(productId);
        return json("averageRate", stats[0], "totalReview", (int) stats[1], "bonuses", num(user, "bonuses"),
                "bonusEventCount", num(user, "bonusEventCount"), "success", true);
    }

    /** {average rounded to one decimal, count} */
    private double[] reviewStats(String productId) {
        double sum = 0;
        int count = 0;
        for (JsonObject v : reviews.values()) {
            if (str(v, "productId").equals(productId)) {
                sum += dbl(v, "rate");
                count++;
            }
        }
        return new double[]{count == 0 ? 0 : Math.round(sum / count * 10) / 10.0, count};
    }

    private JsonObject myReview(JsonObject user, String productId) {
        for (JsonObject v : reviews.values()) {
            if (user != null && str(v, "productId").equals(productId) && str(v, "userId").equals(str(user, "id"))) return v;
        }
        return null;
    }

    // ================================================================ rewards and bonus

    private Res rewardList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject w : wonRewards.values()) {
            if (str(w, "userId").equals(str(r.user, "id"))) {
                list.add(json("id", w.get("id"), "isWatched", bool(w, "watched"),
                        "rewardDefinition", definitionJson(rewardDefinitions.get(str(w, "definitionId")))));
            }
        }
        return Res.ok(list);
    }

    /** Opening a won reward marks it watched. */
    private Res reward(Req r) {
        JsonObject w = wonRewards.get(r.param("id"));
        if (w == null || !str(w, "userId").equals(str(r.user, "id"))) throw new Fail(404, "Unknown reward");
        w.addProperty("watched", true);
        return Res.ok(json("id", w.get("id"), "rewardCode", w.get("rewardCode"),
                "rewardDefinition", definitionJson(rewardDefinitions.get(str(w, "definitionId")))));
    }

    private Res producerReward(Req r) {
        need(producers, r.param("producerId"), "producer");
        for (JsonObject d : rewardDefinitions.values()) {
            if (r.param("producerId").equals(str(d, "producerId"))) {
                return Res.ok(json("uuid", d.get("id"), "reward_name", d.get("name"), "main_message", d.get("shortDescription"),
                        "additional_message", d.get("longDescription"), "success", true));
            }
        }
        throw new Fail(404, "This producer offers no reward");
    }

    private Res purchaseList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject d : rewardDefinitions.values()) if (bool(d, "purchasable")) list.add(definitionJson(d));
        return Res.ok(list);
    }

    private Res buyReward(Req r) {
        JsonObject d = rewardDefinitions.get(r.param("id"));
        if (d == null || !bool(d, "purchasable")) throw new Fail(404, "This reward cannot be bought");
        int cost = num(d, "bonusValue"), balance = num(r.user, "bonuses");
        if (balance < cost) throw new Fail(400, "Not enough bonus points: " + cost + " needed, " + balance + " available");
        r.user.addProperty("bonuses", balance - cost);
        JsonObject w = grantReward(r.user, d);
        StubServer.log(str(r.user, "username") + " bought " + str(d, "id") + " for " + cost + " points, code " + str(w, "rewardCode"));
        return Res.msg(200, "Reward bought; its code is in My rewards");
    }

    private JsonObject grantReward(JsonObject user, JsonObject definition) {
        String code = str(definition, "id").replace("rd-", "") + "-" + Integer.toString(random.nextInt(1 << 30), 36);
        JsonObject w = json("id", "rw-" + nextId(), "userId", user.get("id"), "definitionId", definition.get("id"),
                "rewardCode", code.toUpperCase(Locale.ROOT), "watched", false);
        wonRewards.put(str(w, "id"), w);
        return w;
    }

    private static JsonObject definitionJson(JsonObject d) {
        return d == null ? new JsonObject() : json("id", d.get("id"), "name", d.get("name"),
                "shortDescription", d.get("shortDescription"), "longDescription", d.get("longDescription"),
                "bonusValue", num(d, "bonusValue"));
    }

    /** Credits points for a bonus key: the given amount, or the key's listed value when it is -1. */
    private void earn(JsonObject user, String key, int points) {
        for (JsonElement b : bonusPoints) {
            if (points < 0 && key.equals(str(b.getAsJsonObject(), "key"))) points = num(b.getAsJsonObject(), "value");
        }
        if (points <= 0) return;
        user.addProperty("bonuses", num(user, "bonuses") + points);
        user.addProperty("bonusEventCount", num(user, "bonusEventCount") + 1);
        StubServer.log(str(user, "username") + " earned " + points + " bonus points (" + key + "), balance " + num(user, "bonuses"));
    }

    /** Given once per account; later calls answer the same bonus with value 0. */
    private Res locationBonus(Req r) {
        JsonObject bonus = null;
        for (JsonElement b : bonusPoints) if ("location".equals(str(b.getAsJsonObject(), "key"))) bonus = b.getAsJsonObject().deepCopy();
        if (bonus == null) throw new Fail(404, "No location bonus");
        if (bool(r.user, "locationBonusGiven")) bonus.addProperty("value", 0);
        else earn(r.user, "location", num(bonus, "value"));
        r.user.addProperty("locationBonusGiven", true);
        return Res.ok(bonus);
    }

    // ================================================================ items

    /** A reading: counted, its headers kept in a new event, bonus points earned, a seeded reward won once. */
    private Res putItem(Req r) {
        JsonObject item = tag(r.param("id")), body = r.json();
        String time = now(), userId = str(r.user, "id");
        JsonObject headers = new JsonObject();
        for (String h : READING_HEADERS) if (r.header(h) != null) headers.addProperty(h, r.header(h));
        JsonObject event = json("id", "ev-" + nextId(), "itemId", item.get("id"), "userId", userId, "createdAt", time,
                "headers", headers, "tagType", body.get("tagType"));
        events.put(str(event, "id"), event);
        item.addProperty("readings", num(item, "readings") + 1);
        item.addProperty("lastReadAt", time);
        if (r.user == null) return Res.ok(itemJson(item, r, str(event, "id"), time)); // signed out: no history, points or reward
        tapped.computeIfAbsent(userId, k -> new LinkedHashMap<>()).remove(str(item, "id"));
        tapped.get(userId).put(str(item, "id"), time);
        if (bool(body, "isSupplyTracking")) {
            if (str(r.user, "organizationId").isEmpty()) throw new Fail(403, "Only members of an organization can register custody");
            item.add("lastTraceOrganization", r.user.get("organizationId"));
            event.add("custodyOf", r.user.get("organizationId"));
            StubServer.log("custody of " + str(item, "id") + " registered for " + str(r.user, "organizationId"));
        }
        StubServer.log("reading " + str(event, "id") + " of " + str(item, "id") + " (#" + num(item, "readings") + ") headers " + headers);
        earn(r.user, "tap", -1);
        JsonObject answer = itemJson(item, r, str(event, "id"), time);
        JsonObject definition = rewardDefinitions.get(str(item, "rewardDefinitionId"));
        boolean won = false;
        for (JsonObject w : wonRewards.values()) won |= str(w, "userId").equals(userId) && str(w, "definitionId").equals(str(item, "rewardDefinitionId"));
        if (definition != null && !won) {
            JsonObject w = grantReward(r.user, definition);
            answer.add("reward", json("uuid", w.get("id"), "reward_code", w.get("rewardCode"), "reward_name", definition.get("name"),
                    "header_message", "You won a reward", "main_message", definition.get("shortDescription")));
            StubServer.log(str(r.user, "username") + " won reward " + str(w, "id"));
        }
        return Res.ok(answer);
    }

    private Res updateEventLocation(Req r) {
        JsonObject event = need(events, r.param("eventId"), "event");
        if (!str(event, "userId").equals(str(r.user, "id"))) throw new Fail(403, "Not your reading");
        JsonArray location = arr(r.json(), "location");
        if (location.size() != 2 || location.get(0).isJsonNull() || location.get(1).isJsonNull()) throw new Fail(400, "location must be [lat, lon]");
        event.add("location", location);
        event.add("producerId", r.json().get("producerId"));
        StubServer.log("reading " + str(event, "id") + " located at " + location);
        return Res.msg(200, "Location updated");
    }

    /** The batch-info link points at this stub's public batch endpoint. */
    private Res verification(Req r) {
        JsonObject item = tag(r.param("id")), batch = batches.get(str(item, "batchId"));
        return Res.ok(json("readingsCount", String.valueOf(num(item, "readings")),
                "blockchainProtected", batch != null && bool(batch, "blockchainProtected"),
                "batchId", batch == null ? null : batch.get("id"), "ethLink", batch == null ? null : batch.get("ethLink"),
                "batchInfoLink", batch == null ? null : r.base + "supply-flow/batches/public/" + str(batch, "id")));
    }

    private Res batchInfo(Req r) {
        JsonObject batch = need(batches, r.param("id"), "batch"), product = products.get(str(batch, "productId"));
        JsonObject producer = product == null ? null : producers.get(str(product, "producerId"));
        int count = 0;
        for (JsonObject i : items.values()) if (str(batch, "id").equals(str(i, "batchId"))) count++;
        return Res.ok(json("id", batch.get("id"), "inventoryNumber", batch.get("inventoryNumber"),
                "productName", product == null ? null : product.get("name"), "producerName", producer == null ? null : producer.get("name"),
                "createdAt", batch.get("createdAt"), "itemCount", count));
    }

    private Res storeReport(Req r, String kind, JsonObject report) {
        if (report.has("bottleImg")) report.addProperty("bottleImg", "<" + str(report, "bottleImg").length() + " characters>");
        report.addProperty("kind", kind);
        report.addProperty("at", now());
        if (r.user != null) report.add("userId", r.user.get("id"));
        reports.add(report);
        StubServer.log(kind + " report: " + report);
        return Res.msg(200, kind.equals("wrong-opening") ? "Thank you. The opening of " + str(report, "itemId") + " was reported."
                : kind.equals("feedback") ? "Thank you for your feedback" : "Report received");
    }

    /** The caller's readings of hidden (H) tags, newest first, with their custom fields resolved. */
    private Res hiddenTagReadings(Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject e : events.values()) {
            if (str(e, "userId").equals(str(r.user, "id")) && "H".equals(str(items.get(str(e, "itemId")), "itemType"))) mine.add(0, e);
        }
        JsonArray list = new JsonArray();
        for (JsonObject e : mine) {
            JsonObject item = items.get(str(e, "itemId")), product = products.get(str(item, "productId"));
            JsonArray fields = new JsonArray();
            for (JsonElement def : customFieldDefinitions(product, "H")) {
                JsonObject d = def.getAsJsonObject();
                JsonElement value = obj(item, "customFields").get(str(d, "key"));
                if (value != null && !value.isJsonNull()) {
                    fields.add(json("title", str(obj(d, "title"), "en"), "type", d.get("type"), "value", value.getAsString()));
                }
            }
            list.add(json("time", LocalDateTime.parse(str(e, "createdAt"), ISO).atOffset(ZoneOffset.UTC).format(ISO_MS),
                    "inventoryNumber", num(item, "inventoryNumber"), "productName", product == null ? null : product.get("name"),
                    "customFieldsMobile", fields.size() == 0 ? null : fields));
        }
        return Res.ok(list);
    }

    // ================================================================ aggregation

    private Res aggregationItem(Req r) {
        JsonObject item = tag(r.param("id")), product = products.get(str(item, "productId"));
        return Res.ok(json("success", true, "itemType", item.get("itemType"),
                "productId", product == null ? null : product.get("id"), "productName", product == null ? null : product.get("name"),
                "isOpened", "O".equals(str(item, "statusCode")), "isAggregated", bool(item, "aggregated")));
    }

    /** Every part is checked before any is applied. */
    private Res assignTags(Req r) {
        JsonObject body = r.json();
        List<Runnable> changes = new ArrayList<>();
        for (String part : new String[]{"aggregateToBox", "aggregateToPallet"}) {
            if (body.has(part)) changes.add(aggregate(str(obj(body, part), "container"), part.endsWith("Box") ? "B" : "P", itemsOf(obj(body, part)), false));
        }
        if (body.has("assignTagDataTemplate")) {
            JsonObject a = obj(body, "assignTagDataTemplate"), template = need(templates, str(a, "dataTemplateId"), "template");
            List<JsonObject> targets = itemsOf(a);
            changes.add(() -> targets.forEach(i -> i.add("tagData", obj(template, "customFields").deepCopy())));
        }
        if (body.has("assignProductProfile")) {
            JsonObject a = obj(body, "assignProductProfile");
            need(products, str(a, "productId"), "product");
            List<JsonObject> targets = itemsOf(a);
            changes.add(() -> targets.forEach(i -> i.add("productId", a.get("productId"))));
        }
        if (body.has("assignToSpecificDestinations")) {
            JsonObject a = obj(body, "assignToSpecificDestinations");
            if (arr(a, "destinations").size() == 0) throw new Fail(400, "No destination given");
            List<JsonObject> targets = itemsOf(a);
            changes.add(() -> targets.forEach(i -> i.add("destinations", arr(a, "destinations").deepCopy())));
        }
        if (changes.isEmpty()) throw new Fail(400, "Nothing to assign");
        changes.forEach(Runnable::run);
        associations.add(json("userId", r.user.get("id"), "association", body, "at", now()));
        StubServer.log("tag assignment by " + str(r.user, "username") + ": " + body);
        return Res.msg(200, "Associated successfully");
    }

    /** Older aggregation: a container body, or a destinations body that asks before overriding. */
    private Res hierarchy(Req r) {
        JsonObject body = r.json();
        if (!"destinations".equals(str(body, "aggregationType"))) {
            String type = str(body, "type");
            aggregate(str(body, "container"), type.isEmpty() ? "B" : type.substring(0, 1), itemsOf(body), true).run();
            return Res.msg(200, "Aggregated successfully");
        }
        List<JsonObject> targets = itemsOf(body);
        List<String> assigned = new ArrayList<>();
        for (JsonObject i : targets) if (arr(i, "destinations").size() > 0) assigned.add(str(i, "id") + ": " + arr(i, "destinations"));
        if (!assigned.isEmpty() && !bool(body, "overrideConfirmed")) {
            return Res.ok(json("success", false, "errorCode", "DESTINATIONS_ASSIGNED_ALREADY", "msg", "Some items already have destinations",
                    "extraData", json("assignments", String.join("\n", assigned))));
        }
        for (JsonObject i : targets) i.add("destinations", arr(body, "destinations").deepCopy());
        return Res.ok(json("success", true, "msg", "Destinations assigned"));
    }

    private Runnable aggregate(String containerId, String type, List<JsonObject> members, boolean allowRepeat) {
        JsonObject container = tag(containerId);
        if (!type.equals(str(container, "itemType"))) throw new Fail(400, containerId + " is not of type " + type);
        for (JsonObject m : members) {
            if (!allowRepeat && bool(m, "aggregated") && !containerId.equals(str(m, "parentId"))) {
                throw new Fail(409, str(m, "id") + " is already aggregated");
            }
        }
        return () -> members.forEach(m -> {
            m.addProperty("aggregated", true);
            m.addProperty("parentId", containerId);
        });
    }

    private List<JsonObject> itemsOf(JsonObject part) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : arr(part, "itemsIds")) list.add(tag(id.getAsString()));
        if (list.isEmpty()) throw new Fail(400, "No items given");
        return list;
    }

    private Res tagTemplates(Req r) {
        String q = plain(r.query("q")), type = r.query("itemType");
        JsonArray list = new JsonArray();
        for (JsonObject t : templates.values()) {
            if ((type.isEmpty() || arr(t, "itemTypes").contains(new JsonPrimitive(type))) && plain(obj(t, "customFields").toString()).contains(q)) {
                list.add(json("id", t.get("id"), "customFields", obj(t, "customFields").deepCopy()));
            }
        }
        return Res.ok(list);
    }

    // ================================================================ products and library

    private Res searchAssignmentProducts(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject p : matching(r.query("q"))) {
            list.add(json("_id", p.get("id"), "addInfo", obj(productJson(p, r, null), "addInfo"),
                    "imageProduct", p.get("imageProduct"), "externalID", p.get("marketplaceId")));
        }
        return Res.ok(list);
    }

    /** There is no image recognition here: any decodable photo answers the whole catalogue. */
    private Res searchByPhoto(Req r) {
        String image = str(r.json(), "image");
        image = image.substring(image.indexOf(',') + 1);
        try {
            if (image.isEmpty() || Base64.getMimeDecoder().decode(image).length == 0) throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "No photo received");
        }
        return Res.ok(librarySearch(new ArrayList<>(products.values()), r));
    }

    /** Products whose name, sub-brand or producer contain the query, ignoring case and accents. */
    private List<JsonObject> matching(String query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values()) {
            String text = str(p, "name") + " " + str(p, "subBrand") + " " + str(producers.get(str(p, "producerId")), "name");
            if (plain(text).contains(plain(query.trim()))) found.add(p);
        }
        return found;
    }

    private JsonObject librarySearch(List<JsonObject> found, Req r) {
        JsonArray entries = new JsonArray();
        for (JsonObject p : found) entries.add(productJson(p, r, null));
        return json("page", 1, "perPage", Math.max(found.size(), 20), "totalEntries", found.size(), "entries", entries);
    }

    private Map<String, JsonObject> libraryOf(JsonObject user) {
        return library.computeIfAbsent(str(user, "id"), k -> new LinkedHashMap<>());
    }

    private Res libraryList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject e : libraryOf(r.user).values()) {
            JsonObject o = e.deepCopy();
            o.remove("productId");
            o.addProperty("isReviewed", myReview(r.user, str(e, "productId")) != null);
            o.add("product", productJson(products.get(str(e, "productId")), r, null));
            list.add(o);
        }
        return Res.ok(list);
    }

    private Res addToLibrary(Req r) {
        JsonObject body = r.json(), product = need(products, str(body, "productId"), "product");
        String via = str(body, "addedVia");
        if (!Set.of("nfc", "search", "photo").contains(via)) throw new Fail(400, "addedVia must be nfc, search or photo");
        JsonObject entry = libraryOf(r.user).computeIfAbsent(str(product, "id"), k -> json("id", "lib-" + nextId(), "productId", k,
                "isFavorite", false, "isOwned", false, "addedVia", new JsonArray()));
        if (!arr(entry, "addedVia").contains(new JsonPrimitive(via))) entry.getAsJsonArray("addedVia").add(via);
        entry.addProperty(via.equals("nfc") ? "byNfcAddedAt" : "bySearchAddedAt", now());
        entry.addProperty("updatedAt", now());
        return Res.msg(200, "Added to your library");
    }

    private Res removeFromLibrary(Req r) {
        if (libraryOf(r.user).remove(r.param("productId")) == null) throw new Fail(404, "This product is not in your library");
        return Res.msg(200, "Removed from your library");
    }

    /** By library entry id (what the app sends) or by product id. */
    private Res setLibraryProperties(Req r) {
        JsonObject entry = libraryOf(r.user).get(r.param("id"));
        for (JsonObject e : libraryOf(r.user).values()) if (str(e, "id").equals(r.param("id"))) entry = e;
        if (entry == null) throw new Fail(404, "No such library entry");
        for (String k : new String[]{"isFavorite", "isOwned"}) {
            if (r.json().has(k) && !r.json().get(k).isJsonNull()) entry.add(k, r.json().get(k));
        }
        entry.addProperty("updatedAt", now());
        return Res.msg(200, "Library updated");
    }

    /** The caller's read items, latest reading first (events.createdAt is the reading time); or only the opened ones. */
    private Res tappedItems(Req r, boolean openedOnly) {
        JsonArray list = new JsonArray();
        List<Map.Entry<String, String>> reads = new ArrayList<>(tapped.getOrDefault(str(r.user, "id"), new LinkedHashMap<>()).entrySet());
        for (int i = reads.size() - 1; i >= 0; i--) {
            JsonObject item = items.get(reads.get(i).getKey());
            if (item != null && (!openedOnly || "O".equals(str(item, "statusCode")))) list.add(itemJson(item, r, null, reads.get(i).getValue()));
        }
        return Res.ok(list);
    }

    // ================================================================ files and marketplace

    /** The seed's file for the id, as it is (the cover video); else a small PNG whose colour follows the file id. */
    private Res file(Req r) {
        if (files.has(r.param("id"))) {
            try {
                Path path = seedDir.resolve(str(files, r.param("id")));
                return new Res(200, URLConnection.guessContentTypeFromName(path.toString()), Files.readAllBytes(path));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (!r.param("name").equals("original")) throw new Fail(404, "No such file: " + r.param("id") + "/" + r.param("name"));
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.getHSBColor((r.param("id").hashCode() & 0xffff) / 65535f, 0.45f, 0.85f).getRGB();
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Res(200, "image/png", out.toByteArray());
    }

    private Res marketplaceProduct(Req r) {
        for (JsonObject p : products.values()) {
            if (r.param("marketplaceId").equals(str(p, "marketplaceId"))) {
                return Res.ok(json("product_id", p.get("marketplaceId"), "product", p.get("name"), "price", p.get("price"),
                        "awards", arr(p, "awards").deepCopy(), "seo_snippet", json("price_currency", p.get("currency"))));
            }
        }
        throw new Fail(404, "Unknown marketplace product");
    }

    // ================================================================ JSON views of the state

    private JsonObject userJson(JsonObject u) {
        JsonObject role = json("appAccess", arr(u, "roles").deepCopy());
        JsonArray roles = new JsonArray();
        roles.add(role);
        JsonObject org = organizations.get(str(u, "organizationId"));
        return json("id", u.get("id"), "username", u.get("username"), "firstname", u.get("firstname"), "lastname", u.get("lastname"),
                "fullName", fullName(u).isEmpty() ? null : fullName(u), "lastLogin", u.get("lastLogin"),
                "bonuses", num(u, "bonuses"), "privacyPolicyConfirmed", bool(u, "privacyPolicyConfirmed"),
                "organization", org == null ? null : org.deepCopy(), "roles", roles,
                "contact", json("email", u.get("username"), "firstname", u.get("firstname"), "lastname", u.get("lastname")),
                "success", true);
    }

    /** An item as the caller sees it; eventId is the reading just made, readAt the time shown as its last event. */
    private JsonObject itemJson(JsonObject item, Req r, String eventId, String readAt) {
        JsonObject batch = batches.get(str(item, "batchId")), product = products.get(str(item, "productId"));
        JsonObject fields = null;
        if (item.has("customFields") || item.has("tagData")) {
            fields = obj(item, "customFields").deepCopy();
            for (Map.Entry<String, JsonElement> e : obj(item, "tagData").entrySet()) fields.add(e.getKey(), e.getValue());
        }
        String updatedAt = readAt == null || readAt.isEmpty() ? (item.has("lastReadAt") ? str(item, "lastReadAt") : str(item, "createdAt")) : readAt;
        return json("id", item.get("id"), "inventoryNumber", num(item, "inventoryNumber"), "itemType", item.get("itemType"),
                "statusCode", item.get("statusCode"), "tagType", item.get("tagType"), "lastTraceOrganization", item.get("lastTraceOrganization"),
                "blockchainhash", item.get("blockchainhash"), "blockchainSynced", item.get("blockchainSynced"), "customFields", fields,
                "batch", batch == null ? null : json("id", batch.get("id"), "inventoryNumber", batch.get("inventoryNumber")),
                "product", product == null ? null : productJson(product, r, eventId),
                "isReviewed", product != null && myReview(r.user, str(product, "id")) != null,
                "updatedAt", updatedAt, "events", json("createdAt", updatedAt), "success", true);
    }

    private JsonObject productJson(JsonObject p, Req r, String eventId) {
        String id = str(p, "id");
        double[] stats = reviewStats(id);
        JsonObject mine = myReview(r.user, id), producer = producers.get(str(p, "producerId"));
        JsonObject org = producer == null ? null : organizations.get(str(producer, "organizationId"));
        JsonObject info = json("productName", p.get("name"), "subBrand", p.get("subBrand"), "shortDescription", p.get("shortDescription"),
                "longDescription", p.get("longDescription"), "producerName", producer == null ? null : producer.get("name"),
                "producerAddress", producer == null ? null : producer.get("address"), "producerWebsite", producer == null ? null : producer.get("website"),
                "organization", org == null ? null : org.deepCopy(), "isPromoVideo", bool(p, "isPromoVideo"), "isCoverVideo", bool(p, "isCoverVideo"), "createdEvent", eventId,
                "bonusForReview", p.get("bonusForReview"), "bonusForRegistration", p.get("bonusForRegistration"),
                "amountProducerBonuses", p.get("amountProducerBonuses"), "bonusEventCount", r.user == null ? null : num(r.user, "bonusEventCount"),
                "extra", p.has("extra") ? p.get("extra").deepCopy() : null);
        return json("id", id, "averageRate", stats[1] > 0 ? stats[0] : null, "totalReview", (int) stats[1],
                "myRate", mine == null ? 0 : dbl(mine, "rate"), "isReviewed", mine != null,
                "isInLibrary", r.user != null && libraryOf(r.user).containsKey(id),
                "imageProduct", p.get("imageProduct"), "urlImageProduct", fileUrl(r, p, "imageProduct"),
                "imageCover", p.get("imageCover"), "urlImageCover", fileUrl(r, p, "imageCover"),
                "producer", p.get("producerId"), "marketplaceID", p.get("marketplaceId"),
                "displayBatchInventoryNumberForProduct", true, "addInfo", info);
    }

    private static String fileUrl(Req r, JsonObject p, String key) {
        return p.has(key) ? r.base + "files/" + str(p, key) + "/original" : null;
    }

    /** Custom field definitions of the product's producer organization for one item type. */
    private JsonArray customFieldDefinitions(JsonObject product, String itemType) {
        JsonObject producer = product == null ? null : producers.get(str(product, "producerId"));
        JsonObject org = producer == null ? null : organizations.get(str(producer, "organizationId"));
        return arr(obj(obj(org, "config"), "customFields"), itemType);
    }

    // ================================================================ lookups and helpers

    private JsonObject tag(String id) {
        JsonObject item = items.get(id);
        // a hidden tag's UID arrives as the app writes it: lower-case hex
        if (item == null) item = items.get(id.toUpperCase(Locale.ROOT));
        if (item == null) throw new Fail(404, "Unknown tag " + id);
        return item;
    }

    /** A product by its id, or the product of a tag id. */
    private JsonObject productOf(String id) {
        JsonObject item = items.get(id);
        JsonObject product = products.getOrDefault(id, item == null ? null : products.get(str(item, "productId")));
        if (product == null) throw new Fail(404, "Unknown product " + id);
        return product;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (key(str(u, "username")).equals(key(email))) return u;
        return null;
    }

    private static JsonObject need(Map<String, JsonObject> map, String id, String what) {
        JsonObject o = map.get(id);
        if (o == null) throw new Fail(404, "Unknown " + what + " " + id);
        return o;
    }

    private static Map<String, JsonObject> index(JsonObject seed, String name) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : arr(seed, name)) map.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        return map;
    }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String k = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v == null || v instanceof JsonElement e && e.isJsonNull()) continue;
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String k) {
        return (int) dbl(o, k);
    }

    private static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String fullName(JsonObject u) {
        return (str(u, "firstname") + " " + str(u, "lastname")).trim();
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** Lower case without accents, for searching. */
    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private int nextId() {
        return ++sequence;
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(ISO);
    }
}
