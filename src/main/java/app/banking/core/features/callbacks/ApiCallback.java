package app.banking.core.features.callbacks;

/**
 * Implemented by NotificationActivity for its notification list.
 */
public interface ApiCallback {
}
