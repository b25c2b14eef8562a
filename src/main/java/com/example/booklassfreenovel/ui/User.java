/*
 * Holds a local user's id, stored as name, and password; only the name has a getter.
 */
package com.example.booklassfreenovel.ui;

/**
 * 本地用户：用户编号与密码
 */
public class User {
    private String name;
    private String password;

    public User(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }
}
