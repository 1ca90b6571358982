package com.ai.bss.work.task.model.common;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 替身：平台工单引擎的事件规格策略（事件规格 -> 处理器类、任务规格类型）
 */
@Entity
@Table(name = "wm_work_task_spec_policy")
public class WorkTaskSpecPolicy extends AbstractEntity {
    @Id
    private String eventSpecId;
    private String processorClassName;
    private String workSpecTypeId;

    public String getEventSpecId() {
        return eventSpecId;
    }

    public void setEventSpecId(String eventSpecId) {
        this.eventSpecId = eventSpecId;
    }

    public String getProcessorClassName() {
        return processorClassName;
    }

    public void setProcessorClassName(String processorClassName) {
        this.processorClassName = processorClassName;
    }

    public String getWorkSpecTypeId() {
        return workSpecTypeId;
    }

    public void setWorkSpecTypeId(String workSpecTypeId) {
        this.workSpecTypeId = workSpecTypeId;
    }

}
