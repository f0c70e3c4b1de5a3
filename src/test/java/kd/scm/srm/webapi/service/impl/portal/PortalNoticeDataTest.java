/*
 * Tests the notice search behind the portal's notice page. SrmGetPortalNoticeService.queryNotices
 * filters by notice types, name and date range, puts pinned notices before newer ones, and pages
 * the list through dealNoticeData. It also picks the display fields: a default set, or the
 * big-card set when a component id is given. The controller and SrmGetPortalNoticeDataApi are
 * checked to page the same way, with the API reading the types from a comma-separated string.
 */
package kd.scm.srm.webapi.service.impl.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import kd.bos.entity.api.ApiResult;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.srm.webapi.api.SrmGetPortalNoticeDataApi;
import kd.scm.srm.webapi.controller.SrmPortalGetConstantController;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

class PortalNoticeDataTest {

    @BeforeEach
    void load() {
        DataStore.load("src/test/resources/portal-test.json");
    }

    private static List<String> values(JSONArray rows, String key) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            result.add(rows.getJSONObject(i).getString(key));
        }
        return result;
    }

    /**
     * Runs a search without page or size, so the whole filtered list comes back.
     */
    private static JSONArray search(List<String> types, String name, String from, String to, String componentid) {
        return new SrmGetPortalNoticeService().queryNotices(types, name, from, to, null, null, componentid).getJSONArray("noticedata");
    }

    @Test
    void getPortalNoticeDataPagesPinnedThenNewestNotices() {
        // Page 1 of size 2 over types 1, 2 and bidproject.
        CustomApiResult<JSONObject> result = new SrmPortalGetConstantController().getPortalNoticeData(
                Arrays.asList("1", "2", "bidproject"), null, null, null, 1, 2, null);

        assertTrue(result.getStatus());
        JSONObject data = result.getData();
        // total counts all five matches, not just the two on the page.
        assertEquals(5, data.getInt("total"));
        assertEquals(Arrays.asList("1002", "1001"), values(data.getJSONArray("noticedata"), "noticeId"));
        assertEquals(Arrays.asList("noticename", "orgname", "status", "type", "publishtime"), values(data.getJSONArray("showfields"), "key"));

        Map<String, Object> params = new HashMap<>();
        params.put("type", "1,2,bidproject");
        // Here the page is text and the size is a number, so the API must accept both kinds of
        // value; page 2 holds the third and fourth matches.
        params.put("page", "2");
        params.put("size", 2);
        ApiResult api = new SrmGetPortalNoticeDataApi().getPortalNoticeData(params);
        assertTrue(api.getSuccess());
        assertEquals(Arrays.asList("7002", "8001"), values(((JSONObject) api.getData()).getJSONArray("noticedata"), "noticeId"));
    }

    @Test
    void pagingCutsOnlyPagesThatExist() {
        SrmGetPortalNoticeService service = new SrmGetPortalNoticeService();
        for (int i = 1; i <= 5; i++) {
            JSONObject notice = new JSONObject();
            notice.put("noticeId", String.valueOf(i));
            service.noticedata.add(notice);
        }

        // With five rows, page 3 of size 2 keeps only row 5, while total still reports 5.
        service.dealNoticeData(3, 2);
        assertEquals(Arrays.asList("5"), values(service.noticedata, "noticeId"));
        assertEquals(5, service.resultData.getInt("total"));

        // A null page leaves the list as it is, which is now a single row.
        service.dealNoticeData(null, 1);
        assertEquals(1, service.noticedata.size());
        // A page past the end empties the list rather than failing.
        service.dealNoticeData(9, 1);
        assertTrue(service.noticedata.isEmpty());
    }

    @Test
    void pageZeroIsTheFirstPageAndNoPageKeepsAllWithoutTotal() {
        // Page 0 gives the same slice as page 1.
        JSONObject first = new SrmGetPortalNoticeService().queryNotices(Arrays.asList("1"), null, null, null, 0, 2, null);
        assertEquals(Arrays.asList("1002", "1001"), values(first.getJSONArray("noticedata"), "noticeId"));

        // Without a page, all three type-1 notices are kept and no total is written, even though a
        // size is given.
        JSONObject all = new SrmGetPortalNoticeService().queryNotices(Arrays.asList("1"), null, null, null, null, 2, null);
        assertEquals(3, all.getJSONArray("noticedata").size());
        assertFalse(all.has("total"));
    }

    @Test
    void bidTypesGoToAnnouncementsAndTheRestToQuoteNotices() {
        // Bid types A and decision are looked up as bid announcements, and the rest as quote
        // notices; the bid results come first in the reply.
        JSONArray notices = search(Arrays.asList("A", "decision"), null, null, null, null);

        assertEquals(Arrays.asList("7003", "7004", "1011", "1012"), values(notices, "noticeId"));
        assertEquals(Arrays.asList("bid_announcement_preview", "bid_announcement_preview", "quo_notice", "quo_notice"), values(notices, "formId"));
    }

    @Test
    void nameAndDatesNarrowBothKindsAndABadDateIsIgnored() {
        List<String> types = Arrays.asList("1", "3", "bidproject");

        // The name matches on part of the text, so 1001, 1003 and 1004 pass, listed newest first.
        assertEquals(Arrays.asList("1001", "1004", "1003"), values(search(types, "Notice 100", null, null, null), "noticeId"));
        // Giving the same day as both bounds still matches that day, so the range includes its
        // ends.
        assertEquals(Arrays.asList("8001"), values(search(types, null, "2026-11-12", "2026-11-12", null), "noticeId"));
        assertEquals(Arrays.asList("1004", "7002", "8001"), values(search(types, null, "2026-11-12", "2026-11-19", null), "noticeId"));
        // A from date that cannot be parsed is dropped, leaving only the upper bound, which six
        // notices pass.
        assertEquals(6, search(types, null, "bad", "2026-11-12", null).size());
    }

    @Test
    void aComponentIdTakesTheBigCardFields() {
        // Component id 203 switches the show fields to the big-card set.
        JSONObject data = new SrmGetPortalNoticeService().queryNotices(Arrays.asList("1", "bidproject"), null, null, null, null, null, "203");

        assertEquals(Arrays.asList("noticename", "orgname", "publishtime", "typename"), values(data.getJSONArray("showfields"), "key"));
        JSONArray notices = data.getJSONArray("noticedata");
        assertEquals(Arrays.asList("1002", "1001", "7002", "8001", "1003"), values(notices, "noticeId"));
        assertEquals("Pinned steel|Org Two|2026-10-05 08:30:00|T1", notices.getJSONObject(0).getString("noticename") + "|"
                + notices.getJSONObject(0).getString("orgname") + "|" + notices.getJSONObject(0).getString("publishtime") + "|"
                + notices.getJSONObject(0).getString("typename"));
    }
}
