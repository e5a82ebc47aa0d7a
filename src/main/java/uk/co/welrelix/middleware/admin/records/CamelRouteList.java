/*
 * Builds a snapshot of every route in a CamelContext, plus the list of logback loggers that carry
 * an explicit level. The constructor walks the routes once and turns each into a CamelRoute
 * holding uptime text from getTimeStr, status, button state, description, MBean statistics and the
 * level of the logger tied to that route. Each row goes into all_camel_routes, and input-main
 * routes that are not admin routes also go into camel_routes. Nothing is refreshed after
 * construction.
 */
package uk.co.welrelix.middleware.admin.records;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.camel.CamelContext;
import org.apache.camel.Route;
import org.apache.camel.api.management.mbean.ManagedRouteMBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.welrelix.middleware.admin.processor.LogLevelChangeProcessor;
import uk.co.welrelix.middleware.admin.routes.CamelRouteAdminRoute;

public class CamelRouteList {
	
	protected static final Logger log = LoggerFactory.getLogger(CamelRouteList.class);
	/**
	 * One formatter per list, used only for last_processed timestamps.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Holds only routes whose id ends in -input-main and does not start with the admin route class
     * name. The same CamelRoute objects also appear in all_camel_routes.
     */
    private List<CamelRoute> camel_routes;
    private List<CamelRoute> all_camel_routes;
    private List<LoggerLevel> logger_level;
    
    /**
     * Example: 125000 ms gives 2 mins and 5 secs, so "2 mins, 5 secs". 3725000 ms gives "1 hrs, 2
     * mins", 90000000 ms gives "1 days, 1 hrs", and anything under one second gives "0 secs".
     */
    public static String getTimeStr(long ms) {
        // only the two largest non-zero units are shown
        long uptimeDays = ms / 86400000L;
        long uptimeHours = (ms-uptimeDays*1000l*60l*60l*24l) / 3600000L;
        long uptimeMins  = (ms-uptimeHours*1000l*60l*60l)/60000l;
        long uptimeSecs  = (ms-uptimeMins*1000l*60l)/1000l;
        
        String str = "";
        if( uptimeDays > 0 ) {
            str = uptimeDays+" days, "+uptimeHours+" hrs";
        } else if( uptimeHours > 0 ) {
            str = uptimeHours+" hrs, "+uptimeMins+" mins";
        } else if( uptimeMins > 0 ) {
            str = uptimeMins+" mins, "+uptimeSecs+" secs";
        } else {
            str = uptimeSecs+" secs";
        }
        return str;
    }
	
