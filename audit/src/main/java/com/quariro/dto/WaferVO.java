/*
 * Holds one wafer of a LotVO. The constructor stores each argument as given, and the getters
 * return them.
 */
package com.quariro.dto;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * A wafer of a lot; the pass dies may be unknown (null).
 */
public class WaferVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Integer wafernumber;
    /**
     * When this is null, getPassdies returns null, and unboxing that into an int would throw
     * NullPointerException.
     */
    private final Integer passdies;
    private final Map<String, String> properties;
    /**
     * WaferVO has no equals or hashCode, so a HashSet of them keeps each instance, even two with
     * one wafer number.
     */
    private final Set<WafermapVO> wafermaps;

    public WaferVO(Integer wafernumber, Integer passdies, Map<String, String> properties, Set<WafermapVO> wafermaps) {
        this.wafernumber = wafernumber;
        this.passdies = passdies;
        this.properties = properties;
        this.wafermaps = wafermaps;
    }

    public Integer getWafernumber() {
        return wafernumber;
    }

    public Integer getPassdies() {
        return passdies;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Set<WafermapVO> getWafermaps() {
        return wafermaps;
    }
}
