package com.quariro.audit.route.impl;

import com.quariro.audit.impl.AuditLogServiceImpl;
import com.quariro.esb.eventstore.InMemoryEventService;

import org.apache.camel.main.Main;

/**
 * Starts the audit log: AuditLogRoute over the in-memory eventstore, on the broker that
 * application.properties names, until the program is stopped.
 */
public class AuditLogMain {

	public static void main(String[] args) throws Exception {
		Main main = new Main();
		main.configure().addRoutesBuilder(new AuditLogRoute(new AuditLogServiceImpl(new InMemoryEventService())));
		main.run(args);
	}
}
