/*
 * Holds a read-only snapshot of a CamelContext's name, version, uptime text and status, taken once
 * in the constructor, so later changes to the context are not reflected. Getter names keep the
 * underscores of the fields.
 */
package uk.co.welrelix.middleware.admin.records;

import org.apache.camel.CamelContext;

public class CamelAppStatus {
    private String  context_status;
    private String  name;
    private String  version;
    private String  up_time;

    public CamelAppStatus( CamelContext camelContext ) {
        this.name = camelContext.getName();
        this.version = camelContext.getVersion();
        this.up_time = camelContext.getUptime();
        this.context_status = camelContext.getStatus().toString();
    }
    
    public String getContext_status() {
        return context_status;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUp_time() {
        return up_time;
    }
}
