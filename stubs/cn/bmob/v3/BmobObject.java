package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Stand-in for the Bmob cloud SDK: a row of the table named by the subclass's simple name, kept
 * by the in-memory store in Bmob. Results reach the listeners on the main looper.
 */
public abstract class BmobObject implements Serializable {

    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void save(final SaveListener<String> listener) {
        JsonObject row = Bmob.insert(getClass().getSimpleName(), Bmob.GSON.toJsonTree(this).getAsJsonObject());
        objectId = row.get("objectId").getAsString();
        createdAt = row.get("createdAt").getAsString();
        updatedAt = row.get("updatedAt").getAsString();
        final String id = objectId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(id, null);
            }
        });
    }

    /** Writes this object's non-null fields over the stored row with that objectId. */
    public void update(String objectId, final UpdateListener listener) {
        JsonObject fields = Bmob.GSON.toJsonTree(this).getAsJsonObject();
        final BmobException e = Bmob.update(getClass().getSimpleName(), objectId, fields)
                ? null : new BmobException(101, "object not found for " + objectId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }

    /** Sets the field named key, found in this class or a superclass. */
    public void setValue(String key, Object value) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(key);
                field.setAccessible(true);
                field.set(this, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + key + " in " + getClass().getSimpleName());
    }
}
