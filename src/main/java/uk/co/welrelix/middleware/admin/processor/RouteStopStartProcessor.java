/*
 * Stops or starts one Camel route named by the route_id header, as asked by the route_action
 * header. stopStartRoute rejects admin routes and any route whose id does not end in input-main.
 * It then acts only when the route's current status matches the request: Started with Stop, or
 * Stopped with Start. Every other case is logged and ignored, and process swallows all exceptions.
 */
package uk.co.welrelix.middleware.admin.processor;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.Route;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import uk.co.welrelix.middleware.admin.routes.CamelRouteAdminRoute;

@Component
public class RouteStopStartProcessor implements Processor {
    
    protected static final Logger  log = LoggerFactory.getLogger(CamelRouteAdminRoute.class);
    
    private static void stopStartRoute(CamelContext camelContext, String routeId, String routeAction) throws Exception {
        log.info("Request to '"+routeAction+"' route '"+routeId+"'");
        
        // check if admin-lib and input-main routes
        if( routeId.startsWith(CamelRouteAdminRoute.ROUTE_CLASS_NAME) ) {
            log.error("Stopping/Starting admin-lib route {} is not supported", routeId);
            return;
        }
        if( !routeId.endsWith("input-main") ) {
            log.error("Stopping/Starting non input-main route {} is not supported", routeId);
            return;
        }
        
        Route route = camelContext.getRoute(routeId);
        if( route!=null ){
            // Status is compared as text against Started and Stopped, so a route in any other
            // state, such as Suspended, falls to the error branch.
            String currentStatus = camelContext.getRouteStatus( route.getId() ).toString();
            log.info("Request to '"+routeAction+"' route '"+routeId+"', current status '"+currentStatus+"'");
            // routeAction must be exactly "Stop" or "Start", matching the stopStartAction values
            // CamelRouteList sets; any other spelling or case does nothing.
            if( currentStatus.equals("Started") && routeAction.equals("Stop") ) {
                camelContext.stopRoute(routeId);
                log.info("Route '"+routeId+"', stopped");
            } else if( currentStatus.equals("Stopped") && routeAction.equals("Start") ) {
                camelContext.startRoute(routeId);
                log.info("Route '"+routeId+"', started");
            } else {
                log.error("Route '"+routeId+"', not in correct state '"+currentStatus+"' for requested action '"+routeAction+"'");
            }
        } else {
            log.error("Route '"+routeId+"', not found.");
        }
    }
    
	@Override 
	public void process(Exchange exchange) throws Exception {
		try {
            CamelContext camelContext = exchange.getContext();
            // A non-String header throws ClassCastException, and a missing route_id throws
            // NullPointerException at startsWith; both are caught below.
            String routeId = (String) exchange.getIn().getHeader("route_id");
            String routeAction = (String) exchange.getIn().getHeader("route_action");
            stopStartRoute(camelContext, routeId, routeAction);
        } catch(Exception e) {
            log.error("Exception stopping/starting route : {}", e.getMessage());
        }
	}

}
