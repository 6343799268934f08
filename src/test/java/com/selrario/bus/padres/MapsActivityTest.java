package com.selrario.bus.padres;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.selrario.bus.padres.rest.RestUtil;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest extends ServerTest {
    private final GoogleMap[] map = new GoogleMap[1];

    // Sends a position as the bus's tracker does.
    private void track(String number, double lat, String time) throws Exception {
        // Counting before the post lets the wait detect this one position arriving, even when
        // earlier ones are already stored.
        int count = server.positions.size();
        JSONObject bus = new JSONObject().put("numeroUnidad", number).put("identificadorGrupo", "COL1");
        new RestUtil().invokeWSPost(new JSONObject().put("latitud", lat).put("longitud", -74).put("tiempo", time).put("objetoId", bus), "com.bus.escolar.ubicacion");
        waitFor(() -> server.positions.size() == count + 1);
    }

    private ActivityController<MapsActivity> open(String data) {
        // DATA takes the student#group#bus#coordinator string that Search builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class).putExtra(MapsActivity.DATA, data);
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        ((SupportMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
        return controller;
    }

    // Lets the answers still on their way arrive.
    private static void settle() throws InterruptedException {
        // The sleep covers network time, which idling the looper alone cannot wait out.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheBusPositionsAndPolls() throws Exception {
        track("5", 4.60, "07:00");
        track("7", 4.70, "07:01");
        track("5", 4.61, "07:02");
        ActivityController<MapsActivity> controller = open("ana#COL1#5#false");
        List<Marker> markers = map[0].getMarkers();
        // Bus 7 is in the same group but is not shown, because this search is not a coordinator's;
        // only the two positions of bus 5 give markers.
        waitFor(() -> markers.size() == 2);
        settle();
        // The newest position comes first with the current icon and the older one follows with the
        // previous-position icon; the camera goes to the newest, 4.61.
        assertEquals("Bus #5.   07:02", markers.get(0).getTitle());
        assertEquals(R.drawable.icon, markers.get(0).options.getIcon().resourceId);
        assertEquals("Bus #5.   07:00", markers.get(1).getTitle());
        assertEquals(R.drawable.icon_prev_pos, markers.get(1).options.getIcon().resourceId);
        assertEquals(4.61, map[0].getCameraPosition().target.latitude, 0);

        track("5", 4.62, "07:03");
        // The test relies on a poll falling within 30 seconds of looper time, which brings in the
        // third marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> markers.size() == 3);

        // While the activity is paused, a new position and 60 seconds bring no marker; after
        // resume it arrives as the fourth.
        controller.pause();
        track("5", 4.63, "07:04");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertEquals(3, markers.size());
        controller.resume();
        waitFor(() -> markers.size() == 4);
    }

    @Test
    public void answersWithoutCurrentPosition() throws Exception {
        // Bus 9 has no stored positions, so the server answers an empty array and the activity
        // shows the error toast.
        MapsActivity activity = open("ana#COL1#9#false").get();
        waitFor(() -> "Datos incorrectos".equals(ShadowToast.getTextOfLatestToast()));
        // A lone position with estado 1 and none marked 2 must still move the camera.
        activity.refreshMap("[{'latitud':4.6,'longitud':-74,'tiempo':'07:00','estado':'1','objetoId':{'numeroUnidad':9}}]");
        assertEquals(4.6, map[0].getCameraPosition().target.latitude, 0);
    }
}
