/*
 * Static JSON helpers that flatten nested objects and arrays into one flat object, collect every
 * string leaf, and build URL query strings. They also convert arbitrary Java objects to JSON
 * through JsonSerializable, maps, collections, arrays or field reflection. Arrays are walked by
 * turning them into objects keyed by index with createIndexArray. The conversion methods pass a
 * depth counter and stop past depth 10, returning JSON null or an empty object, which ends deep or
 * cyclic object graphs.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class JsonUtils2 {

    /**
     * Flattens src into target. Nested objects and arrays are descended into and only leaf values
     * are copied, so nesting paths are lost and a key already present gets a random suffix. A leaf
     * equal to one in visitedObjects is skipped; for example, two keys holding "x" copy it once.
     * String values under a vast_xml key, matched in any case, are split into separate suffixed
     * vast_xml entries instead.
     */
    @NonNull
    public static JSONObject mergeJson(@NonNull JSONObject src, @NonNull JSONObject target, @NonNull Set<Object> visitedObjects) throws JSONException {
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = src.get(key);

            if (value instanceof JSONObject) {
                mergeJson((JSONObject) value, target, visitedObjects);
            } else if (value instanceof JSONArray) {
                JSONArray valueArray = src.getJSONArray(key);
                if (valueArray.length() > 0) {
                    // An array such as [a, b] becomes {"0": a, "1": b} so the object walk can
                    // handle it; empty arrays are skipped.
                    mergeJson(valueArray.toJSONObject(createIndexArray(valueArray.length())), target, visitedObjects);
                }
            } else {
                if (visitedObjects.contains(value)) {
                    continue;
                }
                visitedObjects.add(value);

                String finalKey = target.has(key) ? appendRandomSuffix(key) : key;

                // For vast_xml the computed finalKey is not used, because extractVastXml adds its
                // own suffixed keys.
                if (value instanceof String && key.equalsIgnoreCase("vast_xml")) {
                    extractVastXml((String) value, target);
                } else {
                    target.put(finalKey, value);
                }
            }
        }
        // The set is cleared as every call returns, nested ones included, so duplicates are caught
        // only among the leaves seen since the last nested call ended.
        visitedObjects.clear();
        return target;
    }



    /**
     * Builds [0, 1, ..., length - 1]; for length 3 that is [0, 1, 2], used as the names when an
     * array is turned into an object.
     */
    @NonNull
    public static JSONArray createIndexArray(int length) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < length; i++) {
            array.put(i);
        }
        return array;
    }

    /**
     * Returns the string leaves in traversal order; on a JSON error it returns the strings
     * gathered so far, because the same list is filled in place.
     */
    @NonNull
    public static List<String> collectStrings(@NonNull JSONObject src) {
        List<String> result = new ArrayList<>();
        try {
            return collectStringsInto(src, result);
        } catch (JSONException e) {
            // silent
        }
        return result;
    }

    /**
     * Only String values are added; numbers, booleans and nulls are dropped.
     */
    @NonNull
    public static List<String> collectStringsInto(@NonNull JSONObject src, @NonNull List<String> sink) throws JSONException {
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = src.get(key);
            if (value instanceof String) {
                sink.add((String) value);
            } else if (value instanceof JSONObject) {
                collectStringsInto((JSONObject) value, sink);
            } else if (value instanceof JSONArray) {
                JSONArray arr = src.getJSONArray(key);
                if (arr.length() > 0) {
                    JSONObject wrapper = arr.toJSONObject(createIndexArray(arr.length()));
                    collectStringsInto(wrapper, sink);
                }
            }
        }
        return sink;
    }

    /**
     * Turns {"a":"x y","b":"1"} into a=x%20y&b=1 in the order given by names(); values are read
     * with getString.
     */
    @NonNull
    public static String toQueryString(@NonNull JSONObject jsonObject) throws JSONException, UnsupportedEncodingException {
        StringBuilder queryString = new StringBuilder();
        if (jsonObject.length() == 0) {
            return "";
        }

        JSONArray names = jsonObject.names();
        String firstKey = names.getString(0);
        // The first pair gets no prefix and the rest get &, so there is no leading or trailing
        // separator.
        queryString.append(buildQueryParam(firstKey, jsonObject.getString(firstKey), ""));

        if (jsonObject.length() == 1) {
            return queryString.toString();
        }

        for (int i = 1; i < jsonObject.names().length(); i++) {
            String key = names.getString(i);
            queryString.append(buildQueryParam(key, jsonObject.getString(key), "&"));
        }

        return queryString.toString();
    }

    public static String buildQueryParam(@NonNull String key, @NonNull String value, @NonNull String prefix) throws JSONException, UnsupportedEncodingException {
        // Only the value is encoded. URLEncoder writes spaces as +, which becomes %20, while
        // literal plus signs are already %2B.
        return prefix + key + "=" + URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    /**
     * Stores each document from VastParser.splitVastXml under its own suffixed vast_xml key; a
     * parse or JSON error ends the loop quietly and keeps the entries already added.
     */
    public static void extractVastXml(@Nullable Object value, @NonNull JSONObject target) {
        try {
            if (value instanceof String) {
                for (String vastXml : VastParser.splitVastXml((String) value)) {
                    target.put(appendRandomSuffix("vast_xml"), vastXml);
                }
            }
        } catch (XmlPullParserException | IOException | JSONException e) {
            // silent
        }
    }

    /**
     * For example, price becomes price_4821 with a number from 0 to 99999; a new Random is made on
     * each call.
     */
    public static String appendRandomSuffix(@NonNull String key) {
        return key + "_" + new Random().nextInt(100_000);
    }

    /**
     * Returns something a JSONObject can hold. Null, or depth above 10, gives JSONObject.NULL;
     * strings, numbers, booleans and JSON values pass through; enums become their name. Other
     * types go to the map, collection, array or reflection branch one level deeper.
     */
    public static Object toJsonValue(@Nullable Object value, int depth, boolean includeIgnoredFromJson, @Nullable Set<String> ignoredFields) {
        if (value == null) return JSONObject.NULL;
        if (depth > 10) return JSONObject.NULL;

        if (value instanceof String
                || value instanceof Number
                || value instanceof Boolean
                || value instanceof JSONObject
                || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Enum<?>) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof JsonSerializable) {
            JSONObject jo = ((JsonSerializable) value).toJSON().toJSONObject();
            if (ignoredFields != null && !ignoredFields.isEmpty()) {
                // Ignored fields are removed only from the top level of the serialized object.
                for (String f : ignoredFields) jo.remove(f);
            }
            return jo;
        }
        if (value instanceof Map<?, ?>) {

            return mapToJson((Map<?, ?>) value, depth + 1, includeIgnoredFromJson, ignoredFields);
        }
        if (value instanceof Collection<?>) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) value) {
                array.put(toJsonValue(element, depth + 1, includeIgnoredFromJson, ignoredFields));
            }
            return array;
        }
        // Only arrays of reference types match Object[]; primitive arrays such as int[] fall
        // through to reflection.
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            Object[] values = (Object[]) value;
            for (Object element : values) {
                array.put(toJsonValue(element, depth + 1, includeIgnoredFromJson, ignoredFields));
            }
            return array;
        }
        return reflectToJson(value, depth + 1, includeIgnoredFromJson, ignoredFields);
    }

    /**
     * Converts with no ignored fields, starting at depth 0.
     */
    @NonNull
    public static JSONObject toJsonObject(@NonNull Object model) {
        return toJsonObjectExcluding(model, true, null);
    }

    public static JSONObject toJsonObjectExcluding(@NonNull Object model, boolean includeIgnoredFromJson, @Nullable Set<String> ignoredFields) {
        if (model instanceof JsonSerializable) {
            JSONObject jo = ((JsonSerializable) model).toJSON().toJSONObject();
            if (ignoredFields != null && !ignoredFields.isEmpty()) {
                for (String f : ignoredFields) jo.remove(f);
            }
            return jo;
        }
        if (model instanceof Map<?, ?>) {
            return mapToJson((Map<?, ?>) model, 0, includeIgnoredFromJson, ignoredFields);
        }
        return reflectToJson(model, 0, includeIgnoredFromJson, ignoredFields);
    }

    public static JSONObject mapToJson(@NonNull Map<?, ?> map, int depth, boolean includeIgnoredFromJson, @Nullable Set<String> ignoredFields) {
        JSONObject jsonObject = new JSONObject();
        if (depth > 10) return jsonObject;

        try {
            for (var entry : map.entrySet()) {
                Object keyObj = entry.getKey();
                // Keys go through toJsonValue and then toString, so an enum key becomes its name
                // and a null key becomes the text null.
                String keyStr = toJsonValue(keyObj, depth + 1, includeIgnoredFromJson, ignoredFields).toString();
                // A key listed in ignoredFields drops the whole entry.
                if (ignoredFields != null && ignoredFields.contains(keyStr)) continue;
                Object val = toJsonValue(entry.getValue(), depth + 1, includeIgnoredFromJson, ignoredFields);
                jsonObject.put(keyStr, val);
            }
        } catch (Throwable ignored) {
        }
        return jsonObject;
    }

    public static JSONObject reflectToJson(@NonNull Object model, int depth, boolean includeIgnoredFromJson, @Nullable Set<String> ignoredFields) {
        JSONObject jsonObject = new JSONObject();
        if (depth > 10) return jsonObject;
        try {
            Class<?> currentClass = model.getClass();
            // Walks the class and each superclass up to Object, so inherited fields are included;
            // a name redeclared in a subclass is overwritten by the superclass value.
            while (currentClass != null && currentClass != Object.class) {
                Field[] fields = currentClass.getDeclaredFields();
                for (Field f : fields) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                        continue;
                    }

                    if (ignoredFields != null && ignoredFields.contains(f.getName())) {
                        continue;
                    }


                    // A field that cannot be read is left out without logging.
                    try {
                        f.setAccessible(true);
                        Object value = f.get(model);
                        jsonObject.put(f.getName(), toJsonValue(value, depth + 1, includeIgnoredFromJson, ignoredFields));
                    } catch (Exception ignored) {
                    }
                }
                currentClass = currentClass.getSuperclass();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return jsonObject;
    }

    /**
     * Flattens src into a new object; on a JSON error the partly filled copy is returned.
     */
    @NonNull
    public static JSONObject mergeJsonCopy(@NonNull JSONObject src) {
        JSONObject dst = new JSONObject();
        try {
            return mergeJson(src, dst, new HashSet<>());
        } catch (JSONException e) {
            return dst;
        }
    }
}
