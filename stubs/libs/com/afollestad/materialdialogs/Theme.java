// Stand-in for material-dialogs' Theme (com.afollestad.materialdialogs): the served releases
// need support libraries that are not served. Only the value the app uses is here.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT
}
