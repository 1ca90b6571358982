/*
 * Read-only queries over alarm rules, push configurations, push templates and push targets. Each
 * method builds SQL text with `?` placeholders and a matching parameter array, then runs it
 * through the injected jdbcUtil with a ColumnMapRowMapper, so every row comes back as a map keyed
 * by the selected aliases. Every query keeps only rows whose joined tables have DATA_STATUS '1'.
 * The three condition-based methods share one optional-filter pattern. The two target queries
 * differ in target type: WOR returns the target ids as stored, while ORG expands each target
 * organization into its employees.
 */
package com.ai.bss.work.indoor.dao.alarm;

import com.ai.bss.components.common.util.JdbcUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class EntityAlarmPushDao {

    private static final Logger log = LoggerFactory.getLogger(EntityAlarmPushDao.class);

    /**
     * The only collaborator and the only instance field, so the methods keep no state between
     * calls and can be called in any order.
     */
    @Autowired
    JdbcUtil jdbcUtil;

    /**
     * ruleId 查询告警推送配置
     */
    public List<Map<String, Object>> queryAlarmPushCfgByRuleId(List<String> ruleIdList) {
        // Null or empty input returns null, not an empty list, so callers must check for null.
        // Returning early also avoids building an invalid "in ()" clause.
        if (CollectionUtils.isEmpty(ruleIdList)) {
            return null;
        }
        StringBuilder selectStringBuilder = new StringBuilder();
        // The template's ALARM_TYPE_ID is joined to the alarm type's ALARM_TYPE_CODE, not to a
        // type id. A configuration is returned only if its template and alarm type are also
        // active.
        selectStringBuilder.append(" select pc.PUSH_CFG_ID pushCfgId,pc.RULE_ID ruleId,pc.PUSH_TEMPLATE_ID pushTemplateId, \n ")
                .append("p.ALARM_TYPE_ID alarmTypeId,p.PUSH_TEMPLATE_NAME pushTemplateName,p.PUSH_TEMPLATE_CODE pushTemplateCode, \n ")
                .append("p.PUSH_METHOD pushMethod,p.PUSH_CONTENT pushContent, \n ")
                .append("t.ALARM_TYPE_NAME alarmTypeName,t.COLOR alarmTypeColor \n ")
                .append("from al_alarm_type t \n ")
                .append("join al_alarm_push_template p on p.ALARM_TYPE_ID =t.ALARM_TYPE_CODE \n ")
                .append("join al_entity_alarm_push_cfg pc on pc.PUSH_TEMPLATE_ID=p.PUSH_TEMPLATE_ID \n ")
                .append("where pc.DATA_STATUS ='1' and p.DATA_STATUS ='1' and t.DATA_STATUS ='1' \n");

        // 每个 ruleId 以占位符绑定
        selectStringBuilder.append(" and pc.RULE_ID in (").append("?");
        // The loop starts at 1 because the first placeholder is already appended. For three rule
        // ids the clause becomes "in (?,?,?)", matching the three bound values.
        for (int i = 1; i < ruleIdList.size(); i++) {
            selectStringBuilder.append(",").append("?");
        }
        selectStringBuilder.append(") ");
        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        // The array keeps list order, so the i-th id binds to the i-th placeholder. A duplicate id
        // only repeats a value inside IN and does not duplicate rows.
        String[] sqlParam = ruleIdList.toArray(new String[0]);
        // ColumnMapRowMapper keys each map by column label, so callers read values by aliases such
        // as pushCfgId or alarmTypeColor.
        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());

    }


    /**
     * 按告警类型、告警实体类型、告警实体ID 查询推送内容和推送方式
     */
    public List<Map<String, Object>> queryPushContentAndMethodByConditions(String alarmTypeCode, String alarmEntityType, String alarmEntityId) {

        StringBuilder selectStringBuilder = new StringBuilder();
        List<String> param = new ArrayList<>();

        // The rule must also have STATUS '1'. The alarmTypeCode alias is read from the config
        // table, while the filter below tests the template's ALARM_TYPE_ID.
        selectStringBuilder.append(" select r.RULE_ID ruleId,t.PUSH_TEMPLATE_ID pushTemplateId,r.ENTITY_TYPE alarmEntityType, \n ")
                .append("r.ENTITY_ID alarmEntityId,c.ALARM_TYPE_ID alarmTypeCode,t.PUSH_METHOD pushMethod,t.PUSH_CONTENT pushContent \n ")
                .append("from al_entity_alarm_rule r \n ")
                .append("join al_entity_alarm_push_cfg c on r.RULE_ID =c.RULE_ID \n ")
                .append("join al_alarm_push_template t on c.PUSH_TEMPLATE_ID=t.PUSH_TEMPLATE_ID \n ")
                .append("where r.DATA_STATUS ='1' and r.STATUS='1' and c.DATA_STATUS ='1' and t.DATA_STATUS ='1' \n");

        // Each filter is optional. A blank value (null, empty or whitespace) skips both the clause
        // and its parameter, keeping placeholders and values in step. For type "A", a blank entity
        // type and id "E1", the params are ["A","E1"]. With all three blank, every active rule's
        // push setup is returned.
        if (StringUtils.isNotBlank(alarmTypeCode)) {
            selectStringBuilder.append(" and t.ALARM_TYPE_ID = ? ");
            param.add(alarmTypeCode);
        }
        if (StringUtils.isNotBlank(alarmEntityType)) {
            selectStringBuilder.append(" and r.ENTITY_TYPE = ? ");
            param.add(alarmEntityType);
        }
        if (StringUtils.isNotBlank(alarmEntityId)) {
            selectStringBuilder.append(" and r.ENTITY_ID = ? ");
            param.add(alarmEntityId);
        }
        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);

        // Values are copied in the order they were appended, which is the order of their
        // placeholders.
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);

        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
    }


    /**
     * 根据推送对象 类型 WOR 查询 推送的目标对象
     */
    public List<Map<String, Object>> queryTargetEntityByWorker(String alarmTypeCode, String alarmEntityType, String alarmEntityId) {
        StringBuilder selectStringBuilder = new StringBuilder();
        List<String> param = new ArrayList<>();
        // For WOR targets, the target row's ENTITY_ID is returned directly as entityId.
        selectStringBuilder.append(" select pt.ENTITY_ID entityId from al_entity_alarm_rule r \n ")
                .append("join al_entity_alarm_push_cfg c on r.RULE_ID =c.RULE_ID \n ")
                .append("join al_alarm_push_template t on c.PUSH_TEMPLATE_ID=t.PUSH_TEMPLATE_ID \n ")
                .append("join al_alarm_push_target pt on pt.PUSH_TEMPLATE_ID=t.PUSH_TEMPLATE_ID \n ")
                .append("where r.DATA_STATUS ='1' and r.STATUS='1' and c.DATA_STATUS ='1' \n ")
                .append("and t.DATA_STATUS ='1' and pt.DATA_STATUS ='1' and pt.ENTITY_TYPE='WOR' \n");

        // Same filter rules as the previous method. Any new clause needs its param.add in the same
        // branch.
        if (StringUtils.isNotBlank(alarmTypeCode)) {
            selectStringBuilder.append(" and t.ALARM_TYPE_ID = ? ");
            param.add(alarmTypeCode);
        }
        if (StringUtils.isNotBlank(alarmEntityType)) {
            selectStringBuilder.append(" and r.ENTITY_TYPE = ? ");
            param.add(alarmEntityType);
        }
        if (StringUtils.isNotBlank(alarmEntityId)) {
            selectStringBuilder.append(" and r.ENTITY_ID = ? ");
            param.add(alarmEntityId);
        }
        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);

        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);

        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
    }


    /**
     * 根据推送对象 类型 ORG 查询 推送的目标对象
     */
    public List<Map<String, Object>> queryTargetEntityByOrganize(String alarmTypeCode, String alarmEntityType, String alarmEntityId) {
        StringBuilder selectStringBuilder = new StringBuilder();
        List<String> param = new ArrayList<>();
        // For ORG targets, ENTITY_ID holds an organization ID. Employees are matched on the
        // organization's CODE, giving one row per active employee. With no DISTINCT, an employee
        // reached through several templates appears several times.
        selectStringBuilder.append(" select ue.ID entityId from al_entity_alarm_rule r \n ")
                .append("join al_entity_alarm_push_cfg c on r.RULE_ID =c.RULE_ID \n ")
                .append("join al_alarm_push_template t on c.PUSH_TEMPLATE_ID=t.PUSH_TEMPLATE_ID \n ")
                .append("join al_alarm_push_target pt on pt.PUSH_TEMPLATE_ID=t.PUSH_TEMPLATE_ID \n ")
                .append("join user_organize uo on uo.ID=pt.ENTITY_ID and uo.DATA_STATUS ='1' \n ")
                .append("join user_employee ue on ue.ORGANIZE_CODE=uo.CODE and ue.DATA_STATUS ='1' \n ")
                .append("where r.DATA_STATUS ='1' and r.STATUS='1' and c.DATA_STATUS ='1' \n ")
                .append("and t.DATA_STATUS ='1' and pt.DATA_STATUS ='1' and pt.ENTITY_TYPE='ORG' \n");

        // Optional filters as above, applied after the ORG target restriction.
        if (StringUtils.isNotBlank(alarmTypeCode)) {
            selectStringBuilder.append(" and t.ALARM_TYPE_ID = ? ");
            param.add(alarmTypeCode);
        }
        if (StringUtils.isNotBlank(alarmEntityType)) {
            selectStringBuilder.append(" and r.ENTITY_TYPE = ? ");
            param.add(alarmEntityType);
        }
        if (StringUtils.isNotBlank(alarmEntityId)) {
            selectStringBuilder.append(" and r.ENTITY_ID = ? ");
            param.add(alarmEntityId);
        }
        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);

        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);

        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        // Each row holds only entityId, the employee ID.
        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
    }


}
