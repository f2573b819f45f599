/*
 * Holds a lot and its wafers as a mutable bean, which LotToLotVOConvertor copies into a LotVO.
 * Every field has a plain getter and setter. Nothing is validated or copied, so getConfig and
 * getWafers return the stored collections themselves, and both are null until they are set.
 */
package com.quariro.api.model;

import java.util.Map;
import java.util.Set;

public class Lot {
    private String name;
    private String item;
    /**
     * A primitive int, so it reads 0 when it was never set, unlike the Integer fields of Wafer.
     */
    private int wafersInLot;
    private String organization;
    private String probelocation;
    private String subcontractor;
    /**
     * Must be set to a non-null map before conversion, since the convertor copies it with new
     * HashMap.
     */
    private Map<String, String> config;
    /**
     * Must be non-null before conversion, since the convertor iterates it.
     */
    private Set<Wafer> wafers;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getWafersInLot() {
        return wafersInLot;
    }

    public void setWafersInLot(int wafersInLot) {
        this.wafersInLot = wafersInLot;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getProbelocation() {
        return probelocation;
    }

    public void setProbelocation(String probelocation) {
        this.probelocation = probelocation;
    }

    public String getSubcontractor() {
        return subcontractor;
    }

    public void setSubcontractor(String subcontractor) {
        this.subcontractor = subcontractor;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    public Set<Wafer> getWafers() {
        return wafers;
    }

    public void setWafers(Set<Wafer> wafers) {
        this.wafers = wafers;
    }
}
