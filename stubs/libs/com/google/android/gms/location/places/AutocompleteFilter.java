// Stand-in for the old Places API's AutocompleteFilter (com.google.android.gms.location.places;
// the releases that held it are not served). The app passes no filter (null), so it has no
// members.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
