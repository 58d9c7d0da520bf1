// Stand-in for the Easemob demo app's contact (com.easemob.chatuidemo, not on Maven Central).
package com.easemob.chatuidemo.domain;

public class User {
    private String username;
    private String nick;
    private String header;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
