/*
 * Immutable pair of a logback logger name and its explicitly set level name, built by
 * CamelRouteList for each such logger.
 */
package uk.co.welrelix.middleware.admin.records;

public class LoggerLevel {
    private String logger_name;
    private String logger_level;

    public LoggerLevel(String logger_name, String logger_level) {
        this.logger_name = logger_name;
        this.logger_level = logger_level;
    }

    public String getLogger_name() {
        return logger_name;
    }

    public String getLogger_level() {
        return logger_level;
    }
}
