package com.ai.bss.person.model;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 替身：平台人员模块的员工
 */
@Entity
@Table(name = "user_employee")
public class Individual extends AbstractEntity {
    @Id
    private String id;
    private String code;
    private String name;
    private String organizeCode;
    private String mainJobPosition;
    private String mainWirelessCall;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganizeCode() {
        return organizeCode;
    }

    public void setOrganizeCode(String organizeCode) {
        this.organizeCode = organizeCode;
    }

    public String getMainJobPosition() {
        return mainJobPosition;
    }

    public void setMainJobPosition(String mainJobPosition) {
        this.mainJobPosition = mainJobPosition;
    }

    public String getMainWirelessCall() {
        return mainWirelessCall;
    }

    public void setMainWirelessCall(String mainWirelessCall) {
        this.mainWirelessCall = mainWirelessCall;
    }

}
