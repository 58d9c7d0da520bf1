// Stand-in for the Easemob demo app's contact store (com.easemob.chatuidemo, not on Maven Central).
// Chat is a service that is not rebuilt: contacts are kept in memory only.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
    private static final Map<String, User> contacts = new LinkedHashMap<>();

    public UserDao(Context context) {
    }

    public void saveContactList(List<User> contactList) {
        synchronized (contacts) {
            contacts.clear();
            for (User user : contactList) {
                contacts.put(user.getUsername(), user);
            }
        }
    }
}
