/*
 * Puts a CamelRouteList built from the exchange's CamelContext into the message body. The list
 * gives each route's status, statistics and stop/start button state, plus the loggers that have an
 * explicit level.
 */
package uk.co.welrelix.middleware.admin.processor;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import uk.co.welrelix.middleware.admin.records.CamelRouteList;
import uk.co.welrelix.middleware.admin.routes.CamelRouteAdminRoute;

@Component
public class RouteQueryProcessor implements Processor {
    
	private static final Logger  log = LoggerFactory.getLogger(CamelRouteAdminRoute.class);

	@Override
	public void process(Exchange exchange) throws Exception {
        try {
            CamelContext camelContext = exchange.getContext();
    		CamelRouteList crl = new CamelRouteList(camelContext);
    		exchange.getIn().setBody( crl );
        } catch(Exception e) {
            // Failures are logged under the admin route's logger name and swallowed, so the body
            // stays as it was when building the list fails.
            log.error( "Exception processing route list : " + e.getMessage() );
        }
	}

}
