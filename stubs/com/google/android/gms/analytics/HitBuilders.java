/*
 * Stand-in for Google Analytics' hit builders (see GoogleAnalytics): each builds a plain map of
 * the values it was given.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        /**
         * Keys are plain names such as "category" or "dimension1", unlike the real builders, whose
         * maps use "&"-prefixed Measurement Protocol parameter names.
         */
        final Map<String, String> values = new HashMap<>();

        @SuppressWarnings("unchecked")
        public T setCustomDimension(int index, String dimension) {
            values.put("dimension" + index, dimension);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setCustomMetric(int index, float metric) {
            values.put("metric" + index, Float.toString(metric));
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(values);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder(String category, String action) {
            values.put("type", "event");
            values.put("category", category);
            values.put("action", action);
        }

        public EventBuilder setLabel(String label) {
            values.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            values.put("value", Long.toString(value));
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            values.put("type", "screenview");
        }
    }
}
