/* Stand-in for Google Maps' CameraUpdateFactory: the update is the position to move to. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    /**
     * Here it returns the position itself, unlike Google Maps, which wraps it in a CameraUpdate.
     */
    public static CameraPosition newCameraPosition(CameraPosition position) {
        return position;
    }
}
