package com.google.android.ump;

/** Stand-in for Google's UMP consent SDK (not served): the parameters of a consent request (none). */
public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
