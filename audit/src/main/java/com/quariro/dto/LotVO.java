/*
 * Every field is final and set once by the constructor, and each getter returns the stored value.
 * The config map and wafer set are stored as passed, not copied, so whoever builds a LotVO decides
 * whether they can still change. LotToLotVOConvertor hands in fresh copies.
 */
package com.quariro.dto;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * A lot as a step carries it.
 */
public class LotVO implements Serializable {
    /**
     * A fixed serialVersionUID, so the stream identity of a serialized Step's lot doesn't depend
     * on the default the compiler would compute.
     */
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String item;
    private final int wafersInLot;
    private final String organization;
    private final String probelocation;
    private final String subcontractor;
    /**
     * For a LotVO to serialize, the map passed in and the wafer set below must themselves be
     * serializable, as HashMap and HashSet are.
     */
    private final Map<String, String> config;
    private final Set<WaferVO> wafers;

    public LotVO(String name, String item, int wafersInLot, String organization, String probelocation,
            String subcontractor, Map<String, String> config, Set<WaferVO> wafers) {
        this.name = name;
        this.item = item;
        this.wafersInLot = wafersInLot;
        this.organization = organization;
        this.probelocation = probelocation;
        this.subcontractor = subcontractor;
        this.config = config;
        this.wafers = wafers;
    }

    public String getName() {
        return name;
    }

    public String getItem() {
        return item;
    }

    public int getWafersInLot() {
        return wafersInLot;
    }

    public String getOrganization() {
        return organization;
    }

    public String getProbelocation() {
        return probelocation;
    }

    public String getSubcontractor() {
        return subcontractor;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public Set<WaferVO> getWafers() {
        return wafers;
    }

    @Override
    public String toString() {
        // Prints only the name and item, so a Step's toString stays short however many wafers the
        // lot holds.
        return String.format("LotVO[%s, %s]", name, item);
    }
}
