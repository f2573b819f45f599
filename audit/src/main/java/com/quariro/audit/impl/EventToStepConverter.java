/*
 * Rebuilds a Step from an audit event by parsing the flat attribute map that StepToEventConverter
 * writes. Fixed keys fill the lot fields directly. Every other key is tried against the bracketed
 * key patterns in turn, and a matching key creates or updates a wafer, a wafermap or the lot
 * config; wafers and wafermaps are created on first mention, so attribute order does not matter.
 * The rebuilt Lot is converted to a LotVO and packed into the Step with the event timestamp and
 * the process id.
 */
package com.quariro.audit.impl;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.quariro.api.convertor.LotToLotVOConvertor;
import com.quariro.api.model.Lot;
import com.quariro.api.model.Wafer;
import com.quariro.api.model.Wafermap;
import com.quariro.dto.LotVO;
import com.quariro.esb.eventstore.Event;
import com.quariro.services.audit.model.Step;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventToStepConverter implements Function<Event,Step> {
    /**
     * matches() must cover the whole key, and the patterns differ in bracket count, so no key
     * matches two of them; \w+ accepts only letters, digits and underscore, and wafermap names
     * also the "-" that StepToEventConverter adds to a repeated name.
     */
    private final Pattern configPattern = Pattern.compile("CONFIG\\[(\\w+)\\]");
    /**
     * A wafer-level field such as WAFERS[3][PASSDIES]; group 1 is the wafer number, group 2 the
     * field.
     */
    private final Pattern waferPattern = Pattern.compile("WAFERS\\[(\\d+)\\]\\[(\\w+)\\]");
    private final Pattern waferPropertyPattern = Pattern.compile("WAFERS\\[(\\d+)\\]\\[PROPERTIES\\]\\[(\\w+)\\]");
    /**
     * Example: WAFERS[3][WAFERMAPS][map-1][TH01] gives wafer 3, wafermap map-1 and field TH01.
     */
    private final Pattern wafermapPattern = Pattern.compile("WAFERS\\[(\\d+)\\]\\[WAFERMAPS\\]\\[([\\w-]+)\\]\\[(\\w+)\\]");
    private final Pattern wafermapExternalFormatPattern = Pattern.compile("WAFERS\\[(\\d+)\\]\\[WAFERMAPS\\]\\[([\\w-]+)\\]\\[EXTERNAL_FORMATS\\]\\[(\\w+)\\]");

    public Step apply(Event event) {
        Map<String, String> attrs = event.getAttributes();
        StringBuffer processid = new StringBuffer();
        Lot lot = new Lot();
        String name = attrs.get(StepToEventConverter.NAME);
        String type = attrs.get(StepToEventConverter.TYPE);
        lot.setName(attrs.get(StepToEventConverter.LOTNAME));
        lot.setItem(attrs.get(StepToEventConverter.ITEM));
        // A missing or non-numeric WAFERS_IN_LOT value makes Integer.valueOf throw
        // NumberFormatException, which fails the whole conversion.
        lot.setWafersInLot(Integer.valueOf(attrs.get(StepToEventConverter.WAFERS_IN_LOT)));
        lot.setOrganization(attrs.get(StepToEventConverter.ORGANIZATION));
        lot.setProbelocation(attrs.get(StepToEventConverter.PROBELOCATION));
        lot.setSubcontractor(attrs.get(StepToEventConverter.SUBCONTRACTOR));
        // Starts empty so extractConfig can put entries straight into it.
        lot.setConfig(new HashMap<String,String>());

        Map<Integer, Wafer> wafers = new HashMap<Integer, Wafer>(25);

        for (Map.Entry<String, String> e: attrs.entrySet()) {
            // The extractors short-circuit, so the first pattern that matches consumes the entry.
            // Keys that match none, such as NAME, TYPE or DATETIME, reach extractProcessId, which
            // takes only PROCESSID and ignores the rest.
            if(!(extractWafer(wafers, e) ||
                    extractWaferProperties(wafers, e) ||
                    extractWafermap(wafers, e) ||
                    extractExternalFormat(wafers, e) ||
                    extractConfig(lot, e))) {
                extractProcessId(processid, e);
            }
        }

        // The order of wafers in the set follows HashMap iteration, not wafer number.
        lot.setWafers(ImmutableSet.copyOf(wafers.values()));

        LotVO lotVO = new LotToLotVOConvertor().apply(lot);
        // The step time is the event timestamp, which StepToEventConverter sets to the moment the
        // event was built; the DATETIME attribute is not read. processid stays empty if the event
        // had no PROCESSID key.
        return new Step(event.getTimestamp(), name, type, lotVO, null, processid.toString());
    }

    /**
     * The StringBuffer serves as an out-parameter; map keys are unique, so within one apply it is
     * appended to at most once.
     */
    private boolean extractProcessId(StringBuffer processid, Map.Entry<String, String> e) {
        if(StepToEventConverter.PROCESSID.equals(e.getKey())) {
            processid.append(e.getValue());
            return true;
        }
        return false;
    }

    // ========== Utility methods to parse the attributes ===========

    private boolean extractWafer(Map<Integer, Wafer> wafers, Map.Entry<String, String> e) {
        Matcher wm = waferPattern.matcher(e.getKey());
        boolean matches = wm.matches();
        if(matches) {
            // \d+ limits the group to digits, but a number beyond int range still makes parseInt
            // throw NumberFormatException.
            Integer waferId = Integer.parseInt(wm.group(1));
            String field = wm.group(2);
            Wafer w = getOrCreateWafer(wafers, waferId);
            // Fields other than PASSDIES still create the wafer, but their values are dropped.
            if(field.equals(StepToEventConverter.PASSDIES))
                w.setPassdies(Integer.parseInt(e.getValue()));
        }
        return matches;
    }

    private boolean extractWaferProperties(Map<Integer, Wafer> wafers, Map.Entry<String, String> e) {
        Matcher wpm = waferPropertyPattern.matcher(e.getKey());
        boolean matches = wpm.matches();
        if(matches) {
            Integer waferId = Integer.parseInt(wpm.group(1));
            String propertyName = wpm.group(2);
            Wafer w = getOrCreateWafer(wafers, waferId);
            w.getProperties().put(propertyName, e.getValue());
        }
        return matches;
    }

    private boolean extractWafermap(Map<Integer, Wafer> wafers, Map.Entry<String, String> e) {
        Matcher wmm = wafermapPattern.matcher(e.getKey());
        boolean matches = wmm.matches();
        if(matches) {
            Integer waferId = Integer.parseInt(wmm.group(1));
            String wmName = wmm.group(2);
            String field = wmm.group(3);
            Wafer w = getOrCreateWafer(wafers, waferId);
            Wafermap wafermap = getOrCreateWafermap(w, wmName);
            // Only TH01 is stored; the wafermap is created either way.
            if(field.equals(StepToEventConverter.TH01))
                wafermap.setTh01(e.getValue());
        }
        return matches;
    }

    private boolean extractExternalFormat(Map<Integer, Wafer> wafers, Map.Entry<String, String> e) {
        Matcher wmefm = wafermapExternalFormatPattern.matcher(e.getKey());
        boolean matches = wmefm.matches();
        if(matches) {
            Integer waferId = Integer.parseInt(wmefm.group(1));
            String wmName = wmefm.group(2);
            String formatName = wmefm.group(3);
            Wafer w = getOrCreateWafer(wafers, waferId);
            Wafermap wafermap = getOrCreateWafermap(w, wmName);
            wafermap.getExternalFormats().put(formatName, e.getValue());
        }
        return matches;
    }

    private boolean extractConfig(Lot lot, Map.Entry<String, String> e) {
        Matcher pm = configPattern.matcher(e.getKey());
        boolean matches = pm.matches();
        if(matches) {
            String key = pm.group(1);
            // Example: CONFIG[mode] puts mode with its value into the lot config.
            lot.getConfig().put(key, e.getValue());
        }
        return matches;
    }

    /**
     * Creates the wafer with empty properties and wafermap collections so callers can add to them
     * directly.
     */
    private Wafer getOrCreateWafer(Map<Integer, Wafer> wafers, Integer waferId) {
        if(wafers.get(waferId) == null) {
            Wafer wafer = new Wafer();
            wafer.setWafernumber(waferId);
            wafer.setProperties(new HashMap<String, String>());
            wafer.setWafermaps(new HashSet<Wafermap>());
            wafers.put(waferId, wafer);
        }
        return wafers.get(waferId);
    }

    /**
     * Wafermaps are matched by name with a linear scan, so a TH01 key and the external format keys
     * that name the same wafermap land on one object.
     */
    private Wafermap getOrCreateWafermap(Wafer wafer, String wmName) {
        for(Wafermap wm: wafer.getWafermaps()) {
            if(wmName.equals(wm.getName()))
                return wm;
        }
        Wafermap wm = new Wafermap();
        wm.setName(wmName);
        wm.setExternalFormats(new HashMap<String, String>());
        wafer.getWafermaps().add(wm);
        return wm;
    }
}
