/*
 * Fills a help-notice form view after its data is bound. When the opening caller passes a notice
 * id in the custom parameters, the record is read from the query entity and copied into the model
 * fields, the HTML control and the attachment panel. Otherwise the bound model's own content is
 * shown in the HTML control.
 */
package kd.scm.srm.webapi.util;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Html;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class SrmNoticeQueryPlugin extends AbstractFormPlugin {
	public static final String JUMP_NOTICEID = "noticeId";
	public static final String formId = "srm_srmhelp";
	public static final String JUMP_BIZTYPE = "biztype";

	@Override
	public void afterBindData(EventObject e) {
		Map<String, Object> customParams = this.getView().getFormShowParameter().getShowParameter().getCustomParams();
		// The cast expects the id as a String; an absent key gives null and takes the else branch.
		String id = (String) customParams.get(JUMP_NOTICEID);
		if (id != null) {
			String selectFields = "id,billno,modifytime,name,biztype1,content,remark";
			QFilter filter = new QFilter("id", "=", id);
			DynamicObjectCollection objs = QueryServiceHelper.query("srm_srmhelp_query", selectFields,
					new QFilter[] { filter });
			// The id filter narrows the result to the matching notice, and only the first row is
			// read.
			DynamicObject o = objs.get(0);
			this.getModel().setValue("billno", o.getString("billno"));
			this.getModel().setValue("name", o.getString("name"));
			this.getModel().setValue("modifytime", o.getString("modifytime"));
			this.getModel().setValue("biztype1", o.getString("biztype1"));
			this.getModel().setValue("remark", o.getString("remark"));
			Html html = (Html) this.getView().getControl("htmlap");
			html.setConent(o.getString("content"));
			// Attachments are looked up under the srm_srmhelp form id rather than the query
			// entity, keyed by the notice id as a string and the panel key.
			Object pkId = o.getString("id");
			String attachKey = "attachmentpanel";
			AttachmentPanel attach = (AttachmentPanel) this.getView().getControl("attachmentpanel");
			attach.bindData(AttachmentServiceHelper.getAttachments(formId, pkId, attachKey));
		} else {
			// The parent's afterBindData runs only in this branch, so the parameter-driven branch
			// bypasses it.
			super.afterBindData(e);
			Html html = (Html) this.getView().getControl("htmlap");
			html.setConent(this.getModel().getDataEntity().getString("content"));
		}
	}

}
