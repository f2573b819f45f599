/*
 * Flattens a Step and its lot into a single string map for an event store Event, encoding nested
 * data as bracketed keys such as CONFIG[key], WAFERS[n][PASSDIES] and
 * WAFERS[n][WAFERMAPS][name][TH01]. EventToStepConverter parses these keys back using the
 * constants declared here. Null values are left out through optionalPut, while the step name, type
 * and process id and the lot name and item are put directly.
 */
package com.quariro.audit.impl;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;
import com.quariro.esb.eventstore.Event;
import com.quariro.services.audit.model.Step;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class StepToEventConverter implements Function<Step,Event> {
    /**
     * Attribute keys shared with EventToStepConverter; a change here must be matched there, and it
     * will no longer match keys in events already stored.
     */
    public static final String LOTNAME = "LOTNAME";
    public static final String ITEM = "ITEM";
    public static final String WAFERS_IN_LOT = "WAFERS_IN_LOT";
    public static final String ORGANIZATION = "ORGANIZATION";
    public static final String PROBELOCATION = "PROBELOCATION";
    public static final String SUBCONTRACTOR = "SUBCONTRACTOR";
    public static final String EXTERNAL_FORMATS = "EXTERNAL_FORMATS";
    public static final String WAFERMAPS = "WAFERMAPS";
    public static final String TH01 = "TH01";
    public static final String PROPERTIES = "PROPERTIES";
    public static final String PASSDIES = "PASSDIES";
    public static final String DATETIME = "DATETIME";
    public static final String NAME = "NAME";
    public static final String TYPE = "TYPE";
    public static final String PROCESSID = "PROCESSID";
    private static final Logger log = Logger.getLogger(StepToEventConverter.class);
    

    public Event apply(Step step) {
        // Validate.notNull throws IllegalArgumentException with this message when the step has no
        // lot.
        Validate.notNull(step.getLot(), String.format("The step %s does not contain a lot", step));
        if (log.isDebugEnabled()) {
            log.debug("Creating an event from step " + step);
        }
        LotVO lot = step.getLot();
        // ImmutableMap.Builder rejects null values on put and duplicate keys on build, so the
        // unconditional puts need non-null values and every generated key must be distinct.
        ImmutableMap.Builder<String, String> attrs =
                new ImmutableMap.Builder<String, String>();

        // getDateTime must be non-null; its string form keeps the step's own time, because the
        // event receives a fresh timestamp below.
        attrs.put(DATETIME, step.getDateTime().toString());
        attrs.put(NAME, step.getName());
        attrs.put(TYPE, step.getType());
        attrs.put(PROCESSID, step.getProcessId());
        attrs.put(LOTNAME, lot.getName());
        attrs.put(ITEM, lot.getItem());
        optionalPut(attrs, WAFERS_IN_LOT, String.valueOf(lot.getWafersInLot()));
        optionalPut(attrs, ORGANIZATION, lot.getOrganization());
        optionalPut(attrs, PROBELOCATION, lot.getProbelocation());
        optionalPut(attrs, SUBCONTRACTOR, lot.getSubcontractor());

        putMap(attrs, lot.getConfig(), "CONFIG[%s]");
        putMap(attrs, step.getHeaders(), "HEADER[%s]");
        putMap(attrs, step.getProperties(), "PROPERTY[%s]");

        // Each wafer contributes its pass dies, properties and wafermaps under keys prefixed by
        // its wafer number.
        for(WaferVO waferVO: lot.getWafers()) {
            optionalPut(attrs, waferReference(waferVO.getWafernumber(), PASSDIES), waferVO.getPassdies());

            for(Map.Entry<String, String> property: waferVO.getProperties().entrySet()) {
                optionalPut(attrs, waferPropertyReference(waferVO.getWafernumber(), PROPERTIES, property.getKey()),
                        property.getValue());
            }

            // Names are tracked per wafer because keys already include the wafer number; without
            // suffixes, two wafermaps with the same name would produce duplicate keys and build
            // would fail.
            Set<String> wafermapNames = new HashSet<String>();
            for(WafermapVO wafermapVO: waferVO.getWafermaps()) {
                String name = generateUniqueName(wafermapNames, wafermapVO);
                String key = wafermapReference(waferVO.getWafernumber(),
                                            WAFERMAPS, name, TH01);
                optionalPut(attrs, key, wafermapVO.getTh01());

                for(Map.Entry<String, String> externalFormat: wafermapVO.getExternalFormats().entrySet()) {
                    optionalPut(attrs, wafermapExternalFormatReference(waferVO.getWafernumber(), WAFERMAPS, name, EXTERNAL_FORMATS, externalFormat.getKey()),
                            externalFormat.getValue());
                }
            }
        }

        // The event timestamp is the conversion time, not the step time.
        Event event = new Event(new DateTime(),
                AuditLogServiceImpl.EVENT_SOURCE, attrs.build());
        if (log.isDebugEnabled()) {
            log.debug("Created event: " + event);
        }
        return event;
    }

    /**
     * Wafermap names only need to be unique inside a wafer, so a suffix is added
     * to a name that was already used for this wafer.
     *
     * @param wafermapNames Collection of wafermap names already used for the given wafer
     * @param wafermapVO The wafer map to generate the name for.
     * @return A wafermap name that is unique inside the wafer.
     */
    private static String generateUniqueName(Set<String> wafermapNames, WafermapVO wafermapVO) {
        String name = wafermapVO.getName();
        int count = 0;
        // Example: three wafermaps named m on one wafer become m, m-1 and m-2, in the order the
        // set yields them.
        while(wafermapNames.contains(name)) {
            name = String.format("%s-%d", wafermapVO.getName(), ++count);
        }
        wafermapNames.add(name);
        return name;
    }

    /**
     * Each key is formatted into the template; for example, config key mode with CONFIG[%s] gives
     * CONFIG[mode]. Null values are skipped.
     */
    private void putMap(ImmutableMap.Builder<String, String> attrs, Map<String, ? extends Object> map, String template) {
        for(Map.Entry<String, ? extends Object> entry: map.entrySet()) {
            String key = String.format(template, entry.getKey());
            optionalPut(attrs, key, entry.getValue());
        }
    }

    /**
     * Values are stored through toString; a null value leaves the key out of the event entirely.
     */
    private static final void optionalPut(ImmutableMap.Builder<String, String> attrs, String key, Object value) {
        if(value != null)
            attrs.put(key, value.toString());
    }

    /**
     * Example: wafer 3 and PASSDIES give WAFERS[3][PASSDIES]; the other reference methods append
     * further bracketed segments in the same way.
     */
    private static final String waferReference(Integer waferNumber, String field) {
        return String.format("WAFERS[%d][%s]", waferNumber, field);
    }

    private static final String waferPropertyReference(Integer waferNumber, String field, String key) {
        return String.format("WAFERS[%d][%s][%s]", waferNumber, field, key);
    }

    private static final String wafermapReference(Integer waferNumber, String field, String wafermapName, String wafermapField) {
        return String.format("WAFERS[%d][%s][%s][%s]", waferNumber, field, wafermapName, wafermapField);
    }

    private static final String wafermapExternalFormatReference(Integer waferNumber, String field, String wafermapName, String wafermapField, String reference) {
        return String.format("WAFERS[%d][%s][%s][%s][%s]", waferNumber, field, wafermapName, wafermapField, reference);
    }
}
