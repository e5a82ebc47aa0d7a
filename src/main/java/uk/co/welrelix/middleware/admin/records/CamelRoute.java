/*
 * Mutable bean holding one route's row of admin data, all as strings: identity, status,
 * description, exchange counts, processing times, last completion time, logger level and
 * stop/start button state. CamelRouteList fills it through the setters. toString lists every field
 * except the two button fields and prints unset fields as 'null'.
 */
package uk.co.welrelix.middleware.admin.records;

public class CamelRoute {
/**
 * Route id as given by Camel; CamelRouteList decides list membership from its prefix and suffix.
 */
private String  id;
/**
 * Uptime text from CamelRouteList.getTimeStr, for example "2 mins, 5 secs".
 */
private String  uptime;
private String  status;
private String  description;
/**
 * HIDDEN for routes whose id starts with admin-lib, otherwise BUTTON.
 */
private String  stopStartButtonType;
/**
 * N/A for admin-lib routes, Stop for a Started route, Start otherwise; Stop and Start are the
 * route_action values RouteStopStartProcessor accepts.
 */
private String  stopStartAction;
/**
 * Decimal text of the route MBean's counts. It is "-1" for all three counts when reading the MBean
 * threw, and null when no MBean was found.
 */
private String  exchanges_total;
private String  exchanges_completed;
private String  exchanges_failed;
/**
 * The MBean's processing times as text. They stay null when there is no MBean or when a read
 * failed before they were set.
 */
private String  min_processing_time;
private String  mean_processing_time;
private String  max_processing_time;
/**
 * Formatted as yyyy-MM-dd HH:mm:ss, or N/A when the MBean gives no completion timestamp.
 */
private String  last_processed;
/**
 * Empty when the route's logger has no explicit level, and left null when that logger is not a
 * logback logger.
 */
private String  logger_level;
	
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer("");
			sb.append( "id='"+id+"'" );
			sb.append( ", uptime='"+uptime+"'" );
			sb.append( ", status='"+status+"'" );
	        sb.append( ", description='"+description+"'" );
            sb.append( ", exchanges_total='"+exchanges_total+"'" );
            sb.append( ", exchanges_completed='"+exchanges_completed+"'" );
            sb.append( ", exchanges_failed='"+exchanges_failed+"'" );
            sb.append( ", min_processing_time='"+min_processing_time+"'" );
            sb.append( ", mean_processing_time='"+mean_processing_time+"'" );
            sb.append( ", max_processing_time='"+max_processing_time+"'" );
            sb.append( ", last_processed='"+last_processed+"'" );
            sb.append( ", logger_level='"+logger_level+"'" );
			return sb.toString();
		}

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
		
        public String getExchanges_total() {
            return exchanges_total;
        }

        public void setExchanges_total(String exchanges_total) {
            this.exchanges_total = exchanges_total;
        }

        public String getExchanges_completed() {
            return exchanges_completed;
        }

        public void setExchanges_completed(String exchanges_completed) {
            this.exchanges_completed = exchanges_completed;
        }

        public String getExchanges_failed() {
            return exchanges_failed;
        }

        public void setExchanges_failed(String exchanges_failed) {
            this.exchanges_failed = exchanges_failed;
        }

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUptime() {
			return uptime;
		}

		public void setUptime(String uptime) {
			this.uptime = uptime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStopStartButtonType() {
			return stopStartButtonType;
		}

		public void setStopStartButtonType(String stopStartButtonType) {
			this.stopStartButtonType = stopStartButtonType;
		}

		public String getStopStartAction() {
			return stopStartAction;
		}

		public void setStopStartAction(String stopStartAction) {
			this.stopStartAction = stopStartAction;
		}

		public String getLast_processed() {
			return last_processed;
		}

		public void setLast_processed(String last_processed) {
			this.last_processed = last_processed;
		}

		public String getLogger_level() {
			return logger_level;
		}

        public String getMin_processing_time() {
            return min_processing_time;
        }

        public void setMin_processing_time(String min_processing_time) {
            this.min_processing_time = min_processing_time;
        }

        public String getMean_processing_time() {
            return mean_processing_time;
        }

        public void setMean_processing_time(String mean_processing_time) {
            this.mean_processing_time = mean_processing_time;
        }

        public String getMax_processing_time() {
            return max_processing_time;
        }

        public void setMax_processing_time(String max_processing_time) {
            this.max_processing_time = max_processing_time;
        }

        public void setLogger_level(String logger_level) {
			this.logger_level = logger_level;
		}			
}
