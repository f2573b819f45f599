/*
 * Holds one wafermap of a Wafer as a mutable bean that keeps its values as given.
 */
package com.quariro.api.model;

import java.util.Map;

public class Wafermap {
    private String name;
    private String th01;
    /**
     * Must be non-null before conversion, since the convertor copies it with new HashMap.
     */
    private Map<String, String> externalFormats;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTh01() {
        return th01;
    }

    public void setTh01(String th01) {
        this.th01 = th01;
    }

    public Map<String, String> getExternalFormats() {
        return externalFormats;
    }

    public void setExternalFormats(Map<String, String> externalFormats) {
        this.externalFormats = externalFormats;
    }
}
