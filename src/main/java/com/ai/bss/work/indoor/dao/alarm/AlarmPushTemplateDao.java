/*
 * Builds and runs SQL for alarm push templates through JdbcUtil. One query returns a paged,
 * filtered list of templates joined to active alarm types; the other returns the push targets of
 * one template, as employees with their organization or as organizations directly. Filters are
 * added only when non-blank, each as a bind placeholder with its value appended in step. Rows come
 * back as maps keyed by the column aliases.
 */
package com.ai.bss.work.indoor.dao.alarm;

import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.components.common.util.JdbcUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class AlarmPushTemplateDao {
	private static final Logger log = LoggerFactory.getLogger(AlarmPushTemplateDao.class);
	
	@Autowired
	JdbcUtil jdbcUtil;
	
	public PageBean<Map<String, Object>> queryAlarmPushTemplateByConditions(Map<String, Object> conditionMap, int page, int size) {
		// castToString gives null for a missing key, and the isNotBlank checks below then skip
		// that filter.
		String pushTemplateId = TypeUtils.castToString(conditionMap.get("pushTemplateId"));
		String exclusiveGroup = TypeUtils.castToString(conditionMap.get("exclusiveGroup"));
		String alarmTypeId = TypeUtils.castToString(conditionMap.get("alarmTypeId"));
		String alarmEntityType = TypeUtils.castToString(conditionMap.get("alarmEntityType"));
		
		StringBuilder selectStringBuilder = new StringBuilder();
		StringBuilder countStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<String>();
		// Templates link to types by p.ALARM_TYPE_ID = t.ALARM_TYPE_CODE, so the alarmTypeId
		// filter below is compared with ALARM_TYPE_CODE. Both rows must have DATA_STATUS '1'.
		selectStringBuilder.append(" select p.PUSH_TEMPLATE_ID pushTemplateId,p.ALARM_TYPE_ID alarmTypeId,p.PUSH_TEMPLATE_NAME pushTemplateName, \n"
								  +" p.PUSH_TEMPLATE_CODE pushTemplateCode,p.PUSH_METHOD pushMethod,p.PUSH_CONTENT pushContent, \n"
								  +" t.ALARM_TYPE_NAME alarmTypeName,t.COLOR alarmTypeColor \n"
								  +" from al_alarm_type t \n"
								  +" join al_alarm_push_template p on p.ALARM_TYPE_ID=t.ALARM_TYPE_CODE \n"
								  +" where t.DATA_STATUS ='1' and p.DATA_STATUS ='1' \n");
		// Each filter appends its placeholder and its value together, which keeps param aligned
		// with the order of the ? marks. With only exclusiveGroup and alarmEntityType set, param
		// is [group, type].
		if (StringUtils.isNotBlank(pushTemplateId)) {
			selectStringBuilder.append(" and p.PUSH_TEMPLATE_ID = ? ");
			param.add(pushTemplateId);
        }
		
		if (StringUtils.isNotBlank(exclusiveGroup)) {
			selectStringBuilder.append(" and t.EXCLUSIVE_GROUP = ? ");
			param.add(exclusiveGroup);
        }
		
		if (StringUtils.isNotBlank(alarmEntityType)) {
			selectStringBuilder.append(" and t.ENTITY_TYPE = ? ");
			param.add(alarmEntityType);
        }
		
		if (StringUtils.isNotBlank(alarmTypeId)) {
			selectStringBuilder.append(" and t.ALARM_TYPE_CODE = ? ");
			param.add(alarmTypeId);
        }
		selectStringBuilder.append(" order by p.CREATE_DATE desc ");
		
		// The count wraps the full select, ORDER BY included, so it takes exactly the same
		// parameters and counts exactly the filtered rows.
		countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}", sql);
		String countSql = countStringBuilder.toString();
		log.info("分页 sql {}", countSql);
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		// The same sqlParam array serves both the page query and the count query.
		return jdbcUtil.getCustomerPageDto(sql, sqlParam, new ColumnMapRowMapper(), 
				countSql, sqlParam, page, size);
	}
	
	public List<Map<String, Object>> queryTargetEntityByPushTemplateId(String pushTemplateId){
		// A null or empty id returns null, not an empty list.
		if(StringUtils.isEmpty(pushTemplateId)) {
			return null;
		}
		
		StringBuilder selectStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<String>();
		
		// The two branches share one column layout. WOR targets join to their employee and to that
		// employee's organization; ORG targets join straight to the organization and fill the
		// employee columns with empty strings. UNION drops duplicate rows, and the final ORDER BY
		// sorts the combined result by organizeId.
		selectStringBuilder.append(" select t.PUSH_TEMPLATE_ID pushTemplateId,t.ENTITY_TYPE entityType,t.ENTITY_ID entityId,e.id employeeId, \n"
				+" e.CODE employeeCode,e.NAME employeename,o.ID organizeId,o.CODE organizeCode,o.NAME organizeName \n"
				+" from al_alarm_push_target t \n"
				+" join user_employee e on e.ID =t.ENTITY_ID \n"
				+" join user_organize o on e.ORGANIZE_CODE=o.CODE \n"
				+" where t.DATA_STATUS ='1' and t.ENTITY_TYPE='WOR' and e.DATA_STATUS ='1' and o.DATA_STATUS ='1' \n"
				+" and t.PUSH_TEMPLATE_ID=? \n"
				+" union \n"
				+" select t.PUSH_TEMPLATE_ID pushTemplateId,t.ENTITY_TYPE entityType,t.ENTITY_ID entityId,'' employeeId,'' employeeCode, \n"
				+" '' employeename,o.ID organizeId,o.CODE organizeCode,o.NAME organizeName \n"
				+" from al_alarm_push_target t \n"
				+" join user_organize o on t.ENTITY_ID=o.ID \n"
				+" where t.DATA_STATUS ='1' and t.ENTITY_TYPE='ORG' and o.DATA_STATUS ='1' \n"
				+" and t.PUSH_TEMPLATE_ID=? \n"
				+" order by organizeId \n");
		// The id is added twice because each branch has its own placeholder for the template id.
		param.add(pushTemplateId);
		param.add(pushTemplateId);
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}", sql);
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
	
}
