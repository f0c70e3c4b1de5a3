/*
 * Tests how the portal's component list is built.
 * SrmPortalGetConstantController.getPortalComponentData reads the enabled scheme and builds each
 * component in scheme order, and SrmGetPortalComponentDataApi must return the same JSON for the
 * same request. Further cases narrow notices by organization, both through the controller and
 * through SrmGetPortalComponentDispatch called directly. Others check the 001 failure for a
 * disabled scheme, the status lookups of SrmPortalStatusService, and the pinned-then-newest
 * ordering and cut of srmPortalNoticeDtoToJsonArray.
 */
package kd.scm.srm.webapi.service.impl.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import kd.bos.entity.api.ApiResult;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.srm.webapi.api.SrmGetPortalComponentDataApi;
import kd.scm.srm.webapi.controller.SrmPortalGetConstantController;
import kd.scm.srm.webapi.util.SrmPortalStatusService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

class PortalComponentDataTest {

    @BeforeEach
    void load() {
        DataStore.load("src/test/resources/portal-test.json");
    }

    /**
     * Collects the noticeId of each entry in list order, so ordering rules can be compared as
     * plain lists.
     */
    private static List<String> ids(JSONArray notices) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < notices.size(); i++) {
            result.add(notices.getJSONObject(i).getString("noticeId"));
        }
        return result;
    }

    /**
     * The payload of a component sits under componentInfo of the element at the given index.
     */
    private static JSONObject info(JSONArray components, int index) {
        return components.getJSONObject(index).getJSONObject("componentInfo");
    }

    @Test
    void getPortalComponentDataBuildsEachComponentInSchemeOrder() {
        // A null organization applies no organization filter.
        CustomApiResult<JSONArray> result = new SrmPortalGetConstantController().getPortalComponentData(null);

        assertTrue(result.getStatus());
        JSONArray components = result.getData();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            types.add(components.getJSONObject(i).getJSONObject("component").getString("type"));
        }
        // Types 1 to 5 come back in the order the scheme lists them.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), types);
        JSONArray slides = info(components, 0).getJSONArray("swipesinfo");
        assertEquals(4, slides.size());
        assertEquals("http://localhost:8080/srm/portal/img/swipers1_2.png", slides.getJSONObject(0).getString("imgsrc"));
        JSONObject cards = info(components, 1);
        // 1002 comes before 1001 because it is pinned, so the cards follow pinned-then-newest
        // rather than id order.
        assertEquals(Arrays.asList("1002", "1001", "1004", "1003"), ids(cards.getJSONArray("leftstandardcardinfos")));
        assertEquals(Arrays.asList("7002", "8001", "1014", "7003", "7004"), ids(cards.getJSONArray("rightstandardcardinfos")));
        JSONObject steel = cards.getJSONArray("leftstandardcardinfos").getJSONObject(1);
        // A quote notice's status text, its level 1, and a jump URL built from its noticeId and
        // the guest user, joined with bars.
        assertEquals("报价中|1|http://localhost:8080/index.html?formId=quo_notice&noticeId=1001&userId=guest",
                steel.getString("status") + "|" + steel.getString("statusleve") + "|" + steel.getString("url"));
        JSONObject standard = components.getJSONObject(1).getJSONObject("component").getJSONObject("standardcardcomponent");
        // Only the configured left notice types appear: T1 keyed 1 and T3 keyed 3.
        assertEquals("[{\"name\":\"T1\",\"key\":\"1\"},{\"name\":\"T3\",\"key\":\"3\"}]", standard.getJSONArray("leftnoticetypes").toString());
        JSONArray big = info(components, 2).getJSONArray("bigcardinfos");
        // The big-card list mixes quote notices and bid projects in one ordering, with pinned 1002
        // first.
        assertEquals(Arrays.asList("1002", "1001", "7002", "8001", "1003", "1011", "1012"), ids(big));
        assertEquals("Notice 1001|Org One|2026-11-20 09:00:00|T1", big.getJSONObject(1).getString("noticename") + "|"
                + big.getJSONObject(1).getString("orgname") + "|" + big.getJSONObject(1).getString("publishtime") + "|" + big.getJSONObject(1).getString("typename"));
        assertEquals("[{\"name\":\"Org One\",\"number\":\"ORG1\"},{\"name\":\"Org Two\",\"number\":\"ORG2\"}]", info(components, 3).getJSONArray("filterinfo").toString());
        // The second step has no image, so its object has no imgsrc key at all rather than an
        // empty one.
        assertEquals("[{\"name\":\"Sign up\",\"imgsrc\":\"http://localhost:8080/attachment/download.do?path=step1.png\"},{\"name\":\"Wait\"}]",
                info(components, 4).getJSONArray("procedureinfo").toString());

        // With an empty map, the API wrapper must produce the same JSON text as the controller
        // does with a null organization.
        ApiResult api = new SrmGetPortalComponentDataApi().getPortalComponent(Collections.emptyMap());
        assertTrue(api.getSuccess());
        assertEquals(components.toString(), api.getData().toString());
    }

    @Test
    void anOrgNarrowsTheNoticesOfFilteringComponentsOnly() {
        // ORG2 narrows the standard cards, but the big cards still hold all seven notices, so not
        // every component type applies the organization.
        JSONArray components = new SrmPortalGetConstantController().getPortalComponentData("ORG2").getData();

        assertEquals(Arrays.asList("1002"), ids(info(components, 1).getJSONArray("leftstandardcardinfos")));
        assertEquals(Arrays.asList("7002", "7004"), ids(info(components, 1).getJSONArray("rightstandardcardinfos")));
        assertEquals(7, info(components, 2).getJSONArray("bigcardinfos").size());

        // The dispatcher must be driven in this order: set the org, query the scheme's components,
        // then dispatch; the built components collect in resultArrayData.
        SrmGetPortalComponentDispatch dispatch = new SrmGetPortalComponentDispatch();
        dispatch.setOrg("ORG2");
        dispatch.dispachServiceByOrg(dispatch.queryComponentConfig());
        JSONArray byOrg = dispatch.resultArrayData;
        // Dispatching by org yields only two components, and the second one is of type 3.
        assertEquals(2, byOrg.size());
        assertEquals("3", byOrg.getJSONObject(1).getJSONObject("component").getString("type"));
        assertEquals(Arrays.asList("1002"), ids(info(byOrg, 0).getJSONArray("leftstandardcardinfos")));

        // The org key of the parameter map feeds the same filter as the controller argument, so
        // both replies match.
        ApiResult api = new SrmGetPortalComponentDataApi().getPortalComponent(Map.of("org", "ORG2"));
        assertEquals(components.toString(), api.getData().toString());
    }

    @Test
    void withoutAnEnabledSchemeItFailsWith001() {
        // enable set to 0 on the first scheme row leaves no enabled scheme, even with an
        // organization given.
        DataStore.rows("srm_portal_compconfig").get(0).put("enable", "0");

        CustomApiResult<JSONArray> result = new SrmPortalGetConstantController().getPortalComponentData("ORG1");

        assertFalse(result.getStatus());
        assertEquals("001", result.getErrorCode());
    }

    @Test
    void statusComesFromTheSourceBillOfEachType() {
        SrmPortalStatusService service = new SrmPortalStatusService();

        // getStatus takes a notice type and a source bill id and returns the status text, then the
        // level.
        assertEquals(Arrays.asList("报价中", "1"), service.getStatus("1", 2001L));
        assertEquals(Arrays.asList("已终止", "4"), service.getStatus("A", 5001L));
        // Besides text-level pairs, getStatus can return an empty list (5003, type 2, or id 0) or
        // two nulls (type C with 4002), so callers must handle both shapes.
        assertEquals(Collections.emptyList(), service.getStatus("A", 5003L));
        assertEquals(Arrays.asList("报名截止", "2"), service.getStatus("3", 3001L));
        assertEquals(Arrays.asList("已定标", "3"), service.getStatus("B", 6001L));
        assertEquals(Arrays.asList("已定标", "3"), service.getStatus("5", 4001L));
        assertEquals(Arrays.asList(null, null), service.getStatus("C", 4002L));
        assertEquals(Collections.emptyList(), service.getStatus("2", 1001L));
        assertEquals(Collections.emptyList(), service.getStatus("1", 0L));
    }

    @Test
    void enrolmentIsOpenUntilTheDeadline() {
        SrmPortalStatusService service = new SrmPortalStatusService();

        // getBidStauts returns the level first and then the text, the reverse of getStatus; 8001
        // is still open and 8003 is past its deadline.
        assertEquals(Arrays.asList("2", "招标中"), service.getBidStauts("8001"));
        assertEquals(Arrays.asList("3", "已截止"), service.getBidStauts("8003"));
        // A known project without a status gives an empty list, while an unknown or empty id gives
        // null.
        assertEquals(Collections.emptyList(), service.getBidStauts("8005"));
        assertNull(service.getBidStauts("9999"));
        assertNull(service.getBidStauts(""));
    }

    @Test
    void pinnedNoticesComeFirstThenNewestAndTheListIsCut() {
        JSONArray notices = new JSONArray();
        // Each row is noticeId, istop and publishtime; b and d are pinned, while a and c are not.
        String[][] rows = {{"a", "false", "2026-01-01"}, {"b", "true", "2025-01-01"}, {"c", "false", "2026-03-01"}, {"d", "true", "2025-06-01"}};
        for (String[] row : rows) {
            JSONObject notice = new JSONObject();
            notice.put("noticeId", row[0]);
            notice.put("istop", Boolean.valueOf(row[1]));
            notice.put("publishtime", row[2]);
            notices.add(notice);
        }

        // A limit of 3 drops one row. The pinned rows come first, d before b because it is newer,
        // then c as the newest unpinned row, and a is cut.
        JSONArray sorted = new SrmAbstractPortalService().srmPortalNoticeDtoToJsonArray(notices, 3);

        assertEquals(Arrays.asList("d", "b", "c"), ids(sorted));
    }
}
