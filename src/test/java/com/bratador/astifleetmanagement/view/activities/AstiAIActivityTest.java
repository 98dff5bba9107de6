package com.bratador.astifleetmanagement.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Assistant chat: the drawer's assistant opens the chat page for the signed-in employee. The web
 * view can't run the page's script here, so the test sends the question as the page does, to the
 * page's own host, and reads the chat list the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AstiAIActivityTest {

    @Test
    public void questionGetsTheServersAnswerInTheChat() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        AstiAIActivity assistant = (AstiAIActivity) SignedInStart.openFromDrawer(home, "Asti AI");
        Uri page = Uri.parse(shadowOf((WebView) assistant.findViewById(R.id.chatbot_web_view)).getLastLoadedUrl());
        assertEquals("chatbot.example", page.getHost());
        String headers = page.getQueryParameter("headers");

        JsonObject asked = call("https://chatbot.example/assistant/ask",
                "{\"headers\":\"" + headers + "\",\"question\":\"How can I claim reimbursement for a taxi?\"}");
        assertTrue(asked.getAsJsonObject("res_Obj").get("Answer").getAsString().startsWith("Open Reimbursement"));
        JsonObject chat = call("https://chatbot.example/assistant/history?headers=" + Uri.encode(headers), null);
        assertEquals("How can I claim reimbursement for a taxi?",
                chat.getAsJsonArray("res_Obj").get(0).getAsJsonObject().get("Question").getAsString());
    }

    /** What the page's script does: a GET, or a POST of JSON, read as JSON. */
    private static JsonObject call(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
