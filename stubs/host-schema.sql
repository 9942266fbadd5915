-- Stand-in for the platform's operations metadata: each business object's operations, a name a language.
create table if not exists t_meta_operation (fentity varchar(100), fkey varchar(100), flang varchar(10), fname varchar(200));
