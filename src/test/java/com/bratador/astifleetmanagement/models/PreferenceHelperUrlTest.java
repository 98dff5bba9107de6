package com.bratador.astifleetmanagement.models;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service URLs that the sign-in response hands to PreferenceHelper.updateUrls. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperUrlTest {

    @Test
    public void urlsFromTheServerAreKeptAndAMissingOneFallsBack() throws Exception {
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        preferences.updateUrls(new JSONObject()
                .put("BaseServiceUrl", "https://fleet.example/api/")
                .put("MqttTCPUrl", "tcp://broker.example:1883"));

        assertEquals("https://fleet.example/api", preferences.getBaseServiceUrl());
        assertEquals("tcp://broker.example:1883", preferences.getMqttTCPtUrl());
        // No MQTT service URL was in the JSON, so this is the value PreferenceHelper falls back
        // to.
        assertEquals("https://mqtt.example:8162", preferences.getMQTTServiceUrl());
    }

    @Test
    public void anInternalServerIsReachedOverPlainHttp() {
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        preferences.setBaseServiceUrl("https://10.10.4.2:8080/");

        assertEquals("http://10.10.4.2:8080", preferences.getBaseServiceUrl());
    }
}
