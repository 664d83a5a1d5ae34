package cn.bmob.v3;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the Bmob cloud SDK: an in-process, in-memory store. Each initialize starts a fresh
 * store filled from the class-path resource /cn/bmob/v3/seed.json ({"Table": [row, ...]}).
 * Tables are named by the model's simple class name; rows are Gson JsonObjects.
 */
public class Bmob {

    static final Gson GSON = new Gson();
    private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static Context sContext;
    private static final Map<String, List<JsonObject>> sTables = new HashMap<>();
    private static final Random sRandom = new Random();
    private static long sLastTime;

    public static synchronized void initialize(Context context, String appId) {
        sContext = context.getApplicationContext();
        sTables.clear();
        try (InputStream in = Bmob.class.getResourceAsStream("/cn/bmob/v3/seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    table(table.getKey()).add(row.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load seed.json", e);
        }
    }

    /** The context given to initialize (BmobFile stores its copies in its files dir). */
    public static Context getApplicationContext() {
        return sContext;
    }

    static synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = sTables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            sTables.put(name, rows);
        }
        return rows;
    }

    /** Deep copies of every row of the table, in insertion order. */
    static synchronized List<JsonObject> rows(String name) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject row : table(name)) {
            copy.add(row.deepCopy());
        }
        return copy;
    }

    /** Stores a copy of the row with a new objectId and timestamps; returns the stored row. */
    static synchronized JsonObject insert(String name, JsonObject row) {
        String objectId;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                sb.append(ID_CHARS.charAt(sRandom.nextInt(ID_CHARS.length())));
            }
            objectId = sb.toString();
        } while (find(name, objectId) != null);
        JsonObject stored = row.deepCopy();
        String now = timestamp();
        stored.addProperty("objectId", objectId);
        stored.addProperty("createdAt", now);
        stored.addProperty("updatedAt", now);
        table(name).add(stored);
        return stored.deepCopy();
    }

    /** Writes the fields over the row with that objectId; returns false when there is none. */
    static synchronized boolean update(String name, String objectId, JsonObject fields) {
        JsonObject row = find(name, objectId);
        if (row == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (!field.getKey().equals("objectId") && !field.getKey().equals("createdAt")) {
                row.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        row.addProperty("updatedAt", timestamp());
        return true;
    }

    private static JsonObject find(String name, String objectId) {
        if (objectId == null) {
            return null;
        }
        for (JsonObject row : table(name)) {
            JsonElement id = row.get("objectId");
            if (id != null && objectId.equals(id.getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** Strictly increasing across calls, so ordering by createdAt follows save order. */
    private static String timestamp() {
        sLastTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(sLastTime));
    }
}
