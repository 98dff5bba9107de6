// Stand-in for google-direction-library's DirectionCallback (com.akexorcist.googledirection),
// which no registry serves.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {
    void onDirectionSuccess(Direction direction);

    void onDirectionFailure(Throwable t);
}
