/*
 * Shows bus positions on a Google map and fetches them again from the web service every 30 seconds
 * while the activity is in the foreground. Search launches it with one '#'-joined string extra.
 * getLocations splits that extra into a request path, and RestUtil sends the GET asynchronously.
 * Its overridden onSuccessDo passes the response text through success to refreshMap. The Handler
 * and the refresh Runnable are shared state: repeatAction starts the loop when the map is ready
 * and again on resume, and onPause and onDestroy cancel it.
 */
package com.selrario.bus.padres;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.selrario.bus.padres.rest.RestUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Extra key for the search data; it has the same value as Search.DATA, which is the key the
     * extra is put under.
     */
    public static final String DATA = "com.tracking.gps.data";
    Handler handler;
    private GoogleMap mMap;
    Runnable refresh;
    List<Marker> markerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created in onCreate because onResume, which always follows it, posts to this handler
        // through repeatAction.
        this.handler = new Handler();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    // Polls the bus locations every 30 seconds.
    public void repeatAction() {
        // Cancels any pending run of the previous Runnable, so that calls from both onMapReady and
        // onResume leave only one polling loop scheduled.
        if (this.refresh != null) {
            this.handler.removeCallbacks(this.refresh);
        }
        this.refresh = new Runnable() {
            @Override
            public void run() {
                MapsActivity.this.getLocations();
                // Reschedules itself after each fetch. The fetch is asynchronous, so the 30
                // seconds count from sending the request, not from its reply.
                MapsActivity.this.handler.postDelayed(MapsActivity.this.refresh, 30000L);
            }
        };
        // The first run is posted at once, not after a delay.
        this.handler.post(this.refresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so no request is queued after the activity is destroyed.
        this.handler.removeCallbacks(this.refresh);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.mMap = googleMap;
            repeatAction();
            getLocations();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused; onResume builds a new Runnable and starts the loop again.
        this.handler.removeCallbacks(this.refresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            repeatAction();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects a JSON array of objects with latitud, longitud, tiempo, estado and a nested objetoId
     * holding numeroUnidad, and draws one marker per object.
     */
    public void refreshMap(String locations) {
        try {
            // Removes the previous poll's markers, so each response is drawn on its own.
            this.mMap.clear();
            Log.d("locations json", locations);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            JSONArray arr = new JSONArray(locations);
            LatLng center = null;
            // Walks from last to first, so center ends at the lowest-index entry with estado "2",
            // or else at the last entry. For example, with [A:1, B:2, C:1], C sets center, B
            // replaces it, and A leaves B in place.
            for (int i = arr.length() - 1; i >= 0; i--) {
                Log.d("locations" + i, "" + arr.get(i));
                JSONObject obj = new JSONObject(arr.get(i).toString());
                double lat = Double.parseDouble(obj.get("latitud").toString());
                double lng = Double.parseDouble(obj.get("longitud").toString());
                LatLng loc = new LatLng(lat, lng);
                // objetoId is turned into text and parsed again, so it must be a JSON object or a
                // string containing one.
                JSONObject bus = new JSONObject(obj.get("objetoId").toString());
                String info = "Bus #" + bus.get("numeroUnidad") + ".   " + obj.get("tiempo").toString();
                // estado is compared as text, so a number 2 and a string "2" both get the
                // current-position icon; every other value gets icon_prev_pos.
                if (obj.get("estado").toString().equals("2")) {
                    center = new LatLng(lat, lng);
                    this.mMap.addMarker(new MarkerOptions().position(loc).title(info).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon)));
                } else {
                    if (center == null) {
                        center = loc;
                    }
                    this.mMap.addMarker(new MarkerOptions().position(loc).title(info).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_prev_pos)));
                }
                builder.include(loc);
            }
            builder.build();
            CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(15.0f).bearing(90.0f).tilt(30.0f).build();
            this.mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception ex) {
            // A missing key, a non-numeric coordinate or malformed JSON ends up here, with the map
            // already cleared and a toast shown.
            ex.printStackTrace();
            Toast.makeText(this, "Datos incorrectos", Toast.LENGTH_SHORT).show();
        }
    }

    public void getLocations() {
        try {
            // Field order is student#code#number#coordinator, as Search joins them. A missing
            // extra or fewer than four parts throws, and the catch below only logs it.
            String[] dataArr = getIntent().getStringExtra(DATA).split("#");
            String studentString = dataArr[0];
            String codeString = dataArr[1];
            String numberString = dataArr[2];
            String coordinator = dataArr[3];
            RestUtil rest = new RestUtil() {
                @Override
                public void onSuccessDo(Object data) {
                    super.onSuccessDo(data);
                    MapsActivity.this.success(data);
                }
            };
            RequestParams params = new RequestParams();
            // The path reorders the fields. For example, "123#ABC#5#false" gives
            // .../5/123/ABC/false/7.
            rest.invokeWSGet(params, "com.bus.escolar.ubicacion/findByNumeroUnidadIdentificacionIdentificadorGrupo/" + numberString + "/" + studentString + "/" + codeString + "/" + coordinator + "/7");
        } catch (Exception e) {
            Log.d("ERROR", e.toString());
        }
    }

    /**
     * RestUtil's GET handler always passes the response body as a String, so the cast holds for
     * replies from getLocations.
     */
    private void success(Object locations) {
        try {
            refreshMap((String) locations);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
