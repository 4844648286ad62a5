// Stand-in for the runtime library's SQL object (anywheresoftware.b4a.sql): written from the app's calls.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import anywheresoftware.b4a.objects.collections.List;

public class SQL {
    private SQLiteDatabase db;

    public void Initialize(String dir, String fileName, boolean createIfNecessary) {
        if (db != null) db.close();
        String path = new java.io.File(dir, fileName).getPath();
        db = createIfNecessary ? SQLiteDatabase.openOrCreateDatabase(path, null)
                : SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void ExecNonQuery(String sql) {
        db.execSQL(sql);
    }

    public void ExecNonQuery2(String sql, List args) {
        db.execSQL(sql, args.getObject().toArray());
    }

    public Cursor ExecQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    public Cursor ExecQuery2(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public String ExecQuerySingleResult(String sql) {
        return ExecQuerySingleResult2(sql, null);
    }

    public String ExecQuerySingleResult2(String sql, String[] args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static class ResultSetWrapper {
        private Cursor cursor;

        public void setObject(Cursor c) {
            cursor = c;
        }

        public boolean NextRow() {
            return cursor != null && !cursor.isClosed() && cursor.moveToNext();
        }

        public String GetString(String column) {
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }

        public String GetString2(int index) {
            return cursor.getString(index);
        }

        public int GetInt(String column) {
            return cursor.getInt(cursor.getColumnIndexOrThrow(column));
        }

        public Double GetDouble(String column) {
            return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
        }

        public int getColumnCount() {
            return cursor.getColumnCount();
        }

        public int getRowCount() {
            return cursor.getCount();
        }

        public String GetColumnName(int index) {
            return cursor.getColumnName(index);
        }

        public void setPosition(int pos) {
            cursor.moveToPosition(pos);
        }

        public void Close() {
            cursor.close();
        }
    }
}
