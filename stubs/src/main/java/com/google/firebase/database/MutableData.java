/* Stand-in for the Firebase realtime database's transaction data: a key and its value. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MutableData {

    private final String key;
    private Object value;

    MutableData(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Iterable<MutableData> c() {
        List<MutableData> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                // Children are detached copies here, so g on one leaves this value alone, unlike
                // Firebase, where a child's setValue writes through to its parent.
                children.add(new MutableData((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public String d() {
        return key;
    }

    public Object f() {
        return value;
    }

    public void g(Object value) {
        this.value = value;
    }
}
