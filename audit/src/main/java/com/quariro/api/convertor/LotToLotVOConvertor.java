/*
 * Turns a mutable Lot into a LotVO tree by walking its wafers and each wafer's wafermaps, building
 * one WafermapVO per map, then one WaferVO per wafer, then the LotVO. Every map is copied into a
 * new HashMap and every set is a new HashSet, so later changes to the model don't reach the
 * values.
 */
package com.quariro.api.convertor;

import com.google.common.base.Function;
import com.quariro.api.model.Lot;
import com.quariro.api.model.Wafer;
import com.quariro.api.model.Wafermap;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Copies a lot, its wafers and their wafermaps into serializable values.
 */
public class LotToLotVOConvertor implements Function<Lot, LotVO> {
    /**
     * A null wafer set, wafermap set or map on the model throws NullPointerException here, because
     * each one is either iterated or passed to the HashMap copy constructor.
     */
    public LotVO apply(Lot lot) {
        Set<WaferVO> wafers = new HashSet<WaferVO>();
        for (Wafer wafer : lot.getWafers()) {
            Set<WafermapVO> wafermaps = new HashSet<WafermapVO>();
            for (Wafermap wafermap : wafer.getWafermaps()) {
                wafermaps.add(new WafermapVO(wafermap.getName(), wafermap.getTh01(),
                        new HashMap<String, String>(wafermap.getExternalFormats())));
            }
            wafers.add(new WaferVO(wafer.getWafernumber(), wafer.getPassdies(),
                    new HashMap<String, String>(wafer.getProperties()), wafermaps));
        }
        return new LotVO(lot.getName(), lot.getItem(), lot.getWafersInLot(), lot.getOrganization(),
                lot.getProbelocation(), lot.getSubcontractor(), new HashMap<String, String>(lot.getConfig()), wafers);
    }
}
