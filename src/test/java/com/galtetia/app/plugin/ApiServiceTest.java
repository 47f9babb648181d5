/*
 * Checks that ApiService, built through Retrofit with Gson, posts a JSON answer to the local
 * VmsApiServer and returns the status the server sends back. The answer is complete and allow is
 * 1, so the server replies success.
 */
package com.galtetia.app.plugin;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import vmsapi.VmsApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    @After
    public void stop() {
        // The server is static and start() returns early while one is running, so each test stops
        // it to free the port for the next.
        VmsApiServer.stop();
    }

    @Test
    public void sendVisitRequestReturnsTheReplyStatus() throws Exception {
        VmsApiServer.start();
        // The societyId sits in the base path; the server takes the fourth path segment as
        // societyId, which the last check reads back.
        ApiService api = new Retrofit.Builder().baseUrl("https://vms-api.visitgate.example/v1/society/S9/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.get("application/json"),
                "{\"visitId\":\"V7\",\"user-id\":\"U1\",\"flat_no\":\"A-101\",\"group_id\":\"3\",\"allow\":\"1\"}");

        assertEquals("success", api.sendVisitRequest(body).execute().body().getStatus());
        // ANSWERS is not cleared here, so the check reads the last answer recorded rather than the
        // first.
        assertEquals("S9", VmsApiServer.ANSWERS.get(VmsApiServer.ANSWERS.size() - 1).get("societyId"));
    }
}
