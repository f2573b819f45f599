/*
 * Takes audit steps from an ActiveMQ queue and passes each one, with its process id header, to the
 * AuditService given to the constructor.
 */
package com.quariro.audit.route.impl;

import com.quariro.audit.AuditService;
import com.quariro.services.audit.model.Step;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;

public class AuditLogRoute extends RouteBuilder {

	protected final AuditService auditlog;

	public AuditLogRoute(AuditService auditlog) {
		this.auditlog = auditlog;
	}

	@Override
	public void configure() throws Exception {
		// Five concurrent consumers read the queue, so addStep on the shared service can run on
		// several threads at once.
		from("activemq:audit.trace?concurrentConsumers=5")
				.log(LoggingLevel.DEBUG, "Send intercepted AuditLogEventMessage to the AuditLogService").process(
						new Processor() {

							public void process(Exchange exchange) throws Exception {
								Message in = exchange.getIn();
								// A missing PROCESSID header gives null, which is passed on
								// unchanged.
								String processId = in.getHeader("PROCESSID", String.class);
								Step step = in.getBody(Step.class);
								auditlog.addStep(processId, step);
							}
						});
	}
}
