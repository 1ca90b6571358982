/*
 * Maps the table al_alarm_push_template to a JPA entity that holds a push template's stored
 * settings next to two transient fields, which carry push methods and targets in list and map
 * form. Only the persisted columns survive a save and reload. The transient fields are null on any
 * entity read from the database until code sets them.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 报警推送模板
 */
@Entity
@Table(name = "al_alarm_push_template")
public class AlarmPushTemplate extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pushTemplateId;
    private String alarmTypeId;
    private String pushTemplateName;
    private String pushTemplateCode;
    /**
     * The single persisted push-method String. This class never derives pushMethodList from it or
     * the reverse, so setting one leaves the other unchanged.
     */
    private String pushMethod;
    private String pushContent;
    @Transient
    private List<String> pushMethodList;
    /**
     * Maps each String key to a list of Strings and is not persisted. The setter keeps the
     * caller's map reference itself, so later changes to that map show through the getter.
     */
    @Transient
    private Map<String, List<String>> targetEntityMap;

    public Long getPushTemplateId() {
        return pushTemplateId;
    }

    public void setPushTemplateId(Long pushTemplateId) {
        this.pushTemplateId = pushTemplateId;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

    public String getPushTemplateName() {
        return pushTemplateName;
    }

    public void setPushTemplateName(String pushTemplateName) {
        this.pushTemplateName = pushTemplateName;
    }

    public String getPushTemplateCode() {
        return pushTemplateCode;
    }

    public void setPushTemplateCode(String pushTemplateCode) {
        this.pushTemplateCode = pushTemplateCode;
    }

    public String getPushMethod() {
        return pushMethod;
    }

    public void setPushMethod(String pushMethod) {
        this.pushMethod = pushMethod;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public List<String> getPushMethodList() {
        return pushMethodList;
    }

    public void setPushMethodList(List<String> pushMethodList) {
        this.pushMethodList = pushMethodList;
    }

    public Map<String, List<String>> getTargetEntityMap() {
        return targetEntityMap;
    }

    public void setTargetEntityMap(Map<String, List<String>> targetEntityMap) {
        this.targetEntityMap = targetEntityMap;
    }

}
