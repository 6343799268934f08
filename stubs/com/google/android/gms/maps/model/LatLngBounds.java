/* Stand-in for Google Maps' LatLngBounds: MapsActivity only builds one, which needs a point. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public static final class Builder {
        private int points;

        /**
         * Counts the points only, so the built bounds hold no coordinates.
         */
        public Builder include(LatLng point) {
            points++;
            return this;
        }

        public LatLngBounds build() {
            if (points == 0) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds();
        }
    }
}
