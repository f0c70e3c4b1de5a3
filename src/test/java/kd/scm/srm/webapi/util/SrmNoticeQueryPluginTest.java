package kd.scm.srm.webapi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class SrmNoticeQueryPluginTest {

    private final Html html = new Html();
    private final AttachmentPanel attachments = new AttachmentPanel();

    @BeforeEach
    void load() {
        DataStore.load("src/test/resources/portal-test.json");
    }

    private void open(String param, String value, DynamicObject record) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getCustomParams().put(param, value);
        Map<String, Control> controls = new HashMap<>();
        controls.put("htmlap", html);
        controls.put("attachmentpanel", attachments);
        SrmNoticeQueryPlugin plugin = new SrmNoticeQueryPlugin();
        plugin.setView(new IFormView(parameter, new IDataModel(record), controls));
        plugin.afterBindData(new EventObject(plugin));
    }

    @Test
    void afterBindDataShowsTheJumpNoticeOrTheBoundHelp() {
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("srm_srmhelp");
        open("noticeId", "9101", model);

        assertEquals("HQ-1|Guide|2026-04-02 10:30:00|1|r", model.getString("billno") + "|" + model.getString("name") + "|"
                + model.getString("modifytime") + "|" + model.getString("biztype1") + "|" + model.getString("remark"));
        assertEquals("<h1>Guide</h1>", html.getConent());
        assertEquals(1, attachments.getAttachments().size());
        assertEquals("guide.pdf", attachments.getAttachments().get(0).get("name"));

        open("pkId", "9002", BusinessDataServiceHelper.loadSingle("srm_srmhelp", "id", new QFilter[]{new QFilter("id", "=", 9002L)}));
        assertEquals("<p>quote</p>", html.getConent());
    }
}
