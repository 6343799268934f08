/*
 * Tests the Search form. Saved preferences refill its fields, and Buscar saves the trimmed
 * entries, registers the user with the replacement server and starts MapsActivity with a #-joined
 * string. Empty fields are refused with a toast. Each test gets a fresh activity from the field
 * initializer and a fresh server from ServerTest, so the stored users start empty.
 */
package com.selrario.bus.padres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {
    private final Search search = Robolectric.setupActivity(Search.class);

    private static EditText field(Search search, int id) {
        return search.findViewById(id);
    }

    private Intent search(String student, String code, String number) {
        field(search, R.id.student).setText(student);
        field(search, R.id.code).setText(code);
        field(search, R.id.number).setText(number);
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its visible text, so a changed label breaks every search call.
        search.getWindow().getDecorView().findViewsWithText(buttons, "Buscar", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // This is null when the click started no activity, which is how a refused search shows.
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void opensWithTheSavedFields() {
        search.writePreference("student", "ana");
        search.writePreference("schoolCode", "COL1");
        search.writePreference("number", "5");
        // The second activity reads what the first wrote, because both use the same preferences
        // file named after the package.
        Search next = Robolectric.setupActivity(Search.class);
        assertEquals("ana", field(next, R.id.student).getText().toString());
        assertEquals("COL1", field(next, R.id.code).getText().toString());
        assertEquals("5", field(next, R.id.number).getText().toString());
    }

    @Test
    public void registersTheUserAndOpensTheMap() throws Exception {
        // The spaces around the student are trimmed before joining and saving; the final false
        // comes from the unchecked coordinator switch.
        assertEquals("ana#COL1#5#false", search(" ana ", "COL1", "5").getStringExtra(MapsActivity.DATA));
        assertEquals("ana", search.readPreference("student"));
        assertEquals("COL1", search.readPreference("schoolCode"));
        assertEquals("5", search.readPreference("number"));
        // Registration goes out asynchronously, so the test waits for the server to store it.
        waitFor(() -> server.users.size() == 1);
        JSONObject user = server.users.get(0);
        assertEquals("ana", user.getString("identificacion"));
        assertEquals("COL1", user.getString("identificadorGrupo"));
        assertTrue(user.getString("tokenPush").length() > 0);
        assertEquals("5", user.getJSONObject("busId").getString("numeroUnidad"));
    }

    @Test
    public void coordinatorSearchesAllBuses() throws Exception {
        ((Switch) search.findViewById(R.id.adminSitch)).setChecked(true);
        // With the switch on, an empty bus number is accepted and sent as 0, and the last field
        // becomes true.
        assertEquals("ana#COL1#0#true", search("ana", "COL1", "").getStringExtra(MapsActivity.DATA));
        waitFor(() -> server.users.size() == 1);
        assertEquals("0", server.users.get(0).getJSONObject("busId").getString("numeroUnidad"));
    }

    @Test
    public void emptyFieldIsRefused() {
        assertNull(search("ana", "", "5"));
        assertEquals("Por favor ingrese todos los campos", ShadowToast.getTextOfLatestToast());
        assertNull(search.readPreference("student"));
        assertTrue(server.users.isEmpty());
    }
}
