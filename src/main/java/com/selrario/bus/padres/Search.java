/*
 * Collects a student identifier, school code and bus number, saves them, registers the device with
 * the web service and opens MapsActivity. onCreate fills the fields from saved preferences and
 * records the coordinator switch as the text "true" or "false". searchInfo checks the input and
 * sends saveLoginInfo's POST through RestUtil without waiting for a reply. It then passes the
 * values to MapsActivity as one '#'-joined extra, whose order must match the split in
 * MapsActivity.getLocations.
 */
package com.selrario.bus.padres;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.selrario.bus.padres.rest.RestUtil;
import com.selrario.bus.padres.util.Utility;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class Search extends Utility {
    public static final String DATA = "com.tracking.gps.data";
    Context context;
    /**
     * Kept as text because it goes straight into the extra and, from there, into the request path.
     */
    String coordinator = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        Log.d("Profile", "started");
        setContentView(R.layout.activity_search);
        String studentVal = readPreference("student");
        String numberVal = readPreference("number");
        String schoolCodVal = readPreference("schoolCode");
        if (isNotNullOrEmpty(studentVal)) {
            ((EditText) findViewById(R.id.student)).setText(studentVal);
        }
        if (isNotNullOrEmpty(numberVal)) {
            ((EditText) findViewById(R.id.number)).setText(numberVal);
        }
        if (isNotNullOrEmpty(schoolCodVal)) {
            ((EditText) findViewById(R.id.code)).setText(schoolCodVal);
        }
        // Reset on every creation, so a recreated screen starts as non-coordinator until the
        // switch is toggled.
        this.coordinator = "false";
        ((Switch) findViewById(R.id.adminSitch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // String concatenation of a boolean yields only "true" or "false", the two values
                // searchInfo compares against.
                Search.this.coordinator = "" + isChecked;
            }
        });
    }

    public void searchInfo(View view) {
        EditText student = findViewById(R.id.student);
        EditText code = findViewById(R.id.code);
        EditText number = findViewById(R.id.number);
        String studentString = student.getText().toString().trim();
        String codeString = code.getText().toString().trim();
        String numberString = number.getText().toString().trim();
        // Student and code are always required. The bus number may be blank only when coordinator
        // is "true".
        if (studentString.equals("") || codeString.equals("") || (numberString.equals("") && this.coordinator.equals("false"))) {
            Toast.makeText(this, "Por favor ingrese todos los campos", Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.coordinator.equals("true")) {
            // Coordinators send "0" whatever was typed, and that "0" is also saved and shown in
            // the field next time.
            numberString = "0";
        }
        // The POST is asynchronous, and MapsActivity starts without waiting for it to finish or
        // succeed.
        saveLoginInfo(studentString, numberString, codeString);
        writePreference("student", studentString);
        writePreference("schoolCode", codeString);
        writePreference("number", numberString);
        Intent intent = new Intent(this, MapsActivity.class);
        // For example, student "123", code "ABC" with coordinator on gives "123#ABC#0#true".
        String data = studentString + "#" + codeString + "#" + numberString + "#" + this.coordinator;
        intent.putExtra(DATA, data);
        startActivity(intent);
    }

    /**
     * Posts {identificacion, identificadorGrupo, tokenPush, busId:{numeroUnidad}} to the usuario
     * path relative to RestUtil's base URL. Here userId is the student value and
     * identificadorGrupo is the school code.
     */
    private void saveLoginInfo(String userId, String numberString, String identificadorGrupo) {
        RestUtil rest = new RestUtil() {
            @Override
            public void onSuccessDo(Object data) {
                super.onSuccessDo(data);
                Search.this.success(data);
            }
        };
        try {
            String url = "com.bus.escolar.usuario";
            JSONObject jsonbusId = new JSONObject();
            jsonbusId.put("numeroUnidad", numberString);
            JSONObject json = new JSONObject();
            json.put("identificacion", userId);
            json.put("identificadorGrupo", identificadorGrupo);
            json.put("tokenPush", getToken());
            json.put("busId", jsonbusId);
            rest.invokeWSPost(json, url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String getToken() {
        // Returns null until Firebase has issued a token, and JSONObject.put with a null value
        // leaves tokenPush out of the body.
        return FirebaseInstanceId.getInstance().getToken();
    }

    private void success(Object data) {
    }
}
