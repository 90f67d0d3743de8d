/*
 * Holds a User together with a version name and an update URL, all three set once by the
 * constructor and read back through getters.
 */
package com.nordavan.model;

public class LoginData {

    private User user;
    private String versionName;
    private String updateUrl;

    public User getUser() {
        return user;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public LoginData(User user, String versionName, String updateUrl){
        this.user = user;
        this.versionName = versionName;
        this.updateUrl = updateUrl;
    }

}
