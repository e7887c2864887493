package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Records the native callbacks that the test shadows receive, as "name[arg, arg]". */
public final class NativeCalls {

    private static final List<String> calls = new ArrayList<>();

    private NativeCalls() {
    }

    public static synchronized void record(String name, Object... args) {
        calls.add(name + Arrays.deepToString(args));
    }

    public static synchronized List<String> list() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
