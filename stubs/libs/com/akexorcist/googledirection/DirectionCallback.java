// Stand-in for google-direction-library's DirectionCallback (com.akexorcist.googledirection),
// which no registry serves. The app calls this library only by its shortened member names, and
// no release has them, so the stand-in keeps those names: b = the direction arrived,
// a = the request failed.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {
    void b(Direction direction);

    void a(Throwable t);
}
