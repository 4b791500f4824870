/*
 * Supplies the SQL that creates six local tables and the list of their names, each built lazily on
 * first use and cached in a static list. The two lists are kept in the same order, so index i of
 * getTableNames names the table created by index i of getCreateStatements. Every statement uses
 * CREATE TABLE IF NOT EXISTS, so running the whole list again on an existing database leaves
 * current tables and their rows untouched. The getters return the cached lists themselves, so a
 * caller that clears one causes the next call to rebuild it.
 */
package p.haeg.adapter;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSchema {

    /**
     * Cached create statements. A null or empty list is rebuilt on the next getter call.
     */
    public static List<String> createStatements;
    /**
     * Cached table names, in the same order as createStatements.
     */
    public static List<String> tableNames;

    /**
     * Rebuilds the list only when it is null or empty, and returns the same instance on later
     * calls. Adding a table means adding its statement here and its name in getTableNames at the
     * same position.
     */
    public static List<String> getCreateStatements() {
        if (createStatements == null || createStatements.isEmpty()) {
            createStatements = new ArrayList<>();

            // puuid and iuuid are required text columns. When an insert omits them, clicked,
            // closed, killed, blocked, clicks and nads start at 0, while et, rt, bt and st start
            // at -1.
            createStatements.add(
                    "CREATE TABLE IF NOT EXISTS abnormal_table (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "puuid TEXT NOT NULL, " +
                            "iuuid TEXT NOT NULL, " +
                            "cid TEXT, " +
                            "uid TEXT, " +
                            "adt INTEGER, " +
                            "adf INTEGER, " +
                            "adfc INTEGER, " +
                            "ab INTEGER, " +
                            "anv TEXT, " +
                            "clicked INTEGER DEFAULT 0, " +
                            "closed INTEGER DEFAULT 0, " +
                            "killed INTEGER DEFAULT 0, " +
                            "blocked INTEGER DEFAULT 0, " +
                            "blocked_triggers TEXT, " +
                            "clicks INTEGER DEFAULT 0, " +
                            "duration INTEGER, " +
                            "dt INTEGER, " +
                            "et INTEGER DEFAULT -1, " +
                            "rt INTEGER DEFAULT -1, " +
                            "bt INTEGER DEFAULT -1, " +
                            "st INTEGER DEFAULT -1, " +
                            "nads INTEGER DEFAULT 0, " +
                            "cts TEXT " +
                            ");"
            );

            // Each row carries a count in ads (default 0) plus prev_seen and last_seen; last_seen
            // defaults to -1 when not given.
            createStatements.add(
                    "CREATE TABLE IF NOT EXISTS abnormal_agg_table (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "guuid TEXT, " +
                            "cid TEXT, " +
                            "uid TEXT, " +
                            "adt INTEGER, " +
                            "adf INTEGER, " +
                            "adfc INTEGER, " +
                            "ads INTEGER DEFAULT 0, " +
                            "prev_seen INTEGER, " +
                            "last_seen INTEGER DEFAULT -1 " +
                            ");"
            );

            createStatements.add(
                    "CREATE TABLE IF NOT EXISTS sample_table (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "cid TEXT, " +
                            "adnid INTEGER, " +
                            "adf INTEGER, " +
                            "adfp INTEGER, " +
                            "adfc INTEGER, " +
                            "sample_time INTEGER DEFAULT 0 " +
                            ");"
            );

            // All numeric columns default to 0, and last_synced_data has a text default, so an
            // insert naming only instance_name still yields a full row.
            createStatements.add(
                    "CREATE TABLE IF NOT EXISTS levelplay_table (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "ad_format INTEGER DEFAULT 0, " +
                            "total_ads INTEGER DEFAULT 0, " +
                            "missed_ads INTEGER DEFAULT 0, " +
                            "initial_time INTEGER DEFAULT 0, " +
                            "collection_time INTEGER DEFAULT 0, " +
                            "instance_name TEXT, " +
                            "last_synced_data  TEXT DEFAULT '' " +
                            ");"
            );

            // rev is declared DOUBLE, so this table holds a fractional value next to its integer
            // columns. dt, ct and rt default to -1, and clicks defaults to 0.
            createStatements.add("CREATE TABLE IF NOT EXISTS ltv_table (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "puuid TEXT NOT NULL, " +
                    "iuuid TEXT NOT NULL, " +
                    "padf INTEGER, " +
                    "cid TEXT, " +
                    "me INTEGER, " +
                    "me_ver TEXT, " +
                    "an INTEGER, " +
                    "an_ver TEXT, " +
                    "lt INTEGER, " +
                    "dt INTEGER DEFAULT -1, " +
                    "ct INTEGER DEFAULT -1, " +
                    "clicks INTEGER DEFAULT 0, " +
                    "rev DOUBLE DEFAULT 0, " +
                    "pr TEXT, " +
                    "blocked_triggers TEXT ," +
                    "rt INTEGER DEFAULT -1" +
                    ");"
            );

            // Unlike the other tables, this one has no _id column. Rows are keyed by the
            // combination of fr, desc, p_a_f, an_ver and an, so inserting a second row with the
            // same five values violates the primary key. fr must not be null.
            createStatements.add(
                    "CREATE TABLE IF NOT EXISTS uan_table (" +
                            "fr TEXT NOT NULL, " +
                            "me TEXT, " +
                            "me_ver TEXT, " +
                            "an TEXT, " +
                            "an_ver TEXT, " +
                            "desc TEXT, " +
                            "ah_sr TEXT, " +
                            "i_f INTEGER, " +
                            "i_d INTEGER, " +
                            "c_l INTEGER, " +
                            "q INTEGER DEFAULT 0, " +
                            "a_f INTEGER, " +
                            "p_a_f INTEGER, " +
                            "ts INTEGER, " +
                            "PRIMARY KEY (fr,desc,p_a_f,an_ver,an)" +
                            ");"
            );

        }
        return createStatements;
    }

    /**
     * Uses the same lazy rebuild as getCreateStatements. A new table name must be added at the
     * index that matches its create statement.
     */
    public static List<String> getTableNames() {
        if (tableNames == null || tableNames.isEmpty()) {
            tableNames = new ArrayList<>();
            tableNames.add("abnormal_table");
            tableNames.add("abnormal_agg_table");
            tableNames.add("sample_table");
            tableNames.add("levelplay_table");
            tableNames.add("ltv_table");
            tableNames.add("uan_table");
        }
        return tableNames;
    }

}
