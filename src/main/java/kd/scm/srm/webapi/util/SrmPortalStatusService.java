/*
 * Builds display status for sourcing documents as a two-string list of label and level.
 * getBidStauts compares a bid project's enrollment deadline with the current time. getStatus picks
 * a source entity, a status field and a code-to-label map from the type code. It then reads one
 * record's status and pairs the localized label with a level from getStatusLeve, which reads the
 * SrmStatusLeve maps. Labels come from ResManager resource keys, with Chinese default text.
 */
package kd.scm.srm.webapi.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.srm.webapi.dto.SrmStatusLeve;

public class SrmPortalStatusService {

	/**
	 * 项目报名状态
	 */
	public List<String> getBidStauts(String srcid) {
		// Result order here is level first, then label, which is the reverse of getStatus.
		List<String> status_leve = new ArrayList<>(2);
		// Null rather than an empty list is returned for a blank id or a missing project, so
		// callers must handle null.
		if (StringUtils.isEmpty(srcid)) {
			return null;
		}

		// Long.parseLong throws NumberFormatException if srcid is not numeric.
		DynamicObject dynamicObject = QueryServiceHelper.queryOne("bid_project", "enrolldeadline",
				new QFilter[] { new QFilter("id", "=", Long.parseLong(srcid)) });
		if (Objects.isNull(dynamicObject)) {
			return null;
		}
		Date enrolldeadline = dynamicObject.getDate("enrolldeadline");
		// With no deadline set, the list is returned empty.
		if (Objects.nonNull(enrolldeadline)) {
			Calendar instance = Calendar.getInstance();
			Date time = instance.getTime();
			// Example: a deadline one day ahead makes before true, giving the blue level and the
			// resource-key _30 label. At or after the deadline, before is false, giving yellow
			// with the _29 label.
			boolean before = time.before(enrolldeadline);
			if (before) {
				status_leve.add(SrmStatusLeve.STATUS_LEVE_BLUE);
				status_leve
						.add(ResManager.loadResFormat("招标中", "SrmAbstractPortalService_30", "scm-srm-webapi", new Object[0]));
			} else {
				status_leve.add(SrmStatusLeve.STATUS_LEVE_YELLO);
				status_leve
						.add(ResManager.loadResFormat("已截止", "SrmAbstractPortalService_29", "scm-srm-webapi", new Object[0]));
			}
		}
		return status_leve;
	}

