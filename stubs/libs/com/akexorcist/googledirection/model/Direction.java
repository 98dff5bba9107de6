// Stand-in for google-direction-library's Direction (no registry serves it): the answer to a
// request. Shortened names, as the app calls them: a() = the routes, b() = the status.
package com.akexorcist.googledirection.model;

import java.util.List;

public class Direction {

    private final String status;
    private final List<Route> routes;

    public Direction(String status, List<Route> routes) {
        this.status = status;
        this.routes = routes;
    }

    public List<Route> a() {
        return routes;
    }

    public String b() {
        return status;
    }
}
