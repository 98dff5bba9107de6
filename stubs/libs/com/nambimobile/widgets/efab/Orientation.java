// Stand-in for expandable-fab's Orientation (com.nambimobile.widgets.efab), which no registry
// serves: the screen orientation a FabOption belongs to. Only the value the app uses is here.
package com.nambimobile.widgets.efab;

public enum Orientation {
    PORTRAIT
}
