package com.zenmedor.shike.utils;

import com.zenmedor.shike.common.model.PageResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns reply JSON into string maps. Every value is kept as its string form (numbers and nested
 * objects included, JSON null as ""). Malformed text never throws.
 */
public class JsonParseUtil {

    /**
     * The objects of the array under key in the JSON object text, one map each. Empty (never null)
     * when the text or the key is missing.
     */
    public static List<Map<String, String>> parseList(String json, String key) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        JSONObject object = toObject(json);
        if (object != null) {
            addRows(list, object.optJSONArray(key), null);
        }
        return list;
    }

    /**
     * The sign-in reply is an array of day groups, [{"date":..., key:[row, ...]}, ...]. The rows of
     * all groups come back in order as one list, each row carrying its group's "date". Never null.
     */
    public static List<Map<String, String>> parseSignInList(String json, String key) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Object value = parse(json);
        if (value instanceof JSONArray) {
            JSONArray groups = (JSONArray) value;
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.optJSONObject(i);
                addRows(list, group.optJSONArray(key), group.optString("date"));
            }
        }
        return list;
    }

    /**
     * Items from the array under key; pageIndex and pageSize from the fields of those names, read
     * at the top level or inside a "paging" object (0 when absent). Items are never null.
     */
    public static PageResult parsePageResult(String json, String key) {
        PageResult result = new PageResult();
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        result.setItems(items);
        JSONObject object = toObject(json);
        if (object == null) {
            return result;
        }
        addRows(items, object.optJSONArray(key), null);
        JSONObject paging = object.optJSONObject("paging");
        result.setPageIndex(object.optInt("pageIndex", paging != null ? paging.optInt("pageIndex") : 0));
        result.setPageSize(object.optInt("pageSize", paging != null ? paging.optInt("pageSize") : 0));
        return result;
    }

    /**
     * The object under key, or the first object of the array under key. Null when there is none.
     */
    public static Map<String, String> parseSingleMap(String json, String key) {
        JSONObject object = toObject(json);
        if (object == null || key == null) {
            return null;
        }
        Object value = object.opt(key);
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONObject first = ((JSONArray) value).optJSONObject(0);
            return first == null ? null : toMap(first);
        }
        return null;
    }

    private static Object parse(String json) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject toObject(String json) {
        Object value = parse(json);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    private static void addRows(List<Map<String, String>> list, JSONArray rows, String date) {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            Map<String, String> map = toMap(row);
            if (date != null) {
                map.put("date", date);
            }
            list.add(map);
        }
    }

    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, toText(object.opt(k)));
        }
        return map;
    }

    private static String toText(Object value) {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
