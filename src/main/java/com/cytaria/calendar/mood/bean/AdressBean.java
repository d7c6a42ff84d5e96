package com.cytaria.calendar.mood.bean;

/**
 * One node of the province / city / district tree read from pca_202008_ft_v1.json
 * (Gson fills the fields by these names). Written in Java so that callers may use both
 * the property form (bean.name) and the getter form (bean.getName()).
 */
public class AdressBean {
    // 名称
    private String name;
    // 行政区划代码
    private String code;
    // 简称，不为空时代替名称显示
    private String nickname;

    /**
     * Gson writes the private fields by reflection, so renaming a field breaks parsing of the JSON
     * file even if the setters stay.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
