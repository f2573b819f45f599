/*
 * Holds one wafermap of a WaferVO, storing the name, th01 and external formats exactly as passed.
 */
package com.quariro.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * A wafermap of a wafer, with its external formats by name.
 */
public class WafermapVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String th01;
    /**
     * Format name to value, for example KLA to map.kla. It may be empty. There is no equals
     * override, so two maps with one name can share a set.
     */
    private final Map<String, String> externalFormats;

    public WafermapVO(String name, String th01, Map<String, String> externalFormats) {
        this.name = name;
        this.th01 = th01;
        this.externalFormats = externalFormats;
    }

    public String getName() {
        return name;
    }

    public String getTh01() {
        return th01;
    }

    public Map<String, String> getExternalFormats() {
        return externalFormats;
    }
}
