package com.elvitec.android.health.entity;

//家庭成员删除或者添加
public class MemberDeleteEntity  {

    private String avatar;
    private String id;
    /**
     * The master flag is a String, and this class defines none of its values.
     */
    private String isMaster;
    private boolean isFlag;

    public String getAvatar(){
        return avatar;
    }
    public String getId(){
        return id;
    }
    public String getIsMaster(){
        return isMaster;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    /**
     * isFlag defaults to false, and its accessors use boolean naming (isFlag, setFlag) rather than
     * getIsFlag.
     */
    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    private String name;

    public String getName(){
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

}
