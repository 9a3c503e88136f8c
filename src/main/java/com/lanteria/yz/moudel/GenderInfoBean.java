package com.lanteria.yz.moudel;

/**
 * One row of the gender picker: the server value, its label and whether it is checked.
 */
public class GenderInfoBean {

    private int id;
    private String gender;
    private boolean flag;

    public GenderInfoBean(int id, String gender, boolean flag) {
        this.id = id;
        this.gender = gender;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getGender() {
        return gender;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
