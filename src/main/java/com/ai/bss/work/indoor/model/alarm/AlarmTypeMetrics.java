/*
 * Maps the table al_alarm_type_metrics to a JPA entity whose only data links an identity-generated
 * metrics id to an alarm type id String.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 报警类型指标
 */
@Entity
@Table(name = "al_alarm_type_metrics")
public class AlarmTypeMetrics extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long metricsId;
    /**
     * A free String. Several metrics rows can carry the same alarm type id, because the mapping
     * does not make it unique.
     */
    private String alarmTypeId;

    public Long getMetricsId() {
        return metricsId;
    }

    public void setMetricsId(Long metricsId) {
        this.metricsId = metricsId;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

}
