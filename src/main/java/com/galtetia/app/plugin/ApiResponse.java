package com.galtetia.app.plugin;

/**
 * Reply of the allowVisit API, as ApiService returns it. Its status is "success" when the answer
 * was taken.
 */
public class ApiResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
