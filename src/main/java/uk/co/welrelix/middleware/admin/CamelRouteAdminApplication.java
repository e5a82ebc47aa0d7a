/*
 * Starts the Spring Boot application that auto-configures and runs the route admin service from
 * this package.
 */
package uk.co.welrelix.middleware.admin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CamelRouteAdminApplication {

    public static void main(String[] args) {
        SpringApplication.run(CamelRouteAdminApplication.class, args);
    }
}
