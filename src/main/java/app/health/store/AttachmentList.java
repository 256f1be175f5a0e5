/*
 * Holds one shared, lazily created list of attachments that callers append to and read back.
 * getAttachments returns the live list, so changes made through it are seen by hasAttachments,
 * which reports whether at least one attachment is present.
 */
package app.health.store;

import app.medical.Attachment;
import java.util.ArrayList;
import java.util.List;

/**
 * In-memory list of attachments.
 */
public class AttachmentList {
    private static AttachmentList instance;
    private final List<Attachment> attachments;

    private AttachmentList() {
        attachments = new ArrayList<Attachment>();
    }

    public static synchronized AttachmentList getInstance() {
        if (instance == null) {
            instance = new AttachmentList();
        }
        return instance;
    }

    public void addAttachment(Attachment attachment) {
        attachments.add(attachment);
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public boolean hasAttachments() {
        return !attachments.isEmpty();
    }
}
