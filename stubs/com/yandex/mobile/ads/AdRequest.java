/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.mobile.ads;

import android.location.Location;
import android.support.annotation.Nullable;

/**
 * Targeting of the ads loaded with it.
 */
public class AdRequest {
    @Nullable
    public final Location location;
    @Nullable
    public final String gender;
    @Nullable
    public final String age;

    private AdRequest(Builder builder) {
        location = builder.location;
        gender = builder.gender;
        age = builder.age;
    }

    public static class Builder {
        private Location location;
        private String gender;
        private String age;

        public Builder withLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder withGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder withAge(String age) {
            this.age = age;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
