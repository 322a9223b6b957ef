/*
 * Static helpers that give an org.json JSONObject Map-style operations (clear, putAll,
 * containsValue, entrySet, keySet, values) by walking its key iterator and reading values with
 * opt. They keep no state of their own. The sets and the list they return are new collections
 * filled at call time.
 */
package com.facebook.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/*package*/ class JsonObjectUtil {
    /**
     * Keys are removed through the iterator itself, not by removing from the object while
     * iterating it.
     */
    static void jsonObjectClear(JSONObject jsonObject) {
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    static void jsonObjectPutAll(JSONObject jsonObject, Map<? extends String, ? extends Object> map) {
        for (Map.Entry<? extends String, ? extends Object> entry : map.entrySet()) {
            try {
                // putOpt stores nothing when the key or the value is null, so null map entries are
                // skipped.
                jsonObject.putOpt(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // The checked JSONException is rethrown unchecked, so callers need no try block.
                throw new IllegalArgumentException(e);
            }
        }
    }

    static boolean jsonObjectContainsValue(JSONObject jsonObject, Object value) {
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            Object existingValue = jsonObject.opt(iterator.next());
            // A null argument never matches, because null values are skipped.
            if ((existingValue != null) && existingValue.equals(value)) {
                return true;
            }
        }

        return false;
    }

    static Set<Map.Entry<String, Object>> jsonObjectEntrySet(JSONObject jsonObject) {
        Set<Map.Entry<String, Object>> entries = new HashSet<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.opt(key);
            entries.add(new JsonObjectEntry(key, value));
        }

        return entries;
    }

    static Set<String> jsonObjectKeySet(JSONObject jsonObject) {
        Set<String> keys = new HashSet<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }

        return keys;
    }

    static Collection<Object> jsonObjectValues(JSONObject jsonObject) {
        // A list is used because several keys can hold equal values, and each one is kept.
        Collection<Object> values = new ArrayList<Object>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            values.add(jsonObject.opt(iterator.next()));
        }

        return values;
    }
}
