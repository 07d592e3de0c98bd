/*
 * Stand-in for the SQ game SDK: the signed-in account.
 */
package com.lanrato.h5gamessdk.model;

public class UserInformation {
    private static final UserInformation instance = new UserInformation();
    private User mUser;

    public static UserInformation getInstance() {
        return instance;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User user) {
        mUser = user;
    }

    public static class User {
        private final String uid;
        private final String login_account;

        public User(String uid, String login_account) {
            this.uid = uid;
            this.login_account = login_account;
        }

        public String getUid() {
            return uid;
        }

        public String getLogin_account() {
            return login_account;
        }
    }
}
