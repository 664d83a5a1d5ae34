/*
 * Answers queries from rows that Bmob keeps in memory: findObjects keeps rows equal on every given
 * field, sorts, skips and limits them, then builds model objects with Bmob's Gson, and doSQLQuery
 * parses a narrow BQL form and runs it the same way. Both reply to the listener later on the main
 * looper, never inside the call.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SQLQueryListener;

import java.lang.reflect.ParameterizedType;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Bmob cloud SDK: queries over the in-memory store in Bmob. The model class is
 * taken from the listener's type argument. A limit of 0 (the default) means no limit. Results
 * reach the listeners on the main looper.
 */
public class BmobQuery<T> {

    private static final Pattern BQL = Pattern.compile("select\\s+(count\\(\\*\\)\\s*(,\\s*\\*)?|\\*)"
            + "\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?(?:\\s+order\\s+by\\s+(\\w+)(?:\\s+(asc|desc))?)?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern CONDITION = Pattern.compile("(\\w+)\\s*=\\s*\\?");

    private final Map<String, Object> mWhere = new LinkedHashMap<>();
    private int mLimit;
    private int mSkip;
    private String mOrder;

    public void addWhereEqualTo(String key, Object value) {
        mWhere.put(key, value);
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public void setSkip(int skip) {
        mSkip = skip;
    }

    /** "field" ascending, "-field" descending. */
    public void order(String order) {
        mOrder = order;
    }

    public void findObjects(final FindListener<T> listener) {
        Class<T> clazz = typeArgument(listener);
        List<JsonObject> rows = filter(Bmob.rows(clazz.getSimpleName()), mWhere);
        if (mOrder != null) {
            boolean desc = mOrder.startsWith("-");
            sort(rows, desc ? mOrder.substring(1) : mOrder, desc);
        }
        int from = Math.min(mSkip, rows.size());
        int to = mLimit > 0 ? Math.min(from + mLimit, rows.size()) : rows.size();
        final List<T> result = convert(rows.subList(from, to), clazz);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, null);
            }
        });
    }

    public void doSQLQuery(String bql, SQLQueryListener<T> listener) {
        doSQLQuery(bql, new Object[0], listener);
    }

    /**
     * Runs "select count(*)|count(*),*|* from T [where k=? [and k=?]...] [order by f [asc|desc]]"
     * with the values bound to the ?s in order.
     */
    public void doSQLQuery(String bql, Object[] values, final SQLQueryListener<T> listener) {
        BmobQueryResult<T> result = null;
        BmobException error = null;
        Matcher m = BQL.matcher(bql.trim());
        if (m.matches()) {
            Map<String, Object> where = new LinkedHashMap<>();
            if (m.group(4) != null) {
                // Only field = ? tests joined by and are taken here. The Bmob service's BQL also
                // accepts other forms, such as comparisons and a limit clause, and this code fails
                // those with code 9015.
                String[] conditions = m.group(4).trim().split("(?i)\\s+and\\s+");
                for (int i = 0; i < conditions.length; i++) {
                    Matcher c = CONDITION.matcher(conditions[i].trim());
                    if (!c.matches() || i >= values.length) {
                        where = null;
                        break;
                    }
                    where.put(c.group(1), values[i]);
                }
            }
            if (where != null) {
                List<JsonObject> rows = filter(Bmob.rows(m.group(3)), where);
                if (m.group(5) != null) {
                    sort(rows, m.group(5), "desc".equalsIgnoreCase(m.group(6)));
                }
                boolean countOnly = m.group(1).startsWith("count") && m.group(2) == null;
                List<T> list = countOnly ? new ArrayList<T>() : convert(rows, typeArgument(listener));
                result = new BmobQueryResult<>(rows.size(), list);
            }
        }
        if (result == null) {
            error = new BmobException(9015, "unsupported BQL: " + bql);
        }
        final BmobQueryResult<T> r = result;
        final BmobException e = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(r, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Class<T> typeArgument(Object listener) {
        ParameterizedType type = (ParameterizedType) listener.getClass().getGenericSuperclass();
        return (Class<T>) type.getActualTypeArguments()[0];
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Map<String, Object> where) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean match = true;
            for (Map.Entry<String, Object> w : where.entrySet()) {
                if (!Bmob.GSON.toJsonTree(w.getValue()).equals(row.get(w.getKey()))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                kept.add(row);
            }
        }
        return kept;
    }

    /** Stable sort: as strings, or numerically when both values are whole numbers. */
    private static void sort(List<JsonObject> rows, final String field, final boolean desc) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = text(a.get(field));
                String y = text(b.get(field));
                int c = x.matches("-?\\d+") && y.matches("-?\\d+")
                        ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
                return desc ? -c : c;
            }
        });
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static <T> List<T> convert(List<JsonObject> rows, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (JsonObject row : rows) {
            list.add(Bmob.GSON.fromJson(row, clazz));
        }
        return list;
    }
}
