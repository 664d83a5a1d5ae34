/*
 * A UserInfo's identity comes from its seven values: the six profile fields plus objectId. clone
 * copies exactly those seven, equals compares them, and hashCode hashes them. So a fresh copy
 * equals its source until either one is edited. Being Serializable, a UserInfo can travel in an
 * Intent, as IntentUtils.goToIdentifyingPager does.
 */
package com.teldalin.weishu.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user of the app (the UserInfo table). Two UserInfos are equal when uid, nickname,
 * description, photo, tel, password and objectId all are.
 */
public class UserInfo extends BmobObject implements Serializable {

    private String uid;
    private String nickname;
    private String description;
    private String photo;
    private String tel;
    private String password;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A field-by-field copy, objectId included, that can be edited without touching this one.
     */
    @Override
    public UserInfo clone() {
        // The copy is built with new rather than super.clone(), so Cloneable is not needed.
        // Inherited BmobObject state other than objectId is left at its defaults.
        UserInfo copy = new UserInfo();
        copy.uid = uid;
        copy.nickname = nickname;
        copy.description = description;
        copy.photo = photo;
        copy.tel = tel;
        copy.password = password;
        // Without this line the copy would have a null objectId and so would no longer equal the
        // original.
        copy.setObjectId(getObjectId());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because instanceof is used, an instance of a subclass can equal a plain UserInfo that
        // has the same values.
        if (!(o instanceof UserInfo)) return false;
        UserInfo other = (UserInfo) o;
        // Objects.equals treats two nulls as equal, so two new UserInfos with nothing set are
        // equal.
        return Objects.equals(uid, other.uid) && Objects.equals(nickname, other.nickname)
                && Objects.equals(description, other.description) && Objects.equals(photo, other.photo)
                && Objects.equals(tel, other.tel) && Objects.equals(password, other.password)
                && Objects.equals(getObjectId(), other.getObjectId());
    }

    @Override
    public int hashCode() {
        // The hash uses the same seven values as equals, so equal users hash alike. Editing a
        // field while the user is a HashMap key or sits in a HashSet changes its hash, and lookups
        // will no longer find it.
        return Objects.hash(uid, nickname, description, photo, tel, password, getObjectId());
    }
}
