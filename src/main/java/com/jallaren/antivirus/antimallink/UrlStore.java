/*
 * Serializes access to the link blocker's SQLite tables. openDatabase must run before any query,
 * and close after the last one. Every method except the constructor holds one static lock and goes
 * through the single database field. containsUrl and getDescribe normalize the URL they are given,
 * while inserts, deletes and findBlackUrlId use the string as given. Most SQLite errors are caught
 * and turned into a default result such as 0, false or null instead of being thrown.
 */
package com.jallaren.antivirus.antimallink;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class UrlStore {

    /**
     * Static, so every UrlStore instance, whatever its Context, serializes on the same lock.
     */
    private static Object lock = new Object();

    Context context;

    /**
     * Null until openDatabase succeeds, and null again after close.
     */
    SQLiteDatabase database;

    DatabaseHelper helper;

    public UrlStore(Context context) {
        this.context = context;
    }

    public int countRows(String table) {
        synchronized (lock) {
            Cursor cursor = null;
            int count = 0;
            try {
                // The table name is concatenated into the SQL, so it must name an existing table
                // such as blackurl or whiteurl.
                cursor = database.rawQuery("SELECT COUNT(*) FROM " + table, null);
                // An empty table reads 0, and a failed query also ends with 0 through the fallback
                // return.
                if (cursor != null && cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                return count;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return count;
        }
    }

    /**
     * Also synchronized on the instance, but the static lock is what orders it against the other
     * methods. getWritableDatabase creates the file and runs DatabaseHelper.onCreate on first use.
     * On failure the error is only logged and database is left as it was.
     */
    public synchronized void openDatabase() {
        synchronized (lock) {
            try {
                helper = new DatabaseHelper(context);
                database = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public void insertUrl(String url, String tableName) {
        synchronized (lock) {
            try {
                // Only the url column is set, so in blackurl the describe column stays NULL.
                String sql = "INSERT INTO " + tableName + " (url) VALUES (?)";
                database.execSQL(sql, new Object[] {
                    url
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void insertUrlWithDescribe(String url, String describe, String tableName) {
        synchronized (lock) {
            try {
                String sql = "INSERT INTO " + tableName + " (url,describe) VALUES (?,?)";
                database.execSQL(sql, new Object[] {
                        url, describe
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires a successful openDatabase first. Afterwards, openDatabase can reopen the same
     * instance.
     */
    public void close() {
        synchronized (lock) {
            if (database.isOpen()) {
                database.close();
            }
            database = null;
            helper = null;
        }
    }

    public void deleteBlackUrl(String url) {
        synchronized (lock) {
            try {
                // Matches the exact stored string, with no case folding or prefix stripping.
                String sql = "DELETE FROM blackurl WHERE url=?";
                database.execSQL(sql, new Object[] {
                    url
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean containsUrl(String url, String table) {
        synchronized (lock) {
            url = url.toLowerCase().trim();

            if (url.startsWith("http://")) {
                url = url.substring(7);
            }

            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }

            Cursor cursor = null;
            boolean result = false;
            try {
                cursor = database.rawQuery("select * from " + table + " where url=?", new String[] {
                    url
                });
                // Any matching row gives true, so duplicate rows do not change the result.
                if (cursor != null && cursor.moveToFirst()) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
    }

    public int findBlackUrlId(String url) {
        synchronized (lock) {
            Cursor cursor = null;
            // Returns 0 when no row matches or on any error. AUTOINCREMENT ids start at 1, so 0
            // never names a real row. The URL is not normalized, so callers pass the stored form.
            int result = 0;
            try {
                cursor = database.rawQuery("SELECT _id FROM blackurl WHERE url=?", new String[] {
                    url
                });
                if (cursor != null && cursor.moveToNext()) {
                    result = cursor.getInt(0);
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

    }

    public String getDescribe(String url) {
        synchronized (lock) {
            // Uses the same normalization as containsUrl, so both look up the same row for a given
            // input.
            url = url.toLowerCase().trim();
            if (url.startsWith("http://")) {
                url = url.substring(7);
            }

            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            Cursor cursor = null;
            String describe = null;
            try {
                cursor = database.query("blackurl", null, "url=?", new String[] {
                    url
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Gives the first matching row's description, or null when no row matches
                        // or its describe is NULL. Any exception also returns null.
                        describe = cursor.getString(cursor.getColumnIndex ("describe"));
                    }
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return describe;
        }
    }

    /**
     * Deletes the row with the smallest _id, which is the oldest insert still present. The LIMIT
     * is appended to the orderBy text, so the query returns at most one row. On an empty table
     * this does nothing.
     */
    public void deleteFirstRow(String table) {
        synchronized (lock) {
            Cursor c = null;
            try {
                c = database.query(
                        table, null, null, null, null,
                        null, "_id asc limit 1");
                if (c != null) {
                    if (c.moveToFirst()) {
                        long id = c.getLong(c.getColumnIndex("_id"));
                        database.delete(table, "_id = " + id, null);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
