// Stand-in for google-direction-library's Direction (no registry serves it): the answer to a
// request.
package com.akexorcist.googledirection.model;

import java.util.List;

public class Direction {

    private final String status;
    private final List<Route> routes;

    public Direction(String status, List<Route> routes) {
        this.status = status;
        this.routes = routes;
    }

    public List<Route> getRouteList() {
        return routes;
    }

    public String getStatus() {
        return status;
    }
}
