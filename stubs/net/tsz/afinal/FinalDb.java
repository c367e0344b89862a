// Stand-in for the afinal library's FinalDb: a small ORM over SQLiteDatabase. A table is made from the
// entity class on first use (@Table name or simple class name, @Id field or "id" as key; int/long keys
// auto-increment, String keys come from the caller). Dates are stored as TEXT "yyyy-MM-dd HH:mm:ss".
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.db.sqlite.DbModel;

public class FinalDb {
	private static final HashMap<String, FinalDb> instances = new HashMap<String, FinalDb>();
	private final HashMap<Class<?>, Tab> tabs = new HashMap<Class<?>, Tab>();
	private final SQLiteDatabase db;

	/** Table description of an entity class. */
	private static class Tab {
		String name, idCol;
		Field id;
		boolean auto;
		List<Field> cols = new ArrayList<Field>();
	}

	private FinalDb(Context ctx, String dbName) {
		db = ctx.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * Only this overload exists: afinal's create variants that take a debug flag, a database
	 * version and an upgrade listener are absent, and the database here has no version or upgrade
	 * step.
	 */
	public static synchronized FinalDb create(Context ctx, String dbName) {
		String path = ctx.getDatabasePath(dbName).getPath();
		FinalDb f = instances.get(path);
		if (f == null) {
			f = new FinalDb(ctx, dbName);
			instances.put(path, f);
		}
		return f;
	}

	public void save(Object entity) {
		Tab t = table(entity.getClass());
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		if (!t.auto) {
			names.append(q(t.idCol));
			marks.append('?');
			args.add(get(t.id, entity));
		}
		for (Field f : t.cols) {
			names.append(names.length() > 0 ? "," : "").append(q(f.getName()));
			marks.append(marks.length() > 0 ? ",?" : "?");
			args.add(get(f, entity));
		}
		SQLiteStatement st = db.compileStatement("INSERT INTO " + q(t.name) + " (" + names + ") VALUES (" + marks + ")");
		try {
			for (int i = 0; i < args.size(); i++)
				DatabaseUtils.bindObjectToProgram(st, i + 1, args.get(i));
			long rowId = st.executeInsert();
			// The new row id is written back into the entity here, whereas afinal's save leaves it
			// unset and only its saveBindId does this.
			if (t.auto)
				set(t.id, entity, rowId);
		} finally {
			st.close();
		}
	}

	/** Writes every column of the entity to the row with its id. */
	public void update(Object entity) {
		Tab t = table(entity.getClass());
		if (t.cols.isEmpty())
			return;
		StringBuilder sql = new StringBuilder("UPDATE " + q(t.name) + " SET ");
		Object[] args = new Object[t.cols.size() + 1];
		for (int i = 0; i < t.cols.size(); i++) {
			Field f = t.cols.get(i);
			sql.append(i > 0 ? "," : "").append(q(f.getName())).append("=?");
			args[i] = get(f, entity);
		}
		args[args.length - 1] = get(t.id, entity);
		db.execSQL(sql + " WHERE " + q(t.idCol) + "=?", args);
	}

	public void delete(Object entity) {
		deleteById(entity.getClass(), get(table(entity.getClass()).id, entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		Tab t = table(clazz);
		db.execSQL("DELETE FROM " + q(t.name) + " WHERE " + q(t.idCol) + "=?", new Object[] { id });
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.execSQL("DELETE FROM " + q(table(clazz).name) + (empty(where) ? "" : " WHERE " + where));
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		Tab t = table(clazz);
		List<T> l = query(clazz, "SELECT * FROM " + q(t.name) + " WHERE " + q(t.idCol) + "=?",
				new String[] { String.valueOf(id) });
		return l.isEmpty() ? null : l.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	/** orderBy may end with "limit n[,m]". */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		String sql = "SELECT * FROM " + q(table(clazz).name);
		if (!empty(where))
			sql += " WHERE " + where;
		if (!empty(orderBy))
			sql += " ORDER BY " + orderBy.trim();
		return query(clazz, sql, null);
	}

	/** Rows of a raw query; a query on a table not made yet gives no rows. */
	public List<DbModel> findDbModelListBySQL(String sql) {
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			String[] names = c.getColumnNames();
			while (c.moveToNext()) {
				DbModel m = new DbModel();
				for (int i = 0; i < names.length; i++) {
					Object v;
					switch (c.getType(i)) {
					case Cursor.FIELD_TYPE_NULL: v = null; break;
					case Cursor.FIELD_TYPE_INTEGER: v = c.getLong(i); break;
					case Cursor.FIELD_TYPE_FLOAT: v = c.getDouble(i); break;
					case Cursor.FIELD_TYPE_BLOB: v = c.getBlob(i); break;
					default: v = c.getString(i);
					}
					m.getDataMap().put(names[i], v);
				}
				list.add(m);
			}
		} catch (SQLiteException e) {
			Log.e("FinalDb", sql, e);
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		Tab t = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				T o = clazz.getDeclaredConstructor().newInstance();
				read(c, c.getColumnIndex(t.idCol), t.id, o);
				for (Field f : t.cols)
					read(c, c.getColumnIndex(f.getName()), f, o);
				list.add(o);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static void read(Cursor c, int i, Field f, Object o) throws Exception {
		if (i < 0 || c.isNull(i))
			return;
		Class<?> t = f.getType();
		Object v;
		if (t == String.class) v = c.getString(i);
		else if (t == int.class || t == Integer.class) v = c.getInt(i);
		else if (t == long.class || t == Long.class) v = c.getLong(i);
		else if (t == double.class || t == Double.class) v = c.getDouble(i);
		else if (t == float.class || t == Float.class) v = c.getFloat(i);
		else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) != 0;
		else v = fmt().parse(c.getString(i));
		f.set(o, v);
	}

	/** Creates the class's table now if it does not exist yet. */
	public void checkTableExist(Class<?> clazz) {
		table(clazz);
	}

	/** The table of the class, created in this database on first use. */
	private synchronized Tab table(Class<?> clazz) {
		Tab t = tabs.get(clazz);
		if (t == null) {
			t = new Tab();
			Table ta = clazz.getAnnotation(Table.class);
			t.name = ta != null ? ta.name() : clazz.getSimpleName();
			for (Field f : clazz.getDeclaredFields()) {
				// Only the transient modifier excludes a field, and columns are always named after
				// their fields, because afinal's @Transient and @Property(column) annotations are
				// not read here.
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
						|| sqlType(f.getType()) == null)
					continue;
				f.setAccessible(true);
				Id id = f.getAnnotation(Id.class);
				// Without @Id, only a field named id becomes the key, whereas afinal looks for _id
				// first and then for id.
				if (id != null || (t.id == null && f.getName().equals("id"))) {
					if (t.id != null)
						t.cols.add(t.id);
					t.id = f;
					t.idCol = id != null && !empty(id.column()) ? id.column() : f.getName();
				} else {
					t.cols.add(f);
				}
			}
			// afinal throws its own DbException for a class with no primary key, not
			// IllegalArgumentException.
			if (t.id == null)
				throw new IllegalArgumentException(clazz + " has no @Id or id field");
			Class<?> it = t.id.getType();
			t.auto = it == int.class || it == Integer.class || it == long.class || it == Long.class;
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + q(t.name) + " (" + q(t.idCol)
					+ (t.auto ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY"));
			for (Field f : t.cols)
				sql.append(",").append(q(f.getName())).append(" ").append(sqlType(f.getType()));
			db.execSQL(sql.append(")").toString());
			tabs.put(clazz, t);
		}
		return t;
	}

	/**
	 * Fields of other types, such as byte, short, char or java.sql.Date, are silently left out as
	 * columns here, though afinal maps them.
	 */
	private static String sqlType(Class<?> t) {
		if (t == String.class || t == Date.class)
			return "TEXT";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class)
			return "INTEGER";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class)
			return "REAL";
		return null;
	}

	/** Field value ready to bind: Date as text, the rest as is. */
	private static Object get(Field f, Object o) {
		try {
			Object v = f.get(o);
			return v instanceof Date ? fmt().format((Date) v) : v;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object o, long v) {
		try {
			Class<?> t = f.getType();
			f.set(o, t == int.class || t == Integer.class ? (Object) Integer.valueOf((int) v) : Long.valueOf(v));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static SimpleDateFormat fmt() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	private static String q(String name) {
		return "\"" + name + "\"";
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
