/*
 * Exercises SrmGetNotices.service and the fixed replies of three API classes. The notice query
 * runs twice on the same data. The first run uses the data as loaded and gives 13 rows, newest
 * billdate first. The second run comes after every sou_notice row with billstatus C is removed,
 * and the reply must then be a 404 failure.
 */
package kd.scm.srm.webapi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import kd.bos.entity.api.ApiResult;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

class SrmGetNoticesTest {

    @BeforeEach
    void load() {
        DataStore.load("src/test/resources/portal-test.json");
    }

    @Test
    void serviceListsAuditedNoticesNewestFirstOr404() {
        ApiResult found = new SrmGetNotices().service(Collections.emptyMap());

        // The success reply carries code "200" and a fixed Chinese message alongside the row list.
        assertTrue(found.getSuccess());
        assertEquals("200", found.getErrorCode());
        assertEquals("获取公告信息成功。", found.getMessage());
        JSONArray rows = JSONArray.fromObject(found.getData());
        assertEquals(13, rows.size());
        JSONObject newest = rows.getJSONObject(0);
        // The key order shows that each row holds exactly these five fields, in this order.
        assertEquals("[noticetitle, billdate, duedate, billstatus, billno]", newest.keySet().toString());
        assertEquals("N1006|2026-12-01 18:00:00", newest.getString("billno") + "|" + newest.getString("billdate"));
        assertEquals("N1012", rows.getJSONObject(12).getString("billno"));

        // rows returns the store's live list, so removing rows here changes what the second
        // service call sees.
        DataStore.rows("sou_notice").removeIf(row -> "C".equals(row.get("billstatus")));
        ApiResult none = new SrmGetNotices().service(Collections.emptyMap());
        assertFalse(none.getSuccess());
        assertEquals("404", none.getErrorCode());
        assertEquals("没有符合条件的公告信息。", none.getMessage());
        // With nothing found, data holds a fixed message string instead of an empty array.
        assertEquals("没有数据", none.getData());
    }

    @Test
    void fixedRepliesIgnoreTheirParameters() {
        // These replies are constant, so a language parameter or no parameter leaves the data
        // unchanged.
        assertEquals("test2020.06.12", new MainPageApi().service(Collections.singletonMap("language", "en_US")).getData());
        assertEquals("test SrmGetPortalParams", new SrmGetPortalParams().service(Collections.emptyMap()).getData());
        ApiResult method = new SrmGetNotices().testMethod(Collections.emptyMap());
        assertEquals("200|方法级别调用测试。|方法级别调用测试。", method.getErrorCode() + "|" + method.getMessage() + "|" + method.getData());
    }
}
