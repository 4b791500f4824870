/*
 * SQLite cursor factory whose behaviour is chosen by a kind code. Kind 0 reports each query to a
 * listener and then builds a plain SQLiteCursor. Kind 1 hands creation to a CursorProvider. Any
 * other kind binds a stored argument array to the query first. The type of delegate must match the
 * kind.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Objects;

public final class CursorFactoryAdapter implements SQLiteDatabase.CursorFactory {
    public final int kind;
    public final Object delegate;

    public CursorFactoryAdapter(Object obj, int i) {
        this.kind = i;
        this.delegate = obj;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        switch (this.kind) {
            case 0:
                QueryListener queryListener = (QueryListener) this.delegate;
                // requireNonNull throws NullPointerException right away if no query is given,
                // before the listener is called.
                queryListener.onQuery(new QueryTracker(Objects.requireNonNull(query)));
                return new SQLiteCursor(driver, editTable, query);
            case 1:
                return (Cursor) ((CursorProvider) this.delegate).create(database, driver, editTable, query);
            default:
                // For this kind, delegate must be an Object[] of bind arguments.
                QueryBinder.bindArgs(query, (Object[]) this.delegate);
                return new SQLiteCursor(driver, editTable, query);
        }
    }
}
