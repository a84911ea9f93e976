-- MariaDB schema the provider's mappers read.
-- Tables whose name the code builds per period are created LIKE the table of that shape:
--   farm_day_yyyyMMdd, farm_week_yyyyMMdd (Monday), farm_month_yyyyMM, farm_year_yyyy  LIKE farm_statistics
--   interface_log_day_yyyyMMdd                                                        LIKE interface_log

CREATE TABLE IF NOT EXISTS vehicle_info (
    did                VARCHAR(64) PRIMARY KEY,
    vin                VARCHAR(64),
    lpn                VARCHAR(32),
    group_name         VARCHAR(128),
    group_type         VARCHAR(32),
    vehicle_model_name VARCHAR(128),
    vehicle_model_code VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS farm_statistics (
    did                  VARCHAR(64) PRIMARY KEY,
    vin                  VARCHAR(64),
    job_area             DOUBLE,
    job_time             DOUBLE,
    avg_depth            DOUBLE,
    avg_percent_of_pass  DOUBLE,
    mileage              DOUBLE,
    run_state            VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS farm_work (
    id             BIGINT AUTO_INCREMENT PRIMARY KEY,
    did            VARCHAR(64) NOT NULL,
    job_start_time DATETIME,
    job_end_time   DATETIME,
    job_area       DOUBLE,
    job_time       DOUBLE,
    job_width      DOUBLE,
    job_type       INT,
    job_equipment  INT,
    KEY idx_farm_work_did (did, job_start_time)
);

CREATE TABLE IF NOT EXISTS alarm (
    id         BIGINT AUTO_INCREMENT PRIMARY KEY,
    did        VARCHAR(64) NOT NULL,
    alarm_code VARCHAR(32),
    name       VARCHAR(128),
    level      INT,
    -- json array of {startTime, startLon, startLat, endTime, endLon, endLat}, times as yyyyMMddHHmmss
    alarm_list TEXT,
    KEY idx_alarm_did (did)
);

-- today's interface calls; the calls of a past day are in interface_log_day_yyyyMMdd
CREATE TABLE IF NOT EXISTS interface_log (
    id               BIGINT AUTO_INCREMENT PRIMARY KEY,
    token_id         VARCHAR(64) NOT NULL,
    app_id           VARCHAR(64),
    interface_method VARCHAR(255),
    code             INT,
    invoke_time      DATETIME NOT NULL,
    KEY idx_interface_log_token (token_id, invoke_time)
);