	/**
	 * 按来源类型查询寻源单据的状态名称及状态级别
	 */
	public List<String> getStatus(String type,Long srcId) {
		List<String> status_leve = new ArrayList<>();
		// A zero id returns an empty list without querying; srcId is unboxed for this comparison.
		if (srcId == 0) {
			return status_leve;
		}
		String srcFromid = null;
		String srcStatusField = null;

		HashMap<String, String> statusMap = new HashMap<>(12);

		// Type A starts from a comparison bill. Its inquiryno finds the inquiry bill with supscope
		// 1, and that inquiry's id replaces srcId, so the switch below reads it exactly like type
		// 1. If either lookup finds nothing, srcId keeps the comparison bill's id.
		if ("A".equals(type)) {
			DynamicObject compareDy = QueryServiceHelper.queryOne("sou_compare", "id,billno,inquiryno",
					new QFilter[] { new QFilter("id", "=", srcId) });
			if (Objects.nonNull(compareDy)) {
				QFilter filter = new QFilter("supscope", "=", "1")
						.and(new QFilter("billno", "=", compareDy.getString("inquiryno")));
				DynamicObject inquiry = QueryServiceHelper.queryOne("sou_inquiry", "id,billno,bizstatus",
						new QFilter[] { filter });
				if (Objects.nonNull(inquiry)) {
					srcId = inquiry.getLong("id");
				}

			}
		}

		// Each case fixes the entity, its status field and the code-to-label map. Types 3 and B
		// share the same bid labels but read different entities. Types 5, C and D all read the
		// project's openstatus, whose codes mix digits and letters.
		switch (type) {
		case "1":
		case "A":
			srcFromid = "sou_inquiry";
			srcStatusField = "bizstatus";
			statusMap.put("A",
					ResManager.loadResFormat("报价中", "SrmAbstractPortalService_0", "scm-srm-webapi", new Object[0]));
			statusMap.put("B",
					ResManager.loadResFormat("已开标", "SrmAbstractPortalService_1", "scm-srm-webapi", new Object[0]));
			statusMap.put("C",
					ResManager.loadResFormat("已定标", "SrmAbstractPortalService_2", "scm-srm-webapi", new Object[0]));
			statusMap.put("D",
					ResManager.loadResFormat("已执行", "SrmAbstractPortalService_3", "scm-srm-webapi", new Object[0]));
			statusMap.put("E",
					ResManager.loadResFormat("已终止", "SrmAbstractPortalService_4", "scm-srm-webapi", new Object[0]));
			break;
		case "3":
			srcFromid = "sou_bidbill";
			srcStatusField = "bidstatus";
			statusMap.put("A",
					ResManager.loadResFormat("报名中", "SrmAbstractPortalService_5", "scm-srm-webapi", new Object[0]));
			statusMap.put("B",
					ResManager.loadResFormat("已资审", "SrmAbstractPortalService_6", "scm-srm-webapi", new Object[0]));
			statusMap.put("C",
					ResManager.loadResFormat("竞价中", "SrmAbstractPortalService_7", "scm-srm-webapi", new Object[0]));
			statusMap.put("D",
					ResManager.loadResFormat("评标中", "SrmAbstractPortalService_8", "scm-srm-webapi", new Object[0]));
			statusMap.put("E",
					ResManager.loadResFormat("已定标", "SrmAbstractPortalService_9", "scm-srm-webapi", new Object[0]));
			statusMap.put("F",
					ResManager.loadResFormat("已执行", "SrmAbstractPortalService_10", "scm-srm-webapi", new Object[0]));
			statusMap.put("G",
					ResManager.loadResFormat("已终止", "SrmAbstractPortalService_11", "scm-srm-webapi", new Object[0]));
			statusMap.put("H",
					ResManager.loadResFormat("已暂停", "SrmAbstractPortalService_12", "scm-srm-webapi", new Object[0]));
			statusMap.put("I",
					ResManager.loadResFormat("报名截止", "SrmAbstractPortalService_13", "scm-srm-webapi", new Object[0]));
			break;
		case "B":
			srcFromid = "sou_bidbillcfm";
			srcStatusField = "bidstatus";
			statusMap.put("A",
					ResManager.loadResFormat("报名中", "SrmAbstractPortalService_5", "scm-srm-webapi", new Object[0]));
			statusMap.put("B",
					ResManager.loadResFormat("已资审", "SrmAbstractPortalService_6", "scm-srm-webapi", new Object[0]));
			statusMap.put("C",
					ResManager.loadResFormat("竞价中", "SrmAbstractPortalService_7", "scm-srm-webapi", new Object[0]));
			statusMap.put("D",
					ResManager.loadResFormat("评标中", "SrmAbstractPortalService_8", "scm-srm-webapi", new Object[0]));
			statusMap.put("E",
					ResManager.loadResFormat("已定标", "SrmAbstractPortalService_9", "scm-srm-webapi", new Object[0]));
			statusMap.put("F",
					ResManager.loadResFormat("已执行", "SrmAbstractPortalService_10", "scm-srm-webapi", new Object[0]));
			statusMap.put("G",
					ResManager.loadResFormat("已终止", "SrmAbstractPortalService_11", "scm-srm-webapi", new Object[0]));
			statusMap.put("H",
					ResManager.loadResFormat("已暂停", "SrmAbstractPortalService_12", "scm-srm-webapi", new Object[0]));
			statusMap.put("I",
					ResManager.loadResFormat("报名截止", "SrmAbstractPortalService_13", "scm-srm-webapi", new Object[0]));
			break;
		case "5":
		case "C":
		case "D":
			srcFromid = "src_project";
			srcStatusField = "openstatus";
			statusMap.put("1",
					ResManager.loadResFormat("待开标", "SrmAbstractPortalService_23", "scm-srm-webapi", new Object[0]));
			statusMap.put("2",
					ResManager.loadResFormat("已开技术标", "SrmAbstractPortalService_24", "scm-srm-webapi", new Object[0]));
			statusMap.put("4",
					ResManager.loadResFormat("已开标", "SrmAbstractPortalService_1", "scm-srm-webapi", new Object[0]));
			statusMap.put("5",
					ResManager.loadResFormat("议价中", "SrmAbstractPortalService_26", "scm-srm-webapi", new Object[0]));
			statusMap.put("9",
					ResManager.loadResFormat("已定标", "SrmAbstractPortalService_9", "scm-srm-webapi", new Object[0]));
			statusMap.put("A",
					ResManager.loadResFormat("已归档", "SrmAbstractPortalService_28", "scm-srm-webapi", new Object[0]));
			statusMap.put("B",
					ResManager.loadResFormat("已终止", "SrmAbstractPortalService_11", "scm-srm-webapi", new Object[0]));
			break;
		// An unknown type leaves srcFromid null, so the check below skips the query and an empty
		// list is returned.
		default:
			break;
		}

		if (StringUtils.isNotEmpty(srcFromid) && StringUtils.isNotEmpty(srcStatusField)) {
			DynamicObject dynamicObject = QueryServiceHelper.queryOne(srcFromid, srcStatusField,
					new QFilter[] { new QFilter("id", "=", srcId) });
			if (Objects.nonNull(dynamicObject)) {
				String status = dynamicObject.getString(srcStatusField);
				// A status code missing from the map gives a null label, which is still added, so
				// the list keeps two entries.
				String statusName = statusMap.get(status);
				status_leve.add(statusName);
				// The level is looked up with the entity id chosen above, so it always matches the
				// label map used.
				status_leve.add(getStatusLeve(srcFromid, status));
			}
		}

		return status_leve;
	}

	/**
	 * Maps an entity id and a raw status code to a level through the SrmStatusLeve map for that
	 * entity; sou_bidbill and sou_bidbillcfm share one map. An unknown entity id keeps the default
	 * A, while a known entity with an unlisted code gets whatever that map's get returns.
	 */
	public String getStatusLeve(String formid, String statusKey) {
		String leve = "A";
		switch (formid) {
		case "sou_inquiry":
			leve = SrmStatusLeve.sou_inquiry_status_leve.get(statusKey);
			break;
		case "sou_bidbill":
		case "sou_bidbillcfm":
			leve = SrmStatusLeve.sou_bidbill_status_leve.get(statusKey);
			break;

		case "src_project":
			leve = SrmStatusLeve.src_project_status_leve.get(statusKey);

			break;

		default:
			break;
		}
		return leve;
	}
}
