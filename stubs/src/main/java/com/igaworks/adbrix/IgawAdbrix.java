/*
 * Stand-in for the IGAW Adbrix SDK: the events it is given are kept in memory, nothing is sent.
 */
package com.igaworks.adbrix;

import java.util.ArrayList;
import java.util.List;

public class IgawAdbrix {

    public static final List<String> events = new ArrayList<>();

    public static void firstTimeExperience(String name) {
        events.add(name);
    }
}
