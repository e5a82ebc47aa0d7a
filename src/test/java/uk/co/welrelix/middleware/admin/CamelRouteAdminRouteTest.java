/*
 * Boots the admin application on a random port with the example XML routes, then drives its
 * management pages over HTTP. Each test checks both the returned HTML and the live CamelContext.
 * All tests share one application context, so any test that changes route status or logger levels
 * puts them back: the stop test restarts the route, and the log level test ends with DEFAULT. Page
 * checks rely on the table markup, where a route row holds the id, one text cell, then the status,
 * and a logger row starts with the name and then the level.
 */
package uk.co.welrelix.middleware.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.camel.CamelContext;
import org.apache.camel.ServiceStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import uk.co.welrelix.middleware.admin.records.CamelRouteList;
import uk.co.welrelix.middleware.admin.routes.CamelRouteAdminRoute;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = "camel.springboot.xml-routes=file:example/routes.xml")
public class CamelRouteAdminRouteTest {

    private static final String INPUT_ROUTE = "example-timer-input-main";
    private static final String OTHER_ROUTE = "example-output";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private CamelContext camelContext;

    /**
     * Posts a two-field form and requires a 200 response that renders the full admin page. This
     * means refused actions must still return the page rather than an error status.
     */
    private String post(String path, String field1, String value1, String field2, String value2) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add(field1, value1);
        form.add(field2, value2);
        ResponseEntity<String> response = rest.postForEntity("/camel/mgmt/" + path, form, String.class);
        assertEquals(200, response.getStatusCodeValue());
        assertTrue(response.getBody().contains("<h1>admin-ms</h1>"));
        return response.getBody();
    }

    // status shown in the first row of the page for the route
    private static String pageStatus(String page, String routeId) {
        // The second cell may hold any text without a '<'; the third cell's word is captured as
        // the status. The route id is placed into the pattern unescaped.
        Matcher m = Pattern.compile("<td>" + routeId + "</td><td>[^<]*</td><td>(\\w+)</td>").matcher(page);
        // find() stops at the first match, so only the route's first row in the given text counts.
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * With an empty level this matches any row for the logger. So asserting false with "" means
     * the page lists no row for that logger at all.
     */
    private static boolean hasLoggerRow(String page, String loggerName, String level) {
        return page.contains("<tr><td>" + loggerName + "</td><td>" + level);
    }

    @Test
    public void listPageShowsInputRoutesFirstAndAllRoutesAfter() {
        String page = rest.getForObject("/camel/mgmt/list_routes", String.class);
        assertTrue(page.contains("<td>" + camelContext.getVersion() + "</td>"));
        assertTrue(page.contains("<td>Started</td></tr>"));
        // The text before the heading is the input routes table (tables[0]); the text after it
        // holds every route (tables[1]).
        String[] tables = page.split("<h2>All routes</h2>");
        assertEquals("Started", pageStatus(tables[0], INPUT_ROUTE));
        assertFalse(tables[0].contains(OTHER_ROUTE));
        assertFalse(tables[0].contains(CamelRouteAdminRoute.ROUTE_ADMIN_LIB_GET_ROUTE_LIST));
        assertEquals("Started", pageStatus(tables[1], OTHER_ROUTE));
        assertTrue(tables[1].contains(CamelRouteAdminRoute.ROUTE_ADMIN_LIB_GET_ROUTE_LIST));
    }

    @Test
    public void stopThenStartChangesRouteStatus() {
        String page = post("stop_start_route", "route_id", INPUT_ROUTE, "route_action", "Stop");
        assertEquals(ServiceStatus.Stopped, camelContext.getRouteStatus(INPUT_ROUTE));
        assertEquals("Stopped", pageStatus(page, INPUT_ROUTE));
        // Once the route is stopped, its form offers Start as the next action.
        assertTrue(page.contains("name=\"route_action\" value=\"Start\""));

        page = post("stop_start_route", "route_id", INPUT_ROUTE, "route_action", "Start");
        assertEquals(ServiceStatus.Started, camelContext.getRouteStatus(INPUT_ROUTE));
        assertEquals("Started", pageStatus(page, INPUT_ROUTE));
    }

    @Test
    public void stopStartRefusalsLeaveStatusUnchanged() {
        // Each pair is an action the page must refuse: stopping the admin list route, stopping a
        // route outside the input table, and starting a route that is already running.
        String[][] refused = {
            {CamelRouteAdminRoute.ROUTE_ADMIN_LIB_GET_ROUTE_LIST, "Stop"},
            {OTHER_ROUTE, "Stop"},
            {INPUT_ROUTE, "Start"},
        };
        for (String[] r : refused) {
            String page = post("stop_start_route", "route_id", r[0], "route_action", r[1]);
            // The route id is passed as the assertion message, so a failure names the pair that
            // broke.
            assertEquals(r[0], ServiceStatus.Started, camelContext.getRouteStatus(r[0]));
            assertEquals(r[0], "Started", pageStatus(page, r[0]));
        }
    }

    @Test
    public void logLevelSetByRouteIdOrLoggerNameAndClearedByDefault() {
        String routeLogger = "uk.co.welrelix.example.ExampleTimerRoute";
        // Here a route id is given instead of a logger name, and the level lands on the logger of
        // that route's class.
        String page = post("set_route_log_level", "logger_name", INPUT_ROUTE, "logger_level", "DEBUG");
        assertTrue(hasLoggerRow(page, routeLogger, "DEBUG"));
        // DOTALL lets .* span lines, so DEBUG must appear in a later cell of the page after the
        // route's row, followed by another cell.
        assertTrue(page.matches("(?s).*<td>" + INPUT_ROUTE + "</td>.*<td>DEBUG</td>\\s*<td>.*"));
        page = post("set_route_log_level", "logger_name", INPUT_ROUTE, "logger_level", "DEFAULT");
        assertFalse(hasLoggerRow(page, routeLogger, ""));

        String logger = "org.apache.camel.component.timer";
        // VERBOSE is not a level the page accepts, and afterwards the page must show no row for
        // this logger.
        page = post("set_route_log_level", "logger_name", logger, "logger_level", "VERBOSE");
        assertFalse(hasLoggerRow(page, logger, ""));
        page = post("set_route_log_level", "logger_name", logger, "logger_level", "WARN");
        assertTrue(hasLoggerRow(page, logger, "WARN"));
        page = post("set_route_log_level", "logger_name", logger, "logger_level", "DEFAULT");
        assertFalse(hasLoggerRow(page, logger, ""));
    }

    @Test
    public void timeStrShowsTheTwoLargestUnits() {
        long sec = 1000L, min = 60 * sec, hr = 60 * min, day = 24 * hr;
        assertEquals("42 secs", CamelRouteList.getTimeStr(42 * sec));
        assertEquals("3 mins, 7 secs", CamelRouteList.getTimeStr(3 * min + 7 * sec));
        // The 9 seconds are dropped: only the two largest nonzero units are shown.
        assertEquals("5 hrs, 4 mins", CamelRouteList.getTimeStr(5 * hr + 4 * min + 9 * sec));
        assertEquals("2 days, 6 hrs", CamelRouteList.getTimeStr(2 * day + 6 * hr + 30 * min));
    }
}
