// Stand-in for sdp-android's R_2 (com.intuit.sdp): the served AAR (1.1.0) has no R_2 class. Its
// dimen resources are in the R that aapt makes for com.intuit.sdp; R_2 names the ones the app
// reads.
package com.intuit.sdp;

public final class R_2 {
    private R_2() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int _18sdp = R.dimen._18sdp;
        public static final int _28sdp = R.dimen._28sdp;
    }
}
