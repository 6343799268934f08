/* Stand-in for Google Maps' Marker: a marker on the GoogleMap stand-in, as its options gave it. */
package com.google.android.gms.maps.model;

public final class Marker {
    /**
     * Google Maps' Marker exposes no options field.
     */
    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }
}
