package com.ai.bss.work.service.helper;

import com.ai.bss.components.common.util.SequenceUtils;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpec;

import java.util.Date;

/**
 * 替身：平台工单引擎按事件和任务规格新建任务（只建对象，不保存）。
 */
public class WorkTaskHelper {
    public static <T extends WorkTask> T newWorkTaskAndOrder(WorkEvent workEvent, WorkTaskSpec workTaskSpec, Date createDate,
                                                             Class<T> taskClass) throws ReflectiveOperationException {
        T task = taskClass.getDeclaredConstructor().newInstance();
        task.setWorkTaskId(SequenceUtils.generateFormatSequence(createDate, taskClass));
        task.setWorkTaskSpecId(workTaskSpec.getWorkTaskSpecId());
        task.setEventId(workEvent.getEventId());
        task.setEventSpecId(workEvent.getEventSpecId());
        task.setWorkOrgRoleId(workEvent.getWorkOrgRoleId());
        task.setWorkEmployeeRoleId(workEvent.getWorkEmployeeRoleId());
        task.setStatus("INI");
        task.setStatusTime(new Date());
        task.setTaskCreateTime(createDate);
        task.setCreateDate(createDate);
        task.setDataStatus("1");
        return task;
    }
}
