package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.NewsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared list of news messages; an empty list counts as not yet loaded.
 */
public class MessageSingleton {

    private static MessageSingleton _instance = null;

    private List<NewsMessage> messageList;

    private MessageSingleton(){
        messageList = new ArrayList<>();
    }
    public static synchronized MessageSingleton getInstance() {
        if(_instance == null) {
            _instance = new MessageSingleton();
        }
        return _instance;
    }

    public void addMessage(NewsMessage message) {
        messageList.add(message);
    }
    public void clearMessages() {
        messageList.clear();
    }
    public boolean isIniciated(){
        return !messageList.isEmpty();
    }

    public List<NewsMessage> getMessageList() {
        return messageList;
    }


}
