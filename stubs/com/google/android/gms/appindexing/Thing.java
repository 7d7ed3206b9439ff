// Stand-in for Thing of Google's app-indexing library (play-services-appindexing), which the
// registries here do not serve: a plain value holder with only the members ActivityMain calls.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    String name;
    Uri url;

    public static class Builder {
        private final Thing thing = new Thing();

        public Builder setName(String name) {
            thing.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            thing.url = url;
            return this;
        }

        public Thing build() {
            return thing;
        }
    }
}
