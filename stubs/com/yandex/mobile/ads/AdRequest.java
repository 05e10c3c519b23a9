// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): the targeting of a request.
package com.yandex.mobile.ads;

import android.location.Location;

public class AdRequest {
    private final String targeting;

    private AdRequest(String targeting) { this.targeting = targeting; }

    public static Builder builder() { return new Builder(); }

    @Override
    public String toString() { return targeting; }

    public static class Builder {
        private String age;
        private String gender;
        private Location location;

        public Builder withAge(String age) {
            this.age = age;
            return this;
        }

        public Builder withGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder withLocation(Location location) {
            this.location = location;
            return this;
        }

        /**
         * Keeps the targeting only as text; the SDK's request carries these values into its ad
         * loading.
         */
        public AdRequest build() {
            return new AdRequest("age=" + age + " gender=" + gender + " location="
                    + (location == null ? null : location.getLatitude() + "," + location.getLongitude()));
        }
    }
}
