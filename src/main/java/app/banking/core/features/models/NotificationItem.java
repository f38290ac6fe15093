package app.banking.core.features.models;

/**
 * One notification from the bank.
 */
public class NotificationItem {

    public String title;
    public String message;
    public String date;
}
