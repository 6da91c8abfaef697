/*
 * Holds a user's id, name, image and email. fromJson parses them from JSON, and the other two
 * methods copy them to and from preference storage under four fixed keys.
 */
package app.feature;

import app.tracking.PrefsStore;

import java.io.Serializable;

import org.json.JSONObject;

public final class User implements Serializable {
    public String id;
    public String name;
    public String image;
    public String email;

    /**
     * Reads the same four keys that saveToPreferences writes, so renaming a key in one method
     * requires the same change in the other.
     */
    public static User loadFromPreferences() {
        User user = new User();
        user.id = PrefsStore.readString("userId");
        user.name = PrefsStore.readString("userName");
        user.image = PrefsStore.readString("userImage");
        user.email = PrefsStore.readString("userEmail");
        return user;
    }

    public static User fromJson(JSONObject jsonObject) {
        User user = new User();
        // Null input yields an empty User, never null. An absent key or JSON null leaves that
        // field null.
        if(jsonObject == null) return user;
        user.id = jsonObject.isNull("id") ? null : jsonObject.optString("id", null);
        user.name = jsonObject.isNull("name") ? null : jsonObject.optString("name", null);
        user.image = jsonObject.isNull("image") ? null : jsonObject.optString("image", null);
        user.email = jsonObject.isNull("email") ? null : jsonObject.optString("email", null);
        return user;
    }

    public void saveToPreferences() {
        // Writes every field, including null ones, so a later load reflects exactly this object.
        PrefsStore.writeString("userId", id);
        PrefsStore.writeString("userName", name);
        PrefsStore.writeString("userImage", image);
        PrefsStore.writeString("userEmail", email);
    }
}
