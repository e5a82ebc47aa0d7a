/*
 * Builds an HTTP management interface out of four Camel routes. Three servlet endpoints (a GET
 * that lists routes, a POST that stops or starts a route, a POST that changes a log level) log the
 * request, run any injected processor, and forward to one shared in-JVM vm route. That shared
 * route collects Camel and route status and renders it through a Velocity template as HTML. So
 * every endpoint answers with the same status page, built after any requested change.
 */
package uk.co.welrelix.middleware.admin.routes;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.RouteDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.stereotype.Component;

import uk.co.welrelix.middleware.admin.processor.CamelQueryProcessor;
import uk.co.welrelix.middleware.admin.processor.LogLevelChangeProcessor;
import uk.co.welrelix.middleware.admin.processor.RouteQueryProcessor;
import uk.co.welrelix.middleware.admin.processor.RouteStopStartProcessor;

/**
 * The property source supplies the values for the {{...}} placeholders used below.
 */
@Component
@PropertySources(@PropertySource("classpath:camel-admin-application.properties"))
public class CamelRouteAdminRoute extends RouteBuilder {

  /**
   * Lower-cased simple name, "camelrouteadminroute", which prefixes every route id, e.g.
   * "camelrouteadminroute-get-route-list-input-main".
   */
  public static final String ROUTE_CLASS_NAME = CamelRouteAdminRoute.class.getSimpleName().toLowerCase();
  public static final String ROUTE_FULL_CLASS_NAME = CamelRouteAdminRoute.class.getName();

  /**
   * Camel resolves the {{...}} placeholders from the properties file when the endpoint is created,
   * and the marker tags entries with the lower-cased class name.
   */
  private static final String LOG_STATS =
    "log:" +
    ROUTE_FULL_CLASS_NAME +
    "?level={{camel.log.level}}" +
    "&groupInterval={{camel.log.groupInterval.ms}}" +
    "&groupDelay={{camel.log.groupDelay.ms}}" +
    "&groupActiveOnly={{camel.log.groupActiveOnly}}" +
    "&marker=" +
    ROUTE_CLASS_NAME;


  /**
   * ${routeId} in the marker is a Simple expression.
   */
  private static final String LOG_DEBUG =
    "log:" +
    ROUTE_FULL_CLASS_NAME +
    "?level=DEBUG" +
    "&showAll=true" +
    "&showException=true" +
    "&marker=${routeId}";

  private static final String LOG_ERROR =
    "log:" +
    ROUTE_FULL_CLASS_NAME +
    "?level=ERROR" +
    "&showBody=false" +
    "&showCaughtException=true" +
    "&showStackTrace=true" +
    "&marker=${routeId}";

  /**
   * configure() passes these field-injected processors to the route definitions.
   */
  @Autowired
  private RouteQueryProcessor routeQueryProcessor;

  @Autowired
  private CamelQueryProcessor camelQueryProcessor;

  @Autowired
  private RouteStopStartProcessor routeStopStartProcessor;

  @Autowired
  private LogLevelChangeProcessor logLevelChangeProcessor;

  public static final String
    ROUTE_ADMIN_LIB_GET_ROUTE_LIST =
      ROUTE_CLASS_NAME + "-get-route-list-input-main";
  public static final String
    ROUTE_ADMIN_LIB_STOP_START_ROUTE =
      ROUTE_CLASS_NAME + "-stop-start-route-input-main";
  public static final String
    ROUTE_ADMIN_LIB_CHANGE_LOG_LEVEL_ROUTE =
      ROUTE_CLASS_NAME + "-change-log-level-route-input-main";
  public static final String
    ROUTE_ADMIN_LIB_RETURN_ROUTE_LIST =
      ROUTE_CLASS_NAME + "-return-route-list";

  @Override
  public void configure() throws Exception {


    // Restricted to GET with no processor of its own, so the request only triggers the shared
    // status page.
    from(
        "servlet:/mgmt/list_routes?httpMethodRestrict=GET"
      )
      .routeId(ROUTE_ADMIN_LIB_GET_ROUTE_LIST)
      .description(
        "Entry point to get a list of Routes within application"
      )
      .log(LoggingLevel.DEBUG, ROUTE_FULL_CLASS_NAME,
        "Request for list of Routes : ${headers}")
      .to("vm:admin-lib-return-route-list");


    // The route_action and route_id headers carry the request. The processor runs before
    // forwarding, so the returned page shows the route's new state.
    from(
        "servlet:/mgmt/stop_start_route?httpMethodRestrict=POST"
      )
      .routeId(ROUTE_ADMIN_LIB_STOP_START_ROUTE)
      .description("Route to initiate Stop/Start a Route")
      .log(LoggingLevel.INFO, ROUTE_FULL_CLASS_NAME,
        "Request for '${headers.route_action}' of Route '${headers.route_id}'")
      .log(LoggingLevel.DEBUG, ROUTE_FULL_CLASS_NAME, "${headers}")
      .process(
        routeStopStartProcessor
      )
      .to("vm:admin-lib-return-route-list");

    // The logger_name and logger_level headers carry the requested change, which is applied before
    // the status page is rebuilt.
    from(
        "servlet:/mgmt/set_route_log_level?httpMethodRestrict=POST"
      )
      .routeId(ROUTE_ADMIN_LIB_CHANGE_LOG_LEVEL_ROUTE)
      .description("Route to change a log level")
      .log(LoggingLevel.INFO, ROUTE_FULL_CLASS_NAME,
        "Request for change to logger : '${headers.logger_name}' to '${headers.logger_level}'")
      .log(LoggingLevel.DEBUG, ROUTE_FULL_CLASS_NAME, "${headers}")
      .process(logLevelChangeProcessor)
      .to("vm:admin-lib-return-route-list");


    // Shared by all three entry routes. The Camel query result is copied into the camel_status
    // header before the route query processor runs, so the template can still read it whatever
    // that processor does to the body. Content-Type is set after rendering so the reply is served
    // as UTF-8 HTML.
    from(
        "vm:admin-lib-return-route-list"
      )
      .routeId(ROUTE_ADMIN_LIB_RETURN_ROUTE_LIST)
      .description("Common route to return the list of routes and their status")
      .log(LoggingLevel.DEBUG, ROUTE_FULL_CLASS_NAME,
        "Getting list of routes : ${headers}")
      .process(
        camelQueryProcessor
      )
      .setHeader(
        "camel_status",
        body()
      )
      .process(
        routeQueryProcessor
      )
      .setHeader(
        "app_name",
        simple("admin-ms")
      )
      .log(LoggingLevel.DEBUG, ROUTE_FULL_CLASS_NAME,
        "Parsing Output...")
      .to(
        "velocity:velocity/routes.vm"
      )
      .setHeader("Content-Type", simple("text/html; charset=\"utf-8\""));
  }

}
