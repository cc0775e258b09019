package com.bellaza.infashion.lib.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** 
 * @TODO: 反射类工具
 */
public final class ReflectUtil {

	/**
	 * Every lookup in this class catches failures, prints the trace and returns null, so callers
	 * must check for null.
	 */
	public final static Field getField(String classname, String fname) {
		Field f = null;
		try {
			Class<?> clazz = Class.forName(classname);
			f = getField(clazz, fname);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return f;
	}
	
	/**
	 * Class.getField sees public fields only, inherited ones included. getDeclaredField finds
	 * private fields, but only those declared on the class itself.
	 */
	public final static Field getField(Class<?> clazz, String fname) {
	    Field f = null;
		try {
			f = clazz.getField(fname);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return f;
	}

	/**
	 * A null field returns null. obj is ignored for static fields and may be null there.
	 */
	public final static Object reflectField(Field f, Object obj) {
		Object reflectObj = null;
		if(f == null) {
			return reflectObj;
		}

		try {
			// Needed to read non-public fields obtained through getDeclaredField.
			f.setAccessible(true);
			reflectObj = f.get(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reflectObj;
	}
	
    public final static Object reflectField(Class<?> clazz, Object obj, String fname) {
        Field f = getField(clazz, fname);
        return reflectField(f, obj);
    }
	
	public final static Object reflectField(String classname, Object obj, String fname) {
	    Field f = getField(classname, fname);
	    return reflectField(f, obj);
	}

	public final static Method getMethod(String className, String mname,
			Class<?>... types) {
		Method m = null;
		try {
			Class<?> clazz = Class.forName(className);
			m = getMethod(clazz, mname, types);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return m;
	}

	/**
	 * Finds public methods only, and matches exact parameter types.
	 */
	public final static Method getMethod(Class<?> obj, String mname,
			Class<?>... types) {
		Method m = null;

		try {
			m = obj.getMethod(mname, types);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return m;
	}

	/**
	 * A null result can mean a void method, a null return value, a missing method or an exception
	 * thrown by the invoked method, since all of these are caught.
	 */
	public final static Object reflectMethod(Method m, Object obj,
			Object... args) {
		Object reflectObj = null;

		if (m == null) {
			return reflectObj;
		}

		try {
			m.setAccessible(true);
			reflectObj = m.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reflectObj;
	}
	
	public static Class<?> getClassForName(String className) {
	    Class<?> tmpClass = null;
        try {
            // Class.forName also initializes the class, which runs its static initializers.
            tmpClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return tmpClass;
	}
	
	/**
     * 获取得到包括私有字段的声明
     * Returns a field object of this class with the specified name.
     */
    public final static Field getDeclaredField(String className, String fname) {
        Field f = null;
        try {
            Class<?> clazz = Class.forName(className);
            f = getDeclaredField(clazz, fname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }
    
    /**
     * 获取得到包括私有字段的声明
     * Returns a field object of this class with the specified name.
     */
    public final static Field getDeclaredField(Class<?> clazz, String fname) {
        Field f = null;
        try {
            f = clazz.getDeclaredField(fname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }
    
    /**
     * Sets the value of the field of object to value. The value is
     * automatically unwrapped if the field has a primitive type.
     */
    public final static void set(Field f, Object object, Object value) {
        // Unlike the readers, the setters do not check f for null and catch only
        // IllegalAccessException. A wrong value type or a null instance for a non-static field
        // propagates to the caller.
        try {
            f.setAccessible(true);
            f.set(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field of object to the specified primitive boolean.
     */
    public final static void setBoolean(Field f, Object object, boolean value) {
        try {
            f.setAccessible(true);
            f.setBoolean(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field of object to the specified primitive byte.
     */
    public final static void setByte(Field f, Object object, byte value) {
        try {
            f.setAccessible(true);
            f.setByte(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field of object to the specified primitive char.
     */
    public final static void setChar(Field f, Object object, char value) {
        try {
            f.setAccessible(true);
            f.setChar(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field of object to the specified primitive double.
     */
    public final static void setDouble(Field f, Object object, double value) {
        try {
            f.setAccessible(true);
            f.setDouble(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field of object to the specified primitive float.
     */
    public final static void setFloat(Field f, Object object, float value) {
        try {
            f.setAccessible(true);
            f.setFloat(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field of object to the specified primitive int.
     */
    public final static void setInt(Field f, Object object, int value) {
        try {
            f.setAccessible(true);
            f.setInt(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field of object to the specified primitive long.
     */
    public final static void setLong(Field f, Object object, long value) {
        try {
            f.setAccessible(true);
            f.setLong(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field of object to the specified primitive short.
     */
    public final static void setShort(Field f, Object object, short value) {
        try {
            f.setAccessible(true);
            f.setShort(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
}
