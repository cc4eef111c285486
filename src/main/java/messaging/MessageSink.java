package messaging;

/**
 * Hands a code and its payload to handler.
 */
public final class MessageSink {
    public final Handler handler;

    public MessageSink(Handler handler) {
        this.handler = handler;
    }

    public interface Handler {
        void onMessage(int code, Object payload);
    }
}
