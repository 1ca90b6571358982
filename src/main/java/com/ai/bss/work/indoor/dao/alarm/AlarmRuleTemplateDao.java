/*
 * Builds and runs SQL for alarm rule templates. One query returns a paged, filtered list of rule
 * templates joined to active alarm types; the other returns the items of one rule template joined
 * to their alarm levels. Filters are added only when non-blank, each as a ? with its value
 * appended in step.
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
public class AlarmRuleTemplateDao {
	private static final Logger log = LoggerFactory.getLogger(AlarmRuleTemplateDao.class);
	
	@Autowired
	JdbcUtil jdbcUtil;
	
	public PageBean<Map<String, Object>> queryAlarmRuleTemplateByConditions(Map<String, Object> conditionMap, int page, int size) {
		// A missing key casts to null, and the isNotBlank checks treat that as no filter.
		String ruleTemplateId = TypeUtils.castToString(conditionMap.get("ruleTemplateId"));
		String exclusiveGroup = TypeUtils.castToString(conditionMap.get("exclusiveGroup"));
		String alarmTypeCode = TypeUtils.castToString(conditionMap.get("alarmTypeCode"));
		String alarmEntityType =TypeUtils.castToString(conditionMap.get("alarmEntityType"));
		StringBuilder selectStringBuilder = new StringBuilder();
		StringBuilder countStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<String>();
		// Rule templates link to types by t.ALARM_TYPE_CODE = r.ALARM_TYPE_ID, and the
		// alarmTypeCode filter matches that same code. Aliases such as ruleName and ruleCode
		// become the map keys that callers see.
		selectStringBuilder.append(" select r.RULE_TEMPLATE_ID ruleTemplateId,r.ALARM_TYPE_ID alarmTypeId, \n"
								  +" r.RULE_TEMPLATE_NAME ruleName,r.RULE_TEMPLATE_CODE ruleCode,r.REMARKS remarks, \n"
								  +" t.ALARM_TYPE_NAME alarmTypeName,t.COLOR alarmTypeColor \n"
								  +" from al_alarm_type t \n"
								  +" join al_alarm_rule_template r on t.ALARM_TYPE_CODE =r.ALARM_TYPE_ID \n"
								  +" where r.DATA_STATUS ='1' and t.DATA_STATUS ='1' \n");
		// Each placeholder and its value are appended together, so param stays in ? order. With
		// ruleTemplateId and alarmTypeCode set, param is [ruleTemplateId, alarmTypeCode].
		if (StringUtils.isNotBlank(ruleTemplateId)) {
			selectStringBuilder.append(" and r.RULE_TEMPLATE_ID = ? ");
			param.add(ruleTemplateId);
        }
		
		if (StringUtils.isNotBlank(alarmEntityType)) {
        	selectStringBuilder.append(" and t.ENTITY_TYPE = ? ");
        	param.add(alarmEntityType);
        }
        
        if (StringUtils.isNotBlank(exclusiveGroup)) {
        	selectStringBuilder.append(" and t.EXCLUSIVE_GROUP = ? ");
        	param.add(exclusiveGroup);
        }

		if (StringUtils.isNotBlank(alarmTypeCode)) {
			selectStringBuilder.append(" and t.ALARM_TYPE_CODE = ? ");
			param.add(alarmTypeCode);
        }
		selectStringBuilder.append(" order by r.CREATE_DATE desc ");
		
		// Because the count runs over the whole select as a subquery, the page query and the count
		// query can share sqlParam.
		countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}", sql);
		String countSql = countStringBuilder.toString();
		log.info("分页 sql {}", countSql);
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		return jdbcUtil.getCustomerPageDto(sql, sqlParam, new ColumnMapRowMapper(), 
				countSql, sqlParam, page, size);
	}
	
	
	public List<Map<String, Object>> queryTemplateItemByRuleTemplateId(String ruleTemplateId){
		// A null or empty id yields null rather than an empty list.
		if(StringUtils.isEmpty(ruleTemplateId)) {
			return null;
		}
		
		StringBuilder selectStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<String>();
		
		// Items join levels by i.ALARM_LEVEL_ID = l.ALARM_LEVEL_CODE, both rows must be active,
		// and results are sorted by the level's PRIORITY. The level code is returned as
		// alarmLevelCode.
		selectStringBuilder.append(" select i.RULE_TEMPLATE_ITEM_ID ruleTemplateItemId,i.RULE_TEMPLATE_ID ruleTemplateId, \n"
				+" i.EXPRESSION expression,i.VALUE value,i.ALARM_LEVEL_ID alarmLevelCode, \n"
				+" l.ALARM_LEVEL_NAME alarmLevelName,l.COLOR alarmLevelColor\n"
				+"from al_alarm_level l \n"
				+" join al_alarm_rule_template_item i on i.ALARM_LEVEL_ID =l.ALARM_LEVEL_CODE  \n"
				+" where i.DATA_STATUS ='1' and l.DATA_STATUS ='1' \n");
		// The template id is the only parameter, and it is bound rather than concatenated into the
		// SQL.
		selectStringBuilder.append(" and i.RULE_TEMPLATE_ID = ? ");
		selectStringBuilder.append(" order by l.PRIORITY ");
		param.add(ruleTemplateId);
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}", sql);
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
}
