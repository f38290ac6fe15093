package d.app.main.services.dialogs;

/**
 * Message passing from the service screens to their host activity.
 */
public class MessageDialog {

    public interface MessageListener {
        void onMessage(String tag);
    }
}
