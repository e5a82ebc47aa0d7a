/*
 * Changes the logback level of a logger named in the logger_name header to the level given in the
 * logger_level header. process reads the two headers and hands them to changeRouteOrClassLogLevel.
 * That method first checks whether the name is a route id. If it is, it swaps in the class name
 * taken from that route's description, the part before "::". The resolved name is then looked up
 * as an SLF4J logger, and when it is a logback logger its level is set or cleared.
 * getRouteClassName is public and static so that CamelRouteList can read back the level from the
 * same logger.
 */
package uk.co.welrelix.middleware.admin.processor;

import ch.qos.logback.classic.Level;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.Route;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import uk.co.welrelix.middleware.admin.routes.CamelRouteAdminRoute;

@Component
public class LogLevelChangeProcessor implements Processor {
    
    private static final Logger  log = LoggerFactory.getLogger(CamelRouteAdminRoute.class);
    
    /*
    Route description is expected to start with <classname>::
    Returns the class name part, or null when there is no "::" separator.
    */
    public static String getRouteClassName(String routeDescription) {
        // Example: "org.example.OrderRoute::reads orders" gives "org.example.OrderRoute". A
        // description starting with "::" also gives null, because the index must be above zero.
        int i = routeDescription.indexOf("::");
        if(i>0)
            return routeDescription.substring(0, i);
        else return null;
    }
    
    private static void changeRouteOrClassLogLevel(CamelContext camelContext, String loggerName, String loggerLevel) throws Exception {
        log.info("Request to set logging level of Logger/Route '"+loggerName+"' to level : '"+loggerLevel+"'");
        // A name that is not a route id leaves the route null, so the name is used unchanged as a
        // logger name.
        Route routeLogChange = camelContext.getRoute(loggerName);
        if (routeLogChange!=null) {
            loggerName = getRouteClassName(routeLogChange.getDescription());
            if(loggerName==null)
                log.error("Route '{}' does not have a route description in correct format '{}", routeLogChange, routeLogChange.getDescription());
        }
        if( loggerName!=null ) {
            Logger logger = LoggerFactory.getLogger(loggerName);
            if(logger!=null) {
                if(logger instanceof ch.qos.logback.classic.Logger) {
                    ch.qos.logback.classic.Logger appLogger = (ch.qos.logback.classic.Logger) logger;
                    // This message goes through the target logger itself, so it appears only if
                    // that logger's current level lets INFO through.
                    logger.info("Setting logging level of Logger/Route '"+loggerName+"' to level : '"+loggerLevel+"'");
                    // DEFAULT clears the explicit level, so the logger inherits its effective
                    // level from its nearest ancestor. Any other text must be a logback level
                    // name, since toLevel with a null default returns null for an unknown name.
                    if( loggerLevel.equals("DEFAULT") )
                        appLogger.setLevel( null );
                    else if( Level.toLevel(loggerLevel, null)==null )
                        logger.error("Unknown logging level '"+loggerLevel+"', logger '"+loggerName+"' left unchanged");
                    else appLogger.setLevel( Level.toLevel(loggerLevel, null) );
                } else {
                    logger.error("logger '"+loggerName+"' is not of correct type : "+ch.qos.logback.classic.Logger.class.getName());
                }
            } else {
                logger.error("Unable to get instance of logger : "+loggerName);
            }
        } 
    }
	
	@Override 
	public void process(Exchange exchange) throws Exception {
        // A missing logger_level header makes the equals call throw. Like every other failure, it
        // is caught here and only logged, leaving the body unchanged.
        try {
            CamelContext camelContext = exchange.getContext();
        	String loggerName = exchange.getIn().getHeader("logger_name", String.class);
            String loggerLevel = exchange.getIn().getHeader("logger_level", String.class);
            changeRouteOrClassLogLevel(camelContext, loggerName, loggerLevel);
        } catch(Exception e) {
            log.error("Exception changing logger level : {}", e.getMessage());
        }
	}
}
