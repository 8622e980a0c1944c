package chat;

/**
 * Stand-in for the chat SDK's connection listener (not served by any registry): told whether the
 * connection to the chat service was made.
 */
public interface ConnectionListener {
    void onSuccess();

    void onError(Exception exception);
}
