/*
 * Tests AuditLogServiceImpl over an InMemoryEventService. Before each test it records three steps
 * on lot LOT1: P1 at 1000 and 3000 ms, and P2 at 2000 ms. The tests read back a process's steps,
 * read back a lot's processes, and check that a step without a lot is refused. addStepAt freezes
 * the Joda clock for each step, and releaseTime restores system time after each test.
 */
package com.quariro.audit.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quariro.audit.AuditService;
import com.quariro.audit.Process;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;
import com.quariro.esb.eventstore.InMemoryEventService;
import com.quariro.services.audit.model.Step;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class AuditLogServiceImplTest {
    /**
     * JUnit Jupiter creates a new instance for each test method by default, so each test gets an
     * empty store plus the three steps.
     */
    private final AuditService auditlog = new AuditLogServiceImpl(new InMemoryEventService());

    @BeforeEach
    void addSteps() {
        addStepAt(1000, "P1", "load", lot());
        addStepAt(3000, "P1", "probe", lot());
        addStepAt(2000, "P2", "load", lot());
    }

    @AfterEach
    void releaseTime() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    void findsTheStepsOfAProcessNewestFirstWithTheirLot() {
        List<Step> steps = auditlog.findStepsForProcess("P1");
        assertEquals(2, steps.size());
        // Newest first: probe at 3000 comes before load at 1000.
        assertEquals("load", steps.get(1).getName());
        Step step = steps.get(0);
        // The millis equal 3000 exactly because addStepAt freezes the clock before calling new
        // DateTime().
        assertEquals(List.of("probe", "PROBE", "P1", 3000L), List.of(step.getName(), step.getType(),
                step.getProcessId(), step.getDateTime().getMillis()));

        LotVO lot = step.getLot();
        assertEquals(List.of("LOT1", "ITEM7", 25, "ORG", "SITE", "SUB", Map.of("RECIPE", "R2")),
                List.of(lot.getName(), lot.getItem(), lot.getWafersInLot(), lot.getOrganization(),
                        lot.getProbelocation(), lot.getSubcontractor(), lot.getConfig()));
        WaferVO first = wafer(lot, 1);
        assertEquals(250, first.getPassdies());
        assertEquals(Map.of("GRADE", "A"), first.getProperties());
        // Wafer 2 was built with null pass dies and must still read null, not 0.
        assertNull(wafer(lot, 2).getPassdies());

        // The two maps named MAP come back under distinct names, each with its own values.
        Map<String, String> names = new HashMap<String, String>();
        Map<String, Map<String, String>> formats = new HashMap<String, Map<String, String>>();
        for (WafermapVO wafermap : first.getWafermaps()) {
            // Keyed by th01, 10 and 20, which stays distinct where the names clashed.
            names.put(wafermap.getTh01(), wafermap.getName());
            formats.put(wafermap.getTh01(), wafermap.getExternalFormats());
        }
        assertEquals(Set.of("MAP", "MAP-1"), Set.copyOf(names.values()));
        // Map 10 keeps its KLA format and map 20 its empty map, so the values didn't swap between
        // the renamed maps.
        assertEquals(Map.of("10", Map.of("KLA", "map.kla"), "20", Map.of()), formats);
    }

    @Test
    void listsOneProcessPerIdNewestFirstWithItsLatestStep() {
        List<Process> processes = auditlog.findProcessesForLotname("LOT1");
        // LOT1 has three steps across P1 and P2, but only one process per id comes back.
        assertEquals(2, processes.size());
        // P1's latest step, probe at 3000, is newer than P2's load at 2000, so P1 comes first and
        // carries probe's date and name.
        assertEquals(List.of("P1", 3000L, "probe"), List.of(processes.get(0).getId(),
                processes.get(0).getDate().getMillis(), processes.get(0).getName()));
        assertEquals("P2", processes.get(1).getId());
    }

    @Test
    void refusesAStepWithoutALot() {
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() {
                addStepAt(4000, "P3", "load", null);
            }
        });
        // Checks that nothing for P3 was stored before the exception was thrown.
        assertTrue(auditlog.findStepsForProcess("P3").isEmpty());
    }

    private void addStepAt(long millis, String processId, String name, LotVO lot) {
        // Makes new DateTime() below return exactly millis. The fixed clock stays until
        // releaseTime or the next call.
        DateTimeUtils.setCurrentMillisFixed(millis);
        // Every step has type PROBE and carries the same process id that is passed to addStep.
        auditlog.addStep(processId, new Step(new DateTime(), name, "PROBE", lot, new HashMap<String, Object>(), processId));
    }

    private static LotVO lot() {
        // Two maps named MAP that differ only in th01 and formats. Set.of accepts them because
        // WafermapVO keeps identity equality.
        Set<WafermapVO> wafermaps = Set.of(new WafermapVO("MAP", "10", Map.of("KLA", "map.kla")),
                new WafermapVO("MAP", "20", Map.<String, String>of()));
        Set<WaferVO> wafers = Set.of(new WaferVO(1, 250, Map.of("GRADE", "A"), wafermaps),
                new WaferVO(2, null, Map.of("GRADE", "B"), Set.<WafermapVO>of()));
        return new LotVO("LOT1", "ITEM7", 25, "ORG", "SITE", "SUB", Map.of("RECIPE", "R2"), wafers);
    }

    /**
     * Searches linearly because the set has no order. AssertionError fails the test when the
     * number is missing.
     */
    private static WaferVO wafer(LotVO lot, int number) {
        for (WaferVO wafer : lot.getWafers()) {
            // Unboxes the Integer wafer number, so a null one would throw NullPointerException.
            if (wafer.getWafernumber() == number)
                return wafer;
        }
        throw new AssertionError("no wafer " + number);
    }
}
