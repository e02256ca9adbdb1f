/*
 * Stand-in for Firebase (FCM needs Google Play services and Google's servers, which no machine
 * here has): the four values an app's google-services.json gives to set up a FirebaseApp.
 */
package com.google.firebase;

public final class FirebaseOptions {
    private final String apiKey;
    private final String gcmSenderId;
    private final String projectId;
    private final String applicationId;

    private FirebaseOptions(Builder builder) {
        apiKey = builder.apiKey;
        gcmSenderId = builder.gcmSenderId;
        projectId = builder.projectId;
        applicationId = builder.applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public static final class Builder {
        private String apiKey;
        private String gcmSenderId;
        private String projectId;
        private String applicationId;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /**
         * Builds without any check, unlike Firebase, whose FirebaseOptions throws
         * IllegalStateException when no application id is set.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
