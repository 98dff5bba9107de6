// Stand-in for google-direction-library's Route (no registry serves it).
package com.akexorcist.googledirection.model;

import java.util.List;

public class Route {

    private final List<Leg> legs;

    public Route(List<Leg> legs) {
        this.legs = legs;
    }

    public List<Leg> getLegList() {
        return legs;
    }
}
