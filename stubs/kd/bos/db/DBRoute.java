// Stand-in for the platform's DBRoute: the stand-in has one store, so a route only names it.
package kd.bos.db;

public class DBRoute {
    public static final DBRoute log = new DBRoute();
}
