/*
 * Holds one wafer of a Lot, with its wafermaps, as a mutable bean whose getters return exactly
 * what the setters stored.
 */
package com.quariro.api.model;

import java.util.Map;
import java.util.Set;

public class Wafer {
    /**
     * Integer rather than int, so this field and the pass-die count may be null. The convertor
     * passes both unchanged into WaferVO.
     */
    private Integer wafernumber;
    private Integer passdies;
    private Map<String, String> properties;
    /**
     * Must be non-null before conversion, since the convertor iterates it.
     */
    private Set<Wafermap> wafermaps;

    public Integer getWafernumber() {
        return wafernumber;
    }

    public void setWafernumber(Integer wafernumber) {
        this.wafernumber = wafernumber;
    }

    public Integer getPassdies() {
        return passdies;
    }

    public void setPassdies(Integer passdies) {
        this.passdies = passdies;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Set<Wafermap> getWafermaps() {
        return wafermaps;
    }

    public void setWafermaps(Set<Wafermap> wafermaps) {
        this.wafermaps = wafermaps;
    }
}
