/*
 * Gathers attachments in one shared list that callers append to, read live and clear.
 */
package torbetra.android.healthcard.model.lists;

import app.medical.Attachment;

import java.util.ArrayList;
import java.util.List;

public class MessageSingleton {

    private static MessageSingleton _instance = null;

    private List<Attachment> messageList;

    private MessageSingleton(){
        messageList = new ArrayList<>();
    }
    public static synchronized MessageSingleton getInstance() {
        if(_instance == null) {
            _instance = new MessageSingleton();
        }
        return _instance;
    }

    public void addMessage(Attachment message) {
        messageList.add(message);
    }
    public void clearMessages() {
        messageList.clear();
    }
    /**
     * Reports true once at least one attachment is held, so after clearMessages it is false again.
     */
    public boolean isIniciated(){
        return !messageList.isEmpty();
    }

    public List<Attachment> getMessageList() {
        return messageList;
    }


}
