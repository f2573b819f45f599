/*
 * Runs AuditLogRoute inside a Camel Main, sends one Step to the audit.trace queue and checks that
 * the service can then find it by process id and by lot name. The step reaches the service through
 * the queue rather than by a direct call, so the test polls before it asserts, and the finally
 * block stops the Main even when an assertion fails.
 */
package com.quariro.audit.route.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quariro.audit.AuditService;
import com.quariro.audit.impl.AuditLogServiceImpl;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.esb.eventstore.InMemoryEventService;
import com.quariro.services.audit.model.Step;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.camel.main.Main;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class AuditLogRouteTest {

	@Test
	void recordsAStepSentToTheQueue() throws Exception {
		AuditService auditlog = new AuditLogServiceImpl(new InMemoryEventService());
		Main main = new Main();
		main.configure().addRoutesBuilder(new AuditLogRoute(auditlog));
		main.addOverrideProperty("camel.component.activemq.broker-url", "vm://test?broker.persistent=false&broker.useJmx=false");
		main.start();
		try {
			LotVO lot = new LotVO("LOT9", "ITEM", 25, null, null, null, new HashMap<String, String>(), new HashSet<WaferVO>());
			Step step = new Step(new DateTime(), "probe", "PROBE", lot, new HashMap<String, Object>(), "P9");
			main.getCamelTemplate().sendBodyAndHeader("activemq:audit.trace", step, "PROCESSID", "P9");

			// Polls up to 200 times at 50 ms, about 10 seconds at most, and stops early once a
			// step for P9 is found.
			for (int i = 0; i < 200 && auditlog.findStepsForProcess("P9").isEmpty(); i++)
				Thread.sleep(50);
			assertEquals("probe", auditlog.findStepsForProcess("P9").get(0).getName());
			assertEquals("P9", auditlog.findProcessesForLotname("LOT9").get(0).getId());
		} finally {
			main.stop();
		}
	}
}
