/*
 * Puts a CamelAppStatus snapshot of the exchange's CamelContext into the message body, carrying
 * the context's name, version, uptime and status.
 */
package uk.co.welrelix.middleware.admin.processor;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import uk.co.welrelix.middleware.admin.records.CamelAppStatus;
import uk.co.welrelix.middleware.admin.routes.CamelRouteAdminRoute;

@Component
public class CamelQueryProcessor implements Processor {
    
    private static final Logger  log = LoggerFactory.getLogger(CamelRouteAdminRoute.class);
	
	@Override 
	public void process(Exchange exchange) throws Exception {
        try {
            exchange.getIn().setBody(new CamelAppStatus(exchange.getContext()));
        } catch(Exception e) {
            // Any failure is only logged, under the admin route's logger name, and swallowed, so
            // the exchange goes on with its original body and no exception reaches Camel.
            log.error( "Exception in CamelQueryProcessor : " + e.getMessage() );
        }
	}
}
