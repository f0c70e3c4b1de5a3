// Stand-in for the platform's AttachmentServiceHelper: the data file's "attachments" of one form, record and panel.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.DataStore;

public class AttachmentServiceHelper {

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (Map<String, Object> attachment : DataStore.list("attachments")) {
            if (formId.equals(String.valueOf(attachment.get("formid"))) && String.valueOf(pkId).equals(String.valueOf(attachment.get("pkid")))
                    && attachKey.equals(String.valueOf(attachment.get("key")))) {
                attachments.add(attachment);
            }
        }
        return attachments;
    }
}
