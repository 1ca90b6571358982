/*
 * Creates, changes and deletes alarm push templates together with their target rows. On create and
 * modify, the request's pushMethodList is stored as one JSON string in pushMethod and the template
 * is saved. Its targetEntityMap is then expanded into one AlarmPushTarget row per entity id.
 * Modify first removes every target of the template so the map fully replaces them, and delete
 * removes the targets, the template and the entity push configurations that use it. Invalid input
 * throws ComponentBusinessException rather than returning a failure, and each public method runs
 * in a single transaction.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.AlarmPushTarget;
import com.ai.bss.work.indoor.model.alarm.AlarmPushTemplate;
import com.ai.bss.work.indoor.repository.AlarmPushTargetRepository;
import com.ai.bss.work.indoor.repository.AlarmPushTemplateRepository;
import com.ai.bss.work.indoor.repository.EntityAlarmPushCfgRepository;
import com.ai.bss.work.indoor.service.api.alarm.AlarmPushTemplateCommand;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 报警推送模板模块接口实现类
 *
 */
@Service
public class AlarmPushTemplateCommandImpl implements AlarmPushTemplateCommand {
    private static final Logger log = LoggerFactory.getLogger(AlarmPushTemplateCommandImpl.class);

    @Autowired
    AlarmPushTemplateRepository alarmPushTemplateRepository;

    @Autowired
    AlarmPushTargetRepository alarmPushTargetRepository;

    @Autowired
    EntityAlarmPushCfgRepository entityAlarmPushCfgRepository;


    @Transactional
    @Override
    public CommonResponse<AlarmPushTemplate> createAlarmPushTemplate(CommonRequest<AlarmPushTemplate> templateCommonRequest) {

        AlarmPushTemplate template = templateCommonRequest.getData();
        // A template needs an alarm type id, a name and at least one push method; if any of these
        // is null or empty, the method aborts before anything is written.
        if (template == null ||
                StringUtils.isAnyEmpty(template.getAlarmTypeId(), template.getPushTemplateName()) ||
                CollectionUtils.isEmpty(template.getPushMethodList())) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.PushTemplateBeanMustAvaliable.getCode(),
                    IndoorResponseCode.PushTemplateBeanMustAvaliable.getMessage()));
        }

        List<String> pushMethodList = template.getPushMethodList();
        // The list is kept as JSON text, so a list of "a" and "b" is stored as the string
        // ["a","b"].
        template.setPushMethod(JSON.toJSONString(pushMethodList));

        alarmPushTemplateRepository.save(template);

        // Targets are written after the template save, and only when the template then carries an
        // id.
        this.savePushTemplateTargetEntity(template);

        return CommonResponse.ok(template);
    }

    @Transactional
    @Override
    public CommonResponse<AlarmPushTemplate> modifyAlarmPushTemplate(CommonRequest<AlarmPushTemplate> templateCommonRequest) {
        AlarmPushTemplate template = templateCommonRequest.getData();
        // Unlike create, modify also needs an existing pushTemplateId, since targets are deleted
        // and rewritten under that id.
        if (template == null || template.getPushTemplateId() == null ||
                StringUtils.isAnyEmpty(template.getAlarmTypeId(), template.getPushTemplateName()) ||
                CollectionUtils.isEmpty(template.getPushMethodList())) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.PushTemplateBeanMustAvaliable.getCode(),
                    IndoorResponseCode.PushTemplateBeanMustAvaliable.getMessage()));
        }

        List<String> pushMethodList = template.getPushMethodList();
        template.setPushMethod(JSON.toJSONString(pushMethodList));

        alarmPushTemplateRepository.save(template);

        //目标对像先清理，然后再插入
        alarmPushTargetRepository.deleteByPushTemplateId(template.getPushTemplateId());
        // When the request has no targetEntityMap, the delete above leaves the template with no
        // targets at all.
        this.savePushTemplateTargetEntity(template);

        return CommonResponse.ok(template);
    }

    /**
     * 删除推送模板，同时联动删除推送目标和报警推送配置
     */
    @Transactional
    @Override
    public CommonResponse<Void> deleteAlarmPushTemplate(CommonRequest<Long> templateIdRequest) {
        if (templateIdRequest.getData() == null) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.PushTemplateBeanMustAvaliable.getCode(),
                    IndoorResponseCode.PushTemplateBeanMustAvaliable.getMessage()));
        }

        // Targets go first, then the template, then configuration rows; all three share the
        // transaction, so a failure in any one rolls back the others.
        alarmPushTargetRepository.deleteByPushTemplateId(templateIdRequest.getData());
        alarmPushTemplateRepository.deleteByPushTemplateId(templateIdRequest.getData());

        //报警推送配置模块联动删除
        entityAlarmPushCfgRepository.deleteByPushTemplateId(templateIdRequest.getData());

        return CommonResponse.ok(null);
    }

    /**
     * 保存推送模板关联实体信息
     */
    private void savePushTemplateTargetEntity(AlarmPushTemplate template) {
        // With no id or no targets there is nothing to write; this return also keeps modify from
        // adding rows after its delete.
        if (template.getPushTemplateId() == null || MapUtils.isEmpty(template.getTargetEntityMap())) {
            return;
        }

        List<AlarmPushTarget> targetEntityList = new ArrayList<>();
        // Each map key is an entity type and each value holds its entity ids, so {t1=[e1,e2],
        // t2=[e3]} gives three rows, all carrying this template's id.
        for (Iterator<Map.Entry<String, List<String>>> it = template.getTargetEntityMap().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<String>> entry = it.next();
            for (String entityId : entry.getValue()) {
                AlarmPushTarget target = new AlarmPushTarget();
                target.setPushTemplateId(template.getPushTemplateId());
                target.setEntityType(entry.getKey());
                target.setEntityId(entityId);
                targetEntityList.add(target);
            }
        }

        // All rows are saved in one batch after the whole map is expanded.
        alarmPushTargetRepository.saveAll(targetEntityList);
    }

}
