// Stands in for the app's backend endpoints: one table of path -> handler over seed data and state.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Endpoints {
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request: the decrypted cp header and data field. */
    static final class Call {
        final JSONObject cp;
        final Object data;
        boolean changed;

        Call(JSONObject cp, Object data) {
            this.cp = cp;
            this.data = data;
        }

        JSONObject p() {
            return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        }
    }

    /** download path, upload path: the seven kinds of synced records. */
    static final String[][] KINDS = {{"eatRecords", "syncEatRecords"}, {"drinkingRecords", "syncDrinkingRecords"},
            {"fastingRecords", "syncFastingRecords"}, {"dimensionRecords", "syncDimensionRecords"},
            {"menstruationRecords", "syncMenstruationRecords"}, {"sportRecords", "syncSportRecords"},
            {"weightRecords", "syncWeightRecords"}};

    final Map<String, Handler> table = new HashMap<>();
    private final FastingServer server;
    private final JSONObject seed;
    private final JSONObject users;

    Endpoints(FastingServer server) {
        this.server = server;
        this.seed = server.seed;
        this.users = server.state.getJSONObject("users");

        table.put("api/Common/config", c -> seed.get("config"));
        table.put("api/plan/successUserCount", c -> obj("count", seed.get("successUserCount")));
        table.put("api/track/jrttEvent", c -> null);
        table.put("api/track/log", c -> null);

        write("api/account/deviceLogin", c -> {
            String device = c.cp.getString("androidId") != null ? c.cp.getString("androidId") : c.cp.getString("device");
            // without a device id every guest login is a new account
            JSONObject rec = device == null || device.isEmpty() ? null : find(u -> device.equals(u.getString("device")));
            if (rec == null) {
                rec = newUser(c);
                rec.put("device", device);
                rec.getJSONObject("profile").put("name", "Guest " + rec.getJSONObject("profile").get("id"));
            }
            return rec.get("profile");
        });
        write("api/account/login", c -> {
            JSONObject p = c.p();
            String uid = p.getString("uid"), way = p.getString("loginWay");
            if (uid == null || uid.isEmpty() || way == null || way.isEmpty()) throw new FastingServer.Refusal(400, "login failed");
            JSONObject rec = find(u -> u.getJSONArray("accounts").contains(way + ":" + uid));
            if (rec == null) {
                rec = newUser(c);
                rec.getJSONObject("profile").fluentPut("name", p.getString("name")).fluentPut("head", p.getString("head"));
                bind(rec, way, uid, p.getString("name"));
            }
            return rec.get("profile");
        });
        table.put("api/User/loginUserInfo", c -> user(c).get("profile"));
        write("api/user/updateInfo", c -> {
            JSONObject p = c.p(), profile = profile(c);
            String[][] keys = {{"beginWeight", "begin_weight"}, {"targetWeight", "target_weight"}, {"speed", "speed"},
                    {"height", "height"}, {"weight", "weight"}, {"birthday", "birthday"}};
            for (String[] k : keys) if (p.containsKey(k[0])) profile.put(k[1], p.get(k[0]));
            return null;
        });
        write("api/user/updateName", c -> {
            String name = c.p().getString("name");
            if (name == null || name.isBlank()) throw new FastingServer.Refusal(400, "name is empty");
            profile(c).put("name", name);
            return null;
        });
        table.put("api/user/listHeads", c -> {
            user(c);
            JSONArray owned = new JSONArray();
            for (Object h : seed.getJSONArray("heads")) if (!((JSONObject) h).getBooleanValue("is_vip")) owned.add(((JSONObject) h).get("id"));
            return obj("heads", seed.get("heads"), "obtainedHeadIds", owned);
        });
        write("api/user/updateHead", c -> setHead(c, "head"));
        write("api/user/updateFrame", c -> setHead(c, "frame"));
        write("api/user/bindWechat", c -> bindCall(c, "WECHAT", "openId"));
        write("api/user/bindQq", c -> bindCall(c, "QQ", "qqId"));
        write("api/user/cancel", c -> {
            user(c).put("cancelled", FastingServer.now());
            return null;
        });

        write("api/user/genPlan", c -> {
            JSONObject p = c.p();
            List<JSONObject> plans = list(seed.getJSONArray("plans"), x -> x.getIntValue("type") <= 2);
            plans.sort(Comparator.comparingDouble(x -> x.getDoubleValue("difficulty")));
            String attempt = String.valueOf(p.getString("isAttempt")).toLowerCase();
            int index = attempt.contains("novice") ? 0 : Math.min(plans.size() - 1, Math.round(p.getFloatValue("speed") * 2));
            long planId = plans.get(Math.max(0, index)).getLongValue("id");
            JSONObject profile = profile(c);
            String[][] keys = {{"beginWeight", "begin_weight"}, {"beginWeight", "weight"}, {"targetWeight", "target_weight"},
                    {"height", "height"}, {"cause", "cause"}, {"isAttempt", "is_attempt"}, {"gender", "gender"},
                    {"speed", "speed"}, {"day", "day"}, {"birthday", "birthday"}};
            for (String[] k : keys) if (p.containsKey(k[0])) profile.put(k[1], p.get(k[0]));
            profile.put("recommend_plan_id", planId);
            return obj("recommend_plan_id", planId, "day", p.getIntValue("day"));
        });
        table.put("api/plan/list", c -> obj("items", seed.get("plans")));
        table.put("api/plan/PlanDetail", c -> obj("plan", plan(c.p().getLongValue("planId")), "recipes", recipes()));
        write("api/plan/start", c -> {
            JSONObject p = c.p();
            user(c).put("plan", obj("planId", p.get("planId"), "day", p.get("day"), "startTime", FastingServer.now()));
            return null;
        });
        write("api/plan/sync", c -> {
            user(c).put("schedule", obj("planId", c.p().get("planId"), "planData", c.p().get("planData"), "time", FastingServer.now()));
            return null;
        });
        write("api/user/syncDrinking", c -> {
            JSONObject p = c.p();
            user(c).put("drinking", obj("volume", p.get("volume"), "totalVolume", p.get("totalVolume"), "date", LocalDate.now().toString()));
            return null;
        });
        for (String[] kind : KINDS) {
            write("api/sync/" + kind[1], c -> upload(c, kind[0]));
            table.put("api/sync/" + kind[0], c -> download(c, kind[0]));
        }

        table.put("api/plan/listRecipes", c -> obj("items", seed.get("foods")));
        table.put("api/recipe/hot", c -> obj("items", page(c, list(seed.getJSONArray("foods"),
                x -> !c.p().containsKey("type") || x.getIntValue("type") == c.p().getIntValue("type")))));
        table.put("api/recipe/search", c -> obj("items", page(c, list(seed.getJSONArray("foods"), x -> matches(c, x)))));
        table.put("api/recipe/detail", c -> {
            JSONObject food = food(c.p().getLongValue("recipeId"));
            if (food == null) throw new FastingServer.Refusal(404, "recipe not found");
            return food;
        });
        table.put("api/recipe/listExchange", c -> {
            long id = c.p().getLongValue("recipeId");
            float heat = c.p().getFloatValue("heat");
            List<JSONObject> foods = list(seed.getJSONArray("foods"), x -> x.getLongValue("id") != id);
            foods.sort(Comparator.comparingDouble(x -> Math.abs(x.getFloatValue("heat") - heat)));
            return obj("items", foods.subList(0, Math.min(10, foods.size())));
        });
        table.put("api/sport/hot", c -> obj("items", page(c, list(seed.getJSONArray("sports"), x -> true))));
        table.put("api/sport/search", c -> obj("items", page(c, list(seed.getJSONArray("sports"), x -> matches(c, x)))));
        table.put("api/diet/list", c -> obj("items", seed.get("diets")));
        table.put("api/diet/listDay", c -> {
            long id = c.p().getLongValue("dietId");
            if (list(seed.getJSONArray("diets"), x -> x.getLongValue("id") == id).isEmpty()) throw new FastingServer.Refusal(404, "diet not found");
            return obj("items", recipes());
        });

        table.put("api/content/listKnowledgeItems", c -> seed.get("knowledge"));
        table.put("api/content/recipeCourse", c -> obj("items", seed.get("courses")));
        table.put("api/content/rebRank", c -> seed.get("rank"));
        table.put("api/content/snacks", c -> seed.get("snacks"));

        table.put("api/product/listAll", c -> seed.get("goods"));
        table.put("api/product/my", c -> {
            JSONArray items = new JSONArray();
            user(c).getJSONObject("owned").forEach((id, n) -> items.add(obj("product_id", Long.parseLong(id), "count", n)));
            return obj("items", items);
        });
        write("api/product/buy", c -> {
            JSONObject good = good(c.p().getLongValue("productId"));
            if (good == null) throw new FastingServer.Refusal(404, "product not found");
            JSONObject rec = user(c), profile = rec.getJSONObject("profile"), owned = rec.getJSONObject("owned");
            String id = good.getString("id");
            int price = good.getIntValue("gold"), gold = profile.getIntValue("gold");
            if (good.getBooleanValue("needVip") && !isVip(profile)) throw new FastingServer.Refusal(403, "VIP only");
            if (good.getIntValue("maxCount") > 0 && owned.getIntValue(id) >= good.getIntValue("maxCount")) throw new FastingServer.Refusal(409, "already owned");
            if (gold < price) throw new FastingServer.Refusal(402, "not enough gold");
            profile.put("gold", gold - price);
            owned.put(id, owned.getIntValue(id) + 1);
            return obj("gold", gold - price, "updateGold", -price);
        });
        write("api/user/openBbox", c -> {
            JSONObject p = c.p(), rec = user(c), profile = rec.getJSONObject("profile");
            JSONObject config = seed.getJSONObject("config").getJSONObject("blindBoxConfig");
            String today = LocalDate.now().toString();
            JSONObject box = rec.getJSONObject("box");
            if (!today.equals(box.getString("date"))) box.fluentPut("date", today).fluentPut("used", 0);
            int gold = profile.getIntValue("gold"), price = config.getIntValue("price");
            if (box.getIntValue("used") < config.getIntValue("free")) {
                box.put("used", box.getIntValue("used") + 1);
            } else if (gold < price) {
                throw new FastingServer.Refusal(402, "not enough gold");
            } else {
                profile.put("gold", gold -= price);
            }
            String type = p.getString("type") == null ? "" : p.getString("type"), tag = p.getString("tag") == null ? "" : p.getString("tag");
            int mealType = config.getJSONArray("type").indexOf(type) + 1;
            List<JSONObject> foods = list(seed.getJSONArray("foods"), x -> (mealType == 0 || x.getIntValue("type") == mealType)
                    && (tag.isEmpty() || x.getJSONArray("tags").contains(tag)));
            if (foods.isEmpty()) foods = list(seed.getJSONArray("foods"), x -> true);
            Collections.shuffle(foods);
            String name = (type + " " + tag).trim();
            return obj("gold", gold, "name", name.isEmpty() ? "Surprise meal" : name, "tips", "Enjoy your meal!",
                    "items", foods.subList(0, Math.min(3, foods.size())));
        });
        table.put("api/order/goldConfigList", c -> seed.get("goldPacks"));
        Handler unverified = c -> {
            throw new FastingServer.Refusal(402, "purchase cannot be verified here");
        };
        table.put("api/order/googleSuccess", unverified);
        table.put("api/order/googleSubscriptionSuccess", unverified);

        write("api/feedback/add", c -> {
            String text = c.p().getString("text");
            if (text == null || text.isBlank()) throw new FastingServer.Refusal(400, "text is empty");
            JSONArray all = server.state.getJSONArray("feedback");
            all.add(obj("id", all.size() + 1, "userId", user(c).getJSONObject("profile").get("id"), "text", text, "type", 0,
                    "create_time", FastingServer.now()));
            return null;
        });
        table.put("api/feedback/list", c -> {
            long id = user(c).getJSONObject("profile").getLongValue("id");
            List<JSONObject> mine = list(server.state.getJSONArray("feedback"), x -> x.getLongValue("userId") == id);
            Collections.reverse(mine);
            return obj("items", page(c, mine));
        });
    }

    /** A handler whose call is followed by saving the state. */
    private void write(String path, Handler handler) {
        table.put(path, c -> {
            Object result = handler.handle(c);
            c.changed = true;
            return result;
        });
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static List<JSONObject> list(JSONArray array, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : array) if (keep.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    static List<JSONObject> page(Call c, List<JSONObject> all) {
        int page = Math.max(1, c.p().getIntValue("page")), size = c.p().getIntValue("size") > 0 ? c.p().getIntValue("size") : 10;
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static boolean matches(Call c, JSONObject x) {
        String keyword = c.p().getString("keyword");
        return keyword == null || x.getString("name").toLowerCase().contains(keyword.trim().toLowerCase());
    }

    static boolean isVip(JSONObject profile) {
        String expire = profile.getString("vip_expire");
        return expire != null && !expire.isEmpty() && LocalDate.now().isBefore(LocalDate.parse(expire));
    }

    JSONObject food(long id) {
        List<JSONObject> found = list(seed.getJSONArray("foods"), x -> x.getLongValue("id") == id);
        return found.isEmpty() ? null : found.get(0);
    }

    JSONObject good(long id) {
        for (Object top : seed.getJSONArray("goods"))
            for (Object cate : ((JSONObject) top).getJSONArray("cates"))
                for (Object item : ((JSONObject) cate).getJSONArray("items"))
                    if (((JSONObject) item).getLongValue("id") == id) return (JSONObject) item;
        return null;
    }

    private JSONObject plan(long id) {
        List<JSONObject> found = list(seed.getJSONArray("plans"), x -> x.getLongValue("id") == id);
        if (found.isEmpty()) throw new FastingServer.Refusal(404, "plan not found");
        return found.get(0);
    }

    /** The seeded day groups with food ids replaced by the foods. */
    private JSONArray recipes() {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("recipes")) {
            JSONObject group = (JSONObject) o, day = obj("phase", group.get("phase"), "day", group.get("day"));
            for (String meal : new String[]{"breakfirst", "lunch", "dinner"}) {
                JSONArray foods = new JSONArray();
                for (Object id : group.getJSONArray(meal)) foods.add(food(((Number) id).longValue()));
                day.put(meal, foods);
            }
            out.add(day);
        }
        return out;
    }

    private JSONObject find(Predicate<JSONObject> match) {
        for (Object u : users.values()) {
            JSONObject rec = (JSONObject) u;
            if (!rec.containsKey("cancelled") && match.test(rec)) return rec;
        }
        return null;
    }

    private JSONObject newUser(Call c) {
        long id = server.state.getLongValue("nextUserId");
        server.state.put("nextUserId", id + 1);
        JSONObject profile = obj("id", id, "gold", 0, "vip_expire", "", "flag", "", "createTime", FastingServer.now(),
                "cause", "", "begin_weight", 70, "target_weight", 50, "height", 160, "speed", -1, "weight", 60,
                "birthday", "", "day", 0);
        JSONObject rec = obj("profile", profile, "accounts", new JSONArray(), "owned", new JSONObject(),
                "records", new JSONObject(), "box", new JSONObject());
        users.put(String.valueOf(id), rec);
        return rec;
    }

    /** The caller's record, from cp.userId. */
    private JSONObject user(Call c) {
        JSONObject rec = users.getJSONObject(String.valueOf(c.cp.getLongValue("userId")));
        if (rec == null || rec.containsKey("cancelled")) throw new FastingServer.Refusal(400, "please log in");
        return rec;
    }

    private JSONObject profile(Call c) {
        return user(c).getJSONObject("profile");
    }

    private void bind(JSONObject rec, String way, String uid, String name) {
        rec.getJSONArray("accounts").add(way + ":" + uid);
        JSONObject profile = rec.getJSONObject("profile");
        if ("QQ".equals(way)) profile.fluentPut("qq_id", uid).fluentPut("qq_name", name);
        else profile.fluentPut("openid", uid).fluentPut("wechat_name", name);
    }

    private Object bindCall(Call c, String way, String key) {
        String uid = c.p().getString(key);
        if (uid == null || uid.isEmpty()) throw new FastingServer.Refusal(400, "bind failed");
        JSONObject rec = user(c), other = find(u -> u.getJSONArray("accounts").contains(way + ":" + uid));
        if (other != null && other != rec) throw new FastingServer.Refusal(409, "this account is bound to another user");
        if (other == null) bind(rec, way, uid, c.p().getString("name"));
        return null;
    }

    private Object setHead(Call c, String field) {
        // kept with the {host} mark, so a restart on another port still serves the picture
        String img = String.valueOf(c.p().getString(field)).replace(server.host, "{host}");
        JSONObject profile = profile(c);
        for (Object h : seed.getJSONArray("heads")) {
            JSONObject head = (JSONObject) h;
            if (head.getBooleanValue("is_vip") && head.getString("img").equals(img) && !isVip(profile))
                throw new FastingServer.Refusal(403, "VIP only");
        }
        profile.put(field, img);
        return obj("head", profile.get("head"), "frame", profile.get("frame"));
    }

    /** Rows come camelCase and are kept as the download gives them: snake_case, with the time of change. */
    private Object upload(Call c, String kind) {
        if (!(c.data instanceof JSONArray)) throw new FastingServer.Refusal(400, "rows missing");
        JSONObject rows = user(c).getJSONObject("records").getJSONObject(kind);
        if (rows == null) user(c).getJSONObject("records").put(kind, rows = new JSONObject());
        long now = System.currentTimeMillis();
        for (Object o : (JSONArray) c.data) {
            JSONObject row = new JSONObject(true);
            ((JSONObject) o).forEach((k, v) -> row.put(k.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(), v));
            if ("eatRecords".equals(kind) && row.get("units") == null) row.put("units", new JSONArray());
            row.put("_t", now);
            rows.put(row.getString("code"), row);
        }
        return null;
    }

    private Object download(Call c, String kind) {
        String since = c.p().getString("updateTime");
        long from = since == null || since.isEmpty() ? 0
                : LocalDateTime.parse(since, FastingServer.TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JSONObject rows = user(c).getJSONObject("records").getJSONObject(kind);
        List<JSONObject> items = new ArrayList<>();
        if (rows != null) for (Object o : rows.values()) if (((JSONObject) o).getLongValue("_t") >= from) items.add((JSONObject) o);
        items.sort(Comparator.comparingLong(x -> x.getLongValue("_t")));
        JSONArray out = new JSONArray();
        for (JSONObject row : items) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(row);
            copy.remove("_t");
            out.add(copy);
        }
        return obj("items", out);
    }
}
