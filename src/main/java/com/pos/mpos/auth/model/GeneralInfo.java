/*
 * Data holder for one settings record: nested Settings carries a title, a message, a numeric
 * minimum version and an optional flag. Each is exposed through a plain getter and setter, the
 * shape a property mapper needs to fill it.
 */
package com.pos.mpos.auth.model;

// General app information kept in Firestore (e.g. the minimum app version for this build)
public class GeneralInfo {

    public static class Settings {
        private String title;
        private String message;
        /**
         * Primitive, so it reads 0 (and optional reads false) until its setter runs.
         */
        private long minVersion;
        private boolean optional;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public long getMinVersion() {
            return minVersion;
        }

        public void setMinVersion(long minVersion) {
            this.minVersion = minVersion;
        }

        public boolean isOptional() {
            return optional;
        }

        public void setOptional(boolean optional) {
            this.optional = optional;
        }
    }
}
