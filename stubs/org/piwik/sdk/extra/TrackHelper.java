/*
 * Stand-in for the Piwik analytics SDK's TrackHelper, which no registry here serves. It builds
 * screen and event hits with only the members the app calls and hands each, as text, to the
 * stand-in Tracker, which logs it and sends nothing.
 */
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;

import java.util.Map;
import java.util.TreeMap;

public class TrackHelper {

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    public abstract static class BaseEvent {
        /**
         * Unlike the SDK, whose build gives a TrackMe for the Tracker to send, build here only
         * joins the fields into text, and an unset title, name or value prints as null.
         */
        abstract String build();

        public void with(Tracker tracker) {
            tracker.track(build());
        }
    }

    public static class Screen extends BaseEvent {
        private final String path;
        private String title;
        private final Map<Integer, String> dimensions = new TreeMap<>();

        Screen(String path) {
            this.path = path;
        }

        public Screen title(String title) {
            this.title = title;
            return this;
        }

        public Screen dimension(int id, String value) {
            dimensions.put(id, value);
            return this;
        }

        @Override
        String build() {
            return "screen path=" + path + " title=" + title + " dimensions=" + dimensions;
        }
    }

    public static class EventBuilder extends BaseEvent {
        private final String category;
        private final String action;
        private String name;
        private Float value;

        EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        public EventBuilder name(String name) {
            this.name = name;
            return this;
        }

        public EventBuilder value(Float value) {
            this.value = value;
            return this;
        }

        @Override
        String build() {
            return "event category=" + category + " action=" + action + " name=" + name + " value=" + value;
        }
    }
}
