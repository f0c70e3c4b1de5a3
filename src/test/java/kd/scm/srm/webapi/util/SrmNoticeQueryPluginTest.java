/*
 * Opens the help form through WebApiHost and checks what its afterBindData fills in. A noticeId
 * parameter picks the notice to show: its fields go into the model, its HTML body into htmlap and
 * its files into the attachment panel. A pkId parameter instead picks the help record whose HTML
 * is shown.
 */
package kd.scm.srm.webapi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import host.WebApiHost;

class SrmNoticeQueryPluginTest {

    @BeforeEach
    void load() {
        DataStore.load("src/test/resources/portal-test.json");
    }

    @Test
    @SuppressWarnings("unchecked")
    void afterBindDataShowsTheJumpNoticeOrTheBoundHelp() {
        // noticeId 9101 names the notice to jump to, and the model, HTML and attachments below all
        // come from it.
        Map<String, Object> form = WebApiHost.openHelpForm(Map.of("noticeId", "9101"));

        Map<String, Object> model = (Map<String, Object>) form.get("model");
        assertEquals("HQ-1|Guide|2026-04-02 10:30:00|1|r", model.get("billno") + "|" + model.get("name") + "|"
                + model.get("modifytime") + "|" + model.get("biztype1") + "|" + model.get("remark"));
        assertEquals("<h1>Guide</h1>", form.get("htmlap"));
        List<Map<String, Object>> attachments = (List<Map<String, Object>>) form.get("attachmentpanel");
        assertEquals(1, attachments.size());
        assertEquals("guide.pdf", attachments.get(0).get("name"));

        // With pkId instead of noticeId, the HTML of help record 9002 is shown.
        assertEquals("<p>quote</p>", WebApiHost.openHelpForm(Map.of("pkId", "9002")).get("htmlap"));
    }
}
