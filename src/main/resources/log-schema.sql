-- The log app's tables; a property path "a.b" is the column "fa_b".
create table if not exists t_log_operation (fid bigint primary key, foptime timestamp, fuser_name varchar, fuser_id bigint,
  fbizapp_name varchar, fbizobj_name varchar, fbizobj_number varchar, forg_name varchar, fopname varchar, fkeyword varchar,
  fopkey varchar, fopproj varchar, fopres varchar, fopdesc varchar, fopdescproj varchar, fopdescres varchar, fopdescargs varchar);
create table if not exists t_log_app_archive_v3 as select * from t_log_operation with no data;
create table if not exists t_log_operation_history as select * from t_log_operation with no data;
create table if not exists t_log_appsetting (fid bigint primary key, fapplogretaindays int, fopuserformat varchar);
create table if not exists t_log_index (fid bigint primary key, fname varchar, fcreatetime timestamp, fstatus varchar, fstrategy varchar);
create table if not exists t_log_failrecord (fid bigint primary key, fmessage varchar);
create table if not exists t_log_authoperate (fid bigint primary key, fverifyoperate varchar, fbizobj_number varchar,
  fbizobj_name varchar, fuser_name varchar, foptime timestamp);
create table if not exists t_log_login (fid bigint primary key, fuserid bigint, fopdate timestamp, fopname varchar, fopdesc varchar);
create table if not exists t_log_archivesetting (fid bigint primary key, ftablename varchar, fdays int, fstatus varchar);
create table if not exists t_log_etl_task (fid bigint primary key, fstarttime timestamp, fendtime timestamp, fstatus varchar, fcount int);
