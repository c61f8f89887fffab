package com.velvonex.base.utils;

import com.velvonex.base.bean.Role;

/**
 * The role the player last reported; null before a role is reported and after logout.
 */
public class RoleManager {

    private static final RoleManager INSTANCE = new RoleManager();
    /**
     * Volatile, so a role set on one thread is seen by the next read on any other.
     */
    private volatile Role mRole;

    private RoleManager() {
    }

    public static RoleManager getInstance() {
        return INSTANCE;
    }

    public Role getRole() {
        return mRole;
    }

    public void setRole(Role role) {
        mRole = role;
    }
}
