package com.ai.bss.work.service.ability;

import com.ai.bss.work.task.model.common.WorkTaskSpec;

import org.springframework.stereotype.Component;

/**
 * 替身：平台工单引擎的任务能力；任务规格即按组织与规格类型给出的规格。
 */
@Component
public class WorkTaskAbility {
    public WorkTaskSpec findWorkTaskSpecByOrgIdAndSpecType(String workOrgRoleId, String workSpecTypeId) {
        WorkTaskSpec spec = new WorkTaskSpec();
        spec.setWorkTaskSpecId(workSpecTypeId);
        spec.setWorkOrgRoleId(workOrgRoleId);
        return spec;
    }
}
