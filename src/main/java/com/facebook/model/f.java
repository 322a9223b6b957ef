package com.facebook.model;

import java.util.AbstractMap;

/**
 * A key and its value from a JSON object, as one entry of e's entry set.
 */
/*package*/ final class f extends AbstractMap.SimpleImmutableEntry<String, Object> {

    f(String key, Object value) {
        super(key, value);
    }
}
