/*
 * Manages the stored alarm levels: it adds one level built from a loose key/value map, deletes
 * levels by one code or by a list of codes, and replaces the whole set from a list of maps.
 * Creation and replacement build a new level the same way. The numeric "priority" value gives both
 * id and priority, the code is that value's text, type and exclusive group are fixed, and a
 * missing color is taken from AlarmLevel.ALARM_LEVEL_COLOR by priority. Each public method runs in
 * its own transaction, so the deletes and saves of a replacement commit or roll back together.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmLevel;
import com.ai.bss.work.indoor.repository.AlarmLevelRepository;
import com.ai.bss.work.indoor.service.api.alarm.AlarmLevelCommand;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 报警等级管理实现类
 *
 */
@Service
public class AlarmLevelCommandImpl implements AlarmLevelCommand {
    private static final Logger log = LoggerFactory.getLogger(AlarmLevelCommandImpl.class);

    @Autowired
    AlarmLevelRepository alarmLevelRepository;


    @Transactional
    @Override
    public CommonResponse<AlarmLevel> createAlarmLevel(CommonRequest<Map<String, Object>> alarmLevelCommonRequest) {
        /*map{priority=1.0(long),levelName=一级报警,remarks=最高等级}*/
        Map<String, Object> map = alarmLevelCommonRequest.getData();

        // Both priority and levelName are required, while remarks and color are optional; a null
        // map or a missing key returns a failure response instead of throwing.
        if (map != null && map.get("priority") != null && map.get("levelName") != null) {
            // TypeUtils.castToLong accepts numbers or numeric text, so an input of 1.0 becomes 1;
            // the same value is used as both id and priority, so a level's identity is its
            // priority.
            long priority = TypeUtils.castToLong(map.get("priority"));
            AlarmLevel level = new AlarmLevel();
            level.setAlarmLevelId(priority);
            // The code is the raw text of the input value, so a Double 1.0 gives code "1.0" while
            // id and priority are 1; lookups and deletes by code must use that same text.
            level.setAlarmLevelCode(map.get("priority").toString());
            level.setAlarmLevelName(map.get("levelName").toString());
            level.setRemarks(TypeUtils.castToString(map.get("remarks")));
            level.setAlarmLevelType("All");
            level.setExclusiveGroup("3");
            level.setPriority(priority);
            if (map.get("color") != null) {
                level.setColor(map.get("color").toString());
            } else {
                // Without a color, priority picks a slot in ALARM_LEVEL_COLOR counted from 1: with
                // five colors, priority 2 reads index 1, and priority 7, beyond the array, gets
                // the fixed fallback color.
                String color = AlarmLevel.ALARM_LEVEL_COLOR.length >= priority ?
                        AlarmLevel.ALARM_LEVEL_COLOR[(int) priority - 1] : "#98FB98";
                level.setColor(color);
            }

            alarmLevelRepository.save(level);
            return CommonResponse.ok(level);
        } else {
            return CommonResponse.fail("504", "报警等级新增失败");
        }
    }

    @Transactional
    @Override
    public CommonResponse<Void> deleteAlarmLevelByCode(CommonRequest<String> alarmLevelCodeRequest) {
        // A null or empty code is answered with a failure response and nothing is deleted.
        if (StringUtils.isEmpty(alarmLevelCodeRequest.getData())) {
            return CommonResponse.fail("501", "报警等级删除失败");
        } else {
            alarmLevelRepository.deleteByAlarmLevelCode(alarmLevelCodeRequest.getData());
            return CommonResponse.ok(null);
        }
    }

    @Transactional
    @Override
    public CommonResponse<Void> deleteAlarmLevelListByCode(CommonRequest<List<String>> alarmLevelCodeListRequest) {
        // A null or empty code list fails the same way as the single delete.
        if (CollectionUtils.isEmpty(alarmLevelCodeListRequest.getData())) {
            return CommonResponse.fail("501", "报警等级删除失败");
        } else {
            alarmLevelRepository.deleteByAlarmLevelCodeIn(alarmLevelCodeListRequest.getData());
            return CommonResponse.ok(null);
        }
    }

    /**
     * 功能：用传入的列表直接覆盖全部报警等级
     *
     * @param alarmLevelCommonRequest data=map{priority=1.0(long),levelName=一级报警,remarks=最高等级}
     */
    @Transactional
    @Override
    public CommonResponse<List<AlarmLevel>> updateAlarmLevel(CommonRequest<List<Map<String, Object>>> alarmLevelCommonRequest) {
        // An empty or missing list would delete every level, so it is refused here before anything
        // is read.
        if (CollectionUtils.isEmpty(alarmLevelCommonRequest.getData())) {
            return CommonResponse.fail("50004", "无法清空所有的报警等级");

        }

        // oldList starts as every stored level, and each level matched below is taken out of it,
        // so after the loop it holds just the levels absent from the input, which are then
        // deleted.
        List<AlarmLevel> oldList = alarmLevelRepository.findAll();
        List<AlarmLevel> newlist = new ArrayList<>();

        for (Map<String, Object> map : alarmLevelCommonRequest.getData()) {
            // Entries lacking priority or levelName are skipped silently; if no entry is usable,
            // newlist stays empty and all old levels are deleted.
            if (map.get("priority") != null && map.get("levelName") != null) {
                long priority = TypeUtils.castToLong(map.get("priority"));

                // isEquals stays true while no stored level has this priority, so true here means
                // a new level must be built.
                boolean isEquals = true;
                for (int i = 0; i < oldList.size(); i++) {
                    AlarmLevel alarmLevel = oldList.get(i);
                    // A match keeps the stored row and overwrites name and remarks, with remarks
                    // becoming null when absent; color changes only when one is given, and code,
                    // type and group stay as stored.
                    if (alarmLevel.getPriority().longValue() == priority) {
                        alarmLevel.setAlarmLevelName(map.get("levelName").toString());
                        alarmLevel.setRemarks(TypeUtils.castToString(map.get("remarks")));
                        if (map.get("color") != null) {
                            alarmLevel.setColor(map.get("color").toString());
                        }
                        newlist.add(alarmLevel);
                        isEquals = false;
                        // Removing the match marks it as kept and stops another entry from
                        // matching it; the break is needed because index i no longer points at the
                        // same element after the removal.
                        oldList.remove(i);
                        break;
                    }
                }

                if (isEquals) {
                    AlarmLevel level = new AlarmLevel();
                    level.setAlarmLevelId(priority);
                    level.setAlarmLevelCode(map.get("priority").toString());
                    level.setAlarmLevelName(map.get("levelName").toString());
                    level.setRemarks(TypeUtils.castToString(map.get("remarks")));
                    level.setAlarmLevelType("All");
                    level.setPriority(priority);
                    level.setExclusiveGroup("3");
                    if (map.get("color") != null) {
                        level.setColor(map.get("color").toString());
                    } else {
                        String color = AlarmLevel.ALARM_LEVEL_COLOR.length >= priority ?
                                AlarmLevel.ALARM_LEVEL_COLOR[(int) priority - 1] : "#98FB98";
                        level.setColor(color);
                    }
                    newlist.add(level);
                }
            }
        }

        //删除未出现在新列表中的旧等级，保存新列表
        alarmLevelRepository.deleteAll(oldList);
        // saveAll returns the stored entities, which replace the built list so the response
        // reflects what was saved.
        newlist = alarmLevelRepository.saveAll(newlist);
        return CommonResponse.ok(newlist);
    }
}
