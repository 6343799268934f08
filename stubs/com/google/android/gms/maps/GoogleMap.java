/* Stand-in for Google Maps' GoogleMap (a renderer inside Google Play services, not to be had here).
 * It draws nothing: it keeps the markers on the map and the camera position last animated to. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void animateCamera(CameraPosition position) {
        cameraPosition = position;
    }

    /**
     * In this stub it is null until animateCamera runs, unlike Google Maps, which always reports
     * the current camera.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<Marker> getMarkers() {
        return markers;
    }
}