	public CamelRouteList( CamelContext camelContext ) {
	   
	   List<Route> routeList = camelContext.getRoutes();
	   
	   camel_routes = new ArrayList<>(routeList.size());
	   all_camel_routes = new ArrayList<>(routeList.size());
	   
	   for( Route r : routeList ) {
	       
	       String routeId = r.getId();
	       
	    	CamelRoute camelRoute = new CamelRoute();
	    	
	        camelRoute.setId( r.getId() );
	        camelRoute.setUptime( getTimeStr(r.getUptimeMillis()) );
            
            // get button type and action type based on route status
	        String currRouteStatus = camelContext.getRouteStatus( r.getId() ).toString();
            camelRoute.setStatus( currRouteStatus );
            
            String stopStartButtonType = null;
            String stopStartAction = null;
            // Admin-lib routes get a hidden button and an N/A action. Any status other than
            // Started, such as Stopped or Suspended, offers Start.
            if( r.getId().startsWith("admin-lib") ) {
                stopStartAction = "N/A";
                stopStartButtonType = "HIDDEN";
            }
            else if( currRouteStatus.equals("Started") ) {
                stopStartAction = "Stop";
                stopStartButtonType = "BUTTON";
            } else {
                stopStartButtonType = "BUTTON";
                stopStartAction = "Start";
            }
            
            camelRoute.setStopStartButtonType( stopStartButtonType );
            camelRoute.setStopStartAction( stopStartAction );
            
            // use the route description, or a placeholder when it is missing
            String routeDescription = r.getDescription();
            // The placeholder has no "::", so getRouteClassName returns null for it and the route
            // id is used as the logger name below.
            if(routeDescription==null || routeDescription.equals("")) {
            	routeDescription = "Not Available";
            }
            camelRoute.setDescription( routeDescription );
            
            // get route level stats
            ManagedRouteMBean routeBean = camelContext.getManagedRoute( r.getId(), ManagedRouteMBean.class );
            
            // With no MBean the stats fields stay null. If a getter throws, only the three counts
            // are overwritten with -1, and timing fields set before the failure keep their values.
            try {
                if(routeBean!=null) {
                    camelRoute.setExchanges_failed( ""+routeBean.getExchangesFailed() );
                    camelRoute.setExchanges_completed( ""+routeBean.getExchangesCompleted() );
                    camelRoute.setExchanges_total( ""+routeBean.getExchangesTotal() );
                    camelRoute.setMax_processing_time( ""+routeBean.getMaxProcessingTime() );
                    camelRoute.setMean_processing_time( ""+routeBean.getMeanProcessingTime() );
                    camelRoute.setMin_processing_time( ""+routeBean.getMinProcessingTime() );
                    
                    Date lastProcDate = routeBean.getLastExchangeCompletedTimestamp();
                    String lastProcTime = lastProcDate==null ? "N/A" : sdf.format(lastProcDate);
                    camelRoute.setLast_processed(lastProcTime);
                } else {
                    log.error("ManagedRouteMBean is null for route : {}", routeId);
                }
            } catch(Exception e) {
                log.error( "Exception getting stats for route {} : {}", routeId, e.getMessage() );
                camelRoute.setExchanges_failed( "-1" );
                camelRoute.setExchanges_completed( "-1" );
                camelRoute.setExchanges_total( "-1" );
            }
            
            // get the per route logging level, from the class logger that a level change by route id sets
            String routeClassName = LogLevelChangeProcessor.getRouteClassName(routeDescription);
            // Uses the class name before "::" in the description, the same name a level change by
            // route id resolves to. When the description has no such prefix, the route id is used
            // instead.
            org.slf4j.Logger routeLog = LoggerFactory.getLogger(routeClassName!=null ? routeClassName : r.getId()); 
            if( routeLog!=null && routeLog instanceof ch.qos.logback.classic.Logger ) {
                ch.qos.logback.classic.Logger camelRouteLocalLogger = (ch.qos.logback.classic.Logger) routeLog;
                Level logLevel = camelRouteLocalLogger.getLevel();
                // A null level means the logger inherits its level; it is shown as an empty string
                // rather than as the effective level.
                String logLevelStr = logLevel==null ? "" : logLevel.toString();
                camelRoute.setLogger_level( logLevelStr );
            }
            
            if( !routeId.startsWith(CamelRouteAdminRoute.ROUTE_CLASS_NAME) 
            		&& routeId.endsWith("-input-main") )
            	camel_routes.add(camelRoute);
            all_camel_routes.add(camelRoute);
	   }
	   
	   // collect the loggers that have an explicit level set
	   List<ch.qos.logback.classic.Logger> listLog = ((LoggerContext) LoggerFactory.getILoggerFactory()).getLoggerList();
	   logger_level = new ArrayList<>(listLog.size());
	   for(ch.qos.logback.classic.Logger l : listLog) {
		   if( l.getLevel()!=null ) {
			   LoggerLevel ll = new LoggerLevel( l.getName(), l.getLevel().toString() );
			   logger_level.add( ll );
		   }
	   }
    }

    /**
     * These getters return the internal lists themselves, so a caller's changes show up in this
     * object.
     */
    public List<CamelRoute> getCamel_routes() {
        return camel_routes;
    }
    
    public List<CamelRoute> getAll_camel_routes() {
        return all_camel_routes;
    }

    public List<LoggerLevel> getLogger_level() {
        return logger_level;
    }
}
