/*
 * Holds one analytics event as an immutable category, action, optional label and optional numeric
 * value, and gives it value semantics for equality and hashing. The constructors reject a null or
 * empty category or action, so getCategory and getAction never return null, and equals and
 * hashCode rely on that.
 */
package cz.beldedor.apppackage.tracking.event;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Locale;

public abstract class TrackingEvent {

    private final String category;
    private final String action;
    @Nullable
    private final String label;
    @Nullable
    private final Long value;


    /**
     * Shortcut for events that carry no numeric value.
     */
    protected TrackingEvent(String category, String action, @Nullable String label) {
        this(category, action, label, null);
    }

    protected TrackingEvent(String category, String action, @Nullable String label, @Nullable Long value) {
        // TextUtils.isEmpty is true for both null and "", so either input fails here.
        if (TextUtils.isEmpty(category)) {
            throw new IllegalArgumentException("Category can't be null.");
        }
        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("Action can't be null.");
        }

        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    /**
     * @return The tracked category.
     */
    public String getCategory() {
        return category;
    }

    /**
     * @return The tracked action.
     */
    public String getAction() {
        return action;
    }

    /**
     * @return The tracked label.
     */
    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * @return The tracked value.
     */
    @Nullable
    public Long getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the digits ASCII, and a null value prints as "null" through %d.
        return String.format(Locale.ENGLISH, "Tracked event, category: %s, action: %s, label: %s, value: %d", category, action, label, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so two different subclasses with identical fields
        // are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        TrackingEvent that = (TrackingEvent) o;

        if (!category.equals(that.category)) return false;
        if (!action.equals(that.action)) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        return !(value != null ? !value.equals(that.value) : that.value != null);

    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, with a null label or value counting
        // as 0, so equal events hash alike.
        int result = category.hashCode();
        result = 31 * result + action.hashCode();
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
