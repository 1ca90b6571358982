/*
 * Creates, changes and deletes alarm rule templates and their items. Create and modify save the
 * template, then attach each complete item from its itemList to the template's id. Modify first
 * deletes all stored items so the request's list replaces them. Delete is refused with a failure
 * response while any EntityAlarmRuleCfg still refers to the template. Missing required fields
 * throw ComponentBusinessException, and each public method runs in one transaction.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.AlarmRuleTemplate;
import com.ai.bss.work.indoor.model.alarm.AlarmRuleTemplateItem;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmRuleCfg;
import com.ai.bss.work.indoor.repository.AlarmRuleTemplateItemRepository;
import com.ai.bss.work.indoor.repository.AlarmRuleTemplateRepository;
import com.ai.bss.work.indoor.repository.EntityAlarmRuleCfgRepository;
import com.ai.bss.work.indoor.service.api.alarm.AlarmRuleTemplateCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 报警规则模板实现类
 *
 */
@Service
public class AlarmRuleTemplateCommandImpl implements AlarmRuleTemplateCommand {
    private static final Logger log = LoggerFactory.getLogger(AlarmRuleTemplateCommandImpl.class);

    @Autowired
    AlarmRuleTemplateRepository alarmRuleTemplateRepository;

    @Autowired
    AlarmRuleTemplateItemRepository alarmRuleTemplateItemRepository;

    @Autowired
    EntityAlarmRuleCfgRepository entityAlarmRuleCfgRepository;


    @Transactional
    @Override
    public CommonResponse<AlarmRuleTemplate> createAlarmRuleTemplate(CommonRequest<AlarmRuleTemplate> templateCommonRequest) {
        AlarmRuleTemplate template = templateCommonRequest.getData();
        // A template needs an alarm type id and a rule name, while items are optional.
        if (template == null ||
                StringUtils.isEmpty(template.getAlarmTypeId()) ||
                StringUtils.isEmpty(template.getRuleName())) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.RuleTemplateBeanMustAvaliable.getCode(),
                    IndoorResponseCode.RuleTemplateBeanMustAvaliable.getMessage()));
        }

        alarmRuleTemplateRepository.save(template);
        // Items are written after the template save and only when the template then has an id,
        // which each item copies.
        saveAlarmRuleTemplateItem(template);

        return CommonResponse.ok(template);
    }

    @Transactional
    @Override
    public CommonResponse<AlarmRuleTemplate> modifyAlarmRuleTemplate(CommonRequest<AlarmRuleTemplate> templateCommonRequest) {
        AlarmRuleTemplate template = templateCommonRequest.getData();
        // Modify also needs ruleTemplateId, the key under which old items are removed and new ones
        // stored.
        if (template == null ||
                template.getRuleTemplateId() == null ||
                StringUtils.isEmpty(template.getAlarmTypeId()) ||
                StringUtils.isEmpty(template.getRuleName())) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.RuleTemplateBeanMustAvaliable.getCode(),
                    IndoorResponseCode.RuleTemplateBeanMustAvaliable.getMessage()));
        }

        alarmRuleTemplateRepository.save(template);

        // Deleting after the save and before reinsertion makes the request's item list the
        // complete new set; an empty list leaves the template with no items.
        alarmRuleTemplateItemRepository.deleteByRuleTemplateId(template.getRuleTemplateId());

        saveAlarmRuleTemplateItem(template);

        return CommonResponse.ok(template);
    }

    @Transactional
    @Override
    public CommonResponse<Void> deleteAlarmRuleTemplate(CommonRequest<Long> templateIdRequest) {
        Long ruleTemplateId = templateIdRequest.getData();
        // Zero and negative ids are rejected along with null, so an id of 0 throws before any
        // lookup.
        if (ruleTemplateId == null || ruleTemplateId <= 0) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.RuleTemplateBeanMustAvaliable.getCode(),
                    IndoorResponseCode.RuleTemplateBeanMustAvaliable.getMessage()));
        }

        List<EntityAlarmRuleCfg> cfgList = entityAlarmRuleCfgRepository.findByRuleTemplateId(ruleTemplateId);
        // An in-use template is reported as a failure response rather than thrown: nothing is
        // deleted and no exception reaches the transaction.
        if (CollectionUtils.isNotEmpty(cfgList)) {
            return CommonResponse.fail(
                    IndoorResponseCode.RuleTemplateBeanInUsing.getCode(),
                    IndoorResponseCode.RuleTemplateBeanInUsing.getMessage());
        } else {
            // deleteById removes the template row itself by its id.
            alarmRuleTemplateRepository.deleteById(ruleTemplateId);
            return CommonResponse.ok(null);
        }
    }

    private void saveAlarmRuleTemplateItem(AlarmRuleTemplate template) {
        if (template.getRuleTemplateId() == null || CollectionUtils.isEmpty(template.getItemList())) {
            return;
        }

        List<AlarmRuleTemplateItem> itemList = new ArrayList<>();
        for (AlarmRuleTemplateItem item : template.getItemList()) {
            // An item missing any of alarmLevelId, expression or value is dropped silently while
            // the others are saved; if all are dropped, saveAll receives an empty list.
            if (StringUtils.isAnyEmpty(item.getAlarmLevelId(), item.getExpression(), item.getValue())) {
                continue;
            } else {
                // Each kept item is bound to this template's id before the batch save.
                item.setRuleTemplateId(template.getRuleTemplateId());
                itemList.add(item);
            }
        }

        alarmRuleTemplateItemRepository.saveAll(itemList);
    }
}
