// Stand-in for the Firebase Remote Config SDK class FirebaseRemoteConfigSettings (no server here):
// nothing is fetched, so the minimum fetch interval has no effect and is not kept.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() { }

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
