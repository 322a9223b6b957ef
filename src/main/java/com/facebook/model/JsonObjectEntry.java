package com.facebook.model;

import java.util.AbstractMap;

/**
 * A key and its value from a JSON object, as one entry of JsonObjectUtil's entry set.
 */
/*package*/ final class JsonObjectEntry extends AbstractMap.SimpleImmutableEntry<String, Object> {

    JsonObjectEntry(String key, Object value) {
        super(key, value);
    }
}
