// Stand-in for the platform's ChatEvent: a plugin may cancel the list's chat.
package kd.bos.list.events;

import java.util.EventObject;

public class ChatEvent extends EventObject {
    private boolean cancel;

    public ChatEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
