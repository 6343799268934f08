/* Stand-in for Google Maps' CameraPosition. */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public LatLng target;
    public float zoom;
    public float tilt;
    public float bearing;

    public static final class Builder {
        private final CameraPosition position = new CameraPosition();

        public Builder target(LatLng target) {
            position.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            position.zoom = zoom;
            return this;
        }

        public Builder bearing(float bearing) {
            position.bearing = bearing;
            return this;
        }

        public Builder tilt(float tilt) {
            position.tilt = tilt;
            return this;
        }

        /**
         * Hands back one shared, mutable position; Google Maps builds a new immutable one on each
         * call.
         */
        public CameraPosition build() {
            return position;
        }
    }
}
