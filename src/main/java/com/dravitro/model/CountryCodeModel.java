/*
 * Plain Serializable bean for one country code entry. Each of its three string fields has a getter
 * and setter, and all are null until set.
 */
package com.dravitro.model;

import java.io.Serializable;

/**
 * 国家区号：code 区号，cn 中文名，en 英文名
 */
public class CountryCodeModel implements Serializable {

    private String code;
    private String cn;
    private String en;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
