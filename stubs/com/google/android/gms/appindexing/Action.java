// Stand-in for Action of Google's app-indexing library (play-services-appindexing), which the
// registries here do not serve: a plain value holder with only the members ActivityMain calls.
package com.google.android.gms.appindexing;

public class Action {
    String type;
    Thing object;
    String actionStatus;

    public static class Builder {
        private final Action action = new Action();

        public Builder(String type) {
            action.type = type;
        }

        public Builder setObject(Thing object) {
            action.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            action.actionStatus = actionStatus;
            return this;
        }

        public Action build() {
            return action;
        }
    }
}
